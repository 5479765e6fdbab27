/*
 * Shows a block of text cut to maxLineCount lines, with a tappable tip below it that switches
 * between the cut text and the full text. Setting text or tapping the tip sets isNeedLayout. The
 * next onLayout clears that flag and posts a message, and the handler then reads mText's line
 * count and applies mState to mText's max lines and to the tip's visibility and label. Posting
 * after layout means the line count comes from a finished layout. Clearing the flag first stops
 * the handler's own view changes from queuing it again.
 */
package com.aldemex.msedu.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.ScreenUtil;

/**
 * Description 可以折叠文本
 */

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    /**
     * COLLAPSIBLE_STATE_NONE means the text fits and the tip is hidden, COLLAPSIBLE_STATE_SHRINKUP
     * shows all lines with the tip reading COLLAPSIBLE_STATE_SHRINKUP_TEXT, and
     * COLLAPSIBLE_STATE_SPREAD cuts the text to maxLineCount with the tip reading
     * COLLAPSIBLE_STATE_SPREAD_TEXT.
     */
    private final static int COLLAPSIBLE_STATE_NONE = 0;
    private final static int COLLAPSIBLE_STATE_SHRINKUP = 1;
    private final static int COLLAPSIBLE_STATE_SPREAD = 2;

    private TextView mText;
    private TextView mTextTip;
    private changeState changeStateCallBack;
    /**
     * Starts as COLLAPSIBLE_STATE_SPREAD, so text longer than maxLineCount is first shown cut.
     */
    private int mState = COLLAPSIBLE_STATE_SPREAD;
    /**
     * Set by setText and onClick and cleared in onLayout; a layout pass posts to the handler only
     * while this is true.
     */
    private boolean isNeedLayout;

    /**
     * The default of 5 is used only when the styled attributes lack index 0.
     */
    private int maxLineCount = 5;
    private final static String COLLAPSIBLE_STATE_SHRINKUP_TEXT = "收起";
    private final static String COLLAPSIBLE_STATE_SPREAD_TEXT = "全文";

    public TextView getmText() {
        return mText;
    }

    public int getmState() {
        return mState;
    }

    /**
     * Changes mState without setting isNeedLayout or requesting layout, so the value is only read
     * by the next onClick toggle; setText overwrites it with COLLAPSIBLE_STATE_SPREAD.
     */
    public void setmState(int mState) {
        this.mState = mState;
    }

    public CollapsibleTextView(Context context) {
        super(context);
        initView(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Entries are read by index into R.styleable.CollapsibleTextView: 0 gives the max line
        // count, 1 the initial text, 2 and 3 the color and pixel size of mText, and 4 and 5 those
        // of mTextTip.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
        String text = typedArray.getString(1);
        int contentTextSize = initContentTextSize(typedArray);
        int tipTextSize = initTipTextSize(typedArray);
        int contentTextColor = initContentTextColor(typedArray);
        int tipTextColor = initTipTextColor(typedArray);
        int spMaxLineCount = initMaxLineCount(typedArray);
        // The array must not be read after recycle, so every value is pulled out above first.
        typedArray.recycle();


        setOrientation(LinearLayout.VERTICAL);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setPadding(0, -1, 0, 0);
        setMaxLineCount(spMaxLineCount);

        mText = new TextView(context);
        // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        mText.setTextColor(contentTextColor);
        addView(mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextTip = new TextView(context);
        mTextTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
        mTextTip.setTextColor(tipTextColor);
        // The tip stays hidden until the handler finds more than maxLineCount lines.
        mTextTip.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtil.dp2px(context, 10.0f);
        addView(mTextTip, layoutParams);

        // Text from XML goes straight to mText, so isNeedLayout stays false and the tip is not
        // evaluated until setText is called.
        if (text != null) {
            mText.setText(text);
        }

        mTextTip.setText(COLLAPSIBLE_STATE_SPREAD_TEXT);
        mTextTip.setOnClickListener(this);

    }

    private int initMaxLineCount(TypedArray typedArray) {
        return typedArray.getInt(0, maxLineCount);
    }

    private int initTipTextColor(TypedArray typedArray) {
        // Both colors fall back to android.R.color.white when the attribute is absent.
        return typedArray.getColor(4, getResources().getColor(android.R.color.white));
    }

    private int initContentTextColor(TypedArray typedArray) {
        return typedArray.getColor(2, getResources().getColor(android.R.color.white));
    }

    private int initTipTextSize(TypedArray typedArray) {
        // Both text sizes fall back to 20 px when the attribute is absent.
        return typedArray.getDimensionPixelSize(5,
                20);
    }

    private int initContentTextSize(TypedArray typedArray) {
        return typedArray.getDimensionPixelSize(3,
                20);
    }

    /**
     * Handler() binds to the looper of the thread that builds the view, and dispatchMessage is
     * overridden so every message runs this body whatever its what. Example with maxLineCount 5: 3
     * lines gives COLLAPSIBLE_STATE_NONE and no tip; 8 lines in COLLAPSIBLE_STATE_SPREAD shows 5
     * lines plus the tip; after a tap, COLLAPSIBLE_STATE_SHRINKUP shows all 8.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            LogUtil.d("mText.getLineCount()=" + mText.getLineCount());
            if (mText.getLineCount() <= maxLineCount) {
                mState = COLLAPSIBLE_STATE_NONE;
                mText.setMaxLines(Integer.MAX_VALUE);
                mTextTip.setVisibility(GONE);
            } else {
                switch (mState) {
                    case COLLAPSIBLE_STATE_SHRINKUP:
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SHRINKUP_TEXT);
                        break;
                    case COLLAPSIBLE_STATE_SPREAD:
                        mText.setMaxLines(maxLineCount);
                        mTextTip.setVisibility(VISIBLE);
                        mTextTip.setText(COLLAPSIBLE_STATE_SPREAD_TEXT);
                        break;
                    // Any other mState, such as COLLAPSIBLE_STATE_NONE, is kept at NONE with all
                    // lines shown and the tip hidden.
                    default:
                        mState = COLLAPSIBLE_STATE_NONE;
                        mText.setMaxLines(Integer.MAX_VALUE);
                        mTextTip.setVisibility(GONE);
                        break;
                }
            }
        }

    };

    /**
     * Both setText overloads reset mState to COLLAPSIBLE_STATE_SPREAD, so new long text always
     * starts cut. They also set isNeedLayout before the layout that mText.setText leads to.
     */
    public final void setText(final CharSequence text, final TextView.BufferType type) {
        isNeedLayout = true;
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text, type);
    }

    public final void setText(final CharSequence text) {
        isNeedLayout = true;
        mState = COLLAPSIBLE_STATE_SPREAD;
        mText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The flag is set even in COLLAPSIBLE_STATE_NONE, where no layout is requested, so the
        // handler then runs on the next layout from any cause.
        isNeedLayout = true;
        if (mState == COLLAPSIBLE_STATE_SPREAD) {
            mState = COLLAPSIBLE_STATE_SHRINKUP;
            requestLayout();
        } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
            mState = COLLAPSIBLE_STATE_SPREAD;
            requestLayout();
        }
        // The callback fires on every click, including one that leaves mState unchanged.
        if (changeStateCallBack != null) {
            changeStateCallBack.changeFlag(v);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cleared before posting, so the layouts caused by the handler's own setMaxLines and
        // visibility changes do not post again.
        if (isNeedLayout) {
            isNeedLayout = false;
            handler.sendMessage(Message.obtain());
        }
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * Does not re-run the handler; the new limit applies on the next setText or tip click.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }


    public changeState getChangeStateCallBack() {
        return changeStateCallBack;
    }

    public void setChangeStateCallBack(changeState changeStateCallBack) {
        this.changeStateCallBack = changeStateCallBack;
    }


    public interface changeState {
        void changeFlag(View v);
    }

}
