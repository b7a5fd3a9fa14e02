/*
 * Bridges a proxy application's lifecycle into W58Application: onAppCreate and
 * onAppAttachBaseContext invoke the inherited onCreate and attachBaseContext, while configuration
 * changes are ignored.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.sdk58w.sdk.W58Application;

public class WanSDKPlatformApplication extends W58Application implements IProxyApplicationListener {
    @Override
    public void onAppConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onAppCreate() {
        super.onCreate();
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
}
