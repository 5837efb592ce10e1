/*
 * An immutable role report. The default SDK serializes it with gson for storage and sends it in a
 * RoleRequest. Only serverId, roleId and reportType have getters; serverName, roleName and level
 * travel only in the JSON form, so renaming a field changes the stored keys.
 */
package com.tortemex.clogic.out;

/**
 * A role report; its fields are named as BaseRequest.appendServerInfo reads the kept JSON.
 */
public class JiuLiRole {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String level;
    private final int reportType;

    public JiuLiRole(String serverId, String serverName, String roleId, String roleName, String level, int reportType) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.reportType = reportType;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getReportType() {
        return reportType;
    }
}
