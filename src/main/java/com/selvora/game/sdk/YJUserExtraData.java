/*
 * Holds one role snapshot that the game builds and the SDK reads back through getters. Every field
 * is final and set only in the constructor, so a changed role needs a new instance.
 */
package com.selvora.game.sdk;

/**
 * A game's role data. Data type 1 is enter game, 2 create role, 3 level up.
 */
public class YJUserExtraData {

    private final int dataType;
    private final String serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;
    /**
     * Level and money are kept as strings, just as the game passes them; nothing here parses or
     * range-checks them.
     */
    private final String roleLevel;
    private final String moneyNum;

    public YJUserExtraData(int dataType, String serverID, String serverName, String roleID,
                           String roleName, String roleLevel, String moneyNum) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.moneyNum = moneyNum;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }
}
