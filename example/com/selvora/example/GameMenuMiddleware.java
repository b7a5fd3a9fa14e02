package com.selvora.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.mobile.floatView.BaseMenuMiddleware;

/**
 * The example game's menu middleware: launch type 1 opens the menu in GameMenuActivity.
 */
public class GameMenuMiddleware extends BaseMenuMiddleware {

    /**
     * The middleware that last started GameMenuActivity; the activity takes its menu from it.
     */
    public static GameMenuMiddleware active;

    @Override
    protected Intent getMenuActivityIntent(Activity act, Bundle extra) {
        // A finishing game screen opens no menu activity.
        if (act.isFinishing()) {
            return null;
        }
        active = this;
        return new Intent(act, GameMenuActivity.class);
    }
}
