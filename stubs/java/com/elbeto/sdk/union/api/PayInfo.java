// Stand-in for the union SDK host's API (com.elbeto.sdk.union.api): the pay request the host hands
// to AbsSDKPlugin.pay. The host side (start example, tests) fills it with the setters.
package com.elbeto.sdk.union.api;

public class PayInfo {

    private String serverPayData;
    private String productName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;

    /** JSON from the game server, read for "money" (whole number) and "attach". */
    public String getServerPayData() {
        return serverPayData;
    }

    public PayInfo setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public PayInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PayInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public PayInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public PayInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public PayInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }
}
