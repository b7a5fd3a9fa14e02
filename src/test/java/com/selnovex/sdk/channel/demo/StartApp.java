/*
 * Starts DfPlatformServer on the port taken from the DF_SERVER_URL meta-data and builds H5Activity
 * under Robolectric. It then polls, idling the main looper and printing each change in the web
 * view's last loaded URL, the latest toast and the latest alert dialog. Polling stops once the
 * loaded URL starts with the server URL, or after 500 rounds, and nothing is asserted either way.
 * The login info held by the page's JavaScript interface is printed last. The finally block stops
 * the server even when a step throws.
 */
package com.selnovex.sdk.channel.demo;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.webkit.WebView;

import com.selnovex.sdk.channel.utils.Util;
import com.selnovex.sdk.channel.webview.OSWebView;
import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;
import com.selnovex.stubs.DfPlatformServer;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's start: H5Activity with the stand-ins until the game loads, printing what a person sees. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String server = Util.getMetaData(RuntimeEnvironment.getApplication()).getString("DF_SERVER_URL");
        // Only the port of the URL is used; android.net.Uri gives -1 for a URL without an explicit
        // port.
        DfPlatformServer.start(Uri.parse(server).getPort());
        try {
            H5Activity activity = Robolectric.buildActivity(H5Activity.class).setup().get();
            WebView web = activity.getWebview().getWebView();
            System.out.println("[app] loading background shown");
            String url = null;
            CharSequence toast = null;
            AlertDialog dialog = null;
            // Each round advances the looper clock 10 ms and sleeps 10 ms of real time, so answers
            // from the server's threads can be posted; 500 rounds cap the wait at a few seconds.
            for (int i = 0; i < 500 && (url == null || !url.startsWith(server)); i++) {
                ShadowLooper.idleMainLooper(10, MILLISECONDS);
                Thread.sleep(10);
                if (!Objects.equals(url, shadowOf(web).getLastLoadedUrl())) {
                    url = shadowOf(web).getLastLoadedUrl();
                    System.out.println("[app] web view loads " + url);
                }
                if (!Objects.equals(toast, ShadowToast.getTextOfLatestToast())) {
                    toast = ShadowToast.getTextOfLatestToast();
                    System.out.println("[app] toast: " + toast);
                }
                // Compared by identity, so only a newly created dialog is printed, not a change
                // inside the same one.
                if (dialog != ShadowAlertDialog.getLatestAlertDialog()) {
                    dialog = ShadowAlertDialog.getLatestAlertDialog();
                    System.out.println("[app] dialog: " + shadowOf(dialog).getMessage());
                }
            }
            // The object registered under OSWebView.JS_NAME is cast to WebViewJsInterfaceImp; this
            // line runs even if the loop ran out before the server page loaded.
            System.out.println("[app] login info the page reads: " + ((WebViewJsInterfaceImp) shadowOf(web)
                    .getJavascriptInterface(OSWebView.JS_NAME)).getLoginInfo());
        } finally {
            DfPlatformServer.stop();
        }
    }
}
