// Stand-in for the union SDK host's API (com.elbeto.sdk.union.api): the role report the host hands
// to AbsSDKPlugin.onReportRoleInfo. The host side (start example, tests) fills it with the setters.
package com.elbeto.sdk.union.api;

public class RoleInfo {

    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String rolePower;

    /** Kind of report (for instance role created, entered, levelled up); only logged. */
    public int getType() {
        return type;
    }

    public RoleInfo setType(int type) {
        this.type = type;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public RoleInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public RoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public RoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public RoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getRolePower() {
        return rolePower;
    }

    public RoleInfo setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }
}
