/*
 * Holds one server's id, status, port, address and name, all as strings with getters and setters
 * and no checks.
 */
package com.weldatra.paysdk.model;

public class ServerInfo {
    private String serverId;
    private String serverStatus;
    /**
     * The port is a string, so it is never parsed or range-checked here.
     */
    private String serverPort;
    private String serverIp;
    private String serverName;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerId() {

        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerStatus() {
        return serverStatus;
    }

    /**
     * The parameter is named status, but it fills serverStatus.
     */
    public void setServerStatus(String status) {
        this.serverStatus = status;
    }
}
