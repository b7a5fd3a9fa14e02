/*
 * Drives the SDK through one run of the example game. onCreate gets the presenter from YJAPI,
 * hands it the created activity and starts init with this activity as the callback. An init code
 * of 1 triggers login, and a successful login submits the role, starts a 600-unit payment and
 * shows the float icon. The init, login and pay results are logged and appended to results. Each
 * lifecycle callback, permission result, new intent, configuration change, saved state and back
 * press is forwarded to the presenter.
 */
package com.selvora.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IPresenter;

/**
 * An example game: it starts the SDK, logs in once init succeeds, then submits its role, pays and
 * shows the float-window menu. Its lifecycle goes to the SDK.
 */
public class GameActivity extends Activity implements YJAPI.SDKCallBack {

    /**
     * Assigned in onCreate, and every later callback calls through it, so nothing here may run
     * before onCreate.
     */
    public IPresenter presenter;
    /**
     * Holds, in arrival order, the init and pay codes as strings and the login token object
     * itself.
     */
    public final java.util.List<Object> results = new java.util.ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before init, because onInitResult may use it to log in.
        presenter = YJAPI.getPresenter(this);
        presenter.onCreate(this);
        presenter.init(this, this);
    }

    @Override
    public void onInitResult(int code) {
        Log.i("init: " + code);
        results.add("init " + code);
        // Only code 1 leads to login; any other code leaves just the logged result.
        if (code == 1) {
            presenter.login(this);
        }
    }

    @Override
    public void onLoginResult(YJToken token) {
        Log.i("login: " + token.isSuc() + " uid=" + token.getUserID());
        results.add(token);
        if (token.isSuc()) {
            // The role is submitted before payment, and the pay request reuses the same role id
            // r1.
            presenter.submitExtendData(this, new YJUserExtraData(1, "s1", "Server 1", "r1", "Hero", "10", "500"));
            YJPayParams pay = new YJPayParams();
            pay.productName = "60 gems";
            pay.price = 600;
            pay.roleId = "r1";
            presenter.pay(this, pay);
            // The icon is shown only after a successful login, since it carries the presenter's
            // login credentials.
            showFloatMenu();
        }
    }

    @Override
    public void onPayResult(int code) {
        Log.i("pay: " + code);
        results.add("pay " + code);
    }

    /** Shows the float icon, whose click opens the float-window menu. */
    protected void showFloatMenu() {
        new GameFloatView(this, presenter.getLoginCredentials()).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the presenter is told before the superclass call; on the way up, after
        // it.
        presenter.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super is not called, so only the presenter handles the permission result.
        presenter.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        presenter.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(this, outState);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed(this);
        super.onBackPressed();
    }
}
