/*
 * A mutable user record that supports Java serialization, e.g. as an Intent extra, and copying
 * with clone. Its field names match the keys of SelectUserBean, but userType is an int here and a
 * String there.
 */
package com.aldemex.msedu.model.bean;

import java.io.Serializable;

/**
 * A user a post is shared with; the same JSON keys as the QueryXXTUser_APP user list.
 */
public class ShareToUser implements Serializable, Cloneable {

    /**
     * With no serialVersionUID declared, Java derives one from the class, so changing the fields
     * makes previously serialized copies unreadable.
     */
    private String id;
    private String userId;
    private String name;
    private String ename;
    private String type;
    private int userType;
    private String mobile;
    private String userImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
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

    /**
     * A field-by-field copy: the fields are Strings and an int, so the copy can be edited through
     * its setters without touching the original.
     */
    @Override
    public ShareToUser clone() {
        try {
            return (ShareToUser) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone cannot throw here; the AssertionError
            // only marks that unreachable path.
            throw new AssertionError(e);
        }
    }
}
