package com.w58.sdk.listener;

/**
 * An order the game asks to pay.
 */
public class PayParam {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String money;
    public String serverid;
    public String serverName;
    public String productName;
    public String productDesc;
    public String attach;
}
