package com.selnovex.sdk.channel.entity;

/** A game role as the page reports it. */
public class GamePlayerInfo {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    public int roleLevel;
    public long rolePower;
    public long roleCreateTime;
    /** Event type; 2 marks role creation. */
    public int eventType;
}
