/*
 * Declares the contract a channel plugin fulfils. PluginEventHandler loads the class named in
 * meta-data through a public constructor taking IPresenter; if no such constructor exists or the
 * class fails to load, the error is logged and no plugin is used. The SDK then hands the plugin
 * account actions, ads, free-form calls and events, and each Activity lifecycle callback.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

/**
 * A channel plugin: its sign-in and the calls and lifecycle the SDK passes on. A plugin class has
 * a public constructor taking the IPresenter.
 */
public interface IPluginEvent {

    void login(Activity activity);
    void logout(Activity activity);
    void exit(Activity activity);
    void switchAccount(Activity activity);
    void showAd(Activity activity, int adType, AdOptions adOptions, AdListener listener);
    /**
     * A free-form call by name; the result is an untyped Object that the caller must cast.
     */
    Object invokeMethod(String name, Object... args);
    void dispatch(int what, Bundle extra);
    /**
     * Reports a finished logout to the plugin, with its success and the uid it concerned.
     */
    void onLogoutFinished(boolean success, String uid);
    void onPlayerStatusChange(Activity activity, YJUserExtraData extraData);
    void onActivityCreated(Activity activity);
    void onActivityStarted(Activity activity);
    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
    void onActivityDestroyed(Activity activity);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onActivityNewIntent(Activity activity, Intent intent);
    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);
    void onActivitySaveInstanceState(Activity activity, Bundle outState);
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    String getPluginName();
    String getCustomVersion();
}
