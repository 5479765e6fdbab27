/*
 * Response for the IM user lookups and registration: a users list alongside IMResult's fields,
 * with toString printing only the list.
 */
package com.aldemex.msedu.im.model;

import java.util.List;

public class IMUserResponse extends IMResult {

    private List<IMUserBean> users;

    public List<IMUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<IMUserBean> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "IMUserResponse{" +
                "users=" + users +
                '}';
    }

}
