package com.aldemex.msedu.model.bean;

/**
 * A banner of the service tab: image path and the page it opens.
 */
public class BannerBean {

    private String path;
    private String picture_href;

    public String getPath() {
        return path;
    }

    public String getPicture_href() {
        return picture_href;
    }
}
