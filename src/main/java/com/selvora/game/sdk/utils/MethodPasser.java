package com.selvora.game.sdk.utils;

/**
 * Passes values back to a caller.
 */
public interface MethodPasser {

    void onPass(Object... objects);
}
