/*
 * Holds two lists from a response, the like entries and the reply entries. Gson fills them from
 * the keys likeinfo and replyinfo given in the annotations.
 */
package com.aldemex.msedu.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryTimespanInfoResponse {

    @SerializedName("likeinfo")
    private List<LikeInfoBean> likeInfos;
    @SerializedName("replyinfo")
    private List<ReplyInfoBean> replyInfos;

    public List<LikeInfoBean> getLikeInfos() {
        return likeInfos;
    }

    public void setLikeInfos(List<LikeInfoBean> likeInfos) {
        this.likeInfos = likeInfos;
    }

    public List<ReplyInfoBean> getReplyInfos() {
        return replyInfos;
    }

    public void setReplyInfos(List<ReplyInfoBean> replyInfos) {
        this.replyInfos = replyInfos;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so a missing key leaves the field null and it
        // prints as likeInfos=null.
        return "QueryTimespanInfoResponse{" +
                "likeInfos=" + likeInfos +
                ", replyInfos=" + replyInfos +
                '}';
    }
}
