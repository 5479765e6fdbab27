/*
 * Wraps Glide image loading in static helpers, each building a RequestOptions for one look and
 * then loading a URL string or an int resource id. The looks are center crop, blur, circle,
 * rounded corners or fixed size. Results go into an ImageView, or into a Bitmap target for
 * loadImageForBitmap. Overloads differ only in the source type and in whether the caller supplies
 * the placeholder. Glide.with(context) ties each request to that context's lifecycle.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.aldemex.msedu.family.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LoadImageUtil {

    public static void loadImageView(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * The caller's resId is shown while the image loads.
     */
    public static void loadImageView(Context context, String url, ImageView view, int resId) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(resId);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImageView(Context context, int url, ImageView view) {
        // Here url is a resource id, and the placeholder falls back to the default banner image.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.banner_default);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImageView(Context context, int url, ImageView view, int resId) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(resId);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadGif(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.banner_default);
        // asGif makes Glide decode the source as an animated GIF rather than a still drawable.
        Glide.with(context).asGif().load(url).apply(options).into(view);
    }

    public static void loadGif(Context context, int url, ImageView view) {
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.banner_default);
        Glide.with(context).asGif().load(url).apply(options).into(view);
    }

    public static void loadBlurImage(Context context, String url, ImageView view) {
        // FitCenter runs first, then the blur with radius 23 and sampling 4; the image is
        // downscaled by the sampling factor before blurring. No placeholder is set.
        RequestOptions options = new RequestOptions().transforms(new FitCenter(), new BlurTransformation(23, 4));
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadBlurImage(Context context, int url, ImageView view) {
        RequestOptions options = new RequestOptions().transforms(new FitCenter(), new BlurTransformation(23, 4));
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadCircleImage(Context context, String url, ImageView view) {
        // circleCrop crops the image to a circle; this overload sets no placeholder.
        RequestOptions circleCrop = new RequestOptions().circleCrop();
        Glide.with(context).load(url).apply(circleCrop).into(view);
    }

    public static void loadCircleImage(Context context, String url, ImageView view, int resId) {
        RequestOptions circleCrop = new RequestOptions().circleCrop().placeholder(resId);
        Glide.with(context).load(url).apply(circleCrop).into(view);
    }

    public static void loadCircleImage(Context context, int url, ImageView view) {
        RequestOptions circleCrop = new RequestOptions().circleCrop();
        Glide.with(context).load(url).apply(circleCrop).into(view);
    }

    public static void loadCornerImage(Context context, String url, ImageView view, int round) {
        // round is in dp and converted to pixels. CenterCrop runs before RoundedCorners, so the
        // corners are cut on the already cropped image that fills the view.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(context, round)));
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadCornerImage(Context context, int url, ImageView view, int round) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(ScreenUtil.dp2px(context, round)));
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImageViewSize(Context context, String url,
                                         int wid, int hig, ImageView view) {
        // override makes Glide decode at wid by hig pixels instead of the view's measured size.
        RequestOptions options = new RequestOptions().centerCrop().override(wid, hig);
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void loadImageForBitmap(Context context, String url, int errorId,
                                          SimpleTarget<Bitmap> listener) {
        // asBitmap hands the decoded Bitmap to the listener instead of a view. errorId is given to
        // the target when loading fails, and no placeholder is set.
        RequestOptions options = new RequestOptions().error(errorId).centerCrop();
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(listener);
    }
}
