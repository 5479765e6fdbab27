/*
 * Holds one menu entry: its app id and type, menu id and parent menu id, code, names, type, URL,
 * icon URL, order and two descriptions. Every field has a plain getter and setter that store
 * values unchecked. toString renders eleven of the thirteen fields as a JSON-style object, leaving
 * out APP_ID and APP_TYPE.
 */
package com.aldemex.msedu.model.bean;

/**
 * 子菜单Bean
 */
public class ServiceBean {
    /**
     * APP_ID : string APP编号
     * APP_TYPE : integer($int32) 应用类型
     * MENU_ID : string
     * PARENT_MENU_ID : string
     * MENU_CODE : string
     * MENU_NAME : string
     * MENU_ENAME : string
     * MENU_TYPE : string
     * MENU_URL : string
     * MENU_ICON_URL : string
     * MENU_ORDER : integer($int32)
     * MENU_DESC : string
     * MENU_EDESC : string
     */

    private String APP_ID;
    /**
     * APP_TYPE and MENU_ORDER are primitive int, so an entry whose values were never set reports 0
     * for both.
     */
    private int APP_TYPE;
    private String MENU_ID;
    private String PARENT_MENU_ID;
    private String MENU_CODE;
    private String MENU_NAME;
    private String MENU_ENAME;
    private String MENU_TYPE;
    private String MENU_URL;
    private String MENU_ICON_URL;
    private int MENU_ORDER;
    /**
     * MENU_DESC and MENU_EDESC are typed Object rather than String, so they can hold any value.
     * Callers reading them through the getters must cast them or call toString themselves.
     */
    private Object MENU_DESC;
    private Object MENU_EDESC;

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

    public String getMENU_ID() {
        return MENU_ID;
    }

    public void setMENU_ID(String menuId) {
        this.MENU_ID = menuId;
    }

    public String getPARENT_MENU_ID() {
        return PARENT_MENU_ID;
    }

    public void setPARENT_MENU_ID(String parentMenuId) {
        this.PARENT_MENU_ID = parentMenuId;
    }

    public String getMENU_CODE() {
        return MENU_CODE;
    }

    public void setMENU_CODE(String menuCode) {
        this.MENU_CODE = menuCode;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String menuName) {
        this.MENU_NAME = menuName;
    }

    public String getMENU_ENAME() {
        return MENU_ENAME;
    }

    public void setMENU_ENAME(String menuEname) {
        this.MENU_ENAME = menuEname;
    }

    public String getMENU_TYPE() {
        return MENU_TYPE;
    }

    public void setMENU_TYPE(String menuType) {
        this.MENU_TYPE = menuType;
    }

    public String getMENU_URL() {
        return MENU_URL;
    }

    public void setMENU_URL(String menuUrl) {
        this.MENU_URL = menuUrl;
    }

    public String getMENU_ICON_URL() {
        return MENU_ICON_URL;
    }

    public void setMENU_ICON_URL(String menuIconUrl) {
        this.MENU_ICON_URL = menuIconUrl;
    }

    public int getMENU_ORDER() {
        return MENU_ORDER;
    }

    public void setMENU_ORDER(int menuOrder) {
        this.MENU_ORDER = menuOrder;
    }

    public Object getMENU_DESC() {
        return MENU_DESC;
    }

    /**
     * Accepts any object, so a String, a number or a nested structure can be stored here, and
     * toString prints it without quotes.
     */
    public void setMENU_DESC(Object menuDesc) {
        this.MENU_DESC = menuDesc;
    }

    public Object getMENU_EDESC() {
        return MENU_EDESC;
    }

    public void setMENU_EDESC(Object menuEdesc) {
        this.MENU_EDESC = menuEdesc;
    }

    @Override
    public String toString() {
        // String fields are quoted, while MENU_ORDER and the two Object fields are printed bare
        // through their own toString. For example, a MENU_ORDER of 2 and a MENU_DESC of null give
        // ,"MENU_ORDER":2 and ,"MENU_DESC":null. A null MENU_URL gives ,"MENU_URL":"null".
        return "{"
                + "\"MENU_ID\":\"" + MENU_ID + '\"'
                + ",\"PARENT_MENU_ID\":\"" + PARENT_MENU_ID + '\"'
                + ",\"MENU_CODE\":\"" + MENU_CODE + '\"'
                + ",\"MENU_NAME\":\"" + MENU_NAME + '\"'
                + ",\"MENU_ENAME\":\"" + MENU_ENAME + '\"'
                + ",\"MENU_TYPE\":\"" + MENU_TYPE + '\"'
                + ",\"MENU_URL\":\"" + MENU_URL + '\"'
                + ",\"MENU_ICON_URL\":\"" + MENU_ICON_URL + '\"'
                + ",\"MENU_ORDER\":" + MENU_ORDER
                + ",\"MENU_DESC\":" + MENU_DESC
                + ",\"MENU_EDESC\":" + MENU_EDESC
                + '}';
    }
}
