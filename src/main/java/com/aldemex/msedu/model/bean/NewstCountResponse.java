package com.aldemex.msedu.model.bean;

/**
 * Counts of new posts, replies and likes since the given time.
 */
public class NewstCountResponse {

    private int dynamicCount;
    private int replyCount;
    private int likeCount;

    public int getDynamicCount() {
        return dynamicCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
