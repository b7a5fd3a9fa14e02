/*
 * Application that hands attach, create and configuration events to a WanSDKPlatformApplication,
 * each after the matching superclass call. The proxy is made as a field initializer, so it exists
 * before attachBaseContext runs.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.WanSDKPlatformApplication;

/** The app's Application: drives the channel's application through IProxyApplicationListener. */
public class ChannelApplication extends Application {
    private final IProxyApplicationListener proxy = new WanSDKPlatformApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        proxy.onAppAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onAppConfigurationChanged(newConfig);
    }
}
