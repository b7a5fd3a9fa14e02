/*
 * Host Activity for menus shown in activity mode. On creation it loads the layout, gets the
 * IMenuMiddleware from the subclass and has it build and show the menu. The dismiss listener it
 * passes finishes this activity. finish then reports the dismissal back to the middleware and
 * plays its exit animation, which keeps closing the menu and closing the activity tied together.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.os.Bundle;

/**
 * 为适配本地Activity 的菜单容器Activity 基类
 * <p>
 * 主要用于 启动Activity 类型的菜单对象的 容器对象。
 */
@SuppressWarnings("unused")
public abstract class BaseMenuContainerActivity extends Activity {

    protected IMenuMiddleware middleware;
    protected IMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        middleware = getMenuMiddleware();
        // If getMenuMiddleware returns null, onCreate aborts here with middleware still null, so a
        // later finish skips the middleware callbacks.
        if (middleware == null) {
            throw new IllegalArgumentException("The BaseMenuMiddleware cannot be null");
        }
        menu = middleware.showActivityMenu(this, new IMenu.OnMenuDismissListener() {
            @Override
            public void onMenuDismiss(IMenu menu) {
                finish();
            }
        });
        // The open notification comes only after the menu has been shown.
        middleware.onMenuOpen(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        if (middleware != null) {
            middleware.onMenuDismiss(menu);
            // The transition override must follow finish to take effect. Passing 0 as the enter
            // animation means none for the activity underneath.
            if (middleware.getExitAnim() > 0) {
                overridePendingTransition(0, middleware.getExitAnim());
            }
        }
    }

    /**
     * @return 布局 Id
     */
    protected abstract int getContentViewId();

    /**
     * @return 菜单中间件
     *
     * @see IMenuMiddleware
     * @see BaseMenuMiddleware
     */
    protected abstract IMenuMiddleware getMenuMiddleware();


}
