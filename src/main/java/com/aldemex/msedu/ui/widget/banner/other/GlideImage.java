package com.aldemex.msedu.ui.widget.banner.other;

/**
 * The address of a banner image as Glide loads it.
 */
public class GlideImage {
    private String mImageUrl;

    public GlideImage(String path) {
        mImageUrl = path;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
