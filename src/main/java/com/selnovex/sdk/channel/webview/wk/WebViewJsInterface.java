/*
 * Lists the calls a game page can make into the app: sign-in and logout, payment, role data
 * reports, ads, customer service, page loading, and naming the page functions that receive event
 * callbacks.
 */
package com.selnovex.sdk.channel.webview.wk;

/** The calls the game page makes into the app. */
public interface WebViewJsInterface {
    void back();

    void callMethod(String method, String param);

    void getAgreement();

    String getLoginInfo();

    void load(String urlOrType);

    void loadJs(String js);

    void loadUrl(String url);

    void login();

    void logout();

    void logoutType(String type);

    void msgCheck(String msgid);

    void openCustomerService(int type);

    /**
     * Every pay field arrives as a string, numbers included; this overload has no order id.
     */
    void pay(String buyNum, String coin, String exchangeRate, String money, String productId, String productName,
             String productDesc, String roleId, String roleLevel, String roleName, String serverID, String serverName,
             String ext);

    /**
     * Same as the overload above, with an orderId placed just before ext.
     */
    void pay(String buyNum, String coin, String exchangeRate, String money, String productId, String productName,
             String productDesc, String roleId, String roleLevel, String roleName, String serverID, String serverName,
             String orderId, String ext);

    void playerInfo(String roleId, String roleName, String serverId, String serverName);

    void reLogin();

    /**
     * Two ways to name an event's receiver in the page: by function name or by function id.
     */
    void setCallbackFunction(String event, String functionName);

    void setCallbackFunctionId(String event, String functionId);

    void showAd(int adType, String positionId, int sceneId, int expectedHeight);

    /**
     * Takes twelve extend fields, extend0 to extend11, after the role fields.
     */
    void submitExtendData(String dataType, String serverID, String serverName, String roleName, String roleLevel,
                          String roleID, String moneyNum, String roleCreateTime, String rolePower, String extend0,
                          String extend1, String extend2, String extend3, String extend4, String extend5,
                          String extend6, String extend7, String extend8, String extend9, String extend10,
                          String extend11);
}
