/*
 * Plain mutable holder of the role fields sent through updateGameRoleData; all are Strings except
 * the isCreateRole flag.
 */
package com.w58.sdk.bean;

/**
 * Role data the game reports.
 */
public class RoleInfo {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    public String roleBalance;
    public String roleLevel;
    public String vipLevel;
    public String partyName;
    public String rolePower;
    public String roleCreateTime;
    public boolean isCreateRole;
}
