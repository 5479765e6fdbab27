package com.aldemex.msedu.model.http.exception;

/**
 * A business error answer (a status code other than success) from the app's server.
 */
public class BizException extends Exception {

    private final int code;

    public BizException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
