package com.selvora.game.sdk.net;

/**
 * A RequestCallback that receives its answer typed.
 */
public abstract class DefaultCallback<T> implements RequestCallback {

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestFinished(String code, Object result) {
        onResult(code, (T) result);
    }

    public abstract void onResult(String code, T result);
}
