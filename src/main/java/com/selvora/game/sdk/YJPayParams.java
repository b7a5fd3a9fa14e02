package com.selvora.game.sdk;

/**
 * A game's payment: its own order id, the product, the price in cents and the paying role.
 */
public class YJPayParams {

    public String cpOrderId;
    public String productId;
    public String productName;
    public int price;
    public String serverId;
    public String roleId;
    public String roleName;
    public String extension;
}
