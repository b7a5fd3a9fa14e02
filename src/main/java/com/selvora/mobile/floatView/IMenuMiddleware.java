/*
 * Declares the layer that opens float-window menus. It is given a context, the float view, a
 * gravity and a launch type, and holds the open, dismiss and action listeners. It opens a menu
 * either as its own activity or on a given activity, tracks the current one, and supplies the
 * enter and exit animation ids.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;

/**
 * 菜单打开中间件
 */
public interface IMenuMiddleware {

    int getLaunchType();

    void setLaunchType(int type);

    void onMenuDismiss(IMenu menu);

    void onMenuOpen(IMenu menu);

    int getEnterAnim();

    int getExitAnim();

    void setOpenListener(IMenu.OnMenuOpenListener listener);

    void setActionListener(IActionListener listener);

    void setDismissListener(IMenu.OnMenuDismissListener listener);

    IMenu getCurrentMenu();

    boolean isCreatedMenu();

    void setContext(Context context);

    void setFloatView(IFloatView floatView);

    void startToMenuActivity(Activity act, Bundle extra);

    void setGravity(int gravity);

    IMenu getPageContainerMenu(Activity activity);

    IMenu showActivityMenu(Activity act, IMenu.OnMenuDismissListener listener);
}
