/*
 * Keeps one shared instance that init fills with an activity, connector and listener; checkUpdate
 * then asks the connector for the newest version. The answer's data decides whether a dialog
 * appears and when the listener hears back. In each path the listener is called only once.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Asks the server for the game's newest version. No update, or a failed check, answers 0 at once;
 * an optional update answers 0 when its dialog closes; a forced one answers -204.
 */
public class YJVersionUpdateService {

    private static final YJVersionUpdateService SERVICE = new YJVersionUpdateService();
    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public static YJVersionUpdateService getInstance() {
        return SERVICE;
    }

    public YJVersionUpdateService init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkUpdate() {
        // Copied before the request, so the answer uses the activity and listener from call time,
        // not any set by a later init.
        Activity activity = this.activity;
        OnCallbackListener listener = this.listener;
        connector.checkVersion(new DefaultCallback<BaseResultBean<JsonObject>>() {
            @Override
            public void onResult(String code, BaseResultBean<JsonObject> result) {
                // A null answer or a ret other than 1 stops before data is read. Otherwise data is
                // expected to hold update and, when it is true, also force, url and version.
                if (result == null || result.ret != 1 || !result.data.get("update").getAsBoolean()) {
                    listener.callback(0);
                    return;
                }
                boolean force = result.data.get("force").getAsBoolean();
                String url = result.data.get("url").getAsString();
                // The update button opens the url with ACTION_VIEW. As an AlertDialog button it
                // also dismisses the dialog, even in forced mode.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + result.data.get("version").getAsString())
                        .setPositiveButton("更新", (d, w) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                // In forced mode, -204 is sent right after show, not when the dialog closes, and
                // there is no later button.
                if (force) {
                    builder.setCancelable(false).show();
                    listener.callback(-204);
                } else {
                    // The dismiss listener fires however the dialog closes, whether by later,
                    // back, an outside tap or the update tap, so 0 arrives once in each case.
                    builder.setNegativeButton("稍后", null)
                            .setOnDismissListener(d -> listener.callback(0))
                            .show();
                }
            }
        });
    }

    public interface OnCallbackListener {

        void callback(int code);
    }
}
