/*
 * A mutable holder for one inbox entry, set field by field. Its fields line up with those of
 * LikeInfoBean and ReplyInfoBean, so either can be copied into it, with type telling which it was.
 * LikeInfoBean has no reply text, so replyContent stays null for a like unless it is set.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * A like (type 0) or reply (type 1) shown in the replies/likes inbox (local only).
 */
public class DynamicMessageBean {

    /**
     * setType stores any int; values other than 0 and 1 are not rejected.
     */
    private int type;
    private String userImage;
    private String userName;
    /**
     * Kept as a String, so ordering entries by time depends on the text format of whatever the
     * caller stores.
     */
    private String createdTime;
    private String replyContent;
    private String msgId;
    private int msgStatus;
    private String msgContent;
    private List<FileBean> files;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }
}
