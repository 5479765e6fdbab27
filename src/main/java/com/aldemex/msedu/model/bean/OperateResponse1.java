/*
 * Holds one service entry as four strings: a logo, a display name, an English name and a path,
 * each with a plain getter and setter that store values unchecked. toString renders the four
 * fields as a JSON-style object with every value quoted, so a null field prints as the text null
 * between quotes.
 */
package com.aldemex.msedu.model.bean;

/**
 * 登录次数统计 bean
 */

public class OperateResponse1 {
    /**
     * ServicesLogo : string 微应用logo
     * ServicesName : string 微应用名称
     * ServicesEname : string 微应用英文描述
     * ServicesPath : string 微应用API url
     */

    private String ServicesLogo;
    private String ServicesName;
    private String ServicesEname;
    /**
     * ServicesPath is stored as given; nothing here joins it to a host or checks its form.
     */
    private String ServicesPath;

    public String getServicesLogo() {
        return ServicesLogo;
    }

    public void setServicesLogo(String servicesLogo) {
        this.ServicesLogo = servicesLogo;
    }

    public String getServicesName() {
        return ServicesName;
    }

    public void setServicesName(String servicesName) {
        this.ServicesName = servicesName;
    }

    public String getServicesEname() {
        return ServicesEname;
    }

    public void setServicesEname(String servicesEname) {
        this.ServicesEname = servicesEname;
    }

    public String getServicesPath() {
        return ServicesPath;
    }

    public void setServicesPath(String servicesPath) {
        this.ServicesPath = servicesPath;
    }

    @Override
    public String toString() {
        return "{" +
                "\"ServicesLogo\":\"" + ServicesLogo + '\"' +
                ",\"ServicesName\":\"" + ServicesName + '\"' +
                ",\"ServicesEname\":\"" + ServicesEname + '\"' +
                ",\"ServicesPath\":\"" + ServicesPath + '\"' +
                '}';
    }
}
