/*
 * Acts as an IMenu that can be configured before anything is on screen. The action listener,
 * extras and time limit are kept in fields, and show builds a Page popup on the given activity,
 * applies those stored values, then posts the actual display to the decor view. After show, each
 * setter both stores its value and passes it to the page, and the other IMenu calls go to the
 * page. Before show those calls do nothing, queries return 0, false or null, and getContainerClass
 * names this class. The page's dismissal is reported with the container, not the page, as the
 * menu.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.BaseMenu;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.Map;

/**
 * 页面容器菜单: 保存 show 之前给定的参数, show 时以 BaseMenu 弹窗显示页面, 其余调用交给该页面
 */
public class MenuPageContainer implements IMenu {

    /**
     * Set by setActivity and replaced by show; getActivity returns it even when no page exists.
     */
    private Activity activity;
    /**
     * Passed only to the Page constructor, so setFloatView after show doesn't reach the current
     * page.
     */
    private IFloatView floatView;
    /**
     * The field is read when the page dismisses, not when show runs, so a listener set after show
     * still hears the close.
     */
    private OnMenuDismissListener dismissListener;
    /**
     * The action listener, extras and limit time are kept so that show can apply them to a new
     * page.
     */
    private IActionListener actionListener;
    private Bundle extras;
    private int limitTime;
    /**
     * Null until show; each show call replaces it with a new Page.
     */
    private Page page;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }

    public void setDismissListener(OnMenuDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 在 activity 上以弹窗显示页面
     */
    public void show(Activity act) {
        activity = act;
        // The inner listener ignores its menu argument and reports this container, so callers get
        // back the IMenu they hold.
        page = new Page(act, new OnMenuDismissListener() {
            @Override
            public void onMenuDismiss(IMenu menu) {
                if (dismissListener != null) {
                    dismissListener.onMenuDismiss(MenuPageContainer.this);
                }
            }
        }, floatView, 100023);
        // Stored values are applied before the popup is posted, so settings made before show are
        // in place on first display.
        page.setActionListener(actionListener);
        page.setExtra(extras);
        page.setLimitTime(limitTime);
        final View decor = act.getWindow().getDecorView();
        // The popup needs the activity window's token, so it is shown once the window is attached.
        decor.post(new Runnable() {
            @Override
            public void run() {
                // If the activity finishes before the posted run, nothing is shown, yet page stays
                // set and later calls still reach the unshown Page.
                if (!act.isFinishing()) {
                    // The popup is shown at the window's top-left with no offset, and then dim is
                    // applied.
                    page.showAtLocation(decor, Gravity.START | Gravity.TOP, 0, 0);
                    page.dim();
                }
            }
        });
    }

    /**
     * @return 显示中的页面, show 之前为 null
     */
    public BaseMenu getPage() {
        return page;
    }

    public Bundle getExtra() {
        return extras;
    }

    @Override
    public void setExtra(Bundle extras) {
        this.extras = extras;
        if (page != null) page.setExtra(extras);
    }

    @Override
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
        if (page != null) page.setLimitTime(limitTime);
    }

    @Override
    public void setActionListener(IActionListener listener) {
        actionListener = listener;
        if (page != null) page.setActionListener(listener);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void sendAction(int actionType, Bundle extras) {
        // Actions sent before show are dropped, not queued, unlike the extras and the limit time.
        if (page != null) page.sendAction(actionType, extras);
    }

    @Override
    public IActionContainer getParentContainer() {
        // With no page there is no parent. A parent set before show is lost too, since it isn't
        // stored.
        return page == null ? null : page.getParentContainer();
    }

    @Override
    public void setParentContainer(IActionContainer container) {
        if (page != null) page.setParentContainer(container);
    }

    @Override
    public String getContainerClass() {
        // Before show this reports the container's own class name; after show, the page's.
        return page == null ? getClass().getName() : page.getContainerClass();
    }

    @Override
    public void refreshView() {
        if (page != null) page.refreshView();
    }

    @Override
    public void close() {
        if (page != null) page.close();
    }

    @Override
    public void setMenuAnim(int styleId) {
        if (page != null) page.setMenuAnim(styleId);
    }

    @Override
    public boolean allowAccess() {
        // allowAccess, and likewise isClickMenu, return false while there is no page.
        return page != null && page.allowAccess();
    }

    @Override
    public boolean isClickMenu() {
        return page != null && page.isClickMenu();
    }

    @Override
    public void resetClickMenu() {
        if (page != null) page.resetClickMenu();
    }

    @Override
    public int getMenuWidth() {
        // Width, height, type and show mode all read 0 before show.
        return page == null ? 0 : page.getMenuWidth();
    }

    @Override
    public int getMenuHeight() {
        return page == null ? 0 : page.getMenuHeight();
    }

    @Override
    public int getType() {
        return page == null ? 0 : page.getType();
    }

    @Override
    public void notifyDataChanged(int key, Object value) {
        if (page != null) page.notifyDataChanged(key, value);
    }

    @Override
    public void setAutoClose(boolean auto) {
        if (page != null) page.setAutoClose(auto);
    }

    @Override
    public void setContentWidth(int width) {
        if (page != null) page.setContentWidth(width);
    }

    @Override
    public void setItemVisible(int id, boolean visible) {
        if (page != null) page.setItemVisible(id, visible);
    }

    @Override
    public void cancelTimerLimit() {
        if (page != null) page.cancelTimerLimit();
    }

    @Override
    public void updateItemStatus(int id, boolean enabled) {
        if (page != null) page.updateItemStatus(id, enabled);
    }

    @Override
    public int getShowMode() {
        return page == null ? 0 : page.getShowMode();
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        return page == null ? null : page.getMenuGroupParams();
    }

    /**
     * 页面弹窗, 布局 yj_menu_left / yj_menu_right
     */
    public static class Page extends BaseMenu {

        /**
         * Passes everything to BaseMenu; show supplies the location type.
         */
        public Page(Activity activity, OnMenuDismissListener listener, IFloatView floatView, int locationType) {
            super(activity, listener, floatView, locationType);
        }

        @Override
        protected void setupView() {
            // Registers this Page as the click listener of the menu view and as the touch
            // interceptor, so its own handlers receive both.
            getMenuView().setOnClickListener(this);
            setTouchInterceptor(this);
        }

        @Override
        protected View getLeftMenuView() {
            return inflate("yj_menu_left");
        }

        @Override
        protected View getRightMenuView() {
            return inflate("yj_menu_right");
        }

        private View inflate(String name) {
            // Looks up the layout by name at run time with getIdentifier. A missing name gives id
            // 0, and inflating id 0 throws Resources.NotFoundException.
            return LayoutInflater.from(context).inflate(
                    context.getResources().getIdentifier(name, "layout", context.getPackageName()), null);
        }

        /**
         * Called by show once the popup is displayed; sets the window background alpha to 0.5.
         */
        void dim() {
            setWindowBackgroundAlpha(0.5f);
        }
    }
}
