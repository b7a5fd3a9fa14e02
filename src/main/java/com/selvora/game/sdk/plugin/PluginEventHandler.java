package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IPresenter;

/**
 * Loads the plugin that meta-data YJSDK_PLUGIN names, by reflection, and gives it the presenter.
 */
public class PluginEventHandler {

    private static PluginEventHandler handler;
    private final IPresenter presenter;
    private IPluginEvent event;

    private PluginEventHandler(IPresenter presenter) {
        this.presenter = presenter;
    }

    public static void create(IPresenter presenter) {
        handler = new PluginEventHandler(presenter);
    }

    /** The handler that create made, or null. */
    public static PluginEventHandler start() {
        return handler;
    }

    /** Loads the plugin once; a missing or broken class leaves no plugin. */
    public void init() {
        if (event != null) {
            return;
        }
        String name = presenter.getMetaData().getString("YJSDK_PLUGIN");
        try {
            event = (IPluginEvent) Class.forName(name).getConstructor(IPresenter.class).newInstance(presenter);
        } catch (Exception e) {
            Log.e("plugin " + name + " not loaded: " + e);
        }
    }

    /** The loaded plugin, or null before init. */
    public IPluginEvent event() {
        return event;
    }

    /** The key the plugin's orders are opened with (meta-data YJSDK_PAY_OPEN_KEY). */
    public String getPayOpenKey() {
        return presenter.getMetaData().getString("YJSDK_PAY_OPEN_KEY");
    }
}
