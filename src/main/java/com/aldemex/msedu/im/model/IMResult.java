package com.aldemex.msedu.im.model;

/**
 * The envelope of every IM server answer: a result code and its description. Success is 201 for the calls
 * read through IMBaseDisposableObserver, 0 for the look-ups and message queries that IMLoginHelper
 * and OfflineMessageHelper read themselves.
 */
public class IMResult {

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "IMResult{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
