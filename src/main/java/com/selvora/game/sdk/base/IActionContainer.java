/*
 * Declares a container that sends typed actions, with a Bundle of extras, to its listener and can
 * nest inside a parent container.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * 可发送动作的容器
 */
public interface IActionContainer {

    void sendAction(int actionType, Bundle extras);

    void setActionListener(IActionListener listener);

    IActionContainer getParentContainer();

    void setParentContainer(IActionContainer container);

    String getContainerClass();
}
