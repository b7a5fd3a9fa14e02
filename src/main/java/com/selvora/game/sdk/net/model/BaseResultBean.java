package com.selvora.game.sdk.net.model;

/**
 * The server's answer: ret 1 is success, msg tells why not, data is the payload.
 */
public class BaseResultBean<T> {

    public int ret;
    public String msg;
    public T data;
}
