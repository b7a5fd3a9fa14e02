/*
 * Singleton facade between the H5 app and the channel SDK. init creates a WanChannelSDK and gives
 * it the result listener, and most other calls forward to that object. init must run before any
 * forwarding method, since channelSDK stays null until then. The logout type is only stored here
 * for the caller to read back, and the touch, destroy and new-intent hooks do nothing.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.utils.MethodPasser;

/**
 * Entry point of the H5 app: creates the channel SDK in use and hands it the activity lifecycle
 * and the H5 calls. Results reach the ISDKResultListener given to init, on the main thread.
 */
public class DFPlatformAPI {

    /** Results of the channel SDK. */
    public interface ISDKResultListener {
        /**
         * Reached from the channel's init report, which starts in onActivityCreate.
         */
        void onInitResult(boolean success);

        /**
         * data holds the channel's login fields together with an error code and message.
         */
        void onLoginResult(boolean success, LoginCallbackData data);

        void onLogoutResult(boolean success);

        void onPayResult(boolean success);

        void onExitResult(boolean exit);

        void onUploadPlayerInfoResult(boolean success);
    }

    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static final DFPlatformAPI INSTANCE = new DFPlatformAPI();
    /**
     * Null until init; forwarding calls made earlier throw a NullPointerException.
     */
    private BaseAdChannelSDK channelSDK;
    private String logoutType;

    public static DFPlatformAPI getInstance() {
        return INSTANCE;
    }

    /**
     * activity is not used here. A second call replaces the channel SDK with a new one that has no
     * stored activity or saved login.
     */
    public void init(Activity activity, ISDKResultListener listener) {
        channelSDK = new WanChannelSDK();
        channelSDK.setResultListener(listener);
    }

    public void login() {
        channelSDK.login();
    }

    public void logout() {
        channelSDK.logout();
    }

    public void exit() {
        channelSDK.exit();
    }

    public void pay(OrderInfo orderInfo) {
        channelSDK.pay(orderInfo);
    }

    /**
     * Only info reaches the channel; GamePlayerInfo carries its own eventType field.
     */
    public void uploadGamePlayerInfo(int eventType, GamePlayerInfo info) {
        channelSDK.uploadGamePlayerInfo(info);
    }

    public void showAd(Activity activity, int adType, AdDisplayOptions options, RewardAdListener listener) {
        channelSDK.showAd(activity, adType, options, listener);
    }

    /** Records how the page asked to log out ("1" for a plain logout). */
    public void setLogoutType(String type) {
        logoutType = type;
    }

    public String getLogoutType() {
        return logoutType;
    }

    /** Passes a GameUrlData, or nothing on failure. */
    public void getLoginUrl(MethodPasser passer) {
        channelSDK.getLoginUrl(passer);
    }

    /** The channel in use takes no touch events. */
    public void dispatchTouchEvent(MotionEvent event) {
    }

    /**
     * Must follow init. The channel stores this activity and reports init from here, and its
     * server calls need that stored activity.
     */
    public void onActivityCreate(Activity activity) {
        channelSDK.onCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        channelSDK.onStart(activity);
    }

    public void onActivityRestart(Activity activity) {
        channelSDK.onRestart(activity);
    }

    public void onActivityResume(Activity activity) {
        channelSDK.onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        channelSDK.onPause(activity);
    }

    public void onActivityStop(Activity activity) {
        channelSDK.onStop(activity);
    }

    /** The channel SDK has no destroy or new-intent hook. */
    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        channelSDK.onConfigurationChanged(activity, newConfig);
    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channelSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        channelSDK.onSaveInstanceState(activity, outState);
    }
}
