// Stand-in for QuickSDK, the outside sign-in and billing service that cannot be had here.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

/** Init and lifecycle; init succeeds when the product code and key are given. */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, final String code, final String key) {
        QuickSDK.answer(() -> {
            if (code != null && !code.isEmpty() && key != null && !key.isEmpty()) {
                QuickSDK.getInstance().getInitNotifier().onSuccess();
            } else {
                QuickSDK.getInstance().getInitNotifier().onFailed("-1", "product code or key missing");
            }
        });
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
