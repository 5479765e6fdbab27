/*
 * Holds the member list returned for an IM group, which Gson decodes from a "data" array of
 * GroupNick objects. Gson matches JSON keys to field names, so the fields keep the server's names
 * (data, userNickname, uid and the rest). The accessors expose those same fields under other
 * names: nicknames, username and nickname.
 */
package com.aldemex.msedu.im.model;

import java.util.List;

public class MyGroupNickResponse extends IMResult {

    /**
     * Renaming this field would change the JSON key Gson reads; getNicknames and setNicknames only
     * give it another name.
     */
    private List<GroupNick> data;

    public List<GroupNick> getNicknames() {
        return data;
    }

    public void setNicknames(List<GroupNick> nicknames) {
        this.data = nicknames;
    }

    @Override
    public String toString() {
        return "MyGroupNickResponse{" +
                "nicknames=" + data +
                '}';
    }

    //群聊内部用户昵称
    public class GroupNick {
        /**
         * getNickname returns this field, and getUsername returns uid on the next line.
         */
        private String userNickname;//nickname
        private String uid;//username
        private String userImage;
        private String userId;
        /**
         * Stays 0 when the JSON omits the key.
         */
        private int userType;

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public String getUsername() {
            return uid;
        }

        public void setUsername(String username) {
            this.uid = username;
        }

        public String getNickname() {
            return userNickname;
        }

        public void setNickname(String nickname) {
            this.userNickname = nickname;
        }

        /**
         * Prints only the username and the nickname, under the label GroupNickBean.
         */
        @Override
        public String toString() {
            return "GroupNickBean{" +
                    "username='" + uid + '\'' +
                    ", nickname='" + userNickname + '\'' +
                    '}';
        }
    }

}
