/*
 * A mutable row model set field by field. It has two icon fields side by side, the int item_icon
 * and the String item_icon_url; nothing here requires either one, and an unset item_icon reads 0.
 */
package com.aldemex.msedu.model.bean;

/**
 * A row of the mine tab's list (local only).
 */
public class UiItemBean {

    private String item_name;
    private int item_icon;
    private String item_icon_url;
    private String page_url;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getItem_icon() {
        return item_icon;
    }

    public void setItem_icon(int item_icon) {
        this.item_icon = item_icon;
    }

    public String getItem_icon_url() {
        return item_icon_url;
    }

    public void setItem_icon_url(String item_icon_url) {
        this.item_icon_url = item_icon_url;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }
}
