/*
 * Read-only holder, filled by Gson: the likeUser fields and likeTime, then msgId, msgStatus,
 * msgContent and files. Every field has a same-named setter in DynamicMessageBean, apart from the
 * renamed user and time fields.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * A like on one of the user's posts, as listed by QueryTimespanInfo.
 */
public class LikeInfoBean {

    private String likeUserImage;
    private String likeUserName;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String likeTime;
    private String msgId;
    private int msgStatus;
    private String msgContent;
    private List<FileBean> files;

    public String getLikeUserImage() {
        return likeUserImage;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    public String getLikeTime() {
        return likeTime;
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
