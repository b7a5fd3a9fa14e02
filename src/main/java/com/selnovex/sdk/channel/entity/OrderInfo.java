package com.selnovex.sdk.channel.entity;

/** An order from the page. */
public class OrderInfo {
    /** Amount in cents. */
    public int amount;
    public String productId;
    public String productName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
    public String serverName;
    public String orderId;
    public String extension;
}
