/*
 * Plain data holder for an IM user, with a getter and setter per field and no checks, so any
 * value, null included, is stored as given. toString prints uuid, username, both nick fields and
 * userType, but leaves out password, appType, appVersion and timestamp.
 */
package com.aldemex.msedu.im.model;

/**
 * An IM user: IM account (username and its encrypted password), school-side uuid, nicks (Chinese
 * and English), avatar, user type (1 student, 2 teacher, 3 parent) and the registering app.
 */
public class IMUserBean {

    private String uuid;
    private String username;
    /**
     * Stored and returned exactly as set. This class neither encrypts nor decrypts it, and
     * toString does not print it.
     */
    private String password;
    private String nickname;
    /**
     * Separate from nickname, with its own getter and setter; setting one never changes the other.
     */
    private String nickename;
    private String chatFaceUrl;
    /**
     * Kept as an int, so it reads 0 until setUserType is called.
     */
    private int userType;
    private String appType;
    private String appVersion;
    /**
     * Held as text, with no parsing or format check.
     */
    private String timestamp;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickename() {
        return nickename;
    }

    public void setNickename(String nickename) {
        this.nickename = nickename;
    }

    public String getChatFaceUrl() {
        return chatFaceUrl;
    }

    public void setChatFaceUrl(String chatFaceUrl) {
        this.chatFaceUrl = chatFaceUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "IMUserBean{" +
                "uuid='" + uuid + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", nickename='" + nickename + '\'' +
                ", chatFaceUrl='" + chatFaceUrl + '\'' +
                ", userType=" + userType +
                '}';
    }
}
