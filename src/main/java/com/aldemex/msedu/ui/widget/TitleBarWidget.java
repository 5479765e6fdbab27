/*
 * Configures a title bar included in a screen under the id include_title_bar, through chained
 * calls on either an activity or a root view. The host is held in static weak references, so the
 * most recent inject call decides which host every instance targets. Each setter looks the bar up
 * again, configures one child by id and returns this. When no host is set, the host was collected
 * or the bar is absent, a setter does nothing.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.ActivityManager;

import java.lang.ref.WeakReference;

public class TitleBarWidget {
    /**
     * Static, so shared by all instances; after either inject call at most one of the two
     * references is non-null.
     */
    private static WeakReference<Activity> sWRActivity;
    private static WeakReference<View> sWRView;

    private TitleBarWidget(@NonNull Activity activity) {
        sWRActivity = new WeakReference<>(activity);
    }

    private TitleBarWidget(@NonNull View view) {
        sWRView = new WeakReference<>(view);
    }

    public static TitleBarWidget injectActivity(@NonNull Activity activity) {
        sWRView = null;
        return new TitleBarWidget(activity);
    }

    public static TitleBarWidget injectView(@NonNull View view) {
        // Clearing the activity is required, because inflateTitleBar checks the activity first and
        // a leftover one would win over this view.
        sWRActivity = null;
        return new TitleBarWidget(view);
    }

    /**
     * Looks the bar up under the host on every call instead of caching it. It returns null when no
     * host is set, the host was collected or no view has that id.
     */
    private View inflateTitleBar() {
        if (sWRActivity != null) {
            Activity activity = sWRActivity.get();
            if (activity != null) {
                return activity.findViewById(R.id.include_title_bar);
            }
        } else if (sWRView != null) {
            View rootView = sWRView.get();
            if (rootView != null) {
                return rootView.findViewById(R.id.include_title_bar);
            }
        }
        return null;
    }

    ///// 标题栏背景相关方法 //////

    public TitleBarWidget setBackground(@ColorRes int id) {
        // The id goes to setBackgroundResource, so it must be a resource id, not a packed color
        // like the title color.
        View v = inflateTitleBar();
        if (v != null) {
            v.setBackgroundResource(id);
        }
        return this;
    }


    ////// 标题背景相关方法 ///////
    public TitleBarWidget setTitle(String text, @ColorInt int titleColor) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setText(text);
            textView.setTextColor(titleColor);
            // Every title setter forces the title visible, so calling one shows a title the layout
            // may start hidden.
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The first int is a string resource id, while the color is a packed ARGB value such as
     * 0xFFFFFFFF for white.
     */
    public TitleBarWidget setTitle(@StringRes int id, @ColorInt int titleColor) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setText(id);
            textView.setTextColor(titleColor);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBarWidget setTitle(@StringRes int id, @ColorInt int titleColor, View.OnClickListener listener) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setText(id);
            textView.setTextColor(titleColor);
            textView.setVisibility(View.VISIBLE);
            // A null listener leaves any listener the title already had.
            if (listener != null) {
                textView.setOnClickListener(listener);
            }
        }
        return this;
    }

    public TitleBarWidget setTitleLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            // The passed params replace the title's params outright, so any layout rules must be
            // included in them.
            textView.setLayoutParams(layoutParams);
        }
        return this;
    }

    public TitleBarWidget setTitleTextSize(float sp) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setTextSize(sp);
        }
        return this;
    }

    public TitleBarWidget setTitleTextSize(float sp, int style) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setTextSize(sp);
            // The style, for example Typeface.BOLD, is applied to the default typeface, which
            // replaces any custom font on the title.
            textView.setTypeface(Typeface.DEFAULT, style);
        }
        return this;
    }

    /**
     * Despite its name, this is an instance method and not a constructor; it does the same as
     * setTitle(int, int).
     */
    public TitleBarWidget TitleBarWidget(@StringRes int id, @ColorInt int titleColor) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(R.id.tv_title_name);
            textView.setText(id);
            textView.setTextColor(titleColor);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    //// 按钮相关方法 //////

    /**
     * 设置图片按钮
     */
    private TitleBarWidget setImageButton(@IdRes int id, @DrawableRes int iconId, View.OnClickListener listener) {
        // All image-button setters go through here, choosing the slot by child id.
        View v = inflateTitleBar();
        if (v != null) {
            ImageView imageView = (ImageView) v.findViewById(id);
            imageView.setImageResource(iconId);
            imageView.setVisibility(View.VISIBLE);
            if (listener != null) {
                imageView.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * 设置文字按钮
     */
    private TitleBarWidget setTextButton(@IdRes int id, @StringRes int textId, @ColorInt int textColor, View.OnClickListener listener) {
        View v = inflateTitleBar();
        if (v != null) {
            TextView textView = (TextView) v.findViewById(id);
            textView.setText(textId);
            textView.setTextColor(textColor);
            textView.setVisibility(View.VISIBLE);
            if (listener != null) {
                textView.setOnClickListener(listener);
            }
        }
        return this;
    }

    /**
     * 设置左边返回按键
     */
    public TitleBarWidget setBackButton(@DrawableRes int iconId, View.OnClickListener listener) {
        return setImageButton(R.id.iv_left_1, iconId, listener);
    }


    public TitleBarWidget setBackButton(@DrawableRes int iconId) {
        // A new DefaultFinishListener is attached, so a tap calls popActivity on the
        // ActivityManager singleton.
        return setImageButton(R.id.iv_left_1, iconId, new DefaultFinishListener());
    }

    /**
     *  左边第二个按键
     */
    public TitleBarWidget setCloseButton(@DrawableRes int iconId) {
        // Uses the second left slot, iv_left_2, with the same default tap behaviour as the back
        // button.
        return setImageButton(R.id.iv_left_2, iconId, new DefaultFinishListener());
    }

    public TitleBarWidget setCloseButton(@DrawableRes int iconId, View.OnClickListener listener) {
        return setImageButton(R.id.iv_left_2, iconId, listener);
    }

    public TitleBarWidget setRightButton(@DrawableRes int iconId, View.OnClickListener listener) {
        return setImageButton(R.id.iv_right, iconId, listener);
    }

    public TitleBarWidget setRightText(@StringRes int textId, @ColorInt int textColor, View.OnClickListener listener) {
        return setTextButton(R.id.tv_right, textId, textColor, listener);
    }

    /**
     * Non-static inner class, so each instance holds a reference to the widget that created it.
     */
    public class DefaultFinishListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ActivityManager.getInstance().popActivity();
        }
    }
}
