package com.aldemex.msedu.im.model;

import com.aldemex.msedu.model.bean.UserInfoBean;

/**
 * A user's details; data stays null when there is no such user.
 */
public class IMUserInfo extends IMResult {

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }
}
