package com.selnovex.sdk.channel.formwork;

import android.content.Context;
import android.content.res.Configuration;

/** Application events that the app's Application hands to the channel's application. */
public interface IProxyApplicationListener {
    void onAppConfigurationChanged(Configuration configuration);

    void onAppCreate();

    void onAppAttachBaseContext(Context context);
}
