/*
 * Holds the result of a file upload as six strings: file id, old and new file names, a path, an
 * absolute URL and a file type. Each has a plain getter and setter that store values unchecked.
 * toString renders all six as a quoted JSON-style object.
 */
package com.aldemex.msedu.model.bean;

/**
 * 上传文件返回值
 */
public class UploadFileResponse {
    private String FILE_ID; //string 文件ID
    private String OLD_FILE_NAME; //旧文件名称
    private String NEW_FILE_NAME; //新文件名称
    /**
     * Callers must handle an empty FILE_PATH. HTTP_URL is a separate field with its own setter and
     * is not derived from this one.
     */
    private String FILE_PATH; //string URL路径，如果没有图片服务器，此项为空
    private String HTTP_URL; //string 绝对URL路径，用来在浏览器中查看、下载文件。
    private String FILE_TYPE; //string 文件类型，如jpg。

    public String getFILE_ID() {
        return FILE_ID;
    }

    public void setFILE_ID(String fileId) {
        this.FILE_ID = fileId;
    }

    public String getOLD_FILE_NAME() {
        return OLD_FILE_NAME;
    }

    public void setOLD_FILE_NAME(String oldFileName) {
        this.OLD_FILE_NAME = oldFileName;
    }

    public String getNEW_FILE_NAME() {
        return NEW_FILE_NAME;
    }

    public void setNEW_FILE_NAME(String newFileName) {
        this.NEW_FILE_NAME = newFileName;
    }

    public String getFILE_PATH() {
        return FILE_PATH;
    }

    public void setFILE_PATH(String filePath) {
        this.FILE_PATH = filePath;
    }

    public String getHTTP_URL() {
        return HTTP_URL;
    }

    public void setHTTP_URL(String httpUrl) {
        this.HTTP_URL = httpUrl;
    }

    public String getFILE_TYPE() {
        return FILE_TYPE;
    }

    public void setFILE_TYPE(String fileType) {
        this.FILE_TYPE = fileType;
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null FILE_PATH prints as "null" while an empty one
        // prints as "".
        return "{"
                + "\"FILE_ID\":\"" + FILE_ID + '\"'
                + ",\"OLD_FILE_NAME\":\"" + OLD_FILE_NAME + '\"'
                + ",\"NEW_FILE_NAME\":\"" + NEW_FILE_NAME + '\"'
                + ",\"FILE_PATH\":\"" + FILE_PATH + '\"'
                + ",\"HTTP_URL\":\"" + HTTP_URL + '\"'
                + ",\"FILE_TYPE\":\"" + FILE_TYPE + '\"'
                + '}';
    }
}
