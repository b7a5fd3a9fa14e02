/*
 * Keeps the theme name read from the presenter's meta-data in a static factory. create must run
 * before get, which returns null until then, and each create call replaces the factory.
 */
package com.selvora.theme;

import android.content.Context;

import com.selvora.game.sdk.base.IPresenter;

/**
 * The SDK's theme, named by meta-data YJSDK_THEME ("default" when unset).
 */
public class YJThemeFactory {

    private static YJThemeFactory factory;
    private final String themeName;

    private YJThemeFactory(String themeName) {
        this.themeName = themeName;
    }

    public static void create(IPresenter presenter, Context context) {
        factory = new YJThemeFactory(presenter.getMetaData().getString("YJSDK_THEME", "default"));
    }

    public static YJThemeFactory get() {
        return factory;
    }

    public String getThemeName() {
        return themeName;
    }
}
