package com.selvora.example;

import com.selvora.mobile.floatView.BaseMenuContainerActivity;
import com.selvora.mobile.floatView.IMenuMiddleware;

/**
 * The activity that holds the example game's menu when it opens with launch type 1.
 */
public class GameMenuActivity extends BaseMenuContainerActivity {

    @Override
    protected int getContentViewId() {
        return getResources().getIdentifier("yj_menu_activity", "layout", getPackageName());
    }

    @Override
    protected IMenuMiddleware getMenuMiddleware() {
        return GameMenuMiddleware.active;
    }
}
