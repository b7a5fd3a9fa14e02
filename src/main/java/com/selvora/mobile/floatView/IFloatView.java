package com.selvora.mobile.floatView;

import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;

/**
 * 悬浮窗 (菜单的宿主图标)
 */
public interface IFloatView {

    /**
     * @return SDK 扩展组件, 可为 null
     */
    IExtensionComponent getSDKExtComponent();

    ILoginCredentials getCurrentUser();

    /**
     * @return 悬浮图标左边缘的 x 坐标
     */
    int getIconLeft();

    TouchListener getFloatViewTouchListener();

    ClickListener getFloatViewClickListener();

    /**
     * 悬浮图标触摸处理
     */
    interface TouchListener {
        /**
         * 缩小 (贴边) 或还原悬浮图标
         */
        void setFloatSmall(boolean small);
    }

    /**
     * 悬浮图标点击处理
     */
    interface ClickListener {
        /**
         * 菜单已弹出
         */
        void onPopShow();
    }
}
