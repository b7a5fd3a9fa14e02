// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk.entity;

/** A game role; fields are readable for checks. */
public class GameRoleInfo {
    public String serverID;
    public String serverName;
    public String gameRoleName;
    public String gameRoleID;
    public String gameUserLevel;
    public String vipLevel;
    public String gameBalance;
    public String partyName;
    public String roleCreateTime;
    public String partyId;
    public String gameRoleGender;
    public String gameRolePower;
    public String partyRoleId;
    public String partyRoleName;
    public String professionId;
    public String profession;
    public String friendlist;

    public void setServerID(String v) {
        serverID = v;
    }

    public void setServerName(String v) {
        serverName = v;
    }

    public void setGameRoleName(String v) {
        gameRoleName = v;
    }

    public void setGameRoleID(String v) {
        gameRoleID = v;
    }

    public void setGameUserLevel(String v) {
        gameUserLevel = v;
    }

    public void setVipLevel(String v) {
        vipLevel = v;
    }

    public void setGameBalance(String v) {
        gameBalance = v;
    }

    public void setPartyName(String v) {
        partyName = v;
    }

    public void setRoleCreateTime(String v) {
        roleCreateTime = v;
    }

    public void setPartyId(String v) {
        partyId = v;
    }

    public void setGameRoleGender(String v) {
        gameRoleGender = v;
    }

    public void setGameRolePower(String v) {
        gameRolePower = v;
    }

    public void setPartyRoleId(String v) {
        partyRoleId = v;
    }

    public void setPartyRoleName(String v) {
        partyRoleName = v;
    }

    public void setProfessionId(String v) {
        professionId = v;
    }

    public void setProfession(String v) {
        profession = v;
    }

    public void setFriendlist(String v) {
        friendlist = v;
    }
}
