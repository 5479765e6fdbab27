/*
 * A mutable order record with a getter and setter per field. Every value, the amount included, is
 * held as a String, so any numeric check or conversion happens where it is used. Names such as
 * MCHID and order_id are kept as spelled, so a name-based mapping like Gson's default reads keys
 * spelled exactly that way.
 */
package com.aldemex.msedu.model.bean;

/**
 * An order the web page asks to pay with WeChat.
 */
public class WXPayBean {

    private String order_id;
    private String product_name;
    private String product_desc;
    private String product_attach;
    private String payment_no;
    /**
     * Held as text, e.g. "12.50" stays "12.50"; no rounding, unit or range check is applied here.
     */
    private String payment_money;
    private String key;
    private String app_id;
    private String MCHID;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_attach() {
        return product_attach;
    }

    public void setProduct_attach(String product_attach) {
        this.product_attach = product_attach;
    }

    public String getPayment_no() {
        return payment_no;
    }

    public void setPayment_no(String payment_no) {
        this.payment_no = payment_no;
    }

    public String getPayment_money() {
        return payment_money;
    }

    public void setPayment_money(String payment_money) {
        this.payment_money = payment_money;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getMCHID() {
        return MCHID;
    }

    public void setMCHID(String MCHID) {
        this.MCHID = MCHID;
    }
}
