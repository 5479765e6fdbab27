/*
 * Holds a prepay order as Gson reads it; the fields are only read back, and their snake_case names
 * match the JSON keys directly.
 */
package com.aldemex.msedu.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order made by the server, handed to the pay request.
 */
public class OrderResponse {

    private String appid;
    private String partnerid;
    private String prepay_id;
    /**
     * package is a Java keyword, so the field is named packageX and SerializedName maps it to the
     * JSON key; changing the annotation's value would leave this field null.
     */
    @SerializedName("package")
    private String packageX;
    private String nonce_str;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
