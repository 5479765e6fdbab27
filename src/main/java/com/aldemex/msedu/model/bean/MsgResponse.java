/*
 * Carries one message-type record for display: its id, names and descriptions in two languages, an
 * image path, a total count and an unread count, an app id and type, and a page URL. Each field
 * has a plain getter and setter with no checks, so any value is stored as given, including null or
 * a negative count. toString turns all eleven fields into a JSON-style object for logging.
 */
package com.aldemex.msedu.model.bean;

/**
 * 消息数量Bean
 */
public class MsgResponse {
    /**
     * MESSAGE_TYPE_ID : string eg: 3 公告ID
     * MESSAGE_TYPE_NAME : string eg: 资料上传 公告名称
     * MESSAGE_TYPE_ENAME : string eg: doc_share
     * MESSAGE_TYPE_DESC : string eg: 老师分享ppt,word等文档
     * MESSAGE_TYPE_EDESC : string eg: 老师分享ppt,word等文档
     * MESSAGE_IMAGE_URL : string eg: /resources/app/message/resource_upload.png
     * TOTAL_MESSAGE_COUNT : integer($int32) 公告总数
     * MESSAGE_COUNT : integer($int32) 未读公告数
     * APP_ID : string 校园Builder生成的ID信息
     * APP_TYPE : integer($int32) APP应用标志，1：学生版，2：教师版，9：老师用户的
     * Page_Url : string 跳转的URL地址
     */

    private String MESSAGE_TYPE_ID;
    private String MESSAGE_TYPE_NAME;
    private String MESSAGE_TYPE_ENAME;
    private String MESSAGE_TYPE_DESC;
    private String MESSAGE_TYPE_EDESC;
    private String MESSAGE_IMAGE_URL;
    /**
     * Both counts are primitive int, so a record whose counts were never set reports 0 rather than
     * null. Nothing here keeps MESSAGE_COUNT at or below TOTAL_MESSAGE_COUNT.
     */
    private int TOTAL_MESSAGE_COUNT;
    private int MESSAGE_COUNT;
    private String APP_ID;
    private int APP_TYPE;
    /**
     * Page_Url keeps its mixed case in the field and accessor names, unlike the other upper-case
     * fields, so any lookup by name must match it exactly.
     */
    private String Page_Url;

    public String getMESSAGE_TYPE_ID() {
        return MESSAGE_TYPE_ID;
    }

    /**
     * Setters take camelCase parameters while the fields stay upper case. The field name, not the
     * parameter name, is the key that toString prints.
     */
    public void setMESSAGE_TYPE_ID(String messageTypeId) {
        this.MESSAGE_TYPE_ID = messageTypeId;
    }

    public String getMESSAGE_TYPE_NAME() {
        return MESSAGE_TYPE_NAME;
    }

    public void setMESSAGE_TYPE_NAME(String messageTypeName) {
        this.MESSAGE_TYPE_NAME = messageTypeName;
    }

    public String getMESSAGE_TYPE_ENAME() {
        return MESSAGE_TYPE_ENAME;
    }

    public void setMESSAGE_TYPE_ENAME(String messageTypeEname) {
        this.MESSAGE_TYPE_ENAME = messageTypeEname;
    }

    public String getMESSAGE_TYPE_DESC() {
        return MESSAGE_TYPE_DESC;
    }

    public void setMESSAGE_TYPE_DESC(String messageTypeDesc) {
        this.MESSAGE_TYPE_DESC = messageTypeDesc;
    }

    public String getMESSAGE_TYPE_EDESC() {
        return MESSAGE_TYPE_EDESC;
    }

    public void setMESSAGE_TYPE_EDESC(String messageTypeEdesc) {
        this.MESSAGE_TYPE_EDESC = messageTypeEdesc;
    }

    public String getMESSAGE_IMAGE_URL() {
        return MESSAGE_IMAGE_URL;
    }

    public void setMESSAGE_IMAGE_URL(String messageImageUrl) {
        this.MESSAGE_IMAGE_URL = messageImageUrl;
    }

    public int getTOTAL_MESSAGE_COUNT() {
        return TOTAL_MESSAGE_COUNT;
    }

    public void setTOTAL_MESSAGE_COUNT(int totalMessageCount) {
        this.TOTAL_MESSAGE_COUNT = totalMessageCount;
    }

    public int getMESSAGE_COUNT() {
        return MESSAGE_COUNT;
    }

    public void setMESSAGE_COUNT(int messageCount) {
        this.MESSAGE_COUNT = messageCount;
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String appId) {
        this.APP_ID = appId;
    }

    public int getAPP_TYPE() {
        return APP_TYPE;
    }

    public void setAPP_TYPE(int appType) {
        this.APP_TYPE = appType;
    }

    public String getPage_Url() {
        return Page_Url;
    }

    public void setPage_Url(String pageUrl) {
        this.Page_Url = pageUrl;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes and int fields are not. With MESSAGE_COUNT 3 and
        // APP_ID null, the output contains ,"MESSAGE_COUNT":3 and ,"APP_ID":"null".
        return "{"
                + "\"MESSAGE_TYPE_ID\":\"" + MESSAGE_TYPE_ID + '\"'
                + ",\"MESSAGE_TYPE_NAME\":\"" + MESSAGE_TYPE_NAME + '\"'
                + ",\"MESSAGE_TYPE_ENAME\":\"" + MESSAGE_TYPE_ENAME + '\"'
                + ",\"MESSAGE_TYPE_DESC\":\"" + MESSAGE_TYPE_DESC + '\"'
                + ",\"MESSAGE_TYPE_EDESC\":\"" + MESSAGE_TYPE_EDESC + '\"'
                + ",\"MESSAGE_IMAGE_URL\":\"" + MESSAGE_IMAGE_URL + '\"'
                + ",\"TOTAL_MESSAGE_COUNT\":" + TOTAL_MESSAGE_COUNT
                + ",\"MESSAGE_COUNT\":" + MESSAGE_COUNT
                + ",\"APP_ID\":\"" + APP_ID + '\"'
                + ",\"APP_TYPE\":" + APP_TYPE
                + ",\"Page_Url\":\"" + Page_Url + '\"'
                + '}';
    }
}
