/*
 * Read-only holder, filled by Gson: the replyUser fields, replyTime and replyContent, then msgId,
 * msgStatus, msgContent and files. It matches LikeInfoBean plus replyContent, and its values fit
 * the setters of DynamicMessageBean.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * A reply on one of the user's posts, as listed by QueryTimespanInfo.
 */
public class ReplyInfoBean {

    private String replyUserImage;
    private String replyUserName;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String replyTime;
    private String replyContent;
    private String msgId;
    private int msgStatus;
    private String msgContent;
    private List<FileBean> files;

    public String getReplyUserImage() {
        return replyUserImage;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public List<FileBean> getFiles() {
        return files;
    }
}
