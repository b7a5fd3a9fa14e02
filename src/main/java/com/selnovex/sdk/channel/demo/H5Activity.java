/*
 * Hosts the game as a full-screen web page and drives it through DFPlatformAPI's login flow.
 * onCreate inflates the layout by resource name and builds the IWebView with its handlers,
 * JavaScript interface and screen receiver, then starts initSDK. A successful init triggers login
 * one second later. A successful login calls loadUrl, whose GameUrlData is handed to the page as
 * JSON before the game URL loads. A failed login or a successful logout returns to the local
 * background page and starts login again. Each lifecycle callback this activity overrides is also
 * forwarded to the DFPlatformAPI singleton.
 */
package com.selnovex.sdk.channel.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.http.model.GameUrlData;
import com.selnovex.sdk.channel.http.utils.Utils;
import com.selnovex.sdk.channel.utils.MethodPasser;
import com.selnovex.sdk.channel.utils.Util;
import com.selnovex.sdk.channel.webview.OSWebView;
import com.selnovex.sdk.channel.webview.WebViewJsInterfaceImp;
import com.selnovex.sdk.channel.webview.handler.OpenUrlHandler;
import com.selnovex.sdk.channel.webview.handler.PageDoneHandler;
import com.selnovex.sdk.channel.webview.wk.IWebView;
import com.google.gson.JsonObject;

public class H5Activity extends Activity {
	/**
	 * Local asset page shown while no user is logged in. reloadLogin loads it and hides the web
	 * view.
	 */
	private static final String BACKGROUND_HTML = "file:///android_asset/background.html";
	protected View background;
	private IWebView mWebview;
	private ProgressBar progressBar = null;
	/**
	 * Stays true until the first page finishes loading, so the background view is hidden only
	 * once.
	 */
	private boolean first = true;
	private FrameLayout mFrame;
	private ImageView imageView;

	private String defaultUrl = "";
	/**
	 * Only a successful init callback sets this. Until then, taps on the background do not start
	 * login.
	 */
	private boolean isInitSuccess = false;
	private WebViewJsInterfaceImp webViewJsInterfaceImp;
	private static final String TAG = "IssuerSdk";

	public View getBackground() {
		return background;
	}

	public final Drawable getDrawable(final String name) {
		return getResources().getDrawable(getRes(name, "drawable"));
	}

	public ViewGroup getFrame() {
		return mFrame;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Looks up a resource id by name and type in this app's package. getIdentifier returns 0 when
	 * no such resource exists.
	 */
	public final int getRes(final String name, final String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	protected final IWebView getWebview() {
		return mWebview;
	}

	/**
	 * Screen on and screen off broadcasts resume and pause the web view. The system-dialogs branch
	 * tells the home key apart by the "reason" extra but takes no action either way.
	 */
	private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// home键
				} else {
					// small lock button
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
				getWebview().onResume();
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				getWebview().onPause();
			}
		}
	};

	/**
	 * Registers the result listener through init, then forwards the create event. The login,
	 * logout and page-loading flow all start from the callbacks below.
	 */
	protected final void initSDK() {
		DFPlatformAPI.getInstance().init(H5Activity.this, new DFPlatformAPI.ISDKResultListener() {
			@Override
			public void onInitResult(boolean success) {
				Log.i(TAG, "onInitResult：" + success);
				if (success) {
					isInitSuccess = true;
					// new Handler() binds to the looper of the thread running this callback, and
					// login is posted there after 1000 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DFPlatformAPI.getInstance().login();
						}
					}, 1000L);
				} else {
					Toast.makeText(H5Activity.this, "初始化失败，请重新打开游戏", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onLoginResult(boolean success, LoginCallbackData data) {
				// A success without data counts as failure, so reloadLogin starts another login
				// attempt.
				if (success && data != null) {
					Log.i(TAG, "onLoginResult：" + success + "," + "result, name:" + data.uname + ",uid:" + data.uid + ",ts:" + data.ts);
					loadUrl();
				} else {
					reloadLogin();
				}
			}

			@Override
			public void onLogoutResult(boolean success) {
				if (success) {
					// A logout clears the page's login info and goes straight back to login.
					reloadLogin();
				} else {
					Log.i(TAG, "onLogoutResult：failure");
				}
			}

			@Override
			public void onPayResult(boolean success) {
				Log.d(TAG, "onPayResult:" + success);
			}

			@Override
			public void onExitResult(boolean exit) {

			}

			@Override
			public void onUploadPlayerInfoResult(boolean success) {
				// success 提交结果
			}
		});
		DFPlatformAPI.getInstance().onActivityCreate(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web view receives the activity result before the platform does.
		mWebview.onActivityResult(requestCode, resultCode, data);
		DFPlatformAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back presses never finish the activity directly; they go to the platform's exit flow.
		DFPlatformAPI.getInstance().exit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DFPlatformAPI.getInstance().onActivityConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so the window is configured
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The layout and its child views are found by name through getIdentifier, so these
		// resource names must exist in the app package.
		mFrame = (FrameLayout) LayoutInflater.from(this).inflate(getResources().getIdentifier("dfi_progress", "layout", getPackageName()), null);
		setContentView(mFrame);
		progressBar = findViewById(getResources().getIdentifier("dfi_h5_reg_req_code_gif_view", "id", getPackageName()));
		background = findViewById(getResources().getIdentifier("dfi_progress_background", "id", getPackageName()));
		imageView = findViewById(getResources().getIdentifier("dfi_progress_iv", "id", getPackageName()));
		// Tapping the background retries login, but only after init has succeeded. Taps that
		// Utils.isFastDoubleClick flags are rejected with a toast.
		background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isFastDoubleClick(H5Activity.this)) {
					Toast.makeText(H5Activity.this, "请勿点击太快", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isInitSuccess) {
					DFPlatformAPI.getInstance().login();
				}
			}
		});
		// The web view is created, configured and given its progress bar before it is added to the
		// frame at the computed size.
		mWebview = OSWebView.create(this);
		mWebview.defaultSetting();
		mWebview.setupClient();
		setLoadingStyle();

		FrameLayout.LayoutParams layoutParams = calculatedWebViewSize();
		mWebview.addTo(mFrame, layoutParams);
		mWebview.noScroll();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// URLs that begin with either listed prefix are handed to Util.jumpUri and reported as
		// handled. Empty URLs and all other URLs return false.
		getWebview().setOpenUrlHandler(new OpenUrlHandler() {

			@Override
			public boolean handle(String url) throws Exception {
				if (!TextUtils.isEmpty(url) && (url.startsWith("alipay") || url.startsWith("weixin"))) {
					Util.jumpUri(H5Activity.this, url, null);
					return true;
				}
				return false;
			}
		});
		// The first finished page hides the background view, and later pages leave it alone.
		getWebview().setPageDoneHandler(new PageDoneHandler() {

			@Override
			public void handle(String url) throws Exception {
				if (first) {
					getBackground().setVisibility(View.GONE);
					first = false;
				}
			}
		});
		// Kept in a field because saveLoginInfo and reloadLogin later set or clear its login info.
		webViewJsInterfaceImp = new WebViewJsInterfaceImp(this, getWebview());
		getWebview().addJavascriptInterface(webViewJsInterfaceImp);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered here and unregistered in onDestroy. The pair must stay balanced, since
		// unregisterReceiver throws for a receiver that is not registered.
		registerReceiver(homeAndLockReceiver, intentFilter);
		// Subclasses can override onCreated to change what runs after setup; by default it runs
		// initSDK.
		onCreated();
	}

	protected void onCreated() {
		initSDK();
	}

	@Override
	public void onDestroy() {
		// Cookies are synced and the receiver removed before the activity is torn down, and the
		// platform is told last.
		getWebview().syncCookie();
		unregisterReceiver(homeAndLockReceiver);
		super.onDestroy();
		DFPlatformAPI.getInstance().onActivityDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DFPlatformAPI.getInstance().exit();
			// Returning true consumes the back key, so it only triggers the platform exit flow.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DFPlatformAPI.getInstance().onActivityNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DFPlatformAPI.getInstance().onActivityPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DFPlatformAPI.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DFPlatformAPI.getInstance().onActivityRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DFPlatformAPI.getInstance().onActivityResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DFPlatformAPI.getInstance().onActivitySaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		DFPlatformAPI.getInstance().onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DFPlatformAPI.getInstance().onActivityStop(this);
	}

	/**
	 * Adds a horizontal progress bar 3 pixels high, drawn with the named drawable.
	 */
	protected void setLoadingStyle() {
		final Drawable progress = getDrawable("webview_loadingbar_2");
		if (progress != null) {
			ProgressBar bar = new ProgressBar(H5Activity.this, null, android.R.attr.progressBarStyleHorizontal);
			bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
			bar.setProgressDrawable(progress);
			mWebview.addProgressBar(bar);
		}
	}

	/**
	 * Returns full-size layout params. A top margin is added only when Util.hasNotchInScreenAtOppo
	 * is true and the display is not wider than it is tall.
	 */
	private FrameLayout.LayoutParams calculatedWebViewSize() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (Util.hasNotchInScreenAtOppo(this)) {
			WindowManager windowManager = getWindowManager();
			if (windowManager.getDefaultDisplay().getWidth() <= windowManager.getDefaultDisplay().getHeight()) {
				String property = Util.SystemProperties.get("ro.oppo.screen.heteromorphism");
				String[] split = property.split(":");
				try {
					// The margin is the second comma-separated number in the second
					// colon-separated part, so a property of "a:10,80" gives 80 pixels. Any parse
					// error is caught and leaves the margin at 0.
					layoutParams.topMargin = Integer.valueOf(split[1].split(",")[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return layoutParams;
	}

	/**
	 * Asks the platform for the game URL data. The first passed object must be a GameUrlData;
	 * otherwise a toast is shown and the user is logged out, and if that logout is reported as
	 * successful, onLogoutResult restarts login.
	 */
	private void loadUrl() {
		DFPlatformAPI.getInstance().getLoginUrl(new MethodPasser() {
			@Override
			public void onPass(Object... objects) {
				if (objects != null && objects.length >= 1 && objects[0] instanceof GameUrlData) {
					GameUrlData data = (GameUrlData) objects[0];
					saveLoginInfo(data);
				} else {
					Log.i(TAG, "gameUrlData empty");
					Toast.makeText(H5Activity.this, "登录游戏失败，请重试", Toast.LENGTH_LONG).show();
					DFPlatformAPI.getInstance().logout();
				}
			}
		});
	}

	/**
	 * Clears the page's login info with an empty string, shows the background page with the web
	 * view hidden, and asks the platform to log in again.
	 */
	private void reloadLogin() {
		webViewJsInterfaceImp.setLoginInfo("");
		getWebview().load(BACKGROUND_HTML);
		getWebview().getWebView().setVisibility(View.GONE);
		DFPlatformAPI.getInstance().login();
	}

	/**
	 * Hands uid, uname, sid, ts and sign to the page as one JSON string, then shows the web view
	 * and loads login_url. login_url itself is not part of the JSON.
	 */
	private void saveLoginInfo(GameUrlData data) {
		String uid = data.uid;
		String uname = data.uname;
		String sid = data.sid;
		String ts = data.ts;
		String sign = data.sign;
		final String gameUrl = data.login_url;

		Log.i(TAG, "u:" + uid + ",n:" + uname + ",sid:" + sid + ",ts:" + ts + ",gameUrl:" + gameUrl);

		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("uid", uid);
			jsonObject.addProperty("uname", uname);
			jsonObject.addProperty("sid", sid);
			jsonObject.addProperty("ts", ts);
			jsonObject.addProperty("sign", sign);
			webViewJsInterfaceImp.setLoginInfo(jsonObject.toString());

			// runOnUiThread makes the visibility change and the load happen on the UI thread,
			// whichever thread delivered the URL data.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getWebview().getWebView().setVisibility(View.VISIBLE);
					getWebview().load(gameUrl);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is passed to the platform before normal dispatch, and the result of normal
		// dispatch is returned.
		DFPlatformAPI.getInstance().dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
}
