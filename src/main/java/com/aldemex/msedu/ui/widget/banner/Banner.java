/*
 * Builds an image carousel from a ViewPager filling the frame and a row of dots along its bottom.
 * Setters return this so calls chain; setImages stores a copy of the list and start() rebuilds one
 * dot and one page per image. A self-reposting Runnable advances the pager. start() or attaching
 * posts it and detaching removes it, so it runs only while attached. Page changes move the
 * selected dot, and taps pass the page index to the listener.
 */
package com.aldemex.msedu.ui.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.banner.other.BannerImageLoader;
import com.aldemex.msedu.ui.widget.banner.other.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: a pager of images with a row of dots. Call the setters, then setImages and start().
 * Pages advance every delayTime ms while auto play is on and the view is attached; a tap reports
 * the page's 0-based position.
 */
public class Banner extends FrameLayout {
    /**
     * Indicator gravities: 5 left, 6 center, 7 right.
     */
    private static final int INDICATOR_LEFT = 5;
    /**
     * There is no center constant; setIndicatorGravity treats every value other than these two as
     * center.
     */
    private static final int INDICATOR_RIGHT = 7;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Starts empty, so start() before setImages builds no pages or dots.
     */
    private List<Object> mImages = new ArrayList<>();
    private BannerImageLoader mImageLoader;
    private OnBannerListener mListener;
    private boolean mAutoPlay = true;
    /**
     * Milliseconds between advances. It is read on every repost, so a new value applies from the
     * next tick.
     */
    private int mDelayTime = 2000;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                // Wraps to the first page: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
            }
            // Reposts even with 0 or 1 images, so the timer keeps ticking until it is removed.
            postDelayed(this, mDelayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        // Dots span the full width at the bottom, 8dp above the edge; added after the pager so
        // they draw over it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = dp(8);
        addView(mIndicator, params);
        mIndicator.setGravity(Gravity.CENTER);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    // Dot i matches page i because start() adds exactly one dot per image, in
                    // order.
                    mIndicator.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    public Banner setIndicatorGone() {
        mIndicator.setVisibility(GONE);
        return this;
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    /**
     * Read only when the task is posted, in start() and onAttachedToWindow. A task already posted
     * keeps reposting itself after auto play is turned off.
     */
    public Banner isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        mIndicator.setGravity(gravity == INDICATOR_LEFT ? Gravity.LEFT | Gravity.CENTER_VERTICAL
                : gravity == INDICATOR_RIGHT ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        // Copies the list so the caller's later changes do not reach the pager; start() must
        // follow for pages and dots to match it.
        mImages = new ArrayList<Object>(images);
        return this;
    }

    /**
     * Builds the pages and dots from the images set last and (re)starts auto play.
     */
    public Banner start() {
        // Old dots are removed so repeated start() calls do not stack indicators.
        mIndicator.removeAllViews();
        for (int i = 0; i < mImages.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.banner_indicator);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            mIndicator.addView(dot, params);
        }
        // A new adapter makes the pager rebuild its pages from the current list and return to the
        // first page.
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (mIndicator.getChildCount() > 0) {
            mIndicator.getChildAt(0).setSelected(true);
        }
        // Removing first keeps a second start() from leaving two timers posted.
        removeCallbacks(mPlayTask);
        // When not yet attached nothing is posted here; onAttachedToWindow starts the timer
        // instead.
        if (mAutoPlay && isAttachedToWindow()) {
            postDelayed(mPlayTask, mDelayTime);
        }
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mPlayTask);
        if (mAutoPlay) {
            postDelayed(mPlayTask, mDelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached banner does not keep posting to itself.
        removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds dp to pixels: at density 1.5, 3dp is (int)(4.5 + 0.5) = 5px; at 2.0, 6dp is 12px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Without a loader the page stays an empty ImageView.
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is captured per page, so it is that page's 0-based index into
                        // mImages.
                        mListener.OnBannerClick(position);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView, so removing it undoes instantiateItem.
            container.removeView((View) object);
        }
    }
}
