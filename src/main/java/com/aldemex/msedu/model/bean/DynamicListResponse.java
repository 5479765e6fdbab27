/*
 * Carries one page of the friend-circle feed as Gson reads it, with the total page count. Each
 * Dynamic post bundles its author, content, media files and its like and reply lists. Only those
 * two lists have setters, so they can be replaced after loading while every other field stays as
 * read.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * One page of the friend-circle feed.
 */
public class DynamicListResponse {

    private int totalPage;
    private List<Dynamic> dynamicLists;

    public int getTotalPage() {
        return totalPage;
    }

    public List<Dynamic> getDynamicLists() {
        return dynamicLists;
    }

    /**
     * A post. Two posts are equal when their msgId is, so a bean built from an id finds the post.
     */
    public static class Dynamic {

        private String msgId;
        private String publishUser;
        private String userImage;
        private String msgContent;
        private int msgType;
        private String msgTitle;
        private String msgImage;
        private String msgUrl;
        private String createdTime;
        private String createdBy;
        private int isSelf;
        private List<LikeBean> like;
        private List<ReplyBean> reply;
        private List<FileBean> files;

        public String getMsgId() {
            return msgId;
        }

        public String getPublishUser() {
            return publishUser;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public String getMsgImage() {
            return msgImage;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public int getIsSelf() {
            return isSelf;
        }

        public List<LikeBean> getLike() {
            return like;
        }

        /**
         * Replaces the list reference outright; nothing is merged with the old list.
         */
        public void setLike(List<LikeBean> like) {
            this.like = like;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        public List<FileBean> getFiles() {
            return files;
        }

        /**
         * The only constructor takes msgId and leaves every other field null or 0; Gson still
         * fills all fields when reading JSON, since it can create objects without calling this
         * constructor.
         */
        public Dynamic(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass means an instance of a subclass never equals a Dynamic, even when
            // its msgId is the same.
            if (o == null || getClass() != o.getClass()) return false;
            Dynamic dynamic = (Dynamic) o;
            // Two posts whose msgId are both null count as equal, and hashCode gives both 0, so
            // the two methods stay consistent.
            return msgId != null ? msgId.equals(dynamic.msgId) : dynamic.msgId == null;
        }

        @Override
        public int hashCode() {
            return msgId != null ? msgId.hashCode() : 0;
        }
    }
}
