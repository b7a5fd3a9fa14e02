/*
 * Sends each platform request as a URL-encoded form POST to a host taken from YJState, parses the
 * JSON answer with Gson into a BaseResultBean of the wanted data type, and hands it with a code
 * string to the callback on the main thread. Every request starts from params(), the game and
 * device fields, adds its own fields and goes through post(), which queues it on one shared worker
 * thread. A failed request reaches the callback as null; requests with no callback are only sent.
 * Sign-in answers go to the shared SDKRequestCallback, which switches on the code.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The YJ platform server's client: form posts on a worker thread, JSON answers parsed with Gson
 * and delivered on the main thread (null when the request failed).
 */
class SDKConnectorImpl implements IConnector {

    /**
     * One daemon thread shared by all instances, so requests run one at a time in the order posted
     * and never keep the process alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "yj-connector");
        t.setDaemon(true);
        return t;
    });
    /**
     * BaseResultBean whose data is a raw JsonObject, for answers without a model class.
     */
    private static final Type JSON = type(JsonObject.class);

    private final IPresenter presenter;
    private final SDKRequestCallback request;
    /**
     * Bound to the main looper, so every callback runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    SDKConnectorImpl(IPresenter presenter, SDKRequestCallback request) {
        this.presenter = presenter;
        this.request = request;
    }

    private static Type type(Class<?> data) {
        // Builds BaseResultBean<data>, so Gson fills the data field as that class; e.g.
        // type(GameInfoData.class) stands for BaseResultBean<GameInfoData>.
        return TypeToken.getParameterized(BaseResultBean.class, data).getType();
    }

    /** The game's and device's ids, sent with every request. */
    private Map<String, String> params() {
        // Insertion order is kept, so fields go out in this order; a later put of the same key, as
        // device_id in guestLogin, replaces the value in place.
        Map<String, String> p = new LinkedHashMap<>();
        p.put("game_id", String.valueOf(presenter.getGameId()));
        p.put("app_key", presenter.getAppKey());
        p.put("sdk_key", YJState.get().sdkKey);
        p.put("channel_id", String.valueOf(presenter.getChannelId()));
        p.put("agent_id", presenter.getAgentId());
        p.put("site_id", presenter.getSiteId());
        p.put("device_id", presenter.getDeviceId());
        p.put("game_version", presenter.getGameVersion());
        return p;
    }

    private void post(String host, String path, Map<String, String> params, Type type,
                      String code, RequestCallback callback) {
        WORKER.execute(() -> {
            Object result = null;
            try {
                // Any failure (network, HTTP error status or bad JSON) leaves result null; Gson
                // also returns null for an empty body.
                result = gson.fromJson(send(host + path, params), type);
            } catch (Exception e) {
                Log.e(code + " failed: " + e);
            }
            // With no callback the request is fire-and-forget.
            if (callback != null) {
                // Effectively final copy, needed for the lambda.
                Object answer = result;
                main.post(() -> callback.onRequestFinished(code, answer));
            }
        });
    }

    private static String send(String url, Map<String, String> params) throws Exception {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are sent as empty fields, e.g. a missing role_name becomes role_name=.
            form.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // Percent-encoded key=value pairs joined by &, written as the UTF-8 request body.
        byte[] body = form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
        // The cast holds for http and https hosts; another scheme throws here and reaches the
        // callback as null.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole stream a single token; an empty body reads as
                // an empty string.
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } finally {
            // Runs whether or not reading threw, releasing the connection.
            conn.disconnect();
        }
    }

    @Override
    public void getGameInfo(RequestCallback callback) {
        post(YJState.get().domain, "/game/info", params(), type(GameInfoData.class), "getGameInfo", callback);
    }

    @Override
    public void getCustomerServiceContact(Activity activity, String roleId, String roleName,
                                          String serverId, String serverName, RequestCallback callback) {
        Map<String, String> p = params();
        p.put("role_id", roleId);
        p.put("role_name", roleName);
        p.put("server_id", serverId);
        p.put("server_name", serverName);
        // Uses the domains host, not the domain host that getGameInfo uses.
        post(YJState.get().domains, "/game/contact", p, JSON, "getCustomerServiceContact", callback);
    }

    @Override
    public void uploadBaseInfo(Activity activity) {
        Map<String, String> p = params();
        // Device model and OS API level, e.g. os=33.
        p.put("model", Build.MODEL);
        p.put("os", String.valueOf(Build.VERSION.SDK_INT));
        post(YJState.get().callbackDomain, "/device/upload", p, JSON, "uploadBaseInfo", null);
    }

    @Override
    public void getFloatViewInfo(RequestCallback callback) {
        post(YJState.get().msdkDomain, "/float/info", params(), type(FloatWinInfoData.class),
                "getFloatViewInfo", callback);
    }

    @Override
    public void getLoginChannelType(RequestCallback callback) {
        // The code getLoginType, not the method name, is what SDKRequestCallback switches on.
        post(YJState.get().msdkDomain, "/login/type", params(), JSON, "getLoginType", callback);
    }

    /** The server tells whether this device's base info is to be uploaded (its first activation). */
    @Override
    public void activateGame(Context context) {
        post(YJState.get().callbackDomain, "/game/activate", params(), JSON, "activateGame",
                new DefaultCallback<BaseResultBean<JsonObject>>() {
                    @Override
                    public void onResult(String code, BaseResultBean<JsonObject> result) {
                        // Only a successful answer stores the upload flag; a failure leaves any
                        // earlier value.
                        if (result != null && result.ret == 1) {
                            YJSharePreferences.save(context, "yj_is_upload",
                                    result.data.get("upload").getAsBoolean());
                        }
                    }
                });
    }

    @Override
    public void getPayType(int loginType, RequestCallback callback) {
        Map<String, String> p = params();
        p.put("login_type", String.valueOf(loginType));
        post(YJState.get().payDomain, "/pay/type", p, JSON, "getPayType", callback);
    }

    @Override
    public void createOrder(YJPayParams payParams, String openKey, RequestCallback callback) {
        Map<String, String> p = params();
        YJToken token = presenter.getToken();
        // Without a stored token, uid and token are sent empty.
        p.put("uid", token == null ? "" : token.getUserID());
        p.put("token", token == null ? "" : token.getToken());
        p.put("open_key", openKey);
        p.put("cp_order_id", payParams.cpOrderId);
        p.put("product_id", payParams.productId);
        p.put("product_name", payParams.productName);
        p.put("price", String.valueOf(payParams.price));
        p.put("server_id", payParams.serverId);
        p.put("role_id", payParams.roleId);
        p.put("role_name", payParams.roleName);
        p.put("extension", payParams.extension);
        post(YJState.get().payDomain, "/pay/order", p, JSON, "createOrder", callback);
    }

    @Override
    public void submitData2Server(int dataType, String serverId, String serverName, String userName,
                                  String roleId, String roleName, String roleLevel, String moneyNum) {
        Map<String, String> p = params();
        p.put("data_type", String.valueOf(dataType));
        p.put("server_id", serverId);
        p.put("server_name", serverName);
        p.put("user_name", userName);
        p.put("role_id", roleId);
        p.put("role_name", roleName);
        p.put("role_level", roleLevel);
        p.put("money", moneyNum);
        // No callback: the role report is only sent.
        post(YJState.get().callbackDomain, "/role/submit", p, JSON, "submitData", null);
    }

    @Override
    public void guestLogin(String deviceId) {
        Map<String, String> p = params();
        p.put("device_id", deviceId);
        // Answered to the shared SDKRequestCallback under code login, which stores the
        // credentials; device_id replaces the presenter's value set in params().
        post(YJState.get().msdkDomain, "/login/guest", p, type(LoginResultBean.class), "login", request);
    }

    @Override
    public void getAnnouncement(int scene, RequestCallback callback) {
        Map<String, String> p = params();
        p.put("scene", String.valueOf(scene));
        YJToken token = presenter.getToken();
        // uid is empty when there is no token.
        p.put("uid", token == null ? "" : token.getUserID());
        post(YJState.get().domain, "/notice", p, JSON, "getAnnouncement", callback);
    }

    @Override
    public void checkVersion(RequestCallback callback) {
        post(YJState.get().domain, "/game/version", params(), JSON, "checkVersion", callback);
    }
}
