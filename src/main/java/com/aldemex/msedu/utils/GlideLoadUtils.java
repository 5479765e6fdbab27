/*
 * Wraps Glide loads behind one shared instance. Each entry point first checks that its host still
 * exists and returns silently if it does not. It then loads the URL into an ImageView, using the
 * same drawable as placeholder and error image. The bitmap variant loads into a caller's target
 * instead.
 */
package com.aldemex.msedu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide loads that skip a host which is already gone (a finished activity, a detached fragment).
 */
public class GlideLoadUtils {

    private static final GlideLoadUtils sInstance = new GlideLoadUtils();

    public static GlideLoadUtils getInstance() {
        return sInstance;
    }

    /**
     * A null context counts as gone, as does a finishing activity. Any other context, such as the
     * application context, passes.
     */
    private static boolean isGone(Context context) {
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static void load(RequestManager manager, String url, ImageView imageView, int placeholder) {
        manager.load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void glideLoad(Context context, String url, ImageView imageView, int placeholder) {
        if (isGone(context)) return;
        load(Glide.with(context), url, imageView, placeholder);
    }

    public void glideLoad(Fragment fragment, String url, ImageView imageView, int placeholder) {
        // The fragment must be attached to an activity that is not finishing. Glide.with(fragment)
        // ties the request to the fragment's lifecycle.
        if (fragment == null || fragment.getActivity() == null || isGone(fragment.getActivity())) return;
        load(Glide.with(fragment), url, imageView, placeholder);
    }

    public void glideLoadAsBitmap(Context context, String url, int error, SimpleTarget<Bitmap> target) {
        if (isGone(context)) return;
        // No placeholder here: the target receives the decoded Bitmap, or the error drawable when
        // loading fails.
        Glide.with(context).asBitmap().load(url)
                .apply(new RequestOptions().error(error))
                .into(target);
    }
}
