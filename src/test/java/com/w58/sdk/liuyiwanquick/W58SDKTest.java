/*
 * Tests W58SDK against the QuickSDK classes on the test classpath. Their static fields
 * (User.account, User.lastRole, Payment.lastOrder, Payment.nextPaid) let the tests see what W58SDK
 * passed in and choose outcomes. Each test gets a fresh created Activity and a new W58SDK. The
 * logout callback and login failures append to events, and a login success stores its
 * LoginResultParam in result. Answers are posted to the main looper, so idle() runs before results
 * are checked; an assertNull before idle shows that an answer was posted rather than given at
 * once.
 */
package com.w58.sdk.liuyiwanquick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.w58.sdk.bean.RoleInfo;
import com.w58.sdk.listener.LoginResultParam;
import com.w58.sdk.listener.OnExitCallback;
import com.w58.sdk.listener.OnLoginCallback;
import com.w58.sdk.listener.OnPayCallback;
import com.w58.sdk.listener.PayParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** W58SDK over the QuickSDK stand-in, driven as W58SDKManager drives it. */
@RunWith(RobolectricTestRunner.class)
public class W58SDKTest {
    private Activity activity;
    private W58SDK sdk;
    /**
     * Set back to null before a call, so a new answer can be told from an old one.
     */
    private LoginResultParam result;
    private final List<String> events = new ArrayList<>();
    private final OnLoginCallback loginCallback = new OnLoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultParam param) {
            result = param;
        }

        @Override
        public void onLoginFailure(int code, String msg) {
            events.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        // Only created, not started or resumed; the SDK calls under test need no later state.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        sdk = new W58SDK();
        sdk.setUserLogoutCallback(() -> events.add("logout"));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void login() {
        sdk.login(activity, true, loginCallback);
        idle();
    }

    @Test
    public void initRunsParkedLoginAndRetriesFailedInit() {
        sdk.onCreate(activity);
        // Called before init finishes, the login is held and answered only after the looper runs,
        // with the QuickSDK account's UID as username.
        sdk.login(activity, true, loginCallback);
        assertNull(result);
        idle();
        assertEquals(User.account.getUID(), result.getUsername());

        // Without meta-data no product code and key are read, so init fails.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        result = null;
        W58SDK failing = new W58SDK();
        failing.onCreate(activity);
        failing.login(activity, true, loginCallback);
        idle();
        assertNull(result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("初始化失败,请重试", shadowOf(dialog).getMessage().toString());
        // The error dialog cannot be cancelled, and its positive button retries init; the retry
        // fails again and opens a new dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void loginSuccessAndFailures() {
        sdk.onCreate(activity);
        login();
        assertEquals(User.account.getUID(), result.getUsername());
        assertEquals(User.account.getToken(), result.getToken());
        // A successful login reports code 1, with the account's UID and token.
        assertEquals(1, result.getCode());

        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        // Cancel, failure, and success with a null user each report -1, each with its own message,
        // giving three entries in order.
        notifier.onCancel();
        notifier.onFailed("2", "denied");
        notifier.onSuccess(null);
        assertEquals(Arrays.asList("-1 取消登陆", "-1 登陆失败", "-1 登录失败"), events);
    }

    @Test
    public void switchedAccountAnswersNextLoginOnce() {
        sdk.onCreate(activity);
        login();
        String first = result.getUsername();
        // A switch of account reaches the SDK as a logout once the looper runs.
        User.switchAccount();
        idle();
        assertEquals(Arrays.asList("logout"), events);

        result = null;
        // The first login after the switch is answered at once with the new account; the next one
        // is posted again, so the quick answer happens only once.
        sdk.login(activity, true, loginCallback);
        assertEquals(User.account.getUID(), result.getUsername());
        assertNotEquals(first, result.getUsername());
        result = null;
        sdk.login(activity, true, loginCallback);
        assertNull(result);
        idle();
        assertEquals(User.account.getUID(), result.getUsername());
    }

    @Test
    public void logoutNeedsLogin() {
        sdk.onCreate(activity);
        idle();
        // Without a login, logout only shows a toast and calls no callback.
        sdk.logout(activity);
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());

        login();
        sdk.logout(activity);
        idle();
        assertEquals(Arrays.asList("logout"), events);
    }

    @Test
    public void payMapsOrderAndIsUnpaidUnlessSetPaid() {
        sdk.onCreate(activity);
        idle();
        PayParam param = new PayParam();
        param.roleId = "r1";
        param.roleName = "Ann";
        param.roleLevel = "";
        // "6.99" becomes amount 6, with the fraction dropped. attach fills both cpOrderID and
        // extrasParams, productName fills both goodsID and goodsName, and count is 1.
        param.money = "6.99";
        param.serverid = "s1";
        param.serverName = "S1";
        param.productName = "gems";
        param.productDesc = "60 gems";
        param.attach = "order-7";
        OnPayCallback callback = new OnPayCallback() {
            @Override
            public void paySuccess(int status, String message) {
                events.add(status + " " + message);
            }

            @Override
            public void payError(int status, String error) {
                events.add(status + " " + error);
            }
        };
        sdk.pay(activity, param, callback);
        idle();
        OrderInfo order = Payment.lastOrder;
        assertEquals(Arrays.asList(6, 1, "order-7", "order-7", "gems", "gems", "60 gems"), Arrays.asList(
                order.amount, order.count, order.cpOrderID, order.extrasParams, order.goodsID, order.goodsName,
                order.goodsDesc));
        GameRoleInfo role = Payment.lastRole;
        // The empty roleLevel arrives as "0"; vip level and balance are always "0".
        assertEquals(Arrays.asList("s1", "S1", "Ann", "r1", "0", "0", "0"), Arrays.asList(role.serverID,
                role.serverName, role.gameRoleName, role.gameRoleID, role.gameUserLevel, role.vipLevel,
                role.gameBalance));

        // The first, unpaid order reported -1; with nextPaid set, this one succeeds with status 1.
        Payment.nextPaid = true;
        sdk.pay(activity, param, callback);
        idle();
        assertEquals(Arrays.asList("-1 支付失败", "1 支付成功"), events);
    }

    @Test
    public void roleDataNeedsLogin() {
        sdk.onCreate(activity);
        idle();
        GameRoleInfo before = User.lastRole;
        RoleInfo info = new RoleInfo();
        info.serverId = "s1";
        info.roleName = "Ann";
        info.roleLevel = "12";
        info.rolePower = "900";
        info.isCreateRole = true;
        // Before login, the role update shows a toast and leaves User.lastRole as the same object.
        sdk.updateGameRoleData(activity, info, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertSame(before, User.lastRole);

        login();
        sdk.updateGameRoleData(activity, info, null);
        GameRoleInfo role = User.lastRole;
        // Level and power come from RoleInfo; the party, gender, profession and friend-list fields
        // are fixed values; isCreateRole sets lastRoleCreated.
        assertEquals(Arrays.asList("s1", "Ann", "12", "900", "0", "男", "0", "帮主", "0", "法师", "无"),
                Arrays.asList(role.serverID, role.gameRoleName, role.gameUserLevel, role.gameRolePower,
                        role.partyId, role.gameRoleGender, role.partyRoleId, role.partyRoleName,
                        role.professionId, role.profession, role.friendlist));
        assertTrue(User.lastRoleCreated);
    }

    @Test
    public void exitAsksForConfirmation() {
        OnExitCallback callback = new OnExitCallback() {
            @Override
            public void success() {
                events.add("exit");
            }

            @Override
            public void fail() {
                events.add("fail");
            }
        };
        sdk.exit(activity, callback);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage().toString());
        // The negative button only closes the confirmation. The positive one calls success and
        // finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(events.isEmpty());

        sdk.exit(activity, callback);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("exit"), events);
        assertTrue(activity.isFinishing());
    }
}
