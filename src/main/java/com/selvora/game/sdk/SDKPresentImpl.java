/*
 * Runs a game SDK's startup, login, payment and activity-lifecycle handling as the presenter
 * behind the SDK API. init handles the privacy agreement, then init_sdk records the activity and
 * callback, resolves the agent and site ids and, unless auto-init is off, starts a chain: device
 * permission, then device id (via OAID when a game secret is available), then an announcement
 * check, then the float-window info and login-type requests. login reruns that chain when it did
 * not finish, then runs a one-time version check before handing off to the plugin event's login.
 * initStatus and preLoginStatus, using the WAIT/PROGRESS/FINISH constants, stop a second start
 * while one is running, and isCreateOrder stops duplicate orders. Most lifecycle callbacks are
 * forwarded to the request object's activity listener and to the current plugin event, each only
 * when present.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.DataContainer;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IDeviceCallback;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.service.UrlBuilder;
import com.selvora.game.sdk.plugin.IPluginEvent;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.utils.MethodPasser;
import com.selvora.mobile.AnnouncementManager;
import com.selvora.mobile.YJVersionUpdateService;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.theme.YJThemeFactory;

import java.util.Arrays;

class SDKPresentImpl implements IPresenter, SDKRequestCallback.OnResponseListener {

    /**
     * Shared by preLoginStatus and initStatus: WAIT means idle, PROGRESS makes a repeated call
     * return early, FINISH marks a completed step.
     */
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_PROGRESS = 1;
    private static final int STATUS_WAIT = 0;
    /**
     * Created empty in initData and returned by getExtra; nothing in this class writes to it.
     */
    private Bundle extra;
    /**
     * Stays null until init_sdk sets it; login refuses to start while it or mSiteId is null.
     */
    private String mAgentId = null;
    private YJAPI.SDKCallBack mCallBack;
    private String mSiteId = null;
    /**
     * Set only in onDeviceId once the device id is resolved, optionally rewritten through the OAID
     * path and the format string.
     */
    private String mDeviceId = null;
    /**
     * Zero means not yet loaded; getChannelId and getGameId read the metadata on demand.
     */
    private int channelId = 0;
    private int gameId = 0;
    private String gameVersion = null;
    private String appKey = null;
    private String channelKey = null;
    /**
     * Read only in initData, which runs in the constructor, so the log level it helps choose is
     * fixed before setDebug can be called.
     */
    private boolean isDebug = true;
    /**
     * Set to PROGRESS when login starts, FINISH once the version check or the already-logged path
     * completes, and back to WAIT by clear, a permission denial or an unknown login type.
     */
    private int preLoginStatus = STATUS_WAIT;
    /**
     * Moves to PROGRESS in init and to FINISH in onDeviceId.
     */
    private int initStatus = STATUS_WAIT;
    /**
     * Becomes true after the first version-check callback; later calls to checkUpdate go straight
     * to loginEvent.
     */
    private boolean isCheckVersion = false;
    /**
     * Set by pay while an order request is in flight; cleared by onCreateOrderResponse and by
     * clear.
     */
    private boolean isCreateOrder = false;

    private SDKManager sdkManager = SDKManager.getManager();
    /**
     * Created before mConnector because the connector is built with this request object and sends
     * its results through it.
     */
    private SDKRequestCallback mRequest = new SDKRequestCallback(this);
    private IConnector mConnector = new SDKConnectorImpl(this, mRequest);
    /**
     * Field initializers run before the constructor body, so SDKManager must already hold a
     * context when this class is created.
     */
    private ILoginCredentials loginCredentials = new SDKLoginCredentialsImpl(sdkManager.getContext().getApplicationContext());
    /**
     * Key/value data set through addCustomData; clear empties it on logout.
     */
    private DataContainer customData = new DataContainer();
    /**
     * Written by requestLoginState; null after a failed request, which login treats as a sign that
     * init did not finish.
     */
    private FloatWinInfoData floatWinInfo;
    /**
     * Filled asynchronously by initGameInfo or read back through getGameData; its OAID secret key
     * is used when resolving the device id.
     */
    private GameInfoData gameData;
    private InitConfig initConfig;
    private PermissionHelper permissionHelper;

    /**
     * The theme factory and plugin handler are created before initData because initData reads the
     * theme name from YJThemeFactory.get().
     */
    SDKPresentImpl() {
        permissionHelper = PermissionHelper.getInstance(sdkManager.getContext());
        YJThemeFactory.create(this, sdkManager.getContext().getApplicationContext());
        PluginEventHandler.create(this);
        initData();
    }

    /**
     * Scene 1 is used during init before the login-state request, scene 2 after a token response;
     * the listener may be null for scene 2.
     */
    private void checkAnnouncement(Activity activity, int scene, AnnouncementManager.OnCallbackListener listener) {
        AnnouncementManager.getAnnouncementManager().init(activity, mConnector, listener)
                .checkAnnouncement(scene);
    }

    /**
     * Runs at most one version check per instance. The callback marks the pre-login step finished
     * and the check done whatever the code; -204 only hides the progress, so a later login goes
     * straight to loginEvent.
     */
    private void checkUpdate(Activity mActivity) {
        if (isCheckVersion) {
            loginEvent(mActivity);
        } else {
            if (!isThirdChannel()) {
                mRequest.showProgress(mActivity, "正在连接...");
            }
            YJVersionUpdateService.getInstance()
                    .init(mActivity, mConnector, new YJVersionUpdateService.OnCallbackListener() {
                        @Override
                        public void callback(int code) {
                            // Set before the code is inspected, so even a stopped flow leaves the
                            // status at FINISH rather than PROGRESS.
                            preLoginStatus = STATUS_FINISH;
                            isCheckVersion = true;
                            Log.d("checkUpdate code=" + code);
                            // -204 时停止登录流程
                            if (code != -204) {
                                loginEvent(mActivity);
                            } else {
                                mRequest.dismissProgress();
                            }
                        }
                    })
                    .checkUpdate();
        }
    }

    private void initData() {
        // With config debug true and isDebug true the level is VERBOSE; if either is false it is
        // WARN.
        boolean actualLogDebug = getSDKConfig().isLogDebug() && isDebug;
        // VERBOSE applies only when both the config and isDebug allow debug logging. Otherwise the
        // level is WARN.
        Log.setLevel(actualLogDebug ? android.util.Log.VERBOSE : android.util.Log.WARN);
        // Copies the six host entries from SDKManager into the shared YJState singleton.
        YJState.get().domain = sdkManager.getHost("DOMAIN");
        YJState.get().domains = sdkManager.getHost("DOMAINS");
        YJState.get().msdkDomain = sdkManager.getHost("DOMAIN_MSDK");
        YJState.get().callbackDomain = sdkManager.getHost("DOMAIN_CALLBACK");
        YJState.get().payDomain = sdkManager.getHost("DOMAIN_PAY");
        YJState.get().h5Domain = sdkManager.getHost("DOMAIN_H5");
        YJState.get().appContext = sdkManager.getContext().getApplicationContext();
        YJState.get().themeName = YJThemeFactory.get().getThemeName();
        // The SDK key comes from the app metadata, read through SDKManager.
        YJState.get().sdkKey = getMetaData().getString("YJSDK_SDK_KEY");
        extra = new Bundle();
    }

    /**
     * Requires a non-null app key and a non-zero game id. Only channel ids 67, 1 and 101 fetch
     * game info, and 67 is also the value getChannelId falls back to when metadata gives 0.
     */
    private void initGameInfo(Activity mActivity) {
        if (getAppKey() != null && getGameId() != 0) {
            // 游戏信息
            if (getChannelId() == 67 ||
                    getChannelId() == 1 ||
                    getChannelId() == 101) {
                // Requests the customer service contact with empty arguments and a null callback,
                // so its result is not handled here.
                mConnector.getCustomerServiceContact(mActivity, "", "", "", "", null);
                mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
                    @Override
                    public void onResult(String code, BaseResultBean<GameInfoData> result) {
                        // gameData changes only on ret == 1; on failure it keeps its earlier
                        // value, which is null on the first run.
                        if (result != null && result.ret == 1) {
                            gameData = result.data;
                        }
                    }
                });
            }
        }
    }

    /**
     * Utils.getDeviceParams answers either through executeOaid or directly through onDeviceId;
     * both paths end in onDeviceId, which continues the init chain.
     */
    private void initSDK(final Activity mActivity, final boolean reqLoginType,
                         final RequestCallback callback) {
        Utils.getDeviceParams(mActivity, new IDeviceCallback() {

            @Override
            public void executeOaid(String format, String deviceId) {
                // The OAID step needs the secret from game info. If initGameInfo has not filled
                // gameData yet, or the channel does not fetch it, game info is requested here.
                if (getGameData() != null) {
                    Utils.executeOaid(mActivity, getGameData().oaid_secret_key, deviceId,
                            new MethodPasser() {
                                @Override
                                public void onPass(Object... objects) {
                                    String returnId = (String) objects[0];
                                    // A new id differing from the raw one is saved under yj_imei
                                    // before formatting, so the stored value is unformatted.
                                    if (!returnId.equals(deviceId)) {
                                        YJSharePreferences.save(mActivity, "yj_imei", returnId);
                                    }
                                    // Example: a format of "prefix-%s" and an id "abc" gives
                                    // "prefix-abc"; an empty format leaves the id as is.
                                    if (!TextUtils.isEmpty(format)) {
                                        returnId = String.format(format, returnId);
                                    }
                                    onDeviceId(returnId);
                                }
                            });
                } else {
                    mConnector.getGameInfo(new DefaultCallback<BaseResultBean<GameInfoData>>() {
                        @Override
                        public void onResult(String code, BaseResultBean<GameInfoData> result) {
                            if (result != null && result.ret == 1) {
                                Utils.executeOaid(mActivity, result.data.oaid_secret_key, deviceId,
                                        new MethodPasser() {
                                            @Override
                                            public void onPass(Object... objects) {
                                                String returnId = (String) objects[0];

                                                if (!returnId.equals(deviceId)) {
                                                    YJSharePreferences.save(mActivity, "yj_imei", returnId);
                                                }

                                                if (!TextUtils.isEmpty(format)) {
                                                    returnId = String.format(format, returnId);
                                                }
                                                onDeviceId(returnId);

                                            }
                                        });
                            } else {
                                // When game info cannot be fetched, the raw device id is used
                                // without the OAID step.
                                onDeviceId(deviceId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onDeviceId(String deviceId) {
                // Marks init finished and sets the shared isInitFinish flag that requestPermission
                // checks before asking the user for permissions.
                initStatus = STATUS_FINISH;
                YJSharePreferences.isInitFinish = true;//允许查询权限
                mDeviceId = deviceId;
                // Base info is uploaded only when the stored yj_is_upload flag is true.
                if (YJSharePreferences.getBoolean(mActivity, "yj_is_upload")) {
                    mConnector.uploadBaseInfo(mActivity);
                }
                checkAnnouncement(mActivity, 1,
                        new AnnouncementManager.OnCallbackListener() {
                            @Override
                            public void callback(int code) {
                                // Code 1 only logs, so requestLoginState is not called and the
                                // callback passed to initSDK is not invoked; any other code
                                // continues.
                                if (code == 1) {
                                    Log.w("登录限制");
                                } else {
                                    requestLoginState(reqLoginType, callback);
                                }
                            }
                        });
            }
        });
    }

    private void loginEvent(Activity mActivity) {
        Log.d("start login");
        // Marked finished before the plugin login runs; with no plugin event, nothing more
        // happens.
        preLoginStatus = STATUS_FINISH;
        if (startEvent() != null) {
            startEvent().login(mActivity);
        }
    }

    /**
     * Strict permission mode asks only for phone state. On denial the reason is logged, init
     * does not continue and a login waiting on it ends. The granted path continues to initSDK.
     */
    private void requestInitSDKPermission(Activity mActivity, boolean reqLoginType,
                                          RequestCallback callback) {
        //先申请设备权限
        String[] permissions;
        // Asks for the phone-state permission, plus external storage when strict mode is off.
        if (YJState.get().isStrictPermission()) {
            permissions = new String[]{
                    "android.permission.READ_PHONE_STATE",
            };
        } else {
            permissions = new String[]{
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
            };
        }
        // The tag "getDevice" is the one the denied callback checks before logging.
        permissionHelper.requestPermission(mActivity, "getDevice", true, false, new PermissionHelper.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted(String tag, String... permissions) {
                initSDK(mActivity, reqLoginType, callback);
            }
        }, new PermissionHelper.PermissionDeniedCallback() {
            @Override
            public boolean onPermissionDenied(String tag, String... permissions) {
                if (tag.equals("getDevice")) {
                    Log.e("初始化获取权限失败");
                }
                // A login waiting on this request ends, so the player can tap login again.
                preLoginStatus = STATUS_WAIT;
                mRequest.dismissProgress();
                return false;
            }
        }, permissions);
    }

    /**
     * The float-view response sets h5sdk mode and floatWinInfo; a failed or empty response clears
     * floatWinInfo and turns h5sdk mode off.
     */
    private void requestLoginState(final boolean reqLoginType, final RequestCallback callback) {
        // 请求用户登录状态
        mConnector.getFloatViewInfo(new DefaultCallback<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public void onResult(String code, BaseResultBean<FloatWinInfoData> result) {
                boolean useH5SDK = false;
                if (result != null && result.ret == 1 && result.data != null) {
                    useH5SDK = result.data.h5sdk;
                    floatWinInfo = result.data;
                } else {
                    floatWinInfo = null;
                }
                mRequest.useH5SDK(useH5SDK);
                // With reqLoginType the callback is passed on to the login channel type request;
                // without it, the callback receives the float-view code and result directly.
                if (reqLoginType) {//请求登录模式
                    mConnector.getLoginChannelType(callback);
                } else {
                    callback.onRequestFinished(code, result);
                }
            }
        });
    }

    /**
     * Returns null when no plugin handler has started; callers check the result and then call this
     * again, getting the handler's event each time.
     */
    private IPluginEvent startEvent() {
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            return handler.event();
        }
        return null;
    }

    /**
     * An empty stored IMEI means device permission must be asked first; otherwise device id
     * resolution starts at once. mRequest is the callback and the login type is requested.
     */
    private void startInit(Activity activity) {
        if (TextUtils.isEmpty(Utils.getIMEI(activity))) {
            requestInitSDKPermission(activity, true, mRequest);
        } else {
            initSDK(activity, true, mRequest);
        }
    }

    @Override
    public <T> void addCustomData(String key, T value) {
        customData.putData(key, value);
    }

    @Override
    public Object call(String name, Object... args) {
        if (startEvent() != null) {
            return startEvent().invokeMethod(name, args);
        }
        return null;
    }

    /**
     * The uid is read before the credentials are cleared so the plugin's onLogoutFinished gets the
     * previous uid. Resetting the status and order flag lets login and pay run again.
     */
    @Override
    public void clear(boolean fromFloat) {
        String prvUid = loginCredentials.getUid();
        preLoginStatus = STATUS_WAIT;
        isCreateOrder = false;
        mRequest.setCurrentPayParams(null);
        customData.clear();//清理上传数据
        if (startEvent() != null) {
            startEvent().onLogoutFinished(true, prvUid);
        }
        YJState.get().reset();
        loginCredentials.clear(fromFloat);
    }

    @Override
    public void dispatchEvent(int what, Bundle extra) {
        if (startEvent() != null) {
            startEvent().dispatch(what, extra);
        }
    }

    @Override
    public void exit(Activity mActivity) {
        Log.d("exit");
        if (startEvent() != null) {
            startEvent().exit(mActivity);
        }
    }

    @Override
    public AccountInfo getAccount() {
        return loginCredentials.getLastAccount();
    }

    @Override
    public String getAgentId() {
        return mAgentId;
    }

    @Override
    public String getAppKey() {
        // Cached once non-empty; a missing or empty metadata value is read again on every call.
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaData().getString("YJSDK_APP_KEY");
        }
        return appKey;
    }

    @Override
    public int getChannelId() {
        // Bundle.getInt returns 0 for a missing key, so an app without YJSDK_CHANNELID gets 67;
        // the result is cached.
        if (channelId == 0) {
            channelId = getMetaData().getInt("YJSDK_CHANNELID");
            if (channelId == 0) {
                channelId = 67;
            }
        }
        return channelId;
    }

    @Override
    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = getMetaData().getString("YJSDK_CHANNEL_KEY");
        }
        return channelKey;
    }

    @Override
    public <T> T getCustomData(String key, T defaultValue) {
        return customData.getData(key, defaultValue);
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public Bundle getExtra() {
        return extra;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    @Override
    public GameInfoData getGameData() {
        return gameData;
    }

    @Override
    public int getGameId() {
        // No default here: a metadata value of 0 leaves gameId at 0 and the metadata is read again
        // next call.
        if (gameId == 0) {
            gameId = getMetaData().getInt("YJSDK_GAME_ID");
        }
        return gameId;
    }

    @Override
    public String getGameLoginUrl(String type) {
        UrlBuilder builder = new UrlBuilder();
        // Needs getUserInfo() to be non-null, since its uid, name and session id are read without
        // a check.
        return builder.getGameLoginUrl(getGameId(), type, getDeviceId(), getUserInfo().getUid(), getUserInfo().getUname(), getUserInfo().getSessionid());
    }

    @Override
    public String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            String temp = getMetaData().getString("YJSDK_GAME_VERSION");
            // An empty or missing metadata value gives "1.0.0", which is then cached.
            gameVersion = TextUtils.isEmpty(temp) ? "1.0.0" : temp;
        }
        return gameVersion;
    }

    @Override
    public String getH5WebUrl() {
        UrlBuilder builder = new UrlBuilder();
        return builder.getH5WebUrl(getGameId(), getDeviceId(), getAgentId(), getSiteId());
    }

    @Override
    public InitConfig getInitConfig() {
        return initConfig;
    }

    @Override
    public ILoginCredentials getLoginCredentials() {
        return loginCredentials;
    }

    @Override
    public int getLoginType() {
        return mRequest.getLoginType();
    }

    @Override
    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    @Override
    public String getRegTime() {
        // Gives "0" when there is no login info.
        return getUserInfo() == null ? String.valueOf(0) : getUserInfo().getReg_time();
    }

    @Override
    public String getRegisterAgreementUrl() {
        return new UrlBuilder().getRegisterAgreementUrl(getGameId(), getGameVersion());
    }

    @Override
    public String getRegisterAgreementUrl(String url) {
        return new UrlBuilder().getUserAgreementUrl(getGameId(), getGameVersion(), url);
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return mCallBack;
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    @Override
    public String getSessionId() {
        return loginCredentials.getSessionId();
    }

    @Override
    public String getSiteId() {
        return mSiteId;
    }

    @Override
    public YJToken getToken() {
        return loginCredentials.getToken();
    }

    @Override
    public LoginResultBean getUserInfo() {
        return loginCredentials.getLoginInfo();
    }

    @Override
    public void handleIntent(Activity mActivity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().handleIntent(mActivity);
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissionHelper.hasPermission(YJState.get().appContext, permission);
    }

    @Override
    public boolean hideWindow(boolean hide) {
        // The server's hideWin value wins once float info is loaded; the argument is only the
        // fallback.
        return floatWinInfo != null ? floatWinInfo.hideWin : hide;
    }

    @Override
    public void init(final Activity mActivity, YJAPI.SDKCallBack callBack) {
        // Only a running init is blocked; after FINISH, init may run again.
        if (initStatus == STATUS_PROGRESS) {
            Log.w("initing...");
            return;
        }

        initStatus = STATUS_PROGRESS;
        Log.d("start init");
        // 隐私协议确认
        if (isThirdChannel()) {
            // A third channel skips the privacy dialog, as does a user who has already agreed.
            init_sdk(mActivity, callBack);
        } else {
            if (YJSharePreferences.isPrivacyAgreement(mActivity)) {
                init_sdk(mActivity, callBack);
            } else {
                YJFirstAgreementDialog dialog = new YJFirstAgreementDialog(mActivity, getRegisterAgreementUrl());
                // init_sdk runs whenever the dialog is dismissed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init_sdk(mActivity, callBack);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 初始化
     *
     * @param mainActivity
     * @param mCallBack
     */
    public void init_sdk(final Activity mainActivity, YJAPI.SDKCallBack mCallBack) {
        Log.d("start init_sdk");
        // The callback, activity and response listener go into mRequest before any request starts,
        // because responses are routed through it.
        this.mCallBack = mCallBack;
        mRequest.setSDKCallback(mCallBack);
        mRequest.setActivity(mainActivity);
        mRequest.setOnResponseListener(this);
        YJState.get().mainActivity = mainActivity;

        Log.e("application is already");
        // Starts the asynchronous game info fetch; initSDK fetches game info again if this has not
        // finished by the time the device id arrives.
        initGameInfo(mainActivity);
        Log.d("channelId--->" + channelId);
        // Ids read from the app are overridden by SDKManager's channel string when it is non-empty
        // and splits into a non-null array, using its first two elements.
        mAgentId = Utils.getAgentId(mainActivity);
        mSiteId = Utils.getSiteId(mainActivity);

        if (!TextUtils.isEmpty(sdkManager.getChannel())) {
            Log.d(String.format("before agentId=%s, siteId=%s",
                    mAgentId, mSiteId));
            String[] data = Utils.splitChannel(sdkManager.getChannel());

            if (data != null) {
                mAgentId = data[0];
                mSiteId = data[1];
                Log.d(String.format("after agentId=%s, siteId=%s",
                        mAgentId, mSiteId));
            }
        }

        // Defaults to 1, so auto-init runs unless the metadata sets 0; the try/catch keeps a
        // metadata read failure from stopping init.
        int isAutoInit = 1;
        try {
            isAutoInit = getMetaData().getInt("YJSDK_AUTO_INIT", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With auto-init off, only onInitResult(0) is reported. floatWinInfo is then still null,
        // so a later login runs the permission, device id and login-state chain itself.
        if (isAutoInit == 0) { // 跳过自动初始化
            Log.d("skip init");
            if (this.mCallBack != null) {
                this.mCallBack.onInitResult(0);
            }
            return;
        }

        startInit(mainActivity);
    }

    @Override
    public boolean isLogged() {
        return loginCredentials.isLogged();
    }

    @Override
    public boolean isThirdChannel() {
        // Only the listed channel key counts; a null or empty key returns false.
        String[] thirdChannel = {
                "Tianyan"
        };
        String channelKey = getChannelKey();
        return !TextUtils.isEmpty(channelKey) && Arrays.asList(thirdChannel).contains(channelKey);
    }

    /**
     * 登录
     *
     * @param mActivity
     */
    @Override
    public void login(final Activity mActivity) {
        //预处理登录，校验升级
        Log.i("login now and time, status=" + preLoginStatus);
        // Both ids are set in init_sdk, so login before init only logs and resets the status.
        if ((mAgentId != null) && (mSiteId != null)) {
            // A second tap while a login is running shows a toast and returns.
            if (preLoginStatus == STATUS_PROGRESS) {
                ToastUtils.toastShow(mActivity, "正在登录中，请稍等");
                Log.d("logging");
                return;
            }

            preLoginStatus = STATUS_PROGRESS;
            // An existing session is reported with the stored token without running the version
            // check.
            if (isLogged()) { // 已经登录
                preLoginStatus = STATUS_FINISH;
                ToastUtils.toastShow(mActivity, "当前已登录");
                if (mCallBack != null) {
                    mCallBack.onLoginResult(getToken());
                }
                return;
            }
            // An unknown login type or missing float info means the init chain did not complete,
            // so it is run again here before the version check.
            if (mRequest.isUnknownLoginType() || floatWinInfo == null) { // 初始化请求失败
                if (!isThirdChannel()) {
                    mRequest.showProgress(mActivity, "正在连接...");
                }
                // Captured before the request so the callback knows whether it receives a
                // login-type result or the float-view result.
                final boolean reqLoginType = mRequest.isUnknownLoginType();
                requestInitSDKPermission(mActivity, reqLoginType, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String code, Object result) {
                        if (reqLoginType) {
                            // The result is handed to mRequest under the name "getLoginType"; if
                            // the type is still unknown afterwards, the status returns to WAIT so
                            // login can be tried again.
                            mRequest.onRequestFinished("getLoginType", result);
                            if (!mRequest.isUnknownLoginType()) {
                                checkUpdate(mActivity);
                            } else {
                                preLoginStatus = STATUS_WAIT;
                            }
                        } else {
                            checkUpdate(mActivity);
                        }

                    }
                });
            } else {
                checkUpdate(mActivity);
            }
        } else {
            Log.e("must be init");
            preLoginStatus = STATUS_WAIT;
        }
    }

    /**
     * 注销
     *
     * @param mActivity
     */
    @Override
    public void logout(Activity mActivity) {
        Log.i("sdk logout");
        // Logout is delegated to the plugin event; credentials are not cleared here.
        if (startEvent() != null) {
            startEvent().logout(mActivity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity listener gets the result first, then the plugin event.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onActivityResult(activity, requestCode, resultCode, data);
        }
        if (startEvent() != null) {
            startEvent().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back presses go only to the activity listener, not to the plugin event.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onBackPressed(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onConfigurationChanged(activity, newConfig);
        }
        if (startEvent() != null) {
            startEvent().onActivityConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.w("onCreate");
        // A null activity does not replace the one mRequest holds, but it is still passed to the
        // listener and plugin.
        if (activity != null) {
            mRequest.setActivity(activity);
        }
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onCreate(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityCreated(activity);
        }
    }

    @Override
    public void onCreateOrderResponse(String response) {
        // Clears the in-flight flag set by pay so the next payment can start.
        isCreateOrder = false;
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onDestroy(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityDestroyed(activity);
        }

    }

    @Override
    public PluginEventHandler onGameActivated() {
        // Calls PluginEventHandler.start().init() without a null check, so a handler must already
        // exist.
        mConnector.activateGame(sdkManager.getContext());
        PluginEventHandler handler = PluginEventHandler.start();
        handler.init();
        return handler;
    }

    @Override
    public void onLoginTypeResponse(int responseCode) {
        // The response code is not used; only the plugin's name and custom version are copied into
        // YJState.
        IPluginEvent event = startEvent();
        if (event != null) {
            YJState.get().pluginName = event.getPluginName();
            YJState.get().customVersion = event.getCustomVersion();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onNewIntent(activity, intent);
        }
        if (startEvent() != null) {
            startEvent().onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onPause(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityPaused(activity);
        }
    }

    @Override
    public void onPayTypeResponse(boolean useH5Always, YJPayParams payParams) {
        // Only when H5 payment is forced is an order created here, using the plugin's pay open
        // key, with mRequest receiving the result.
        if (useH5Always) {
            if (!isThirdChannel()) {
                mRequest.showProgress("发起订单");
            }
            String openKey = PluginEventHandler.start().getPayOpenKey();
            mConnector.createOrder(payParams, openKey, mRequest);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The permission helper sees the result before the plugin event.
        permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (startEvent() != null) {
            startEvent().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // Restart is forwarded only to the activity listener.
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The permission helper is told about the resume before the listener and the plugin.
        permissionHelper.onResume(activity);
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onResume(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityResumed(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onSaveInstanceState(activity, outState);
        }
        if (startEvent() != null) {
            startEvent().onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStart(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStarted(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mRequest.getActivityListener() != null) {
            mRequest.getActivityListener().onStop(activity);
        }
        if (startEvent() != null) {
            startEvent().onActivityStopped(activity);
        }
    }

    @Override
    public void onTokenResponse(YJToken token) {
        // Third channels load scene 2 announcements only after a successful token; other channels
        // load them after any token response.
        if (isThirdChannel()) {
            //第三方登录成功后拉取公告
            if (token.isSuc()) {
                checkAnnouncement(YJState.get().mainActivity, 2, null);
            }
        } else {
            checkAnnouncement(YJState.get().mainActivity, 2, null);
        }
    }

    @Override
    public IConnector openConnection() {
        return mConnector;
    }

    /**
     * Needs a logged-in user; otherwise -181 is reported through the callback after a toast.
     */
    @Override
    public void pay(Activity mActivity, YJPayParams payParams) {
        if (!isLogged()) {
            ToastUtils.toastShow(mActivity, "未登录");
            if (mCallBack != null) {
                mCallBack.onPayResult(-181);
            }
            return;
        }
        // A request already in flight makes further calls return silently until
        // onCreateOrderResponse or clear resets the flag.
        if (isCreateOrder) {
            return;
        }
        isCreateOrder = true;
        if (!isThirdChannel()) {
            mRequest.showProgress(mActivity, "正在打开支付");
        }
        // The pay params are kept in mRequest, which was registered in init_sdk with this object
        // as its response listener, and the pay type request is sent with the current login type.
        mRequest.setCurrentPayParams(payParams);
        mConnector.getPayType(getLoginType(), mRequest);
    }

    @Override
    public void requestPermission(Activity activity, String tag,
                                  PermissionHelper.PermissionGrantedCallback grantedCallback,
                                  PermissionHelper.PermissionDeniedCallback deniedCallback,
                                  String... permissions) {
        // Until onDeviceId sets isInitFinish, the grant callback is called at once without asking
        // the user.
        if (!YJSharePreferences.isInitFinish) {
            grantedCallback.onPermissionGranted(tag, permissions);
        } else {
            permissionHelper.requestPermission(activity, tag, true,
                    YJSharePreferences.isInitFinish, grantedCallback, deniedCallback, permissions);
        }
    }

    @Override
    public void setAccount(String account, String uid) {
        loginCredentials.setCurrentAccount(account, uid);
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        int newScreen;
        // 0 maps to portrait, 1 to landscape, and any other value to sensor-driven orientation;
        // the result is only stored in YJState.
        switch (screenOrientation) {
            case 0:
                newScreen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                newScreen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                newScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        YJState.get().screenOrientation = newScreen;
    }

    @Override
    public void setSessionId(String sessionId) {
        loginCredentials.setSessionId(sessionId);
    }

    @Override
    public void setToken(YJToken token) {
        loginCredentials.setToken(token);
    }

    @Override
    public void setUserInfo(LoginResultBean info) {
        loginCredentials.setLoginInfo(info);
    }

    @Override
    public void showAd(Activity activity, int adType, AdOptions adOptions, AdListener listener) {
        if (startEvent() != null) {
            startEvent().showAd(activity, adType, adOptions, listener);
        }
    }

    /**
     * 上传角色信息
     *
     * @param activity
     * @param extraData
     */
    @Override
    public void submitExtendData(Activity activity, YJUserExtraData extraData) {
        Log.d("submitExtendData:" + extraData);
        YJState.get().userExtraData = extraData;
        if (startEvent() != null) {
            startEvent().onPlayerStatusChange(activity, extraData);
        }
        String userName = getToken() == null ? "nologin" : ("" + getToken().getUserID());
        if (extraData.getDataType() == 2) {
            YJSharePreferences.updateShowGuideTip(activity, extraData.getRoleID(), true);
        }
        mConnector.submitData2Server(extraData.getDataType(), extraData.getServerID(),
                extraData.getServerName(),
                userName,
                extraData.getRoleID(),
                extraData.getRoleName(),
                extraData.getRoleLevel(),
                extraData.getMoneyNum());
    }

    @Override
    public void switchAccount(Activity activity) {
        if (startEvent() != null) {
            startEvent().switchAccount(activity);
        }
    }

    @Override
    public boolean userRealNameVerified() {
        return loginCredentials.isRealNameVerified();
    }
}
