/*
 * Unchecked, so it passes through RxJava chains and Retrofit calls without throws clauses; the
 * code and message are kept for callers.
 */
package com.aldemex.msedu.model.http.exception;

/**
 * An error answer (errcode != 0) from the WeChat API.
 */
public class ApiException extends RuntimeException {

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        // E.g. code 5 and msg "bad" give the text "code=5, msg=bad".
        super("code=" + code + ", msg=" + msg);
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
