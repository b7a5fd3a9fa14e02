/*
 * Drives H5Activity under Robolectric, with a DfPlatformServer on DF_PORT answering login checks
 * and the RecordingSdk shadow logging lifecycle calls that reach the Sdk class. Tests call the
 * WebViewJsInterfaceImp bridge the way page script would. Flows are observed through ShadowLog
 * lines from OSWebView and other tags, toasts, the shadow WebView's last loaded URL and its last
 * evaluated script. Each test gets a fresh activity and a fresh W58SDK inside the W58SDKManager
 * singleton, while the server lives for the whole class. Work posted to the main looper runs when
 * a test idles it, so the asserts follow idle(), until() or a timed idleMainLooper.
 */
package com.selnovex.sdk.channel.demo;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.webview.OSWebView;
import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;
import com.selnovex.stubs.DfPlatformServer;
import com.w58.sdk.W58SDKManager;
import com.w58.sdk.liuyiwanquick.W58SDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

/** The H5 app's flows, through H5Activity and the JS bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = H5ActivityTest.RecordingSdk.class, instrumentedPackages = "com.quicksdk")
public class H5ActivityTest {
    /** Records the calls that reach the QuickSDK stand-in. */
    @Implements(Sdk.class)
    public static class RecordingSdk {
        /**
         * Static so the shadow and the tests share one list; setUp clears it before the activity
         * is built.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void onStart(Activity a) {
            calls.add("start");
        }

        @Implementation
        protected void onRestart(Activity a) {
            calls.add("restart");
        }

        @Implementation
        protected void onResume(Activity a) {
            calls.add("resume");
        }

        @Implementation
        protected void onPause(Activity a) {
            calls.add("pause");
        }

        @Implementation
        protected void onStop(Activity a) {
            calls.add("stop");
        }

        @Implementation
        protected void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
            // The request code is kept so a test can see it pass through; resultCode and data are
            // not recorded.
            calls.add("result " + requestCode);
        }
    }

    /** The port of the manifest's DF_SERVER_URL. */
    private static final int DF_PORT = 28931;
    /**
     * Game pages are served by DfPlatformServer on DF_PORT, and gameLoads counts the OSWebView
     * loads that start with this prefix.
     */
    private static final String GAME = "http://127.0.0.1:" + DF_PORT + "/game/";
    /**
     * The background page from the app's assets; tests count its loads through the same OSWebView
     * log.
     */
    private static final String BG = "file:///android_asset/background.html";
    private ActivityController<H5Activity> controller;
    private H5Activity activity;
    private WebView web;
    private WebViewJsInterfaceImp js;

    /**
     * One server for the whole class, started before the first test and stopped in stopServer
     * after the last.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        DfPlatformServer.start(DF_PORT);
    }

    @AfterClass
    public static void stopServer() {
        DfPlatformServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh W58 layer, as in a new process: statics outlive a Robolectric test.
        Field impl = W58SDKManager.class.getDeclaredField("impl");
        // Needed because impl is private and final; without it, set throws IllegalAccessException.
        impl.setAccessible(true);
        impl.set(W58SDKManager.getInstance(), new W58SDK());
        // Cleared before the activity is built, so the start and resume from setup are the first
        // recorded calls.
        RecordingSdk.calls.clear();
        controller = Robolectric.buildActivity(H5Activity.class).setup();
        activity = controller.get();
        web = activity.getWebview().getWebView();
        // The bridge is the object registered on the shadow WebView under OSWebView.JS_NAME, so
        // calls on js take the same path page script would.
        js = (WebViewJsInterfaceImp) shadowOf(web).getJavascriptInterface(OSWebView.JS_NAME);
    }

    private static void idle() {
        // Runs the main-looper tasks that are already due; delayed tasks wait for
        // ShadowLooper.idleMainLooper with a duration.
        shadowOf(getMainLooper()).idle();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle, check and a 10 ms sleep give work on other threads about 5
        // seconds to post back before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Messages logged under the tag with the prefix, cut off. */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .map(m -> m.substring(prefix.length())).toList();
    }

    private static long gameLoads() {
        // Counts the game loads logged so far, so the expected counts rise as a test goes on.
        return logs("OSWebView", "load " + GAME).size();
    }

    private static String toast() {
        // Null until a toast is shown, which the refusal test's until relies on.
        return ShadowToast.getTextOfLatestToast();
    }

    private String js() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /** Lets init's delayed login run and waits for the game address. */
    private void startLogin() throws InterruptedException {
        // Advancing the clock one second lets the delayed login fire; until then waits for the
        // first game load, which marks login as done.
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        until(() -> gameLoads() == 1);
    }

    @Test
    public void startLogsInAndLoadsTheGame() throws Exception {
        startLogin();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GAME + "index.html?channel_id=1&game_version=1"));
        assertEquals(View.VISIBLE, web.getVisibility());
        JSONObject info = new JSONObject(js.getLoginInfo());
        assertEquals(User.account.getUID(), info.getString("uid"));
        assertEquals(User.account.getUID(), info.getString("uname"));
        assertEquals(32, info.getString("sign").length());
        assertFalse(info.getString("sid").isEmpty() || info.getString("ts").isEmpty());
    }

    @Test
    public void refusedVerificationLogsOutAndLogsInAgain() throws Exception {
        // refuseNext makes the server turn down the next login check, the path this test follows.
        DfPlatformServer.refuseNext();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        until(() -> toast() != null);
        assertEquals("登录验证失败，(1002)token已失效", toast());
        assertEquals("", js.getLoginInfo());
        // The refused login and the logout each reload the login.
        until(() -> gameLoads() == 2);
        assertEquals(List.of(BG, BG), logs("OSWebView", "load ").subList(0, 2));
    }

    @Test
    public void backgroundTapRetriesLoginAndRejectsFastTaps() throws Exception {
        startLogin();
        // Two taps in a row: the first starts a login retry, and the second is turned away with
        // the toast checked next.
        activity.getBackground().performClick();
        activity.getBackground().performClick();
        assertEquals("请勿点击太快", toast());
        until(() -> gameLoads() == 2);
        // 300 ms of real time plus an idle shows that no late third load comes from the rejected
        // tap.
        Thread.sleep(300);
        idle();
        assertEquals(2, gameLoads());
    }

    @Test
    public void payAndMhpayReachW58AndStayUnpaid() {
        // pay carries level "12" into the role; mhpay below sends an empty level, which arrives as
        // "0".
        js.pay("1", "60", "ord-1", "6", "p1", "钻石", "desc", "r1", "12", "role", "s1", "server", "ext");
        idle();
        assertEquals(6, Payment.lastOrder.amount);
        assertEquals("ord-1", Payment.lastOrder.cpOrderID);
        assertEquals("12", Payment.lastRole.gameUserLevel);
        js.mhpay("1", "60", "ord-2", "650", "p1", "钻石", "desc", "r1", "", "role", "s1", "server", "ext");
        idle();
        // Both forms end with an amount of 6, though their fourth arguments differ.
        assertEquals(6, Payment.lastOrder.amount);
        assertEquals("ord-2", Payment.lastOrder.cpOrderID);
        assertEquals("0", Payment.lastRole.gameUserLevel);
        // Both orders end in a payError logged under DFChannelSDK, so neither is paid.
        assertEquals(List.of("-1,s:支付失败", "-1,s:支付失败"), logs("DFChannelSDK", "payError:"));
    }

    @Test
    public void roleDataNeedsLoginThenReachesQuickSdk() throws Exception {
        // User.lastRole is static and may hold a role from an earlier test, so it is cleared
        // before the refused call.
        User.lastRole = null;
        js.submitExtendData("1", "s1", "server", "role", "12", "r1", "0", "1700000000", "3000",
                "", "", "", "", "", "", "", "", "", "", "", "");
        idle();
        assertEquals("请先登录", toast());
        assertNull(User.lastRole);
        startLogin();
        js.mhSubmitExtendData("2", "s1", "server", "role", "12", "r1", "0", "1700000000", "3000",
                "", "", "", "", "", "", "", "", "", "", "", "");
        idle();
        assertEquals("r1", User.lastRole.gameRoleID);
        assertEquals("12", User.lastRole.gameUserLevel);
        // partyName is sent empty and arrives as a filler value, and lastRoleCreated is set for
        // this submit.
        assertEquals("无", User.lastRole.partyName);
        assertTrue(User.lastRoleCreated);
    }

    @Test
    public void jsLoginReLoginLogoutAndLogoutType() throws Exception {
        startLogin();
        // reLogin toasts a failure and reloads, raising the game load count to 2.
        js.reLogin();
        idle();
        assertEquals("登录失败,请重新登录", toast());
        until(() -> gameLoads() == 2);
        js.login();
        until(() -> gameLoads() == 3);
        // The logout type is stored before the reload, and logout below resets it to "1".
        js.logoutType("2");
        assertEquals("2", DFPlatformAPI.getInstance().getLogoutType());
        until(() -> gameLoads() == 4);
        js.logout();
        assertEquals("1", DFPlatformAPI.getInstance().getLogoutType());
        until(() -> gameLoads() == 5);
        assertEquals(2, logs("OSWebView", "load " + BG).size());
    }

    @Test
    public void pageLoadsRunsJsGoesBackAndGetsCallbacks() throws Exception {
        js.load(GAME + "a.html");
        assertEquals(GAME + "a.html", shadowOf(web).getLastLoadedUrl());
        js.loadUrl(GAME + "b.html");
        assertEquals(GAME + "b.html", shadowOf(web).getLastLoadedUrl());
        js.loadJs("f()");
        assertEquals("f()", js());
        shadowOf(web).setCanGoBack(true);
        js.back();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // A callback is named by key and given an id, so msgCheck then calls onCheck with funId
        // "42" and code -1 in its JSON.
        js.setCallbackFunction("check", "onCheck");
        js.setCallbackFunctionId("check", "42");
        js.msgCheck("m1");
        assertEquals("onCheck('{\"funId\":\"42\",\"code\":-1}')", js());
        // Its address is a hidden string: empty addresses.
        js.setCallbackFunction("agreement", "onAgreement");
        js.getAgreement();
        // The agreement call answers later, so the test waits for the script call.
        until(() -> js().startsWith("onAgreement('"));
        // Takes the text between the first pair of quotes, the Base64 argument, and reads it as
        // UTF-8 JSON.
        String arg = js().split("'")[1];
        JSONObject agreement = new JSONObject(new String(android.util.Base64.decode(arg, 0), "UTF-8"));
        assertEquals("", agreement.getString("user_agreement") + agreement.getString("privacy_agreement"));
        // A bridge over a plain web view calls back and goes back on that view.
        WebView plain = new WebView(activity);
        WebViewJsInterfaceImp bridge = new WebViewJsInterfaceImp(activity, plain);
        bridge.setCallbackFunction("check", "onCheck");
        bridge.msgCheck("m2");
        // idle runs the posted work before the check on the plain view.
        idle();
        // No id was set on this bridge, so the JSON holds the code alone.
        assertEquals("onCheck('{\"code\":-1}')", shadowOf(plain).getLastEvaluatedJavascript());
        shadowOf(plain).setCanGoBack(true);
        bridge.back();
        idle();
        assertEquals(1, shadowOf(plain).getGoBackInvocations());
    }

    @Test
    public void showAdAndCallMethodReportAdStepsToThePage() throws Exception {
        startLogin();
        // Key "1" names onAd with id 9, and showAd results come back to the page through it.
        js.setCallbackFunction("1", "onAd");
        js.setCallbackFunctionId("1", "9");
        js.showAd(1, "pos", 3, 0);
        ShadowLooper.idleMainLooper(1200, MILLISECONDS);
        // After 1.2 s, steps 1 and 3 are logged; another second adds 7 and 5, and the page
        // receives the 5.
        assertEquals(List.of("1", "3"), adTypes());
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(List.of("1", "3", "7", "5"), adTypes());
        assertTrue(js().startsWith("onAd('{\"funId\":\"9\",\"callback_type\":5"));
        // callMethod takes a method name and a JSON array of arguments; the same showAd through it
        // logs the same four steps.
        js.callMethod("showAd", "[1,\"pos\",3,0]");
        ShadowLooper.idleMainLooper(2200, MILLISECONDS);
        assertEquals(List.of("1", "3", "7", "5", "1", "3", "7", "5"), adTypes());
        // callMethod runs the bridge method it names, and shows no ad for another.
        js.setCallbackFunction("check", "onCheck");
        js.callMethod("msgCheck", "[\"m1\"]");
        ShadowLooper.idleMainLooper(2200, MILLISECONDS);
        // Still eight steps, because msgCheck run through callMethod logs no ad step.
        assertEquals(8, adTypes().size());
        assertTrue(js().startsWith("onCheck("));
        // An ad closed before its reward still tells the page it closed.
        com.selnovex.stubs.RewardAdNetwork.get().setUserId(null);
        js.showAd(1, "pos", 3, 0);
        ShadowLooper.idleMainLooper(1200, MILLISECONDS);
        // Without a user id the run logs 1, 3 and 5, leaving out 7.
        assertEquals(List.of("1", "3", "5"), adTypes().subList(8, adTypes().size()));
    }

    private static List<String> adTypes() {
        // Keeps the field before the first comma, the step type: "callbackAd:7,..." gives "7".
        return logs("callbackAd", "callbackAd:").stream().map(m -> m.split(",")[0]).toList();
    }

    @Test
    public void payAddressesGoToTheSystemPagesDoneAndScreenEvents() {
        js.load(GAME + "a.html");
        // An alipays: address opens an ACTION_VIEW activity and leaves the loaded page as it was.
        js.load("alipays://platformapi/startapp?appId=1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", intent.getDataString());
        assertEquals(GAME + "a.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client returns true for a weixin: address after starting its activity, and false for
        // a game page so that the web view loads it.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1"));
        assertEquals("weixin://wap/pay?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web, GAME + "b.html"));
        client.onPageFinished(web, GAME + "a.html");
        // Finishing a.html, the page the web view last loaded, hides the background; finishing
        // b.html leaves it shown.
        assertEquals(View.GONE, activity.getBackground().getVisibility());
        activity.getBackground().setVisibility(View.VISIBLE);
        client.onPageFinished(web, GAME + "b.html");
        assertEquals(View.VISIBLE, activity.getBackground().getVisibility());
        // The screen-off broadcast pauses the web view, and screen-on resumes it.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertTrue(shadowOf(web).wasOnResumeCalled());
    }

    @Test
    public void backKeyAndBackPressedOpenTheExitDialog() {
        // The back key is consumed and opens the exit dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The confirm button ends the process: the exit is caught here instead of ending the test JVM.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so exits are the one thing affected while this
            // manager is installed.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException expected) {
        } finally {
            // Removed in finally so that later tests run with no security manager.
            System.setSecurityManager(null);
        }
        // 0 is the status the confirm path passes to System.exit.
        assertEquals(0, status[0]);
    }

    @Test
    public void lifecycleAndResultsReachW58AndQuickSdk() {
        controller.pause().stop().restart().resume();
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, null);
        // The list begins with the start and resume from setup, and restart is followed by start,
        // as the platform does on a restart.
        assertEquals(List.of("start", "resume", "pause", "stop", "restart", "start", "resume",
                "result 7"), RecordingSdk.calls);
        // The screen receiver goes with the activity.
        controller.pause().stop().destroy();
        // Checks that no receiver for SCREEN_ON remains registered on the application after
        // destroy.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_ON)));
    }
}
