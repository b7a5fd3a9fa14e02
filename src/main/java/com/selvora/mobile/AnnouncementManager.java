/*
 * Keeps one shared instance, which must be given an activity, connector and listener through init
 * before checkAnnouncement runs. checkAnnouncement asks the connector for a scene's notice. When
 * the answer succeeds and carries data, its content is shown in a dialog. The listener then hears
 * the data's restrict value, or 0 when there was no notice.
 */
package com.selvora.mobile;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * Asks the server for a scene's notice and shows it. The listener hears 1 when the notice
 * restricts login, else 0.
 */
public class AnnouncementManager {

    private static final AnnouncementManager MANAGER = new AnnouncementManager();
    private Activity activity;
    private IConnector connector;
    private OnCallbackListener listener;

    public static AnnouncementManager getAnnouncementManager() {
        return MANAGER;
    }

    public AnnouncementManager init(Activity activity, IConnector connector, OnCallbackListener listener) {
        this.activity = activity;
        this.connector = connector;
        this.listener = listener;
        return this;
    }

    public void checkAnnouncement(int scene) {
        // The activity and listener are copied before the request, so the answer goes to the ones
        // set at call time even if init runs again while the request is pending.
        Activity activity = this.activity;
        OnCallbackListener listener = this.listener;
        connector.getAnnouncement(scene, new DefaultCallback<BaseResultBean<JsonObject>>() {
            @Override
            public void onResult(String code, BaseResultBean<JsonObject> result) {
                // Stays 0 when the result is null, ret isn't 1 or data is missing, so a failed
                // lookup reports the same as an unrestricted notice.
                int restricted = 0;
                if (result != null && result.ret == 1 && result.data != null) {
                    restricted = result.data.get("restrict").getAsInt();
                    // With restrict 1 the dialog can't be cancelled by back or an outside tap, but
                    // the OK button still dismisses it.
                    new AlertDialog.Builder(activity)
                            .setTitle("公告")
                            .setMessage(result.data.get("content").getAsString())
                            .setPositiveButton("确定", null)
                            .setCancelable(restricted != 1)
                            .show();
                }
                // The listener is told right after show; it doesn't wait for the dialog to close.
                if (listener != null) {
                    listener.callback(restricted);
                }
            }
        });
    }

    public interface OnCallbackListener {

        void callback(int code);
    }
}
