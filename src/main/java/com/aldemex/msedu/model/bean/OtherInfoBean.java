/*
 * Holds one application menu entry as six strings: icon, name, English name, description, English
 * description and link URL. Only getters exist, with no setters or constructor taking arguments,
 * so the fields can only be filled from outside the class. Otherwise they read as null.
 */
package com.aldemex.msedu.model.bean;

/**
 * 其他应用Bean
 */
public class OtherInfoBean {

    /**
     * application_icon : string 应用菜单图标
     * application_name : string 应用菜单名称
     * application_ename : string 应用菜单英文名称
     * application_desc : string 应用菜单描述
     * application_edesc : string 应用菜单英文描述
     * application_url : string 应用菜单链接URL
     */

    private String application_icon;
    private String application_name;
    private String application_ename;
    private String application_desc;
    private String application_edesc;
    /**
     * application_url is kept as plain text; nothing here checks whether it is absolute or
     * relative.
     */
    private String application_url;

    public String getApplication_icon() {
        return application_icon;
    }

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_ename() {
        return application_ename;
    }

    public String getApplication_desc() {
        return application_desc;
    }

    public String getApplication_edesc() {
        return application_edesc;
    }

    public String getApplication_url() {
        return application_url;
    }

    @Override
    public String toString() {
        // All six values are quoted in the output and keyed by the field names, so a null value
        // appears as the text null between quotes.
        return "{" +
                "\"application_icon\":\"" + application_icon + '\"' +
                ",\"application_name\":\"" + application_name + '\"' +
                ",\"application_ename\":\"" + application_ename + '\"' +
                ",\"application_desc\":\"" + application_desc + '\"' +
                ",\"application_edesc\":\"" + application_edesc + '\"' +
                ",\"application_url\":\"" + application_url + '\"' +
                '}';
    }
}
