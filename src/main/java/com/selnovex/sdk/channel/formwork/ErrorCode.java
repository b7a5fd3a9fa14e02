/*
 * Pairs a numeric result code with its message; SUCCESS, with code 0, is the only value.
 */
package com.selnovex.sdk.channel.formwork;

/** Result codes of the channel framework. */
public enum ErrorCode {
    SUCCESS(0, "success");

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
