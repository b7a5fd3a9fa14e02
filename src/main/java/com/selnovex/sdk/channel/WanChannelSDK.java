/*
 * Adapts the framework's BaseAdChannelSDK to the W58SDKManager singleton. Activity lifecycle and
 * permission callbacks are passed on to W58SDKManager. Game data is copied field by field into W58
 * types: OrderInfo into PayParam for pay, and GamePlayerInfo into RoleInfo for role uploads. Login
 * has two stages: W58 reports a username and token, then loginSuccess wraps them, has them checked
 * with verifyLoginInfo and sends the login result once that check answers. Init is reported as
 * successful as soon as the base class calls onInitSDKGranted.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.w58.sdk.W58SDKManager;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnLogoutCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.PayParam;

import org.json.JSONObject;

public class WanChannelSDK extends BaseAdChannelSDK {

    private String userid;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        W58SDKManager.getInstance().onCreate(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        W58SDKManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Saved state is not passed to W58SDKManager, so this hook does nothing.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Configuration changes stop here and never reach W58SDKManager.
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        W58SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void login() {
        Log.i("DFChannelSDK","login:");
        // A failure reports false with no data. On success the username and token go to
        // loginSuccess, which holds back the framework callback until server verification
        // finishes.
        W58SDKManager.getInstance().login(mActivity, true, new OnLoginCallback() {
            @Override
            public void onLoginFailure(int code, String msg) {
                Log.i("DFChannelSDK","onLoginFailure:"+code+",s:"+msg);
                sendLoginCallback(false,null);
            }

            @Override
            public void onLoginSuccess(LoginResultParam loginResultParam) {
                String username = loginResultParam.getUsername();
                String token = loginResultParam.getToken();
                Log.i("DFChannelSDK","onLoginSuccess:"+username);
                loginSuccess(username, token);
            }
        });
        // This listener is set on each login call. A logout reported by W58 is forwarded as a
        // successful logout with no extra data.
        W58SDKManager.getInstance().setUserLogoutCallback(new OnLogoutCallback() {
            @Override
            public void onSuccess() {
                sendLogoutCallback(true,null);
            }
        });
    }

    @Override
    public void pay(OrderInfo orderInfo) {
        PayParam param = new PayParam();
        param.roleId = orderInfo.roleId;
        param.roleName = orderInfo.roleName;
        param.roleLevel = String.valueOf(orderInfo.roleLevel);
        // amount is divided by 100 with long division, so any remainder is dropped: 650 gives
        // money "6", and 99 gives "0".
        param.money = String.valueOf(orderInfo.amount/100L);
        param.serverid = orderInfo.serverId;
        param.productName = orderInfo.productName;
        // The product name is reused as the description, and attach carries the game's order id
        // through to W58.
        param.productDesc = orderInfo.productName;
        param.attach = orderInfo.orderId;
        param.serverName = orderInfo.serverName;

        // Both pay outcomes are only logged, and this method sends no pay result to the framework.
        W58SDKManager.getInstance().pay(mActivity, param, new OnPayCallback() {
            @Override
            public void payError(int status, String error) {
                Log.i("DFChannelSDK","payError:"+status+",s:"+error);

            }

            @Override
            public void paySuccess(int status, String message) {
                Log.i("DFChannelSDK","paySuccess:"+status+",s:"+message);
            }
        });
    }

    @Override
    protected void onInitSDKGranted(Activity activity) {
        Log.i("DFChannelSDK","onInitSDKGranted:");
        // Success is reported as soon as permissions are granted, and no W58SDKManager call
        // happens on this path.
        sendInitCallback(true,null);
    }

    @Override
    public void exit() {
        // On success the process ends through System.exit(0). On failure only a log entry is
        // written and the app keeps running.
        W58SDKManager.getInstance().exit(mActivity, new OnExitCallback() {
            @Override
            public void fail() {
                Log.i("DFChannelSDK","exit:fail");
            }

            @Override
            public void success() {
                System.exit(0);
                Log.i("DFChannelSDK","exit:success");
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Log.i("DFChannelSDK","W58SDKManager:onStart");
        W58SDKManager.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        W58SDKManager.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        W58SDKManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        W58SDKManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        W58SDKManager.getInstance().onStop(activity);
    }

    @Override
    public void logout() {
        // The framework hears of a logout only through the listener installed in login, since no
        // logout result is sent from here.
        W58SDKManager.getInstance().logout(mActivity);
    }

    @Override
    public void uploadGamePlayerInfo(GamePlayerInfo gamePlayerInfo) {
        RoleInfo info = new RoleInfo();
        info.serverId = gamePlayerInfo.serverId;
        info.serverName = gamePlayerInfo.serverName;
        info.roleName = gamePlayerInfo.roleName;
        info.roleId = gamePlayerInfo.roleId;
        // Balance and VIP level are sent as the fixed string "0" and the party name as a constant,
        // because no GamePlayerInfo field is mapped to them.
        info.roleBalance = "0";
        info.roleLevel = String.valueOf(gamePlayerInfo.roleLevel);
        info.vipLevel = "0";
        info.partyName = "无";
        info.rolePower = String.valueOf(gamePlayerInfo.rolePower);
        // Appending an empty string turns the number into text, so 12345 becomes "12345".
        info.roleCreateTime = gamePlayerInfo.roleCreateTime+"";
        // event type 2 marks role creation
        info.isCreateRole = gamePlayerInfo.eventType == 2;
        // Upload results are only logged, and no player-info result is sent to the framework.
        W58SDKManager.getInstance().updateGameRoleData(mActivity, info, new OnUploadCallback() {
            @Override
            public void upLoadFail(int code, String msg) {
                Log.i("DFChannelSDK","upLoadFail:"+code+",s:"+msg);
            }

            @Override
            public void upLoadSucced() {
                Log.i("DFChannelSDK","upLoadSucced:");
            }
        });
    }

    /**
     * Turns a W58 login into a framework login result. uid and uname both get the username, and
     * rawResult is a JSON string of token and username, which goes with the token to
     * verifyLoginInfo. The framework callback is sent from the verification callback, except when
     * building the JSON fails.
     */
    private void loginSuccess(String userid,String token){
        final LoginCallbackData callbackData = new LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
        callbackData.uid = userid;
        callbackData.uname = userid;
        callbackData.token = userid;
        JSONObject jsonObject;
        // If building the JSON fails, the login ends as failed before any verification request is
        // made.
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("username", userid);
        } catch (Exception e) {
            Log.i("DFChannelSDK", "create json object exception");
            e.printStackTrace();

            // 发送获取失败回调
            sendLoginCallback(false, null);
            return;
        }

        // With username u1 and token t1, this holds {"token":"t1","username":"u1"}.
        callbackData.rawResult = jsonObject.toString();

        // 验证登陆信息
        verifyLoginInfo(callbackData.rawResult, token, new IHttpCallback() {
            @Override
            public void onResult(int status, HttpResult result) {
                // Verification passes only when a result arrives with code 0. A null result fails
                // without a toast, while a non-zero code is copied into callbackData and shown in
                // a toast.
                boolean success = true;
                if (result == null || result.code != 0) {
                    if (result != null) {
                        callbackData.errCode = result.code;
                        callbackData.errMsg = result.msg;
                        Toast.makeText(mActivity, String.format("登录验证失败，(%s)%s", result.code, result.msg), Toast.LENGTH_SHORT).show();
                    }
                    success = false;
                } else {
                    // The ad user id and the saved URL parameters are set only after verification
                    // passes, with the username used for the first two saveGameUrlParam arguments.
                    setAdUserId(callbackData.uid);
                    // 记录登录信息
                    saveGameUrlParam(callbackData.uid, callbackData.uid, callbackData.token);
                }
                // The result is sent before logout runs, so the framework sees the failure first
                // and the W58 session is ended afterwards.
                sendLoginCallback(success, callbackData);
                if(!success){
                    logout();
                }
            }
        });
    }
}
