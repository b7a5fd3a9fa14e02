// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk.entity;

/** An order to pay; fields are readable for checks. */
public class OrderInfo {
    public String cpOrderID;
    public String goodsName;
    public String goodsDesc;
    public String goodsID;
    public String extrasParams;
    public int count;
    public int amount;

    public void setCpOrderID(String v) {
        cpOrderID = v;
    }

    public void setGoodsName(String v) {
        goodsName = v;
    }

    public void setGoodsDesc(String v) {
        goodsDesc = v;
    }

    public void setGoodsID(String v) {
        goodsID = v;
    }

    public void setExtrasParams(String v) {
        extrasParams = v;
    }

    public void setCount(int v) {
        count = v;
    }

    public void setAmount(int v) {
        amount = v;
    }
}
