package com.aldemex.msedu.im.model;

/**
 * The URL of a group's chat background image.
 */
public class GroupBackgroundResponse extends IMResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
