package com.selnovex.sdk.channel.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

/** Base of the page's JS bridge: opens addresses in the web view and shows tips. */
public abstract class DefaultJsInterface {
    private final Activity activity;
    private final WebView view;

    public DefaultJsInterface(Activity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    /** Extras of the page in use. */
    protected abstract Bundle getCurrentExtras();

    /** Loads the address in the web view (on the UI thread, as JS calls come on their own thread). */
    public void open(final String url) {
        activity.runOnUiThread(() -> view.loadUrl(url));
    }

    public void showTips(final String tips) {
        activity.runOnUiThread(() -> Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show());
    }
}
