/*
 * Holds a user's name, role value, mobile number and image path as four strings with plain getters
 * and setters. toString quotes all four in a JSON-style object.
 */
package com.aldemex.msedu.model.bean;

/**
 * 用户信息
 */
public class UserInfoResponse {

    /**
     * NAME : string 用户名称
     * RELATION_VALUE : string 角色
     * mobile : string 手机号
     * user_image : string 学生头像
     */

    private String NAME;
    private String RELATION_VALUE;
    private String mobile;
    private String user_image;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String name) {
        this.NAME = name;
    }

    public String getRELATION_VALUE() {
        return RELATION_VALUE;
    }

    public void setRELATION_VALUE(String relationValue) {
        this.RELATION_VALUE = relationValue;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        // The this prefix is required because the parameter has the same name as the field;
        // without it the parameter would be assigned to itself and the field left unchanged.
        this.user_image = user_image;
    }

    @Override
    public String toString() {
        return "{"
               + "\"NAME\":\"" + NAME + '\"'
               + ",\"RELATION_VALUE\":\"" + RELATION_VALUE + '\"'
               + ",\"mobile\":\"" + mobile + '\"'
               + ",\"user_image\":\"" + user_image + '\"'
               + '}';
    }
}
