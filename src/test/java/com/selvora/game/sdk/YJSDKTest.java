/*
 * Drives the example GameActivity through the YJ SDK presenter under Robolectric, against
 * YJServerStub on a fixed local port shared by the whole class. Each test builds the activity with
 * start(), accepts the first-run agreement with agree(), answers the device permission request by
 * hand with answerPermissions(), and uses await() to wait for game.results to hold entries such as
 * "init 1" or "pay 0". YJServerStub.count(path) is read before and after a call, so the difference
 * proves whether a request was sent. settle() runs after each test and waits until that count
 * stops moving, so late answers cannot reach the next test.
 */
package com.selvora.game.sdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.selvora.example.GameActivity;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.mobile.dialog.YJFirstAgreementDialog;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.stubs.GuestLoginPlugin;
import com.selvora.stubs.YJServerStub;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The YJ SDK's flows, from the example game's start. */
@RunWith(RobolectricTestRunner.class)
public class YJSDKTest {

    /**
     * Kept so the lifecycle test can drive pause, stop, restart and destroy on the same activity.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private IPresenter presenter;

    @BeforeClass
    public static void startServer() throws Exception {
        YJServerStub.start(18802); // the port of YJSDK_DOMAIN in the manifest
    }

    @AfterClass
    public static void stopServer() {
        YJServerStub.stop();
    }

    /** Lets answers still on their way arrive, so that none reaches the next test. */
    @After
    public void settle() throws InterruptedException {
        // seen starts at -1, so the first round always resets quiet to 0. The loop ends only after
        // 30 rounds in a row with the same count (about 300 ms of sleep). A count that keeps
        // rising keeps it going, with no upper bound.
        int seen = -1;
        for (int quiet = 0; quiet < 30; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
            int now = YJServerStub.count(null);
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so server
     * answers posted from other threads get run. The final assertTrue fails the test if the
     * condition is still false after about five seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Tests write keys such as YJSDK_CHANNEL, YJSDK_CHANNEL_KEY and YJSDK_AUTO_INIT into this
     * Bundle before calling init again, so later calls in the same test read the changed values.
     */
    private static Bundle meta() {
        return SDKManager.getManager().getMetaData();
    }

    private void start() {
        // After setup() the agreement dialog is already shown and nothing is in game.results yet,
        // as the first test checks.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        presenter = game.presenter;
    }

    /** An alert shows text as its title or message. */
    private static boolean alertShows(String text) {
        // Looks at every dialog shown so far but counts only those still showing. String.valueOf
        // turns a null title or message into "null", so equals never throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                    || text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
                return true;
            }
        }
        return false;
    }

    private static int agreements() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Counts every agreement dialog ever shown, closed or not, so a count that stays at 1
            // proves that no second agreement appeared.
            n += d instanceof YJFirstAgreementDialog ? 1 : 0;
        }
        return n;
    }

    private static void agree() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof YJFirstAgreementDialog);
        ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(d.isShowing());
        // Runs what the click posted to the main looper before the caller goes on.
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the last permission request, granted or not. */
    private void answerPermissions(boolean grant) {
        // A permission request must already have been made; otherwise r is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest r = shadowOf(game).getLastRequestedPermission();
        if (grant) {
            // Granting in the shadow application makes later permission checks see the grant; on a
            // denial nothing is granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        int[] results = new int[r.requestedPermissions.length];
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        // As the system's dispatch does, end the activity's request.
        org.robolectric.util.ReflectionHelpers.setField(game, "mHasCurrentPermissionsRequest", false);
        game.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    /** Started, agreed, device permission granted, logged in and the example's order answered. */
    private void loggedIn() throws InterruptedException {
        start();
        agree();
        answerPermissions(true);
        await(() -> game.results.contains("pay 0"));
    }

    private GuestLoginPlugin plugin() {
        // GuestLoginPlugin records each callback's argument in its given map, keyed by callback
        // name; the tests read it to see what the SDK forwarded.
        return (GuestLoginPlugin) PluginEventHandler.start().event();
    }

    private long count(Object result) {
        // Needed because results keep growing across repeated init calls, so contains() alone
        // cannot tell a second "init 1" from the first.
        return game.results.stream().filter(result::equals).count();
    }

    @Test
    public void initAgreementDeviceAnnouncementAndSettings() throws Exception {
        start();
        assertEquals(1, agreements());
        assertTrue(game.results.isEmpty());
        agree();
        // The agreement is followed by one request for these two permissions, in this order.
        assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
        answerPermissions(true);
        await(() -> game.results.contains("init 1"));
        // On the first run the device id is the saved yj_imei value with an "oaid_" prefix; the
        // later init below returns the saved value without it.
        String oaid = YJSharePreferences.getString(game, "yj_imei");
        assertFalse(oaid.isEmpty());
        assertEquals("oaid_" + oaid, presenter.getDeviceId());
        assertEquals("guest", YJState.get().pluginName);
        // With no channel string, the agent id is 100 and the plugin is the guest plugin.
        assertEquals("100", presenter.getAgentId());
        await(() -> game.results.contains("pay 0"));

        // A later run: no agreement, the saved id; a valid channel string overrides the ids.
        meta().putString("YJSDK_CHANNEL", "7001_8002");
        presenter.init(game, game);
        // 2, because the first run's "init 1" is still in results.
        await(() -> count("init 1") == 2);
        assertEquals(1, agreements());
        assertEquals(oaid, presenter.getDeviceId());
        assertEquals("7001", presenter.getAgentId());
        assertEquals("8002", presenter.getSiteId());
        meta().putString("YJSDK_CHANNEL", "bad");
        presenter.init(game, game);
        await(() -> count("init 1") == 3);
        assertEquals("100", presenter.getAgentId());

        // Announcement scene 1 restricting login stops init.
        YJServerStub.publishNotice(1, "停服维护", true);
        // If the /login/type count is unchanged afterwards, init stopped at the notice before it
        // asked for the login type; "init 1" also stays at 3.
        int types = YJServerStub.count("/login/type");
        presenter.init(game, game);
        await(() -> alertShows("停服维护"));
        // Cleared at once so later init calls in this test do not hit the notice.
        YJServerStub.publishNotice(1, null, false);
        assertEquals(types, YJServerStub.count("/login/type"));
        assertEquals(3, count("init 1"));

        // A third channel skips the agreement even when not agreed; auto init 0 reports 0 and stops.
        game.getSharedPreferences("yj_sdk", 0).edit().clear().commit();
        meta().putString("YJSDK_CHANNEL_KEY", "Tianyan");
        meta().putInt("YJSDK_AUTO_INIT", 0);
        presenter.init(game, game);
        assertEquals(1, agreements());
        // Checked without await: with auto init 0, "init 0" is already in results when init
        // returns.
        assertTrue(game.results.contains("init 0"));
    }

    @Test
    public void login() throws Exception {
        start();
        // With auto init off, agreeing only reports "init 0"; the login below has to run init
        // itself.
        meta().putInt("YJSDK_AUTO_INIT", 0);
        // Before the agreement, login shows no toast and asks for no permission.
        presenter.login(game); // before init
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getLastRequestedPermission());
        agree();
        assertEquals(List.of("init 0"), game.results);

        // A denied device permission ends the login try, so the next tap starts again.
        presenter.login(game);
        answerPermissions(false);
        // The denial closes the dialog the login opened, so the next login call starts from
        // scratch.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The login type is unknown: login repeats the init requests; a forced update stops it.
        YJServerStub.publishVersion("2.0.0", true);
        presenter.login(game);
        answerPermissions(true);
        // The update alert appears only after this login ran init, shown by "init 1", and login
        // then stops without logging in.
        await(() -> alertShows("发现新版本 2.0.0"));
        assertTrue(game.results.contains("init 1"));
        assertEquals("正在登录中，请稍等", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertFalse(presenter.isLogged());

        // The check ran once; the plugin's sign-in ends in the token and the scene 2 notice.
        YJServerStub.publishVersion(null, false);
        YJServerStub.publishNotice(2, "欢迎", false);
        presenter.login(game);
        await(presenter::isLogged);
        YJServerStub.publishNotice(2, null, false);
        // Index 2, because results hold "init 0" from the agreement, then "init 1" from the
        // update-blocked login, then this token.
        YJToken token = (YJToken) game.results.get(2);
        assertTrue(token.isSuc());
        assertEquals(presenter.getLoginCredentials().getUid(), token.getUserID());
        await(() -> alertShows("欢迎"));

        // Already logged in: login shows a toast and reports the same token again as the newest
        // result.
        presenter.login(game);
        assertEquals("当前已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(token.getToken(), ((YJToken) game.results.get(game.results.size() - 1)).getToken());
    }

    @Test
    public void pay() throws Exception {
        loggedIn();
        // The example's order: unpaid, with the plugin's open key.
        int types = YJServerStub.count("/pay/type");
        int orders = YJServerStub.count("/pay/order");
        YJPayParams p = new YJPayParams();
        p.cpOrderId = "cp1";
        p.price = 100;
        // Makes the next order come back paid, so the flow ends in "pay 1" rather than "pay 0".
        YJServerStub.setNextOrderPaid();
        presenter.pay(game, p);
        // The second call comes while the first order is pending; the counts below rise by exactly
        // 1, so it sent no requests.
        presenter.pay(game, p); // one order at a time
        await(() -> game.results.contains("pay 1"));
        assertEquals(types + 1, YJServerStub.count("/pay/type"));
        assertEquals(orders + 1, YJServerStub.count("/pay/order"));

        // After clear(false), pay fails at once with a toast and code -181, with no await needed.
        presenter.clear(false);
        presenter.pay(game, p);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(game.results.contains("pay -181"));
    }

    @Test
    public void submitExtendData() throws Exception {
        loggedIn();
        String uid = presenter.getLoginCredentials().getUid();
        // Waits for the role report the login flow sends, so the lastRole checks below cannot read
        // that earlier report.
        await(() -> YJServerStub.lastRole() != null && uid.equals(YJServerStub.lastRole().get("user_name")));
        YJUserExtraData role = new YJUserExtraData(2, "s2", "Server 2", "r2", "Mage", "1", "0");
        presenter.submitExtendData(game, role);
        // The role object itself is stored in YJState and passed to the plugin, and a guide-tip
        // flag keyed by role id "r2" is saved.
        assertSame(role, YJState.get().userExtraData);
        assertSame(role, plugin().given.get("onPlayerStatusChange"));
        assertTrue(YJSharePreferences.getBoolean(game, "yj_guide_tip_r2"));
        await(() -> "r2".equals(YJServerStub.lastRole().get("role_id")));
        assertEquals(uid, YJServerStub.lastRole().get("user_name"));
        // data_type "2" comes from the first constructor argument.
        assertEquals("2", YJServerStub.lastRole().get("data_type"));

        presenter.clear(false);
        presenter.submitExtendData(game, new YJUserExtraData(3, "s2", "Server 2", "r3", "Mage", "2", "0"));
        // Logged out: no guide-tip flag is saved, but the role is still reported, with user name
        // "nologin".
        assertFalse(YJSharePreferences.getBoolean(game, "yj_guide_tip_r3"));
        await(() -> "r3".equals(YJServerStub.lastRole().get("role_id")));
        assertEquals("nologin", YJServerStub.lastRole().get("user_name"));
    }

    @Test
    public void logoutClearAndPluginCalls() throws Exception {
        loggedIn();
        String uid = presenter.getLoginCredentials().getUid();
        YJToken token = presenter.getToken();
        int types = YJServerStub.count("/pay/type");
        int orders = YJServerStub.count("/pay/order");
        // Empty params; its pay-type request is still pending when logout runs.
        presenter.pay(game, new YJPayParams()); // its pay-type answer is still on its way
        Dialog paying = ShadowDialog.getLatestDialog();
        presenter.logout(game);
        assertEquals(uid, plugin().given.get("onLogoutFinished"));
        assertFalse(presenter.isLogged());
        assertNull(presenter.getUserInfo());
        assertNull(YJState.get().userExtraData);
        // The dialog closes when the dropped order's answer arrives.
        await(() -> !paying.isShowing()); // the given-up order's answer lands and is dropped
        // Putting the token back passes pay's login check without a new login.
        presenter.setToken(token);
        YJPayParams p = new YJPayParams();
        p.price = 100;
        presenter.pay(game, p); // not blocked by the given-up order
        // Two "pay 0": one from loggedIn(), one from this pay. Pay type rose by 2 because both
        // pays asked for it, but orders rose by 1 because only this pay placed an order.
        await(() -> java.util.Collections.frequency(game.results, "pay 0") == 2);
        assertEquals(types + 2, YJServerStub.count("/pay/type"));
        assertEquals(orders + 1, YJServerStub.count("/pay/order"));

        presenter.switchAccount(game);
        presenter.exit(game);
        presenter.call("share", 1);
        presenter.dispatchEvent(7, new Bundle());
        List<Object> ad = new ArrayList<>();
        // The ad callback joins code 1 and id "ad9" into "1ad9".
        presenter.showAd(game, 1, new AdOptions("ad9"), (code, id) -> ad.add(code + id));
        assertSame(game, plugin().given.get("switchAccount"));
        assertSame(game, plugin().given.get("exit"));
        assertEquals("share", plugin().given.get("invokeMethod"));
        assertEquals(7, plugin().given.get("dispatch"));
        assertEquals(List.of("1ad9"), ad);
    }

    @Test
    public void urls() throws Exception {
        loggedIn();
        Uri login = Uri.parse(presenter.getGameLoginUrl("2"));
        // Host and game id 3001 come from the app's configuration; type and the session fields
        // come from the call and the login.
        assertEquals("127.0.0.1", login.getHost());
        assertEquals("3001", login.getQueryParameter("game_id"));
        assertEquals("2", login.getQueryParameter("type"));
        assertEquals(presenter.getDeviceId(), login.getQueryParameter("device_id"));
        assertEquals(presenter.getUserInfo().getUid(), login.getQueryParameter("uid"));
        assertEquals(presenter.getUserInfo().getUname(), login.getQueryParameter("uname"));
        assertEquals(presenter.getSessionId(), login.getQueryParameter("sessionid"));
        Uri h5 = Uri.parse(presenter.getH5WebUrl());
        assertEquals("100", h5.getQueryParameter("agent_id"));
        assertEquals("200", h5.getQueryParameter("site_id"));
        assertEquals(presenter.getDeviceId(), h5.getQueryParameter("device_id"));
        Uri agreement = Uri.parse(presenter.getRegisterAgreementUrl());
        assertEquals("1.0.0", agreement.getQueryParameter("version"));
        assertEquals("3001", agreement.getQueryParameter("game_id"));
        // The given URL is encoded into the url parameter, and Uri decodes it back for the
        // comparison.
        Uri user = Uri.parse(presenter.getRegisterAgreementUrl("http://a/b?c=1"));
        assertEquals("http://a/b?c=1", user.getQueryParameter("url"));
    }

    @Test
    public void permissionsOrientationLifecycle() throws Exception {
        // Reset before start, so requestPermission runs before init has finished: it reports
        // granted at once and makes no system request, as the next lines check.
        YJSharePreferences.isInitFinish = false;
        start();
        List<String> answers = new ArrayList<>();
        PermissionHelper.PermissionGrantedCallback granted = (t, p) -> answers.add("granted " + t);
        // answers.add returns true, so the lambda returns false; the SDK then shows its own toast
        // for the missing permission.
        PermissionHelper.PermissionDeniedCallback denied = (t, p) -> !answers.add("denied " + t); // not handled
        presenter.requestPermission(game, "cam", granted, denied, CAMERA);
        assertEquals(List.of("granted cam"), answers);
        assertNull(shadowOf(game).getLastRequestedPermission());
        agree();
        answerPermissions(true);
        await(() -> game.results.contains("pay 0"));

        presenter.requestPermission(game, "cam", granted, denied, CAMERA);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertFalse(presenter.hasPermission(CAMERA));
        answerPermissions(false);
        assertEquals("denied cam", answers.get(1));
        assertEquals("缺少权限: " + CAMERA, ShadowToast.getTextOfLatestToast());
        presenter.requestPermission(game, "cam", granted, denied, CAMERA);
        answerPermissions(true);
        assertEquals("granted cam", answers.get(2));
        assertTrue(presenter.hasPermission(CAMERA));

        // Pairs of SDK orientation code and the expected ActivityInfo value: 0 portrait, 1
        // landscape, 5 sensor.
        int[][] orientations = {{0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {5, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] o : orientations) {
            presenter.setScreenOrientation(o[0]);
            assertEquals(o[1], YJState.get().screenOrientation);
        }

        // Each lifecycle step reaches the plugin as the matching onActivity callback; saved
        // instance state only has to arrive non-null.
        controller.pause().stop();
        assertSame(game, plugin().given.get("onActivityPaused"));
        assertSame(game, plugin().given.get("onActivityStopped"));
        controller.restart().start().resume().saveInstanceState(new Bundle()).pause().stop().destroy();
        assertSame(game, plugin().given.get("onActivityStarted"));
        assertSame(game, plugin().given.get("onActivityResumed"));
        assertNotNull(plugin().given.get("onActivitySaveInstanceState"));
        assertSame(game, plugin().given.get("onActivityDestroyed"));
    }
}
