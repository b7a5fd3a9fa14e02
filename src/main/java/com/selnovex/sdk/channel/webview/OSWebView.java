/*
 * Adapts an android.webkit.WebView to IWebView. create builds a new view and wrap takes one the
 * caller made, then defaultSetting, setupClient and the setters configure it. Navigations and load
 * calls first go through the optional OpenUrlHandler, which may claim an address. The client shows
 * and hides the optional progress bar and tells the PageDoneHandler when a page finishes. load,
 * runJS and tryGoBack post to the UI thread, while the setup methods act on the calling thread.
 */
package com.selnovex.sdk.channel.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;
import com.selnovex.sdk.channel.webview.wk.IWebView;

/** IWebView over android.webkit.WebView. View calls run on the UI thread. */
public class OSWebView implements IWebView {
    /** Name under which the page finds the JS bridge. */
    public static final String JS_NAME = "DFSDK";

    private final Activity activity;
    private final WebView webView;
    /**
     * Optional; every use checks for null, so pages load normally without a bar.
     */
    private ProgressBar progressBar;
    /**
     * The two handlers stay null until set; handled treats a null OpenUrlHandler as not claiming
     * any address.
     */
    private OpenUrlHandler openUrlHandler;
    private PageDoneHandler pageDoneHandler;

    private OSWebView(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static IWebView create(Activity activity) {
        return new OSWebView(activity, new WebView(activity));
    }

    /** Over a web view that the caller made and set up. */
    public static IWebView wrap(Activity activity, WebView webView) {
        return new OSWebView(activity, webView);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void defaultSetting() {
        WebSettings s = webView.getSettings();
        // JavaScript must be on for pages to reach the bridge added by addJavascriptInterface.
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // Lets page media start without a user tap.
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void setupClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the address itself; false lets it
                // load as usual.
                return handled(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (pageDoneHandler != null) {
                    // A handler exception is printed and swallowed, so the page's finish is not
                    // disturbed.
                    try {
                        pageDoneHandler.handle(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /** Adds the web view under the frame's other views, so the loading background covers it until hidden. */
    @Override
    public void addTo(FrameLayout frame, FrameLayout.LayoutParams params) {
        frame.addView(webView, 0, params);
    }

    @Override
    public void noScroll() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void addProgressBar(ProgressBar bar) {
        progressBar = bar;
        // The bar becomes a child of the web view, so it draws over the page content.
        webView.addView(bar);
    }

    @Override
    public void setOpenUrlHandler(OpenUrlHandler handler) {
        openUrlHandler = handler;
    }

    @Override
    public void setPageDoneHandler(PageDoneHandler handler) {
        pageDoneHandler = handler;
    }

    @Override
    public void addJavascriptInterface(Object jsInterface) {
        // Page scripts reach the object under JS_NAME, as DFSDK; the object appears to pages
        // loaded after this call.
        webView.addJavascriptInterface(jsInterface, JS_NAME);
    }

    /** Loads the address unless the OpenUrlHandler takes it. */
    @Override
    public void load(final String url) {
        activity.runOnUiThread(() -> {
            Log.i("OSWebView", "load " + url);
            // Uses the same check as shouldOverrideUrlLoading, so addresses loaded from code are
            // also offered to the handler first.
            if (!handled(url)) {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    public void runJS(final String js) {
        activity.runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    @Override
    public void tryGoBack() {
        activity.runOnUiThread(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    @Override
    public Bundle getExtras() {
        // Extras of the activity's launch intent, or null when it had none.
        return activity.getIntent().getExtras();
    }

    @Override
    public void syncCookie() {
        // Writes the cookies held in memory to persistent storage.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    /** This web view opens no file chooser or other activity, so no result is waited for. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private boolean handled(String url) {
        try {
            // An exception from the handler counts as not handled, so the web view then loads the
            // address itself.
            return openUrlHandler != null && openUrlHandler.handle(url);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
