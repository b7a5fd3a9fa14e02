package com.selvora.game.sdk.base;

/**
 * 悬浮窗菜单扩展视图 (标记接口)
 */
public interface IExtensionMenuView {
}
