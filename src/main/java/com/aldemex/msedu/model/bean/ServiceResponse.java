/*
 * Gathers one page of content: a banner list, three application sections of type ApplicationBean,
 * a news list and an other-info list, each readable through a getter only.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * 请求Bean
 */
public class ServiceResponse {

    private List<BannerBean> banner;
    private ApplicationBean recent_application;
    private ApplicationBean school_application;
    private ApplicationBean other_application;
    private List<NewsBean> news;
    private List<OtherInfoBean> other_info;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public ApplicationBean getRecent_application() {
        return recent_application;
    }

    public ApplicationBean getSchool_application() {
        return school_application;
    }

    public ApplicationBean getOther_application() {
        return other_application;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public List<OtherInfoBean> getOther_info() {
        return other_info;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and the lists give bracketed entries
        // separated by commas. Two news items print as [{...}, {...}], and a part that was never
        // filled prints as null.
        return "{"
                + "\"banner\":" + banner
                + ",\"recent_application\":" + recent_application
                + ",\"school_application\":" + school_application
                + ",\"other_application\":" + other_application
                + ",\"news\":" + news
                + ",\"other_info\":" + other_info
                + '}';
    }
}
