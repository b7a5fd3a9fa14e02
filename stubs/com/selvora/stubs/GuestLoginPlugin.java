/*
 * login asks the presenter's connection for a guest login with the presenter's device id, logout
 * calls clear(false), and showAd calls the listener at once, on the caller's thread, with 1 and
 * the options' adId whatever the ad type. Every other callback stores one argument in given under
 * its method name, overwriting the previous one, and invokeMethod returns null.
 */
package com.selvora.stubs;

// Stand-in for a channel sign-in plugin (outside code): login signs in the device's guest through
// the SDK's own connector, logout clears the presenter, showAd rewards; the rest keep what they get.

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.IPluginEvent;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

import java.util.HashMap;
import java.util.Map;

public class GuestLoginPlugin implements IPluginEvent {

    /** The last value each call was given, by method name. */
    public final Map<String, Object> given = new HashMap<>();
    private final IPresenter presenter;

    public GuestLoginPlugin(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void login(Activity activity) {
        presenter.openConnection().guestLogin(presenter.getDeviceId());
    }

    @Override
    public void logout(Activity activity) {
        presenter.clear(false);
    }

    @Override
    public void showAd(Activity activity, int adType, AdOptions adOptions, AdListener listener) {
        listener.onAdResult(1, adOptions.adId);
    }

    @Override
    public void exit(Activity activity) {
        given.put("exit", activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        given.put("switchAccount", activity);
    }

    @Override
    public Object invokeMethod(String name, Object... args) {
        given.put("invokeMethod", name);
        return null;
    }

    @Override
    public void dispatch(int what, Bundle extra) {
        given.put("dispatch", what);
    }

    @Override
    public void onLogoutFinished(boolean success, String uid) {
        given.put("onLogoutFinished", uid);
    }

    @Override
    public void onPlayerStatusChange(Activity activity, YJUserExtraData extraData) {
        given.put("onPlayerStatusChange", extraData);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        given.put("onActivityCreated", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        given.put("onActivityStarted", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        given.put("onActivityResumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        given.put("onActivityPaused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        given.put("onActivityStopped", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        given.put("onActivityDestroyed", activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        given.put("onActivityResult", requestCode);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        given.put("onActivityNewIntent", intent);
    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        given.put("onActivityConfigurationChanged", newConfig);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        given.put("onActivitySaveInstanceState", outState);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        given.put("onRequestPermissionsResult", requestCode);
    }

    @Override
    public String getPluginName() {
        return "guest";
    }

    @Override
    public String getCustomVersion() {
        return "1.0.0";
    }
}
