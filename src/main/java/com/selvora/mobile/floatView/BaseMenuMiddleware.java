/*
 * Shared middleware that creates menus and routes their open and dismiss events. On the activity
 * path, startToMenuActivity stores the extras and launches the subclass's intent; the launched
 * container activity then calls showActivityMenu, which builds the menu through createMenu, hands
 * it those extras and shows it. On the in-place path, getPageContainerMenu builds a menu only when
 * launchType is 0 and makes this middleware its dismiss listener. currentMenu holds the last menu
 * built, and onMenuDismiss and onMenuOpen forward to the listeners given through the setters.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.page.MenuPageContainer;

/**
 * 菜单打开中间件通用必要实现
 */
@SuppressWarnings("unused")
public abstract class BaseMenuMiddleware implements IMenuMiddleware, IMenu.OnMenuDismissListener, IMenu.OnMenuOpenListener {

    /**
     * 弹出类型
     */
    private int launchType = 0;
    protected Context context;
    private IMenu.OnMenuDismissListener dismissListener;
    private IMenu.OnMenuOpenListener openListener;
    protected IMenu currentMenu;
    protected IFloatView floatView;
    private IActionListener actionListener;
    /**
     * Set only when startToMenuActivity actually launched an intent, and read by the next
     * showActivityMenu; it is null before that.
     */
    protected Bundle menuExtra;
    protected int gravity;

    protected BaseMenuMiddleware() {
    }

    /**
     * 创建当前菜单对象
     */
    protected IMenu createMenu(Activity activity, IMenu.OnMenuDismissListener listener) {

        // The result is cast to MenuPageContainer, so an override of getMenuInstance must return
        // that type or a subclass, or a ClassCastException is thrown.
        IMenu menu = getMenuInstance();
        MenuPageContainer container = (MenuPageContainer)menu;
        container.setActivity(activity);
        container.setFloatView(floatView);
        container.setDismissListener(listener);
        // Passed on as-is, which may be null if setActionListener was never called.
        container.setActionListener(actionListener);
        currentMenu = menu;
        return menu;
    }

    @Override
    public int getLaunchType() {
        return launchType;
    }


    @Override
    public void onMenuDismiss(IMenu menu) {
        Log.d("close menu");
        if (dismissListener != null) {
            dismissListener.onMenuDismiss(menu);
        }
    }

    @Override
    public void onMenuOpen(IMenu menu) {
        Log.d("show menu, current type==" + launchType);
        if (openListener != null) {
            openListener.onMenuOpen(menu);
        }

        // With launchType 1, the float view's click listener is also told that a popup is showing.
        if (launchType == 1) {
            floatView.getFloatViewClickListener().onPopShow();
        }
    }

    @Override
    public int getEnterAnim() {
        return 0;
    }

    @Override
    public int getExitAnim() {
        return 0;
    }

    @Override
    public void setOpenListener(final IMenu.OnMenuOpenListener listener) {

        openListener = listener;
    }

    @Override
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void setDismissListener(IMenu.OnMenuDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public IMenu getCurrentMenu() {
        return currentMenu;
    }

    @Override
    public boolean isCreatedMenu() {
        return currentMenu != null;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }


    @Override
    public void startToMenuActivity(Activity act, Bundle extra) {
        Intent intent = getMenuActivityIntent(act,extra);
        // A null intent launches nothing and leaves menuExtra unchanged.
        if (intent != null) {
            menuExtra = extra;
            act.startActivity(intent);
            // The enter animation is applied only for positive ids; the default here is 0.
            if (getEnterAnim() > 0) {
                act.overridePendingTransition(getEnterAnim(), 0);
            }
        }
    }

    //setter method

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     *
     * 设置弹出类型
     *
     * @param type 弹出类型
     */
    @Override
    public void setLaunchType(int type) {
        launchType = type;
    }

    //getter method

    /**
     * @return 获取页面容器菜单, 弹出类型不为 0 时直接返回null
     */
    @Override
    public IMenu getPageContainerMenu(Activity activity) {
        // A non-zero launchType returns null without creating anything, so currentMenu keeps its
        // previous value.
        return launchType != 0 ? null : createMenu(activity, this);
    }

    @Override
    public IMenu showActivityMenu(final Activity act, IMenu.OnMenuDismissListener listener) {
        IMenu menu = createMenu(act, listener);
        menu.setExtra(menuExtra);
        // Sets the limit to 3 and stops any countdown, so the value holds steady while the menu is
        // shown.
        menu.setLimitTime(3);
        menu.cancelTimerLimit();
        ((MenuPageContainer)menu).show(act);
        return menu;
    }


    protected abstract Intent getMenuActivityIntent(Activity act, Bundle extra);

    protected IMenu getMenuInstance() {
        return new MenuPageContainer();
    }


}
