/*
 * Bridges the game-facing W58SDKImpl interface onto the QuickSDK channel SDK. Lifecycle calls go
 * straight to Sdk, and login, logout, pay and role reports become User and Payment calls. Their
 * results come back asynchronously through the notifiers registered in initQkNotifiers, which call
 * the game callbacks stored in fields. onCreate must run first, because it stores the Activity,
 * loads the product credentials and starts init. A login requested before init succeeds is
 * deferred and replayed, and a switch-account result is parked until the game's next login call.
 */
package com.w58.sdk.liuyiwanquick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.sdk58w.sdk.util.MgLog;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.impl.W58SDKImpl;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.listener.PayParam;
import com.w58.sdk.utils.FileUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

public class W58SDK implements W58SDKImpl {
    /**
     * Deferred login set by login() while init has not yet succeeded; InitNotifier.onSuccess runs
     * it, and only the most recent request is kept because each call overwrites it.
     */
    private Runnable onceLogin;
    private Activity mActivity;
    /**
     * Set only by the init notifier; login() checks it to decide between logging in now and
     * deferring.
     */
    private boolean isInit = false;
    /**
     * True after loginSuccess, and false again after a logout success or a null login user; logout
     * and updateGameRoleData refuse to proceed while it is false.
     */
    private boolean isLogin = false;
    private OnLoginCallback mOnLoginCallback;
    private OnLogoutCallback onLogoutCallback;
    private OnPayCallback mOnPayCallback;
    private String tt_appid = "";
    private boolean isShowFloatView = false;
    private String mThirdUid = "";
    private String productCode;
    private String productKey;
    private int mAppId = 0;
    private int mGameId = 0;

    private String userToken;

    /**
     * User from a successful account switch, held until the next login() call hands it to the game
     * instead of opening the SDK login UI.
     */
    private UserInfo onceSwitchLoginResult = null;//切换

    @Override
    public void initApplication(Context context) {
    }

    @Override
    public void onCreate(Context context) {
        // The context must be an Activity or this cast throws; the stored Activity is later used
        // for dialogs, login and role reports.
        mActivity = (Activity) context;
        // Has to run before initSDK, because init passes productCode and productKey, which are
        // null until this reads them.
        getAppID(context);
        initSDK();
        Sdk.getInstance().onCreate(mActivity);
    }

    @Override
    public void onStart(Context context) {
        Sdk.getInstance().onStart((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        Sdk.getInstance().onRestart((Activity) context);
    }

    @Override
    public void onPause(Context context) {
        Sdk.getInstance().onPause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        Sdk.getInstance().onResume((Activity) context);
    }

    @Override
    public void onStop(Context context) {
        Sdk.getInstance().onStop((Activity) context);
    }

    @Override
    public void onDestroy(Context context) {
        Sdk.getInstance().onDestroy((Activity) context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {
    }

    @Override
    public void onBackPressed(Context context) {
    }

    @Override
    public void login(Context context, boolean isForce, OnLoginCallback onLoginCallback) {
        // The callback is stored before either branch so that a deferred or asynchronous login
        // result goes to the latest caller.
        mOnLoginCallback = onLoginCallback;
        // After an account switch, the game is told it logged out and then calls login again; this
        // branch completes that login from the stored user without contacting the SDK.
        if (onceSwitchLoginResult != null) {
            loginSuccess(onceSwitchLoginResult);
            // Cleared so the switched user is delivered only once, and a later login goes through
            // the SDK normally.
            onceSwitchLoginResult = null;
            return;
        }

        // Before init succeeds, nothing is sent to the SDK; the Runnable is replayed from
        // InitNotifier.onSuccess once init completes.
        if (!isInit) {
            MgLog.msg("初始化还未成功");
            onceLogin = new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            };
            return;
        }
        doLogin();
    }

    @Override
    public void setUserLogoutCallback(OnLogoutCallback logoutCallback) {
        onLogoutCallback = logoutCallback;
    }

    @Override
    public void exit(Context context, OnExitCallback onExitCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Confirming reports success, finishes the Activity and kills the process, so
                // nothing after the callback can rely on the app still running; cancelling only
                // dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setMessage("是否退出游戏？")
                        .setNegativeButton("取消", (dialogInterface, which) -> {
                            dialogInterface.dismiss();
                        })
                        .setPositiveButton("确定", (dialogInterface, which) -> {
                            onExitCallback.success();
                            ((Activity) context).finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        })
                        .create();
                dialog.show();
            }
        });
    }

    @Override
    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback callback) {
    }

    @Override
    public void logout(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because a Toast needs a looper; the actual outcome arrives
                // later through LogoutNotifier, not from this method.
                if (!isLogin) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                doSDKLogout(context);
            }
        });
    }

    @Override
    public void pay(Context context, PayParam payParam, OnPayCallback onPayCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept for PayNotifier, which reports the result of this order; a second pay
                // before the first finishes redirects both results to the newer callback.
                mOnPayCallback = onPayCallback;
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID(payParam.serverid);
                gameRoleInfo.setServerName(payParam.serverName);
                gameRoleInfo.setGameRoleName(payParam.roleName);
                gameRoleInfo.setGameRoleID(payParam.roleId);
                // A null or empty level is sent as "0" so the SDK always gets a numeric string.
                if (payParam.roleLevel == null || payParam.roleLevel.isEmpty()) {
                    gameRoleInfo.setGameUserLevel("0");
                } else {
                    gameRoleInfo.setGameUserLevel(payParam.roleLevel);//角色等级
                }
                gameRoleInfo.setVipLevel("0"); //vip等级
                gameRoleInfo.setGameBalance("0"); //角色余额
                gameRoleInfo.setPartyName(""); // 工会，帮派
                // Uses the current time in seconds, not the role's real creation time; for example
                // 1700000000123 ms becomes "1700000000".
                gameRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000 + ""); //角色创建时间
                OrderInfo orderInfo = new OrderInfo();
                // The attach value serves as both the CP order ID and the extras parameter, and
                // productName also serves as the goods ID.
                orderInfo.setCpOrderID(payParam.attach);//订单号
                orderInfo.setGoodsName(payParam.productName);//商品名称
                orderInfo.setGoodsDesc(payParam.productDesc);//商品描述
                orderInfo.setCount(1);//此单购买商品的数量
                // intValue drops any fraction, so "6.99" becomes 6; a non-numeric money string
                // makes BigDecimal throw NumberFormatException on the UI thread.
                int money = new BigDecimal(payParam.money).intValue();
                orderInfo.setAmount(money);//支付金额
                orderInfo.setGoodsID(payParam.productName);//商品ID
                orderInfo.setExtrasParams(payParam.attach);//支付附带信息
                Payment.getInstance().pay((Activity) context, orderInfo, gameRoleInfo);
            }
        });
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo roleInfo, OnUploadCallback callback) {
        // Role data is only forwarded after a login; otherwise the user sees a Toast and nothing
        // is sent.
        if (!isLogin) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        MgLog.msg("roleInfo.roleName=" + roleInfo.roleName);
        MgLog.msg("roleInfo.roleId=" + roleInfo.roleId);
        MgLog.msg("roleInfo.serverName=" + roleInfo.serverName);
        MgLog.msg("roleInfo.serverId=" + roleInfo.serverId);
        MgLog.msg("roleInfo.roleLevel=" + roleInfo.roleLevel);
        MgLog.msg("roleInfo.roleBalance=" + roleInfo.roleBalance);
        MgLog.msg("roleInfo.partyName=" + roleInfo.partyName);
        MgLog.msg("roleInfo.vipLevel=" + roleInfo.vipLevel);
        MgLog.msg("roleInfo.roleEvent=" + roleInfo.roleLevel);
        GameRoleInfo gameRoleInfo = getGameRoleInfo(roleInfo);
        // isCreateRole tells the SDK whether this report marks a newly created role or an update
        // to an existing one.
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, roleInfo.isCreateRole);
    }

    @Override
    public JSONObject getExtJson() {
        return null;
    }

    @Override
    public void attachBaseContext(Activity activity, Context context) {

    }

    private void initSDK() {
        // Orientation is read from the Activity's current configuration, so it reflects how the
        // screen is oriented when init runs.
        boolean isLandScape =
                mActivity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
        QuickSDK.getInstance().setIsLandScape(isLandScape);
        // Notifiers are registered before init so that the init result callback is never missed; a
        // retry re-registers them as well.
        initQkNotifiers();
        Sdk.getInstance().init(mActivity, productCode, productKey);
    }

    private void initQkNotifiers() {
        InitNotifier initNotifier = (new InitNotifier() {
            public void onSuccess () {
                MgLog.msg("初始化成功");
                isInit = true;
                // Replays a login that was requested before init finished.
                if (onceLogin != null) {
                    onceLogin.run();
                }
            }

            public void onFailed(String code, String message) {
                MgLog.msg("初始化失败:" + code);
                isInit = false;
                // The dialog cannot be cancelled, so the only way forward is to retry, which runs
                // initSDK again until init succeeds.
                new AlertDialog.Builder(mActivity).
                        setCancelable(false)
                        .setMessage("初始化失败,请重试")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initSDK();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });

        LoginNotifier loginNotifier = (new LoginNotifier() {
            public void onSuccess(final UserInfo userInfo) {
                // A success with a null user is treated as a failure and reported with code -1.
                if (userInfo != null) {
                    MgLog.msg("登陆成功\n\rUserID:  " + userInfo.getUID() +
                            "\n\rUserName:  " + userInfo.getUserName());
                    loginSuccess(userInfo);
                } else {
                    isLogin = false;
                    mOnLoginCallback.onLoginFailure(-1, "登录失败");
                }
            }

            public void onCancel() {
                MgLog.msg("取消登陆");
                // Cancel and failure both report code -1, differing only in the message, and they
                // assume login() has already set mOnLoginCallback.
                mOnLoginCallback.onLoginFailure(-1, "取消登陆");
            }

            public void onFailed(String code, String message) {
                MgLog.msg("登陆失败:" + code);
                mOnLoginCallback.onLoginFailure(-1, "登陆失败");
            }
        });

        LogoutNotifier logoutNotifier = (new LogoutNotifier() {
            public void onSuccess() {
                MgLog.msg("注销成功");
                // Clears the login flag before notifying the game; onLogoutCallback must have been
                // set through setUserLogoutCallback, or this dereferences null.
                isLogin = false;
                onLogoutCallback.onSuccess();
            }

            public void onFailed(String code, String message) {

                MgLog.msg("注销失败:" + code);
            }
        });

        SwitchAccountNotifier switchAccountNotifier =
                (new SwitchAccountNotifier() {
                    public void onSuccess(final UserInfo userInfo) {
                        if (userInfo != null) {
                            MgLog.msg("切换账号成功\n\rUserID:  " + userInfo.getUID() +
                                    "\n\rUserName:  " + userInfo.getUserName());
                            // The new user is stored and the game is told it logged out; the
                            // game's next login() call picks the user up through the branch at the
                            // top of login.
                            onceSwitchLoginResult = userInfo;
                            onLogoutCallback.onSuccess();
                        }
                    }

                    public void onFailed(String code, String message) {
                        MgLog.msg("切换账号失败:" + code);

                    }

                    public void onCancel() {
                        MgLog.msg("取消切换账号");

                    }
                });

        PayNotifier payNotifier = (new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID,
                                  String extraParam) {
                MgLog.msg("支付成功，sdkOrderID:" + sdkOrderID + ",cpOrderID:" +
                        cpOrderID);
                // Success is reported as code 1, while cancel and failure below both use -1; the
                // SDK order IDs are only logged.
                mOnPayCallback.paySuccess(1, "支付成功");
            }

            public void onCancel(String cpOrderID) {
                MgLog.msg("支付取消，cpOrderID:" + cpOrderID);
                mOnPayCallback.payError(-1, "取消支付");
            }

            public void onFailed(String cpOrderID, String message,
                                 String extraParam) {
                MgLog.msg("支付失败:pay failed,cpOrderID:" + cpOrderID + ",message:" + message);
                mOnPayCallback.payError(-1, "支付失败");
            }
        });

        ExitNotifier exitNotifier = (new ExitNotifier() {
            public void onSuccess() {
                // Exits the process with status 1 when the SDK reports a successful exit.
                System.exit(1);
            }

            public void onFailed(String code, String message) {
                MgLog.msg("退出失败：" + code);
            }
        });

        // Each setter returns the QuickSDK instance, which lets all six notifiers be registered in
        // one chained expression.
        QuickSDK.getInstance()
                .setInitNotifier(initNotifier)
                .setLoginNotifier(loginNotifier)
                .setLogoutNotifier(logoutNotifier)
                .setSwitchAccountNotifier(switchAccountNotifier)
                .setPayNotifier(payNotifier)
                .setExitNotifier(exitNotifier);
    }

    private void loginSuccess(UserInfo userInfo) {
        // Marks the session as logged in so that logout and role reports are allowed; the SDK's
        // UID is passed to the game as the username, with code 1.
        isLogin = true;
        LoginResultParam param = new LoginResultParam();
        param.setToken(userInfo.getToken());
        param.setUsername(userInfo.getUID());
        param.setMsg("登录成功");
        param.setCode(1);
        mOnLoginCallback.onLoginSuccess(param);
    }

    public void doSDKLogout(Context context) {
        // Asynchronous: the result comes back through LogoutNotifier, which clears isLogin.
        User.getInstance().logout((Activity) context);
    }

    private void doLogin() {
        // The SDK login UI is started on the UI thread because doLogin can also be reached from
        // the init notifier callback.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                User.getInstance().login(mActivity);
            }
        });
    }

    @Override
    public void login(Context context, boolean isForce) {

    }

    private void getAppID(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The credentials are read from asset files, but only when the manifest has a
            // meta-data bundle; without one, productCode and productKey stay null.
            if (bundle != null) {
                // product code and key are read from asset files
                productCode = FileUtil.readAssetFile(context, "ttq_product_code");
                productKey = FileUtil.readAssetFile(context, "ttq_product_key");
                // Bundle.getInt returns 0 when a key is missing, so an absent QLJH_APPID or
                // QLJH_GAMEID leaves 0.
                mAppId = bundle.getInt("QLJH_APPID");
                mGameId = bundle.getInt("QLJH_GAMEID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed, so initSDK still runs with null credentials.
            e.printStackTrace();
        }

    }

    /**
     * Copies the game's role fields into a GameRoleInfo, and fills the party, gender, profession
     * and friend-list fields with fixed values, since RoleInfo is not read for them.
     */
    private static GameRoleInfo getGameRoleInfo(RoleInfo roleInfo) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(roleInfo.serverId);//服务器Id
        gameRoleInfo.setServerName(roleInfo.serverName);//服务器名称
        gameRoleInfo.setGameRoleName(roleInfo.roleName);//角色名称
        gameRoleInfo.setGameRoleID(roleInfo.roleId);//角色Id
        gameRoleInfo.setGameUserLevel(roleInfo.roleLevel);//角色等级
        gameRoleInfo.setVipLevel(roleInfo.vipLevel); //VIP等级
        gameRoleInfo.setGameBalance(roleInfo.roleBalance); //游戏货币余额
        gameRoleInfo.setPartyName(roleInfo.partyName); // 工会或帮派 名字
        gameRoleInfo.setRoleCreateTime(roleInfo.roleCreateTime); //角色创建时间
        gameRoleInfo.setPartyId("0");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower(roleInfo.rolePower);
        gameRoleInfo.setPartyRoleId("0");
        gameRoleInfo.setPartyRoleName("帮主");
        gameRoleInfo.setProfessionId("0");
        gameRoleInfo.setProfession("法师");
        gameRoleInfo.setFriendlist("无");
        return gameRoleInfo;
    }

}
