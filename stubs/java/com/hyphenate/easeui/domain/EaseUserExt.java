// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.domain;

/**
 * Stand-in for the app's extension of the UI kit's user: the school-side id (uuid), the English
 * nick ("nickename") and the user type (1 student, 2 teacher, 3 parent). Stored as JSON by the app.
 */
public class EaseUserExt extends EaseUser {

    private String uuid;
    private String nickename;
    private int userType;

    public EaseUserExt(String username) {
        super(username);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickename() {
        return nickename;
    }

    public void setNickename(String nickename) {
        this.nickename = nickename;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
