package com.selnovex.sdk.channel.utils;

/** Passes a result of any shape back to the caller. */
public interface MethodPasser {
    void onPass(Object... objects);
}
