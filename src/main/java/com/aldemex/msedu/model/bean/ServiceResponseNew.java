/*
 * Carries the service tab's four lists as Gson reads them: banners, news, school applications and
 * other info. A list missing from the JSON is left null, not empty.
 */
package com.aldemex.msedu.model.bean;

import java.util.List;

/**
 * The service tab's content from MyServicesListNew2.
 */
public class ServiceResponseNew {

    private List<BannerBean> banner;
    private List<NewsBean> news;
    private List<ApplicationBean> school_application;
    private List<OtherInfoBean> other_info;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public List<ApplicationBean> getSchool_application() {
        return school_application;
    }

    public List<OtherInfoBean> getOther_info() {
        return other_info;
    }

    @Override
    public String toString() {
        // Relies on each list's own toString; BannerBean has no override, so banners print as
        // class name and hash code.
        return "ServiceResponseNew{" +
                "banner=" + banner +
                ", news=" + news +
                ", school_application=" + school_application +
                ", other_info=" + other_info +
                '}';
    }
}
