/*
 * Forwards the game's calls to a single W58SDKImpl, the W58SDK created with the singleton, and
 * adds no logic of its own. Activity arguments go to impl methods that take a Context, which an
 * Activity is. Callers reach it through getInstance, so each forwarded call lands on that same
 * impl object.
 */
package com.w58.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.W58SDKImpl;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.liuyiwanquick.W58SDK;

/**
 * Entry point of the W58 layer; hands each call to the W58SDKImpl in use.
 */
public class W58SDKManager {
    private static final W58SDKManager INSTANCE = new W58SDKManager();
    /**
     * Final and set once per manager, so the W58SDK chosen here decides how every call below
     * behaves.
     */
    private final W58SDKImpl impl = new W58SDK();

    public static W58SDKManager getInstance() {
        return INSTANCE;
    }

    public void initApplication(Context context) {
        impl.initApplication(context);
    }

    /**
     * Lifecycle calls pass straight through, so the impl sees them in the order the host makes
     * them.
     */
    public void onCreate(Activity activity) {
        impl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Passed on with the Activity intact, because the impl's signature keeps that type. The
     * request code is not checked here.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * isForce and the callback go on unchanged, and what forcing means is up to the impl.
     */
    public void login(Activity activity, boolean isForce, OnLoginCallback callback) {
        impl.login(activity, isForce, callback);
    }

    public void setUserLogoutCallback(OnLogoutCallback callback) {
        impl.setUserLogoutCallback(callback);
    }

    public void logout(Activity activity) {
        impl.logout(activity);
    }

    public void pay(Activity activity, PayParam payParam, OnPayCallback callback) {
        impl.pay(activity, payParam, callback);
    }

    public void exit(Activity activity, OnExitCallback callback) {
        impl.exit(activity, callback);
    }

    public void updateGameRoleData(Activity activity, RoleInfo roleInfo, OnUploadCallback callback) {
        impl.updateGameRoleData(activity, roleInfo, callback);
    }
}
