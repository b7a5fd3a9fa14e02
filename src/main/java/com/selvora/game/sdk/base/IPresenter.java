/*
 * Declares the single facade a game drives the SDK through: setup, sign-in and account changes,
 * payment, role reporting, ads and permissions, plus a forwarder for each Activity lifecycle
 * callback. It also exposes the state other SDK parts read, such as the login credentials, token,
 * session, meta-data, server game and float-window data, and an IConnector for server requests.
 * PluginEventHandler reads the plugin's class name from getMetaData and passes the presenter to
 * the plugin's constructor, which is how a channel plugin reaches the SDK.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * The SDK as a game sees it: init, login, pay, role data, logout and the activity lifecycle.
 */
public interface IPresenter {

    <T> void addCustomData(String key, T value);
    <T> T getCustomData(String key, T defaultValue);
    /**
     * Takes a name and free arguments and returns an untyped Object, so each caller must know the
     * result type and cast it.
     */
    Object call(String name, Object... args);
    /**
     * fromFloat has the meaning ILoginCredentials.clear gives it: the float-window menu asked for
     * the sign-out.
     */
    void clear(boolean fromFloat);
    void dispatchEvent(int what, Bundle extra);
    void exit(Activity activity);
    AccountInfo getAccount();
    String getAgentId();
    String getAppKey();
    int getChannelId();
    String getChannelKey();
    String getDeviceId();
    Bundle getExtra();
    FloatWinInfoData getFloatWinInfo();
    GameInfoData getGameData();
    int getGameId();
    /**
     * Only the type is passed here. UrlBuilder.getGameLoginUrl also needs the game id, device id,
     * uid, user name and session id, which this signature leaves to the presenter.
     */
    String getGameLoginUrl(String type);
    String getGameVersion();
    String getH5WebUrl();
    InitConfig getInitConfig();
    ILoginCredentials getLoginCredentials();
    int getLoginType();
    Bundle getMetaData();
    String getRegTime();
    String getRegisterAgreementUrl();
    /**
     * Unlike the no-argument form, this one also takes an address url.
     */
    String getRegisterAgreementUrl(String url);
    YJAPI.SDKCallBack getSDKCallBack();
    /**
     * YJSDKParams carries only the debug-logging flag.
     */
    YJSDKParams getSDKConfig();
    String getSessionId();
    String getSiteId();
    YJToken getToken();
    LoginResultBean getUserInfo();
    void handleIntent(Activity activity);
    boolean hasPermission(String permission);
    boolean hideWindow(boolean hide);
    void init(Activity activity, YJAPI.SDKCallBack callBack);
    boolean isLogged();
    boolean isThirdChannel();
    void login(Activity activity);
    void logout(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onBackPressed(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    void onCreate(Activity activity);
    void onDestroy(Activity activity);

    /** Activates the game on the server and starts the plugin. */
    PluginEventHandler onGameActivated();
    void onNewIntent(Activity activity, Intent intent);
    void onPause(Activity activity);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onSaveInstanceState(Activity activity, Bundle outState);
    void onStart(Activity activity);
    void onStop(Activity activity);
    IConnector openConnection();
    /**
     * YJPayParams.price is in cents, so a price of 600 stands for 6.00 in the currency unit.
     */
    void pay(Activity activity, YJPayParams payParams);
    void requestPermission(Activity activity, String tag,
                           PermissionHelper.PermissionGrantedCallback grantedCallback,
                           PermissionHelper.PermissionDeniedCallback deniedCallback,
                           String... permissions);
    /**
     * Takes the same parameters, in the same order, as ILoginCredentials.setCurrentAccount.
     */
    void setAccount(String account, String uid);
    void setDebug(boolean debug);
    void setInitConfig(InitConfig config);
    void setScreenOrientation(int screenOrientation);
    void setSessionId(String sessionId);
    void setToken(YJToken token);
    void setUserInfo(LoginResultBean info);
    void showAd(Activity activity, int adType, AdOptions adOptions, AdListener listener);
    /**
     * IPluginEvent.onPlayerStatusChange takes the same activity and role-data pair.
     */
    void submitExtendData(Activity activity, YJUserExtraData extraData);
    void switchAccount(Activity activity);
    /**
     * Answers the question LoginResultBean.realname holds, where 1 means verified.
     */
    boolean userRealNameVerified();
}
