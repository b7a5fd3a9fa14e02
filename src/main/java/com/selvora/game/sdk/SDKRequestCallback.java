/*
 * Receives the connector's answers by code and turns each into calls on the game's SDKCallBack and
 * the internal OnResponseListener, either of which may be unset. A login type answer records the
 * type and reports init; a pay type answer passes the pending pay parameters on, an order answer
 * reports pay, and a sign-in answer stores credentials through the presenter and reports the
 * token. The activity, callbacks and pending pay parameters are set from outside through setters,
 * and the progress dialog is closed as any answer arrives.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The connector's answers to the SDK's own requests, named by code: the login type, the pay type,
 * the order and the sign-in. Shows the progress dialog while a request runs.
 */
class SDKRequestCallback implements RequestCallback {

    /**
     * Marks that no login type answer has succeeded yet.
     */
    static final int LOGIN_TYPE_UNKNOWN = -1;

    private final IPresenter presenter;
    private Activity activity;
    private YJAPI.SDKCallBack sdkCallBack;
    private OnResponseListener listener;
    private YJPayParams currentPayParams;
    private ProgressDialog progress;
    /**
     * Set only by a successful login type answer; stays -1 otherwise.
     */
    private int loginType = LOGIN_TYPE_UNKNOWN;

    SDKRequestCallback(IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestFinished(String code, Object result) {
        Log.d("request finished: " + code);
        // Closed for every code, even ones not handled below.
        dismissProgress();
        // Cases must match the code strings SDKConnectorImpl passes to post; any other code falls
        // to default and is ignored.
        switch (code) {
            case "getLoginType":
                onLoginType((BaseResultBean<JsonObject>) result);
                break;
            case "getPayType":
                onPayType((BaseResultBean<JsonObject>) result);
                break;
            case "createOrder":
                onOrder((BaseResultBean<JsonObject>) result);
                break;
            case "login":
                onLogin((BaseResultBean<LoginResultBean>) result);
                break;
            default:
                break;
        }
    }

    private void onLoginType(BaseResultBean<JsonObject> result) {
        // A failed answer reports init -1 and leaves loginType as it was.
        if (result == null || result.ret != 1 || result.data == null) {
            if (sdkCallBack != null) {
                sdkCallBack.onInitResult(-1);
            }
            return;
        }
        loginType = result.data.get("login_type").getAsInt();
        // The presenter hears of activation before the listener and the game, in that order.
        presenter.onGameActivated();
        if (listener != null) {
            listener.onLoginTypeResponse(loginType);
        }
        if (sdkCallBack != null) {
            sdkCallBack.onInitResult(1);
        }
    }

    private void onPayType(BaseResultBean<JsonObject> result) {
        if (currentPayParams == null) {
            // The order was given up at logout (clear), so its answer is dropped.
            return;
        }
        if (result == null || result.ret != 1 || result.data == null) {
            // The order never starts, so pay is released here.
            if (listener != null) {
                listener.onCreateOrderResponse(null);
            }
            if (sdkCallBack != null) {
                sdkCallBack.onPayResult(-1);
            }
            return;
        }
        if (listener != null) {
            // Passes the server's h5 flag with the pending pay parameters; no pay result is
            // reported yet.
            listener.onPayTypeResponse(result.data.get("h5").getAsBoolean(), currentPayParams);
        }
    }

    private void onOrder(BaseResultBean<JsonObject> result) {
        boolean ok = result != null && result.ret == 1 && result.data != null;
        if (listener != null) {
            // The listener gets the order data as JSON text, or null on failure.
            listener.onCreateOrderResponse(ok ? result.data.toString() : null);
        }
        if (sdkCallBack != null) {
            // Failure gives -1; otherwise the paid flag gives 1 when true and 0 when false.
            sdkCallBack.onPayResult(!ok ? -1 : result.data.get("paid").getAsBoolean() ? 1 : 0);
        }
    }

    private void onLogin(BaseResultBean<LoginResultBean> result) {
        YJToken token;
        if (result != null && result.ret == 1 && result.data != null) {
            LoginResultBean info = result.data;
            // The token carries the uid and the server's token string from the answer.
            token = new YJToken(true, info.getUid(), info.token);
            // Info, token, session id and account are stored before anyone is told, so listeners
            // reading the presenter see the new sign-in.
            presenter.setUserInfo(info);
            presenter.setToken(token);
            presenter.setSessionId(info.getSessionid());
            presenter.setAccount(info.getUname(), info.getUid());
        } else {
            Log.e("login failed: " + (result == null ? "no answer" : result.msg));
            // A failed token with null ids is still sent to both listener and game.
            token = new YJToken(false, null, null);
        }
        if (listener != null) {
            listener.onTokenResponse(token);
        }
        if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(token);
        }
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void setSDKCallback(YJAPI.SDKCallBack callBack) {
        sdkCallBack = callBack;
    }

    void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    void setCurrentPayParams(YJPayParams payParams) {
        currentPayParams = payParams;
    }

    void showProgress(Activity activity, String msg) {
        // Closes any open dialog first, so at most one is referenced.
        dismissProgress();
        progress = new ProgressDialog(activity);
        progress.setMessage(msg);
        // The user cannot dismiss it; only dismissProgress, which every answer calls, closes it.
        progress.setCancelable(false);
        progress.show();
    }

    void showProgress(String msg) {
        // Without a set activity nothing is shown.
        if (activity != null) {
            showProgress(activity, msg);
        }
    }

    void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            // Cleared so a second dismiss does nothing.
            progress = null;
        }
    }

    /** SDK pages would open as H5 pages; no flow here opens one. */
    void useH5SDK(boolean useH5) {
        Log.d("useH5SDK=" + useH5);
    }

    boolean isUnknownLoginType() {
        // True until a login type answer succeeds.
        return loginType == LOGIN_TYPE_UNKNOWN;
    }

    int getLoginType() {
        return loginType;
    }

    /** The open SDK page's listener; no flow here opens a page, so there is none. */
    ActivityListener getActivityListener() {
        return null;
    }

    interface OnResponseListener {

        void onCreateOrderResponse(String response);
        void onLoginTypeResponse(int responseCode);
        void onPayTypeResponse(boolean useH5Always, YJPayParams payParams);
        void onTokenResponse(YJToken token);
    }

    /** The lifecycle of an open SDK page. */
    interface ActivityListener {

        void onCreate(Activity activity);
        void onStart(Activity activity);
        void onRestart(Activity activity);
        void onResume(Activity activity);
        void onPause(Activity activity);
        void onStop(Activity activity);
        void onDestroy(Activity activity);
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
        void onBackPressed(Activity activity);
        void onConfigurationChanged(Activity activity, Configuration newConfig);
        void onNewIntent(Activity activity, Intent intent);
        void onSaveInstanceState(Activity activity, Bundle outState);
        void handleIntent(Activity activity);
    }
}
