/*
 * Contract a W58 implementation fulfils for W58SDKManager. It covers application setup, Activity
 * lifecycle and result hooks, then login, logout, exit, payment, verification and role-data calls,
 * with results reported through listener interfaces.
 */
package com.w58.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;

import org.json.JSONObject;

/**
 * What a W58 implementation provides to W58SDKManager.
 */
public interface W58SDKImpl {
    void initApplication(Context context);

    /**
     * The one hook given both the Activity and a separate Context.
     */
    void attachBaseContext(Activity activity, Context context);

    void onCreate(Context context);

    void onStart(Context context);

    void onRestart(Context context);

    void onPause(Context context);

    void onResume(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * Takes an Activity, unlike the Context-only lifecycle hooks around it.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Context context, Configuration configuration);

    void onBackPressed(Context context);

    /**
     * There are two login forms: this one has no listener, and the next reports through
     * OnLoginCallback.
     */
    void login(Context context, boolean isForce);

    void login(Context context, boolean isForce, OnLoginCallback onLoginCallback);

    void setUserLogoutCallback(OnLogoutCallback logoutCallback);

    void logout(Context context);

    void exit(Context context, OnExitCallback onExitCallback);

    void getVerifiedInfo(Context context, OnVerifiedInfoCallback callback);

    void pay(Context context, PayParam payParam, OnPayCallback onPayCallback);

    void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback callback);

    /**
     * Extra data as a JSON object, its content set by the implementation.
     */
    JSONObject getExtJson();
}
