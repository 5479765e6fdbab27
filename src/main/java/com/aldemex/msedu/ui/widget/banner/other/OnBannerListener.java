package com.aldemex.msedu.ui.widget.banner.other;

/**
 * Click on a banner page; position is 0-based, in the order of the images given to setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
