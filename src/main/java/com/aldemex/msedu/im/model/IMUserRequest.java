package com.aldemex.msedu.im.model;

import java.util.List;

/**
 * Body of the IM user calls: the users to register, or the IM user names / uuids to look up.
 */
public class IMUserRequest {

    private List<?> users;

    public IMUserRequest(List<?> users) {
        this.users = users;
    }

    public List<?> getUsers() {
        return users;
    }
}
