package com.sdk58w.sdk;

import android.app.Application;

import com.w58.sdk.W58SDKManager;

/**
 * Application base of the W58 layer: hands the application to W58SDKManager.
 */
public class W58Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        W58SDKManager.getInstance().initApplication(this);
    }
}
