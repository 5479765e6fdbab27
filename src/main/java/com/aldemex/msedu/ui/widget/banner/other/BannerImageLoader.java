package com.aldemex.msedu.ui.widget.banner.other;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image (an element of the list given to Banner.setImages) into its page.
 */
public abstract class BannerImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
