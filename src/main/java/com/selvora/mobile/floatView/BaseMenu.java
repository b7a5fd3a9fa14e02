/*
 * Base popup menu shown beside a floating view. The constructor pulls the extension component,
 * menu view and current user from the IFloatView. initMenu then builds the content through
 * subclass hooks in a fixed order: left or right view, setupView, popup settings, keyboard
 * listener, afterInit. Dismissing restores the host window's alpha, starts a countdown in
 * limitTime that drops by one every 100 ms, and then tells the dismiss listener. Actions raised by
 * subclasses leave through sendAction to the IActionListener, which is also shared with the
 * YJInnerViewOperator singleton.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvora.common.SoftKeyBoardListener;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 菜单基类
 */
public abstract class BaseMenu extends PopupWindow implements IMenu, View.OnClickListener, View.OnTouchListener, IActionContainer {

    /**
     * 遮罩间隔时间
     */
    private int limitTime = 0;
    /**
     * Null until setActionListener is called; sendAction does nothing while it is null.
     */
    protected IActionListener actionListener;
    protected boolean isAutoClose = true;
    /**
     * Set by onClick and read by isClickMenu; only resetClickMenu clears it.
     */
    protected boolean isClick = false;
    protected IFloatView floatView;
    protected IExtensionComponent sdkExtension;
    protected IExtensionMenuView extMenuView;
    protected ILoginCredentials loginCredentials;
    protected Context context;
    /**
     * Every constructor overwrites both defaults below, and the four-argument constructor passes
     * 100 as showMode.
     */
    protected int locationType = 100023;
    protected int showMode = 100;
    private View mMenuView;
    private OnMenuDismissListener dismissListener;
    /**
     * mTimer drives the one-shot run of startTimer; mTimerLimit drives the countdown started on
     * dismiss.
     */
    private Timer mTimer, mTimerLimit;
    /**
     * Cached by initMenuWidth from an unconstrained measure, and 0 until content has been
     * measured.
     */
    private int menuHeight, menuWidth;

    public BaseMenu(Context context, OnMenuDismissListener dismissListener,
                    IFloatView floatView, int locationType) {
        this(context, dismissListener, floatView, locationType, 100);
    }

    /**
     * The context must be an Activity, since it is later cast to one. The subclass hooks run
     * inside this constructor through initMenu, before any subclass field initializers, so those
     * hooks cannot rely on the subclass's own initialized fields. extMenuView stays null when the
     * float view has no extension component.
     */
    public BaseMenu(Context context, OnMenuDismissListener dismissListener,
                    IFloatView floatView, int locationType, int showMode) {
        this.context = context;
        this.dismissListener = dismissListener;
        this.floatView = floatView;
        this.locationType = locationType;
        this.showMode = showMode;
        sdkExtension = floatView.getSDKExtComponent();
        if (sdkExtension != null) {
            extMenuView = sdkExtension.getFloatWinMenuView();
        }
        loginCredentials = floatView.getCurrentUser();
        // The operator is a singleton, so the credentials of the most recently constructed menu
        // replace earlier ones.
        YJInnerViewOperator.getInstance().setLoginCredentials(loginCredentials);
        initMenu();
    }

    private void initMenu() {
        // The content view must be set before setupView, so that subclasses can look up child
        // views there.
        loadView();
        setupView();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // An empty background drawable lets outside touches dismiss the popup on older platform
        // versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Lets text fields in the menu bring up the keyboard, and resizes rather than covers the
        // content.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Decremented on the timer thread with no initial delay, so 3 becomes 2 at once, 1
                // after 100 ms and 0 after 200 ms. It keeps falling below 0 until cancelTimerLimit
                // runs.
                limitTime = 3;
                // The timer of an earlier dismiss is cancelled first, so cancelTimerLimit stops the
                // only one that runs.
                cancelTimerLimit();
                mTimerLimit = new Timer();
                mTimerLimit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        limitTime--;
                    }
                }, 0, 100);
                // The listener is told only after the countdown has started, so it can already
                // read a fresh limitTime.
                if (dismissListener != null) {
                    dismissListener.onMenuDismiss(BaseMenu.this);
                }
            }
        });
        // Throws ClassCastException if the menu was built with a non-Activity context.
        new SoftKeyBoardListener((Activity) context)
                .setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                BaseMenu.this.keyBoardHide(height);
            }

            @Override
            public void keyBoardShow(int height) {
                BaseMenu.this.keyBoardShow(height);
            }
        });

        afterInit();
    }

    /**
     * 改变键盘隐藏时调用
     *
     * @param height
     */
    protected void keyBoardHide(int height) {
        // An offset of 0,0 restores the position; -1 for width and height keeps the current size.
        update(0, 0, -1, -1);
    }

    /**
     * 改变键盘出现时调用
     *
     * @param height
     */
    protected void keyBoardShow(int height) {
        // Shifts the popup up by half the keyboard height; for example, a 600 px keyboard moves it
        // up 300 px.
        update(0, -height / 2, -1, -1);
    }

    /**
     * setupView view被加入到popupwindow 后执行可以在这里调用 findViewById("具体资源id")
     */
    protected abstract void setupView();

    /**
     * 初始化后
     */
    protected void afterInit() {

    }

    @Override
    public void refreshView() {
    }

    /**
     * 加载布局文件
     */
    private void loadView() {
        // Only 10003 picks the right-hand layout; every other value, including the field's
        // default, picks the left one.
        if (locationType == 10003) {
            mMenuView = getRightMenuView();
        } else {
            mMenuView = getLeftMenuView();
        }
        setContentView(mMenuView);
        initMenuWidth();
    }

    /**
     * 初始化MenuWidth
     */
    private void initMenuWidth() {
        if (mMenuView == null) return;
        // The unspecified spec lets the view report its own desired size, whatever room its parent
        // has.
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuWidth = mMenuView.getMeasuredWidth();
        menuHeight = mMenuView.getMeasuredHeight();
    }

    /**
     * 关闭菜单
     */
    @Override
    @SuppressWarnings({"ResultOfMethodCallIgnored", "WeakerAccess"})
    public void close() {
        dismiss();
    }

    /**
     * 获得左边菜单布局
     *
     * @return
     */
    protected abstract View getLeftMenuView();

    /**
     * 获得右边菜单布局
     *
     * @return
     */
    protected abstract View getRightMenuView();


    /**
     * 设置菜单动画
     *
     * @param styleId
     */
    @Override
    @SuppressWarnings("WeakerAccess")
    public void setMenuAnim(int styleId) {
        // Zero or negative ids are ignored and leave the current animation in place.
        if (styleId > 0) {
            setAnimationStyle(styleId);
        }
    }

    /**
     * 显示时，改变透明背景
     */
    protected void setWindowBackgroundAlpha(float alpha) {
        // Dims the whole host activity window, not only the popup; dismiss sets it back to 1.0.
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * 允许访问
     */
    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public boolean isClickMenu() {
        return isClick;
    }

    @Override
    public void resetClickMenu() {
        isClick = false;
    }

    @Override
    public int getMenuWidth() {
        // The view is measured again on every call, so the size reflects content changed after
        // construction.
        initMenuWidth();
        return menuWidth;
    }

    @Override
    public int getMenuHeight() {
        initMenuWidth();
        return menuHeight;
    }

    public void dismiss() {
        // Restores full opacity first. For a showing popup, super.dismiss then fires the
        // OnDismissListener set in initMenu.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 1.0F;
        getActivity().getWindow().setAttributes(layoutParams);
        super.dismiss();

    }

    @Override
    public void onClick(View v) {
        isClick = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch to the right of the icon's left edge closes the menu. Returning false leaves the
        // event to be handled further.
        if (event.getX() > floatView.getIconLeft()) {
            dismiss();
        }
        return false;
    }

    @Override
    public int getType() {
        return -13;
    }


    @Override
    public void notifyDataChanged(int key, Object value) {

    }

    /**
     * 发送消息
     *
     * @param actionType
     * @param extras
     */
    @Override
    public final void sendAction(int actionType, Bundle extras) {
        // The menu passes itself as the source container.
        if (actionListener != null) {
            actionListener.handleAction(actionType, this, extras);
        }
    }

    @Override
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
        // Also stored in the shared singleton, so the most recently set listener is used there.
        YJInnerViewOperator.getInstance().setActionListener(listener);
    }

    @Override
    public IActionContainer getParentContainer() {
        return null;
    }

    @Override
    public void setParentContainer(IActionContainer container) {
    }

    @Override
    public String getContainerClass() {
        return getClass().getName();
    }

    @Override
    public void setAutoClose(boolean auto) {
        isAutoClose = auto;
    }


    @Override
    public void setContentWidth(int width) {
        // Zero and other non-positive values become WRAP_CONTENT, except MATCH_PARENT, which is
        // kept; for example, 0 becomes WRAP_CONTENT and 300 stays 300.
        if (width <= 0 && width != ViewGroup.LayoutParams.MATCH_PARENT) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setWidth(width);
        initMenuWidth();
    }

    @Override
    public void setExtra(Bundle extras) {
    }

    @Override
    public void setItemVisible(int id, boolean visible) {
    }

    @Override
    public void setLimitTime(int limitTime) {
        // The running countdown keeps decrementing whatever value is set here, until
        // cancelTimerLimit is called.
        this.limitTime = limitTime;
    }

    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            // Stops future decrements; limitTime keeps its current value. The field is not
            // cleared, so repeated calls have no further effect.
            mTimerLimit.cancel();
        }
    }

    public int getLimitTime() {
        return limitTime;
    }

    @Override
    public void updateItemStatus(int id, boolean enabled) {
    }


    protected void startTimer() {
        // Cancels any earlier schedule so that only one is pending.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The 5000 ms period never takes effect, because run cancels its own timer. The float view
        // is set small once, at once, on the timer's background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                floatView.getFloatViewTouchListener().setFloatSmall(true);
                cancelTimer();
            }
        }, 0, 5000);
    }

    protected void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    protected View getMenuView() {
        return mMenuView;
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        return null;
    }

    @Override
    public Activity getActivity() {
        // Same cast as in the constructor, so it works only for Activity contexts.
        return (Activity) context;
    }

}
