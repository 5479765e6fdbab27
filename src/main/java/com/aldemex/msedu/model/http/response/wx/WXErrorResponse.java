/*
 * Holds a reply's errcode and errmsg with getters only and no setters, so its fields are filled by
 * a JSON parser matching the field names; toString prints both.
 */
package com.aldemex.msedu.model.http.response.wx;

/**
 * WeChat's error fields (errcode 0 = ok).
 */
public class WXErrorResponse {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    @Override
    public String toString() {
        return "WXErrorResponse{errcode=" + errcode +
                ", errmsg=" + errmsg +
                '}';
    }
}
