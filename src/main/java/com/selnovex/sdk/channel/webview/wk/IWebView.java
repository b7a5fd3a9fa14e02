/*
 * Declares the game web view's operations: building and configuring the underlying WebView,
 * attaching it to a frame, hooking page loads through the two handlers, exchanging script with the
 * page, and receiving activity resume, pause and result events.
 */
package com.selnovex.sdk.channel.webview.wk;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;

/** The game's web view. */
public interface IWebView {
    WebView getWebView();

    void defaultSetting();

    void setupClient();

    void addTo(FrameLayout frame, FrameLayout.LayoutParams params);

    void noScroll();

    void addProgressBar(ProgressBar bar);

    /**
     * A true answer from this handler keeps that address from loading.
     */
    void setOpenUrlHandler(OpenUrlHandler handler);

    void setPageDoneHandler(PageDoneHandler handler);

    void addJavascriptInterface(Object jsInterface);

    void load(String url);

    void runJS(String js);

    void tryGoBack();

    Bundle getExtras();

    void syncCookie();

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
