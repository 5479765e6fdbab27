/*
 * Represents one reply: its content, creation time, parent reply id, names, author names, user id,
 * self-reply flag, reply id and avatar. Gson annotations map the response keys onto camelCase
 * fields. Identity rests on replyId alone, and equals and hashCode ignore every other field. A
 * bean built from just an id can therefore serve as a lookup key for a full reply in lists and
 * hash-based collections.
 */
package com.aldemex.msedu.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 回复bean
 */
public class ReplyBean {
    @SerializedName("REPLY_CONTENT")
    private String replyContent; //内容
    @SerializedName("CREATED_TIME")
    private String createdTime; //创建时间
    @SerializedName("PARENT_REPLY_ID")
    private String parentReplyId; //父回复ID
    /**
     * name and ename carry no annotation, so Gson matches them only to keys spelled exactly name
     * and ename.
     */
    private String name;
    private String ename;
    @SerializedName("authorname")
    private String authorName; //作者名称
    @SerializedName("authorename")
    private String authorEname;
    @SerializedName("USER_ID")
    private String userId;
    @SerializedName("IsSelfReply")
    private int isSelfReply; //是不是自己的回复，1表示是，0表示不是
    @SerializedName("REPLY_ID")
    private String replyId; //回复id
    @SerializedName("user_image")
    private String userImage; //头像

    /**
     * Only replyId is set here; every other String field stays null and isSelfReply stays 0 until
     * a setter runs or Gson fills them.
     */
    public ReplyBean(String replyId) {
        this.replyId = replyId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a ReplyBean, even with
        // the same replyId.
        if (o == null || getClass() != o.getClass()) return false;

        ReplyBean bean = (ReplyBean) o;

        // Two beans with a null replyId count as equal. Otherwise, for example, two replies that
        // both have id "7" are equal whatever their content.
        return replyId != null ? replyId.equals(bean.replyId) : bean.replyId == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0. Changing
        // replyId through setReplyId while the bean is in a HashSet or is a HashMap key leaves it
        // filed under the old hash.
        return replyId != null ? replyId.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "ReplyBean{" +
                "replyContent='" + replyContent + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", parentReplyId='" + parentReplyId + '\'' +
                ", name='" + name + '\'' +
                ", ename='" + ename + '\'' +
                ", authorName='" + authorName + '\'' +
                ", authorEname='" + authorEname + '\'' +
                ", userId='" + userId + '\'' +
                ", isSelfReply=" + isSelfReply +
                ", replyId='" + replyId + '\'' +
                ", userImage='" + userImage + '\'' +
                '}';
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getParentReplyId() {
        return parentReplyId;
    }

    public void setParentReplyId(String parentReplyId) {
        this.parentReplyId = parentReplyId;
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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorEname() {
        return authorEname;
    }

    public void setAuthorEname(String authorEname) {
        this.authorEname = authorEname;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsSelfReply() {
        return isSelfReply;
    }

    public void setIsSelfReply(int isSelfReply) {
        this.isSelfReply = isSelfReply;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
