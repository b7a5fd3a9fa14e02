/*
 * Tests the example GameFloatView and GameMenuMiddleware. A tap on the float icon opens a menu,
 * either as a popup over the game (launch type 0) or inside GameMenuActivity (launch type 1), and
 * listeners record every open and dismiss. setUp builds a plain Activity, shows the float view and
 * points both listeners at the opened and dismissed lists, so each test starts with the icon shown
 * and empty lists. baseMenuRules covers BaseMenu's content ids, keyboard shift, action forwarding,
 * width rules, outside-touch dismissal with window dimming, and its limit timer.
 */
package com.selvora.mobile.floatView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvora.example.GameFloatView;
import com.selvora.example.GameMenuActivity;
import com.selvora.example.GameMenuMiddleware;
import com.selvora.mobile.floatView.page.MenuPageContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    private Activity game;
    private GameFloatView floatView;
    private GameMenuMiddleware middleware;
    /**
     * Filled by the listeners in call order; a menu appears once for each open or dismiss.
     */
    private final List<IMenu> opened = new ArrayList<>();
    private final List<IMenu> dismissed = new ArrayList<>();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        floatView = new GameFloatView(game, null);
        floatView.show();
        middleware = floatView.middleware;
        middleware.setOpenListener(opened::add);
        middleware.setDismissListener(dismissed::add);
    }

    /** Clicks the float icon and returns the menu it opened as a popup. */
    private MenuPageContainer clickIcon() {
        floatView.icon.performClick();
        // Runs the click's posted work before the current menu is read; the cast holds for the
        // popup launch type.
        shadowOf(getMainLooper()).idle();
        return (MenuPageContainer) middleware.getCurrentMenu();
    }

    @Test
    public void launchTypeZeroShowsPopupMenu() {
        MenuPageContainer menu = clickIcon();
        assertTrue(menu.getPage().isShowing());
        assertSame(game, menu.getActivity());
        assertEquals(List.of(menu), opened);
        menu.close();
        assertEquals(List.of(menu), dismissed);

        // Another launch type gives no menu, so the icon's tap opens nothing.
        middleware.setLaunchType(3);
        floatView.icon.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(menu), opened);
    }

    @Test
    public void launchTypeOneShowsMenuInContainerActivity() {
        middleware.setLaunchType(1);
        Bundle extras = new Bundle();
        // Starts GameMenuActivity and keeps the same extras object in menuExtra, which the menu
        // activity later hands to its menu.
        middleware.startToMenuActivity(game, extras);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GameMenuActivity.class.getName(), started.getComponent().getClassName());
        assertSame(extras, middleware.menuExtra);

        // Built from the started intent; the new activity takes its menu from the middleware.
        GameMenuActivity act = Robolectric.buildActivity(GameMenuActivity.class, started).setup().get();
        MenuPageContainer menu = (MenuPageContainer) act.menu;
        assertSame(extras, menu.getExtra());
        assertSame(act, menu.getActivity());
        assertTrue(menu.getPage().isShowing());
        assertEquals(List.of(menu), opened);
        // The icon is hidden while the menu activity shows, and closing the menu finishes that
        // activity.
        assertEquals(View.INVISIBLE, floatView.icon.getVisibility());
        menu.close();
        assertTrue(act.isFinishing());
        assertEquals(List.of(menu), dismissed);

        // A finishing game gets no intent: nothing starts and the old extras stay.
        game.finish();
        // Once the game is finishing, no intent is started and menuExtra keeps the earlier bundle.
        middleware.startToMenuActivity(game, new Bundle());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertSame(extras, middleware.menuExtra);

        // With no active middleware, building the menu activity throws IllegalArgumentException.
        GameMenuMiddleware.active = null;
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(GameMenuActivity.class).setup());
    }

    @Test
    public void baseMenuRules() throws Exception {
        MenuPageContainer menu = clickIcon();
        BaseMenu page = menu.getPage();
        assertEquals(id("yj_menu_left"), page.getContentView().getId());
        // Page type 10003 uses the right-side layout; the popup from the icon uses the left one.
        assertEquals(id("yj_menu_right"),
                new MenuPageContainer.Page(game, null, floatView, 10003).getContentView().getId());

        // The keyboard takes 300 px off the visible frame (the display here), then gives them back.
        View decor = game.getWindow().getDecorView();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // The first layout pass records the full height; after a 300 px loss the popup moves up by
        // half of it, 300 / 2 = 150, so y is -150.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(-150, popupParams(page).y);
        display.setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, popupParams(page).y);

        List<Object> actions = new ArrayList<>();
        // sendAction passes the type, the page rather than the container, and the same extras
        // object.
        menu.setActionListener((type, container, extras) -> actions.add(List.of(type, container, extras)));
        Bundle extras = new Bundle();
        menu.sendAction(7, extras);
        assertEquals(List.of(List.of(7, page, extras)), actions);

        // A width of 0 becomes WRAP_CONTENT; MATCH_PARENT and positive widths are used as given.
        page.setContentWidth(0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, page.getWidth());
        page.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.getWidth());
        page.setContentWidth(300);
        assertEquals(300, page.getWidth());

        // A touch on the icon's left edge keeps the menu; one right of it dismisses.
        assertEquals(0.5f, game.getWindow().getAttributes().alpha, 0f);
        View popup = page.getContentView().getRootView();
        // x equal to the icon's left edge keeps the menu; 150 px to its right dismisses it.
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, floatView.getIconLeft(), 5, 0));
        assertTrue(page.isShowing());
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, floatView.getIconLeft() + 150, 5, 0));
        assertFalse(page.isShowing());
        assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);
        assertEquals(List.of(menu), dismissed);
        // A second dismiss before cancelTimerLimit: the cancel still stops the count.
        page.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        page.dismiss();
        for (int i = 0; i < 300 && page.getLimitTime() > 0; i++) {
            Thread.sleep(10);
        }
        page.cancelTimerLimit();
        assertTrue(page.getLimitTime() <= 0);
        Thread.sleep(50);
        // The value stays the same over 300 ms, so the cancelled timer no longer changes it.
        int limit = page.getLimitTime();
        Thread.sleep(300);
        assertEquals(limit, page.getLimitTime());
    }

    private int id(String name) {
        // Resources.getIdentifier returns 0 for a name it does not find, so a missing id fails the
        // equality checks above.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private static WindowManager.LayoutParams popupParams(BaseMenu page) {
        // The popup's root view carries WindowManager layout params; their y is the keyboard shift
        // checked above.
        return (WindowManager.LayoutParams) page.getContentView().getRootView().getLayoutParams();
    }
}
