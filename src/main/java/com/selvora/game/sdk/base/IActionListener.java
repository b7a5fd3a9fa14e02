/*
 * Declares the callback that receives each action together with the container that sent it.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * 容器动作监听
 */
public interface IActionListener {

    void handleAction(int actionType, IActionContainer container, Bundle extras);
}
