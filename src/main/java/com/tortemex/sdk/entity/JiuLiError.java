/*
 * Immutable pair of a numeric code and a message describing a failed call.
 */
package com.tortemex.sdk.entity;

public class JiuLiError {
    private final int code;
    private final String msg;

    public JiuLiError(int code, String msg) {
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
