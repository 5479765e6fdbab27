/*
 * One node of the user tree with a getter and setter for each field, so a node can be edited after
 * Gson fills it. id and pid are plain strings, with no check here that a pid matches any id. Its
 * keys mirror ShareToUser, plus pid and nameNo.
 */
package com.aldemex.msedu.model.bean;

/**
 * A node of the school/class user tree from QueryXXTUser_APP.
 */
public class SelectUserBean {

    /**
     * Setters store values as given; nothing here checks for null, empty or duplicate ids.
     */
    private String id;
    private String pid;
    private String name;
    private String ename;
    private String type;
    /**
     * A String here but an int in ShareToUser, so copying a node into a ShareToUser needs a number
     * conversion, which fails on non-numeric text.
     */
    private String userType;
    private String userId;
    private String mobile;
    private String userImage;
    private String nameNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getNameNo() {
        return nameNo;
    }

    public void setNameNo(String nameNo) {
        this.nameNo = nameNo;
    }
}
