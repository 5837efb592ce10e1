/*
 * Adds nothing to JiuLiRole; MiniGameLauncher reads only its server and role ids.
 */
package com.tortemex.sdk.entity;

import com.tortemex.clogic.out.JiuLiRole;

/**
 * The role that a mini game gets.
 */
public class JiuLiRoleEntity extends JiuLiRole {

    public JiuLiRoleEntity(String serverId, String serverName, String roleId, String roleName, String level, int reportType) {
        super(serverId, serverName, roleId, roleName, level, reportType);
    }
}
