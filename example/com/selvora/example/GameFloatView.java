package com.selvora.example;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.page.MenuPageContainer;

/**
 * The example game's float icon: a small square over the game screen whose click opens the menu.
 */
public class GameFloatView implements IFloatView, IFloatView.TouchListener, IFloatView.ClickListener {

    public final GameMenuMiddleware middleware = new GameMenuMiddleware();
    public final View icon;
    private final Activity activity;
    private final ILoginCredentials credentials;

    public GameFloatView(Activity activity, ILoginCredentials credentials) {
        this.activity = activity;
        this.credentials = credentials;
        icon = new View(activity);
        icon.setBackgroundColor(0xFFFF8800);
        icon.setOnClickListener(v -> openMenu());
        middleware.setContext(activity);
        middleware.setFloatView(this);
        // The icon hides while the menu is shown (onPopShow) and comes back when it closes.
        middleware.setDismissListener(menu -> icon.setVisibility(View.VISIBLE));
    }

    /**
     * Adds the icon at the top left of the game screen.
     */
    public void show() {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(icon, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP));
    }

    private void openMenu() {
        if (middleware.getLaunchType() == 1) {
            middleware.startToMenuActivity(activity, null);
            return;
        }
        IMenu menu = middleware.getPageContainerMenu(activity);
        if (menu == null) {
            // Only launch type 0 gives a menu to show here.
            return;
        }
        ((MenuPageContainer) menu).show(activity);
        middleware.onMenuOpen(menu);
    }

    @Override
    public IExtensionComponent getSDKExtComponent() {
        // The example game has no SDK extension.
        return null;
    }

    @Override
    public ILoginCredentials getCurrentUser() {
        return credentials;
    }

    @Override
    public int getIconLeft() {
        return icon.getLeft();
    }

    @Override
    public TouchListener getFloatViewTouchListener() {
        return this;
    }

    @Override
    public ClickListener getFloatViewClickListener() {
        return this;
    }

    @Override
    public void setFloatSmall(boolean small) {
        // Called from a timer thread, so the change goes to the UI thread.
        icon.post(() -> icon.setAlpha(small ? 0.5f : 1f));
    }

    @Override
    public void onPopShow() {
        icon.setVisibility(View.INVISIBLE);
    }
}
