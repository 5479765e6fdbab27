/*
 * Supplies the load-state views for a list-loading library: a paging footer and full-area views
 * for loading, failure and empty states. Each made… method returns a new helper, whose init sets
 * the fields that the show methods use, so init must run first. LoadMoreHelper switches the text
 * of a single footer and enables its retry click only in the normal and failed states.
 * LoadViewHelper builds a new layout for each state and passes it to VaryViewHelper.showLayout;
 * restore calls restoreView.
 */
package com.aldemex.msedu.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;
import com.aldemex.msedu.family.R;

public class DynamicLoadViewFactory implements ILoadViewFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHelper();
    }

    /**
     * The cast truncates, so adding 0.5 rounds to the nearest pixel: density 1.5 × 5 dp = 7.5,
     * plus 0.5 = 8 px.
     */
    public static int dip2px(Context cxt, float dip) {
        return (int) (cxt.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    static private class LoadMoreHelper implements ILoadMoreView {
        protected TextView footView;
        protected OnClickListener onClickRefreshListener;

        /**
         * Builds a grey, centred footer with 16 dp padding above and below, adds it through the
         * adder, then shows the normal state so it starts with text and a click listener.
         */
        public void init(FootViewAdder adder, OnClickListener onClickRefreshListener) {
            Context cxt = adder.getContentView().getContext();
            TextView textView = new TextView(cxt);
            textView.setTextColor(Color.GRAY);
            textView.setPadding(0, dip2px(cxt, 16), 0, dip2px(cxt, 16));
            textView.setGravity(Gravity.CENTER);
            adder.addFootView(textView);
            this.footView = textView;
            this.onClickRefreshListener = onClickRefreshListener;
            showNormal();
        }

        /**
         * 底部正常模式
         */
        public void showNormal() {
            footView.setText(R.string.dynamic_loadmore_normal);
            // A tap on the footer calls the refresh listener supplied to init.
            footView.setOnClickListener(onClickRefreshListener);
        }

        /**
         * 底部正在加载中
         */
        public void showLoading() {
            footView.setText(R.string.dynamic_loadmore_loading);
            // Taps do nothing while a page is loading.
            footView.setOnClickListener(null);
        }

        /**
         * 加载更多出错
         */
        public void showFail(Exception e) {
            footView.setText(R.string.dynamic_loadmore_error);
            // A tap is allowed again so the user can retry.
            footView.setOnClickListener(onClickRefreshListener);
        }

        /**
         * 没有更多加载，这是最后一页
         */
        public void showNomore() {
            footView.setText(R.string.dynamic_loadmore_nomore);
            // The last page has been reached, so taps are disabled.
            footView.setOnClickListener(null);
        }
    }

    static private class LoadViewHelper implements ILoadView {
        private OnClickListener onClickRefreshListener;
        private VaryViewHelper helper;
        private Context context;

        public void init(View view, OnClickListener onClickRefreshListener) {
            context = view.getContext();
            // Only the application context is kept in the field, for the toast in tipFail.
            context = context.getApplicationContext();
            this.onClickRefreshListener = onClickRefreshListener;
            helper = new VaryViewHelper(view);
        }

        public void restore() {
            helper.restoreView();
        }

        public void showLoading() {
            // Each call builds a new layout; nothing is reused between states.
            Context context = helper.getContext();
            LinearLayout loadingLayout = new LinearLayout(context);
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            loadingLayout.setGravity(Gravity.CENTER);

            ProgressBar progressBar = new ProgressBar(context);
            loadingLayout.addView(progressBar);

            TextView textView = new TextView(context);
            textView.setText(R.string.dynamic_load_loading);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts 12 dp between the spinner and its label.
            lp.setMargins(0, dip2px(context, 12), 0, 0);
            loadingLayout.addView(textView, lp);

            helper.showLayout(loadingLayout);
        }

        public void tipFail(Exception e) {
            // Unlike showFail, leaves the current view in place and only shows a short toast.
            Toast.makeText(context, R.string.dynamic_load_error, Toast.LENGTH_SHORT).show();
        }

        public void showFail(Exception e) {
            Context context = helper.getContext();
            LinearLayout failLayout = new LinearLayout(context);
            failLayout.setOrientation(LinearLayout.VERTICAL);
            failLayout.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_network_timeout);
            // Only left padding is set, which moves the image 40 dp right of the centre line.
            imageView.setPadding(dip2px(context, 40), 0, 0, 0);
            // Both the image and the label below it trigger the refresh listener.
            imageView.setOnClickListener(onClickRefreshListener);
            failLayout.addView(imageView);

            TextView textView = new TextView(context);
            textView.setText(R.string.dynamic_load_error);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The eight-digit form is #AARRGGBB, so the label is partly transparent.
            textView.setTextColor(Color.parseColor("#990F1C33"));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dip2px(context, 20), 0, 0);

            textView.setOnClickListener(onClickRefreshListener);
            failLayout.addView(textView, lp);

            helper.showLayout(failLayout);
        }

        /**
         * Same structure as the failure layout, with the empty icon and without the extra image
         * padding.
         */
        public void showEmpty() {
            Context context = helper.getContext();
            LinearLayout emptyLayout = new LinearLayout(context);
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_content_empty);
            imageView.setOnClickListener(onClickRefreshListener);
            emptyLayout.addView(imageView);

            TextView textView = new TextView(context);
            textView.setText(R.string.dynamic_load_empty);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#990F1C33"));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, dip2px(context, 20), 0, 0);

            textView.setOnClickListener(onClickRefreshListener);
            emptyLayout.addView(textView, lp);

            helper.showLayout(emptyLayout);
        }
    }
}
