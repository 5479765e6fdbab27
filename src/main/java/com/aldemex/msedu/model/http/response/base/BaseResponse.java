/*
 * Holds the server's reply envelope: a status code, an info message and a typed data payload.
 */
package com.aldemex.msedu.model.http.response.base;

/**
 * 自定义Http协议返回对象
 */
public class BaseResponse<T> {
    /**
     * These capitalized names are the field names a reflective JSON mapper matches against keys.
     */
    private String Info;
    private int StatusCode;
    private T Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    @Override
    public String toString() {
        // Builds JSON-like text by hand: Info is wrapped in quotes as is, and Data is written
        // through its own toString().
        return "{" +
                "\"StatusCode\":" + StatusCode +
                ",\"Info\":\"" + Info + '\"' +
                ",\"Data\":" + Data +
                '}';
    }
}
