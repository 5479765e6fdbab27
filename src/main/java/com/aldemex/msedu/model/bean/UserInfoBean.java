/*
 * Holds a profile as Gson reads it; with no setters, the values stay as received. It carries two
 * ids, uid and user_id, three name fields, userNickname, ename and name, and the school's name and
 * ename; nothing here ties them together.
 */
package com.aldemex.msedu.model.bean;

/**
 * A chat user's profile.
 */
public class UserInfoBean {

    private String uid;
    private String user_id;
    private String userNickname;
    private String ename;
    /**
     * An int here, unlike SelectUserBean's String, so a non-numeric JSON value makes Gson fail,
     * and a missing one reads 0.
     */
    private int userType;
    private String userImage;
    private String mobile;
    private String objectName;
    private String name;
    private String school_name;
    private String school_ename;

    public String getUid() {
        return uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getEname() {
        return ename;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getMobile() {
        return mobile;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getName() {
        return name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_ename() {
        return school_ename;
    }
}
