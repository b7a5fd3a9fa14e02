package com.selvora.game.sdk.base;

/**
 * SDK 扩展组件
 */
public interface IExtensionComponent {

    /**
     * @return 悬浮窗菜单的扩展视图, 可为 null
     */
    IExtensionMenuView getFloatWinMenuView();
}
