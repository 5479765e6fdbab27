/*
 * Holds a user's profile and organization values plus a SecretKey as a mutable record. Each of its
 * sixteen fields has a getter and a setter, and toString prints them all. The class defines no
 * equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.aldemex.msedu.model.bean;

public class LoginBean {
    private String UserID;
    private String UserName;
    private String Sex;
    /**
     * A primitive field, so when it is never set it holds 0 rather than null, as UserType does
     * too.
     */
    private long LoginTimeTicks;
    private String UserNickName;
    private String ObjName;
    private String ObjEname;
    private String UserImage;
    private int UserType;
    private String CompanyID;
    private String Mobile;
    private String Org_ID;
    private String Org_Name;
    private String AREA_COMPANY_ID;
    private String GROUP_COMPANY_ID;
    private String SecretKey;

    @Override
    public String toString() {
        // Numeric fields print bare and string fields print in single quotes, with null shown as
        // 'null'. SecretKey is printed along with everything else.
        return "LoginBean{" +
                "UserID='" + UserID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Sex='" + Sex + '\'' +
                ", LoginTimeTicks=" + LoginTimeTicks +
                ", UserNickName='" + UserNickName + '\'' +
                ", ObjName='" + ObjName + '\'' +
                ", ObjEname='" + ObjEname + '\'' +
                ", UserImage='" + UserImage + '\'' +
                ", UserType=" + UserType +
                ", CompanyID='" + CompanyID + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Org_ID='" + Org_ID + '\'' +
                ", Org_Name='" + Org_Name + '\'' +
                ", AREA_COMPANY_ID='" + AREA_COMPANY_ID + '\'' +
                ", GROUP_COMPANY_ID='" + GROUP_COMPANY_ID + '\'' +
                ", SecretKey='" + SecretKey + '\'' +
                '}';
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        // The parameter is lower-camel and the field is capitalized, so the bare name reaches the
        // field without this.
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public long getLoginTimeTicks() {
        return LoginTimeTicks;
    }

    public void setLoginTimeTicks(long loginTimeTicks) {
        LoginTimeTicks = loginTimeTicks;
    }

    public String getUserNickName() {
        return UserNickName;
    }

    public void setUserNickName(String userNickName) {
        UserNickName = userNickName;
    }

    public String getObjName() {
        return ObjName;
    }

    public void setObjName(String objName) {
        ObjName = objName;
    }

    public String getObjEname() {
        return ObjEname;
    }

    public void setObjEname(String objEname) {
        ObjEname = objEname;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getOrg_ID() {
        return Org_ID;
    }

    public void setOrg_ID(String org_ID) {
        Org_ID = org_ID;
    }

    public String getOrg_Name() {
        return Org_Name;
    }

    public void setOrg_Name(String org_Name) {
        Org_Name = org_Name;
    }

    public String getAREA_COMPANY_ID() {
        return AREA_COMPANY_ID;
    }

    /**
     * Here the parameter has the same name as the field and shadows it, so this. is required.
     * Without it the line would assign the parameter to itself and leave the field unchanged.
     */
    public void setAREA_COMPANY_ID(String AREA_COMPANY_ID) {
        this.AREA_COMPANY_ID = AREA_COMPANY_ID;
    }

    public String getGROUP_COMPANY_ID() {
        return GROUP_COMPANY_ID;
    }

    /**
     * Same shadowing as in setAREA_COMPANY_ID: only this. reaches the field.
     */
    public void setGROUP_COMPANY_ID(String GROUP_COMPANY_ID) {
        this.GROUP_COMPANY_ID = GROUP_COMPANY_ID;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }
}
