// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.domain;

/**
 * Stand-in for the IM UI kit's user: an IM user name with the nick and avatar shown for it and
 * the initial letter lists are sorted by.
 */
public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
