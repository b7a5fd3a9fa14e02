/*
 * Declares a float-window menu that is also an action container, so it can send actions and nest
 * under a parent. Besides refresh and close, it exposes size, type, show mode, per-item visibility
 * and enabled state, auto-close, and a time limit that can be cancelled. The open and dismiss
 * listeners receive the menu itself.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.Map;

/**
 * 悬浮窗菜单
 */
public interface IMenu extends IActionContainer {

    void refreshView();

    void close();

    void setMenuAnim(int styleId);

    boolean allowAccess();

    boolean isClickMenu();

    void resetClickMenu();

    int getMenuWidth();

    int getMenuHeight();

    int getType();

    void notifyDataChanged(int key, Object value);

    void setAutoClose(boolean auto);

    void setContentWidth(int width);

    void setExtra(Bundle extras);

    void setItemVisible(int id, boolean visible);

    void setLimitTime(int limitTime);

    void cancelTimerLimit();

    void updateItemStatus(int id, boolean enabled);

    int getShowMode();

    Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams();

    Activity getActivity();

    /**
     * 菜单关闭监听
     */
    interface OnMenuDismissListener {
        void onMenuDismiss(IMenu menu);
    }

    /**
     * 菜单打开监听
     */
    interface OnMenuOpenListener {
        void onMenuOpen(IMenu menu);
    }
}
