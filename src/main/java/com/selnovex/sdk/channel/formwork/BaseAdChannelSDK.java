/*
 * Shared base of channel SDKs. onCreate stores the activity and calls the subclass's
 * onInitSDKGranted, and the send methods deliver results to the listener on the main thread.
 * verifyLoginInfo and getLoginUrl each start a new thread that posts to a server address read from
 * the app's meta-data, then pass the answer back through mainHandler. saveGameUrlParam fills the
 * map that getLoginUrl sends, so a verified login should be saved before the address is requested.
 */
package com.selnovex.sdk.channel.formwork;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.model.GameUrlData;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.Util;
import com.selnovex.stubs.RewardAdNetwork;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a channel SDK: keeps the activity, reports results to the listener on the main thread,
 * verifies logins with the DF platform server and fetches the game's login address from it.
 */
public abstract class BaseAdChannelSDK {
    /**
     * Set in onCreate. idParams and serverUrl read meta-data through it, so a server call made
     * before onCreate throws a NullPointerException on the caller's thread.
     */
    protected Activity mActivity;
    /**
     * Must be set before any send method runs, or the posted lambda fails on a null listener.
     */
    private DFPlatformAPI.ISDKResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by saveGameUrlParam and merged into every getLoginUrl request; later saves overwrite
     * the same three keys.
     */
    private final Map<String, Object> gameUrlParam = new HashMap<>();

    public void setResultListener(DFPlatformAPI.ISDKResultListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
        // The activity is stored first, so the subclass's init can already use mActivity.
        onInitSDKGranted(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public abstract void onRestart(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void pay(OrderInfo orderInfo);

    public abstract void uploadGamePlayerInfo(GamePlayerInfo gamePlayerInfo);

    /** Called once the activity is created and the SDK may start; reports init. */
    protected abstract void onInitSDKGranted(Activity activity);

    public void sendInitCallback(final boolean success, String msg) {
        // runOnMain runs the call inline when already on the main thread and posts it otherwise,
        // so the listener always hears on the main thread.
        runOnMain(() -> listener.onInitResult(success));
    }

    public void sendLoginCallback(final boolean success, final LoginCallbackData data) {
        runOnMain(() -> listener.onLoginResult(success, data));
    }

    public void sendLogoutCallback(final boolean success, String msg) {
        runOnMain(() -> listener.onLogoutResult(success));
    }

    /** Posts the login's raw result and token to the DF platform server; answers on the main thread. */
    public void verifyLoginInfo(String rawResult, String token, final IHttpCallback callback) {
        // The params are built on the caller's thread, so a missing activity fails here rather
        // than inside the worker.
        final Map<String, Object> params = idParams();
        params.put("raw_result", rawResult);
        params.put("token", token);
        new Thread(() -> {
            String ret = HttpHelper.post(serverUrl("/verify"), params);
            // No reply gives status -1 with a null result. A reply that is not JSON of
            // HttpResult's shape gives status 0 with a null result, so callers must check both
            // values.
            final HttpResult result = ret == null ? null : Util.fromJson(ret, HttpResult.class);
            mainHandler.post(() -> callback.onResult(ret == null ? -1 : 0, result));
        }).start();
    }

    /** Keeps the verified login for getLoginUrl. */
    public void saveGameUrlParam(String uid, String uname, String token) {
        gameUrlParam.put("uid", uid);
        gameUrlParam.put("uname", uname);
        gameUrlParam.put("token", token);
    }

    /** Asks the DF platform server for the game's login address; passes a GameUrlData, or nothing on failure. */
    public void getLoginUrl(final MethodPasser passer) {
        final Map<String, Object> params = idParams();
        // The saved login keys do not clash with the id keys. With no saved login, the request
        // carries only the channel id and game version.
        params.putAll(gameUrlParam);
        new Thread(() -> {
            GameUrlData data = null;
            try {
                // A null reply, or one lacking code or data, makes the JSON parsing throw, and
                // each such case lands in the catch with data still null.
                JSONObject json = new JSONObject(HttpHelper.post(serverUrl("/login_url"), params));
                // Only code 0 parses data; any other code also ends in onPass() with no arguments.
                if (json.getInt("code") == 0) {
                    data = Util.fromJson(json.getJSONObject("data").toString(), GameUrlData.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final GameUrlData result = data;
            // The passer is called once, on the main thread, with either one GameUrlData or no
            // arguments.
            mainHandler.post(() -> {
                if (result != null) {
                    passer.onPass(result);
                } else {
                    passer.onPass();
                }
            });
        }).start();
    }

    public void setAdUserId(String userId) {
        RewardAdNetwork.get().setUserId(userId);
    }

    public void showAd(Activity activity, int adType, AdDisplayOptions options, RewardAdListener listener) {
        RewardAdNetwork.get().loadAndShow(options.getAdUnitId(), options.getAdSceneId(), listener);
    }

    private Map<String, Object> idParams() {
        Bundle meta = Util.getMetaData(mActivity);
        Map<String, Object> params = new HashMap<>();
        // Bundle.getInt gives 0 when the key is missing or does not hold an int.
        params.put("channel_id", meta.getInt("DF_CHANNEL_ID"));
        params.put("game_version", meta.getInt("DF_CHANNEL_GAME_VERSION"));
        return params;
    }

    private String serverUrl(String path) {
        // With no DF_SERVER_URL key, the text null comes before the path. That address cannot be
        // opened, so post answers null.
        return Util.getMetaData(mActivity).getString("DF_SERVER_URL") + path;
    }

    private void runOnMain(Runnable r) {
        // Comparing the current looper with the main one tells whether this thread is the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
