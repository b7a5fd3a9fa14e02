/*
 * A JavaScript bridge that lets a WebView page drive the platform layer and receive results back
 * as JavaScript calls. Most bridge methods only pack their arguments into a Message and post it to
 * mHandler, whose handleMessage calls DFPlatformAPI for pay, login, logout, player info upload or
 * ad display, or invokes a bridge method by name through reflection. Results travel back through
 * loadCallbackFunction, which looks up the JavaScript function the page registered for an event
 * key and runs it with quoted, escaped string arguments. The page must call setCallbackFunction
 * (and setCallbackFunctionId for the funId in each payload) before an event fires, or that event's
 * result is dropped.
 */
package com.selnovex.sdk.channel.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.utils.EncryptApi;
import com.selnovex.sdk.channel.utils.StringUtils;
import com.selnovex.sdk.channel.utils.Util;
import com.selnovex.sdk.channel.webview.wk.IWebView;
import com.selnovex.sdk.channel.webview.wk.WebViewJsInterface;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {
    /**
     * Values for Message.what, set by the bridge methods and switched on in handleMessage to
     * choose the action.
     */
    private static final int ACTION_PAY = 0;
    private static final int ACTION_SUBMITEXTENDDATA = 1;
    private static final int ACTION_LOGIN = 2;
    private static final int ACTION_LOGOUT = 3;
    private static final int ACTION_GAMEPLAYERINFO = 4;
    private static final int ACTION_AUTOLOGINFAIL = 5;
    private static final int ACTION_ONLINE = 7;
    private static final int ACTION_CALLMETHOD = 8;

    private static final int ACTION_SHOW_AD = 9;   // 展示激励视频广告
    private static final int AD_REWARD_VIDEO = 1;   // 激励视频广告
    private static final int AD_INTERSTITIAL = 2;   // 插屏广告
    private static final int AD_BANNER = 3;         // 横幅广告
    private static final int AD_SPLASH = 4;         // 开屏广告
    private static final int AD_NATIVE = 5;         // 原生广告
    private static final int AD_FULL_VIDEO = 6;     // 全屏视频广告

    /**
     * 广告回调
     * 广告加载成功
     */
    private static final int CALLBACK_EVENT_AD_LOADED = 1100;
    // 广告加载失败
    private static final int CALLBACK_EVENT_AD_LOADED_FAILED = 1101;
    // 广告展示
    private static final int CALLBACK_EVENT_AD_SHOW = 1102;
    // 广告显示失败
    private static final int CALLBACK_EVENT_AD_SHOW_FAILED = 1103;
    // 广告点击
    private static final int CALLBACK_EVENT_AD_CLICK = 1104;
    // 广告奖励
    private static final int CALLBACK_EVENT_AD_REWARDED = 1105;
    // 广告关闭
    private static final int CALLBACK_EVENT_AD_CLOSE = 1106;

    /**
     * Log tag for the pay and submitExtendData argument dumps.
     */
    private String TAG = "DFIssuer";
    /**
     * Keys of the JSON object that callMethod builds and handleMessage parses for
     * ACTION_CALLMETHOD.
     */
    private final String KEY_PARAM_METHOD = "method";
    private final String KEY_PARAM_ARGS = "args";

    /**
     * Returned to the page by getLoginInfo; stays empty until setLoginInfo is called.
     */
    private String loginInfo = "";
    /**
     * Set by onAdReward and read and cleared by onAdClose, so that closing a rewarded ad also
     * reports the reward to the page.
     */
    private boolean isRewardProp = false;

    private Activity activity;
    private Handler mHandler;
    private IWebView webView;
    /**
     * Maps an event key ("agreement", "check", "1" for ads) to the name of the JavaScript function
     * that loadCallbackFunction calls.
     */
    private Map<String, String> callbackFunctions;
    /**
     * Maps an event key to an id that the callback builders put under "funId" in their JSON
     * payload.
     */
    private Map<String, String> callbackFunctionIds;

    /**
     * Wraps the plain WebView with OSWebView.wrap so that both constructors work through IWebView.
     */
    public WebViewJsInterfaceImp(Activity activity, WebView view) {
        this(activity, OSWebView.wrap(activity, view));
    }

    /**
     * The base class receives the underlying WebView, while this class keeps the IWebView for
     * back, load, runJS and extras.
     */
    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        super(activity, webView.getWebView());
        this.activity = activity;
        this.webView = webView;
        callbackFunctions = new HashMap<>();
        callbackFunctionIds = new HashMap<>();

        // Created last, on the constructing thread; the no-argument Handler binds to that thread's
        // Looper and throws if it has none, so the constructor must run on a thread with a Looper.
        mHandler = createHandler();
    }

    /**
     * Bridge methods are called by the WebView on a background thread; posting to this handler
     * moves the platform calls onto the Looper thread the object was built on.
     */
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each case reads msg.obj as the type its sender put there: OrderInfo for pay, the
                // entity GamePlayerInfo for extend data, a JSON string for callMethod.
                switch (msg.what) {
                    case ACTION_PAY:
                        DFPlatformAPI.getInstance().pay((OrderInfo) msg.obj);
                        break;
                    case ACTION_SUBMITEXTENDDATA:
                        // Fully qualified because the nested GamePlayerInfo class of the same
                        // simple name would otherwise be picked.
                        com.selnovex.sdk.channel.entity.GamePlayerInfo playerInfo = (com.selnovex.sdk.channel.entity.GamePlayerInfo) msg.obj;
                        DFPlatformAPI.getInstance().uploadGamePlayerInfo(playerInfo.eventType, playerInfo);
                        break;
                    // Sent by reLogin; after showing the tip it falls through into ACTION_LOGIN,
                    // so a tip is always followed by a login.
                    case ACTION_AUTOLOGINFAIL:
                        showTips("\u767b\u5f55\u5931\u8d25,\u8bf7\u91cd\u65b0\u767b\u5f55");
                        // 提示后继续执行登录
                    case ACTION_LOGIN:
                        DFPlatformAPI.getInstance().login();
                        break;
                    case ACTION_LOGOUT:
                        DFPlatformAPI.getInstance().logout();
                        break;
                    case ACTION_GAMEPLAYERINFO:
                        break;
                    // msg.obj is the JSON built by callMethod; without a "method" key the name
                    // stays empty and invokeMethod finds nothing to run.
                    case ACTION_CALLMETHOD:
                        String method = "";
                        Object[] args = null;

                        if (msg.obj != null) {
                            // Gson turns JSON numbers held as Object into Double, which is why
                            // invokeMethod converts them for int parameters.
                            Map<String, Object> map = Util.fromJson((String) msg.obj, new TypeToken<Map<String, Object>>() {
                            }.getType());
                            if (map != null) {
                                if (map.containsKey(KEY_PARAM_METHOD)) {
                                    method = (String) map.get(KEY_PARAM_METHOD);
                                    if (map.containsKey(KEY_PARAM_ARGS)) {
                                        // The "args" value is itself a JSON array string, so it is
                                        // parsed a second time; for example "[1,\"p\",2,0]"
                                        // becomes {1.0, "p", 2.0, 0.0}.
                                        args = Util.fromJson((String) map.get(KEY_PARAM_ARGS), new TypeToken<Object[]>() {
                                        }.getType());
                                    }
                                }
                            }
                        }
                        // When "args" is absent, args stays null and only zero-parameter bridge
                        // methods can match.
                        invokeMethod(method, args);
                        break;
                    // Only the scene id from arg2 reaches the ad options; the listener below
                    // reports ad events to the page through callbackAd with type codes 1 loaded, 2
                    // load failed, 3 shown, 4 show failed, 5 closed, 6 clicked and 7 rewarded.
                    case ACTION_SHOW_AD:
                        AdDisplayOptions options = new AdDisplayOptions.Builder("YOUR_AD_UNIT_ID")
                                .setAdSceneId(msg.arg2)
                                .build();
                        DFPlatformAPI.getInstance().showAd(activity, 0, options, new RewardAdListener() {
                            @Override
                            public void onAdLoadFailed(String msg) {
                                callbackAd(2, "", 0, msg);
                            }

                            @Override
                            public void onAdClose(String id) {
                                // The reward flag is only set by onAdReward, so a close without a
                                // reward sends only type 5.
                                if(isRewardProp){
                                    // 延迟通知前端奖励及关闭事件
                                    new Handler().postDelayed(new Runnable(){
                                        @Override
                                        public void run() {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    callbackAd(7, "", 0, "");
                                                    callbackAd(5, id, 0, "");
                                                }
                                            });
                                        }
                                    }, 1000);
                                    // Cleared right after scheduling, so the next ad starts
                                    // without a pending reward.
                                    isRewardProp = false;
                                } else {
                                    callbackAd(5, id, 0, "");
                                }
                            }

                            @Override
                            public void onAdShow(String id) {
                                callbackAd(3, "", 0, "");
                            }

                            @Override
                            public void onVideoPlayFailed(String id, String msg) {
                            }

                            @Override
                            public void onVideoPlayEnd(String id) {

                            }

                            @Override
                            public void onVideoPlayStart(String id) {

                            }

                            @Override
                            public void onAdLoaded() {
                                callbackAd(1, "", 0, "");
                            }



                            @Override
                            public void onAdShowFailed(String id, String msg) {
                                callbackAd(4, id, 0, msg);
                            }

                            @Override
                            public void onDeeplinkCallback(boolean success, String id) {

                            }

                            @Override
                            public void onAdClicked(String id) {
                                callbackAd(6, id, 0, "");
                            }

                            @Override
                            public void onAdReward(String id) {
                                // Only records the reward; the page hears of it when the ad
                                // closes.
                                isRewardProp = true;
                            }
                        });
                        break;
                }
            }
        };
    }

    @Override
    @JavascriptInterface
    public void back() {
        // Navigation back is left to the IWebView wrapper.
        webView.tryGoBack();
    }

    /**
     * Call method.
     *
     * @param method the method
     * @param param  the param
     */
    @Override
    @JavascriptInterface
    public void callMethod(String method, String param) {

        // Only packages the call; the lookup and invocation happen later in handleMessage and
        // invokeMethod.
        Message message = new Message();
        message.what = ACTION_CALLMETHOD;

        Map<String, String> map = new HashMap<>();
        map.put(KEY_PARAM_METHOD, method);
        // An empty param leaves out "args", which leads to a zero-argument call, e.g.
        // callMethod("login", "") runs login().
        if (!TextUtils.isEmpty(param)) {
            map.put(KEY_PARAM_ARGS, param);
        }
        // Serialized to a JSON string so that handleMessage can read both parts from one msg.obj.
        message.obj = Util.toJson(map);
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public void getAgreement() {
        Log.i("getAgreement", "getAgreement：");
        // The network request runs on a new thread; on success the result is handed back to the
        // page on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without app meta-data nothing is sent back to the page; missing keys default to
                // 1 for both the channel and the game version.
                Bundle bundle = Util.getMetaData(activity);
                if (bundle != null) {
                    int channelId = bundle.getInt("DF_CHANNEL_ID", 1);
                    int gameVersion = bundle.getInt("DF_CHANNEL_GAME_VERSION", 1);
                    Map<String, Object> map = new HashMap<>();
                    map.put("channel_id", channelId);
                    map.put("game_version", gameVersion);
                    // The request address is kept encrypted and only decrypted here, at the time
                    // of the request.
                    String url = EncryptApi.aesDecrypt(activity, "E8NUPDxVioQFrA8R/EhLqMc/BMHdLFD1i+L/Un9Kc40D2Vn1+yCZYUMU5JK2VGS/");
                    String ret = HttpHelper.post(url, map);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        // Only code 0 counts as success; any other code, or a parse error such as
                        // a missing key, replies with three empty strings.
                        if (jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            final String user_url = jsonObject.getString("user_url");
                            final String privacy_url = jsonObject.getString("privacy_url");
                            final String public_url = jsonObject.getString("public_url");
                            // Each URL is replaced by "" when empty before agreementCallback
                            // builds the reply.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    agreementCallback(
                                            !TextUtils.isEmpty(user_url) ? user_url : "",
                                            !TextUtils.isEmpty(privacy_url) ? privacy_url : "",
                                            !TextUtils.isEmpty(public_url) ? public_url : ""
                                    );
                                }
                            });
                        } else {
                            // This reply and the one in the catch run on the worker thread, unlike
                            // the success path.
                            agreementCallback("", "", "");
                        }
                    } catch (Exception e) {
                        agreementCallback("", "", "");
                    }
                }
            }
        }).start();
    }

    @Override
    protected Bundle getCurrentExtras() {
        // Supplies the extras of the wrapped IWebView to the base class.
        return webView.getExtras();
    }

    @JavascriptInterface
    @Override
    public String getLoginInfo() {
        // Returns whatever the native side last stored through setLoginInfo.
        return loginInfo;
    }

    @JavascriptInterface
    @Override
    public void load(String urlOrType) {
        // Passes the value straight to IWebView.load; loadUrl below goes through the inherited
        // open instead.
        webView.load(urlOrType);
    }

    @JavascriptInterface
    @Override
    public void loadJs(String js) {
        webView.runJS(js);
    }

    @JavascriptInterface
    @Override
    public void loadUrl(String url) {
        Log.w("loadUrl", "load url:" + url);
        // Opened through the inherited open rather than IWebView.load.
        open(url);
    }

    @JavascriptInterface
    @Override
    public void login() {
        Message message = new Message();
        message.what = ACTION_LOGIN;
        // Posted rather than called so that DFPlatformAPI.login runs on the handler's thread.
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public void logout() {
        Log.i("logout", "logout：");
        Message message = new Message();
        message.what = ACTION_LOGOUT;
        mHandler.sendMessage(message);
        // setLogoutType is called on the bridge thread, not through the handler; logout always
        // records "1", while logoutType records the page's value.
        DFPlatformAPI.getInstance().setLogoutType("1");
    }

    @JavascriptInterface
    @Override
    public void logoutType(String type) {
        Log.i("logout", "logoutType：" + type);
        Message message = new Message();
        message.what = ACTION_LOGOUT;
        mHandler.sendMessage(message);
        DFPlatformAPI.getInstance().setLogoutType(type);
    }

    @JavascriptInterface
    public void mhSubmitExtendData(String dataType,
                                   String serverId,
                                   String serverName,
                                   String roleName,
                                   String roleLevel,
                                   String roleId,
                                   String moneyNum,
                                   String roleCreateTime,
                                   String vip,
                                   String extend0,
                                   String extend1,
                                   String extend2,
                                   String extend3,
                                   String extend4,
                                   String extend5,
                                   String extend6,
                                   String extend7,
                                   String extend8,
                                   String extend9,
                                   String extend10,
                                   String extend11) {
        // The vip argument is passed in the rolePower position of submitExtendData.
        submitExtendData(dataType, serverId, serverName, roleName, roleLevel, roleId, moneyNum,
                roleCreateTime, vip, extend0, extend1, extend2, extend3, extend4, extend5, extend6,
                extend7, extend8, extend9, extend10, extend11);
    }

    @JavascriptInterface
    public void mhpay(String buyNum, String coin, String exchangeRate, String money,
                      String productId, String productName, String productDesc, String roleId,
                      String roleLevel, String roleName, String serverID, String serverName, String ext) {
        // Goes straight to the 14-argument pay with an empty orderId, so money is not multiplied
        // by 100 as in the 13-argument pay, and the order id falls back to exchangeRate.
        pay(buyNum, coin, exchangeRate, money, productId, productName, productDesc, roleId,
                roleLevel, roleName, serverID, serverName, "", ext);
    }

    @JavascriptInterface
    @Override
    public void msgCheck(String msgid) {
        Log.i("msgCheck", "msgCheck：");
        // The reply does not depend on msgid; checkCallback always reports code -1 on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkCallback();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void openCustomerService(int type) {
        Message message = new Message();
        message.what = ACTION_ONLINE;
        message.obj = type;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public void pay(String buyNum, String coin, String exchangeRate, String money,
                    String productId, String productName, String productDesc, String roleId,
                    String roleLevel, String roleName, String serverID, String serverName, String ext) {

        Log.i(TAG, "buyNum" +
                "" +
                ",pay_df：" + buyNum +
                ",coin:" + coin +
                ",extension:" + exchangeRate +
                ",price:" + money +
                ",productId:" + productId +
                ",productName:" + productName +
                ",productDesc:" + productDesc +
                ",roleId:" + roleId +
                ",roleLevel:" + roleLevel +
                ",roleName:" + roleName +
                ",serverId:" + serverID +
                ",serverName:" + serverName +
                "");
        // Converts the page's money value by multiplying by 100, e.g. "6" becomes 600, before
        // delegating.
        money = String.valueOf(StringUtils.string2Num(money, 0L) * 100);
        // exchangeRate is passed in the orderId position, so both the order id and the extension
        // of the order end up as exchangeRate.
        pay(buyNum, coin, exchangeRate, money, productId, productName, productDesc, roleId,
                roleLevel, roleName, serverID, serverName, exchangeRate, ext);
    }

    @JavascriptInterface
    @Override
    public void pay(String buyNum, String coin, String exchangeRate, String money,
                    String productId, String productName, String productDesc, String roleId,
                    String roleLevel, String roleName, String serverID, String serverName, String orderId, String ext) {

        Log.i(TAG, "buyNum" +
                "" +
                "：" + buyNum +
                ",coin:" + coin +
                ",extension:" + exchangeRate +
                ",price:" + money +
                ",productId:" + productId +
                ",productName:" + productName +
                ",productDesc:" + productDesc +
                ",roleId:" + roleId +
                ",roleLevel:" + roleLevel +
                ",roleName:" + roleName +
                ",serverId:" + serverID +
                ",serverName:" + serverName +
                ",orderId:" + orderId +
                "");
        try {
            OrderInfo orderInfo = new OrderInfo();
            // amount and roleLevel become ints through string2Num with a default of 0.
            orderInfo.amount = StringUtils.string2Num(money, 0).intValue();
            orderInfo.productId = productId;
            orderInfo.productName = productName;
            orderInfo.roleId = roleId;
            orderInfo.roleName = roleName;
            orderInfo.roleLevel = StringUtils.string2Num(roleLevel, 0).intValue();
            orderInfo.serverId = serverID;
            orderInfo.serverName = serverName;
            // An empty id, or the text "undefined" that a JavaScript undefined turns into, falls
            // back to exchangeRate.
            if (TextUtils.isEmpty(orderId) || "undefined".equals(orderId)) {
                orderInfo.orderId = exchangeRate;
            } else {
                orderInfo.orderId = orderId;
            }
            // exchangeRate is also stored as the extension; buyNum, coin and productDesc appear
            // only in the log.
            orderInfo.extension = exchangeRate;

            Message message = new Message();
            message.what = ACTION_PAY;
            message.obj = orderInfo;
            mHandler.sendMessage(message);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void playerInfo(String roleId, String roleName, String serverId, String serverName) {
        // Uses the nested GamePlayerInfo, not the entity class that submitExtendData sends.
        GamePlayerInfo info = new GamePlayerInfo();
        info.roleId = roleId;
        info.roleName = roleName;
        info.serverId = serverId;
        info.serverName = serverName;

        Message message = new Message();
        message.what = ACTION_GAMEPLAYERINFO;
        message.obj = info;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public void reLogin() {
        Message message = new Message();
        message.what = ACTION_AUTOLOGINFAIL;
        // Leads to the tip followed by login in handleMessage.
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    @Override
    public void setCallbackFunction(String event, String functionName) {
        // An empty name is ignored, so an earlier registration for the event stays; a non-empty
        // name replaces it.
        if (!TextUtils.isEmpty(functionName)) {
            Log.d("setCallbackFunction", "setCallbackFunction: event="+event+", name="+functionName);
            callbackFunctions.put(event, functionName);
        }
    }

    @JavascriptInterface
    @Override
    public void setCallbackFunctionId(String event, String functionId) {
        // Same rule as setCallbackFunction: empty ids are skipped and later ids overwrite.
        if (!TextUtils.isEmpty(functionId)) {
            Log.d("setCallbackFunctionId", "setCallbackFunctionId: event="+event+", funId="+functionId);
            callbackFunctionIds.put(event, functionId);
        }
    }

    @JavascriptInterface
    @Override
    public void showAd(final int adType, String positionId, int sceneId, int expectedHeight) {
        Log.d("showAd", "showAd: adType=" + adType +
                ", placementId=" + positionId +
                ", sceneId=" + sceneId);
        Message message = new Message();
        message.what = ACTION_SHOW_AD;
        // Only sceneId is forwarded to the handler; adType, positionId and expectedHeight are only
        // logged.
        message.arg1 = AD_REWARD_VIDEO; // 此处只处理激励视频广告
        message.arg2 = sceneId;
        message.obj = null;
        mHandler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void submitExtendData(String dataType, String serverID, String serverName, String roleName, String
            roleLevel, String roleID, String moneyNum, String roleCreateTime, String rolePower, String extend0, String extend1,
                                 String extend2, String extend3, String extend4, String extend5, String extend6, String extend7,
                                 String extend8, String extend9, String extend10, String extend11) {

        Log.i(TAG, "dataType：" + dataType + ",serverID：" + serverID + ",serverName：" + serverName +
                ",roleName：" + roleName + ",roleLevel：" + roleLevel + ",roleId：" + roleID +
                ",moneyNum：" + moneyNum + ",roleCreateTime：" + roleCreateTime + ",roleLevel：" +
                roleLevel + "");
        com.selnovex.sdk.channel.entity.GamePlayerInfo info = new com.selnovex.sdk.channel.entity.GamePlayerInfo();
        try {
            info.roleId = roleID;
            info.roleName = roleName;
            // dataType becomes the eventType that handleMessage passes to uploadGamePlayerInfo; a
            // value string2Num can't convert falls back to 0.
            info.eventType = StringUtils.string2Num(dataType, 0).intValue();
            info.roleLevel = StringUtils.string2Num(roleLevel, 0).intValue();
            // Both values share one try, so one bad value zeroes both: roleCreateTime "12345" with
            // rolePower "" gives 0 and 0.
            try {
                info.roleCreateTime = Long.parseLong(roleCreateTime);
                info.rolePower = Long.parseLong(rolePower);
            } catch (Exception ignore) {
                info.roleCreateTime = 0;
                info.rolePower = 0;
            }
            info.serverId = serverID;
            info.serverName = serverName;

            Message message = new Message();
            message.what = ACTION_SUBMITEXTENDDATA;
            message.obj = info;
            mHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Runs the bridge method of that name that takes as many arguments; JSON numbers go to int parameters. */
    private void invokeMethod(String method, Object[] args) {
        // Picks a method by name, parameter count and the JavascriptInterface annotation, so the
        // 13- and 14-argument pay are told apart by count.
        int count = args == null ? 0 : args.length;
        // getMethods includes inherited public methods, so bridge methods declared in
        // DefaultJsInterface can be reached too.
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == count
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    // Non-int parameters get the parsed value as is; a value whose type doesn't
                    // fit makes invoke throw, which is caught and printed below.
                    values[i] = m.getParameterTypes()[i] == int.class ? ((Number) args[i]).intValue() : args[i];
                }
                try {
                    m.invoke(this, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after the first match; if nothing matches, the call does nothing and
                // reports nothing.
                return;
            }
        }
    }

    /**
     * Called from native code to set the value that getLoginInfo later returns to the page.
     */
    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Holds the four fields that playerInfo sends with ACTION_GAMEPLAYERINFO.
     */
    class GamePlayerInfo {
        String serverId;
        String roleId;
        String roleName;
        @SuppressWarnings("unused")
        String serverName;
    }

    /**
     * 协议地址回调H5
     *
     * @param userAgreement    用户协议地址
     * @param privacyAgreement 隐私协议地址
     * @param publicInfo       信息公示地址
     */
    private void agreementCallback(String userAgreement, String privacyAgreement, String publicInfo) {
        try {
            JSONObject callbackObj = new JSONObject();
            // With no id registered, the value is null and org.json drops the "funId" key instead
            // of storing null.
            callbackObj.put("funId", callbackFunctionIds.get("agreement"));
            callbackObj.put("user_agreement", userAgreement);
            callbackObj.put("privacy_agreement", privacyAgreement);
            callbackObj.put("public_info", publicInfo);

            // The JSON is sent as Base64 of its UTF-8 bytes; NO_WRAP keeps line breaks out of the
            // single-quoted JavaScript argument.
            loadCallbackFunction("agreement", new String(Base64.encode(callbackObj.toString()
                    .getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广告回调H5
    private void callbackAd(int callbackType, String adInfo, int err, String errMsg) {
        Log.i("callbackAd", "callbackAd:" + callbackType  +",adInfo:" + adInfo+",errorCode:" + err+",errorMsg:" + errMsg);
        try {
            JSONObject callbackObj = new JSONObject();
            // Ad events use the event key "1" for both the id and the function lookup; the JSON is
            // sent as plain text, not Base64.
            callbackObj.put("funId", callbackFunctionIds.get("1"));
            callbackObj.put("callback_type", callbackType);
            callbackObj.put("ad_info", adInfo);
            callbackObj.put("error_code", err);
            callbackObj.put("error_msg", errMsg);
            // Quote and backslash escaping is done by loadCallbackFunction.
            loadCallbackFunction("1", callbackObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkCallback() {
        try {
            JSONObject callbackObj = new JSONObject();
            callbackObj.put("funId", callbackFunctionIds.get("check"));
            // The reply always carries code -1.
            callbackObj.put("code", -1);
            loadCallbackFunction("check", callbackObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCallbackFunction(String event, String... params) {
        // Returns quietly when the page has registered no function for the event; otherwise builds
        // a call such as fn('a','b') and runs it through loadJs, with fn() when no params are
        // given.
        if (callbackFunctions == null || !callbackFunctions.containsKey(event)) {
            return;
        }
        String functionName = callbackFunctions.get(event);
        // Kept even though setCallbackFunction never stores empty names.
        if (TextUtils.isEmpty(functionName)) {
            return;
        }

        // 生成参数字符串 (如果有)
        StringBuilder jsFuncParams = new StringBuilder();
        // Backslashes are doubled before quotes are escaped, or the backslash added in front of
        // each quote would be doubled again; a'b becomes 'a\'b', and a null param becomes 'null'.
        if (params != null && params.length > 0) {
            int count = 0;
            for (String param : params) {
                // 单引号包裹，并转义反斜杠与单引号
                jsFuncParams.append(String.format("'%s'",
                        param == null ? null : param.replace("\\", "\\\\").replace("'", "\\'")));
                // 逗号封装
                if (count != params.length - 1) {
                    // A comma goes between arguments but not after the last one.
                    jsFuncParams.append(",");
                }
                count++;
            }
        }

        // 下发H5调用
        loadJs(String.format("%s(%s)", functionName,
                jsFuncParams.length() == 0 ? "" : jsFuncParams.toString()));
    }
}
