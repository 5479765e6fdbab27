/*
 * A digits-only, single-line code entry field. init reads android:maxLength from the layout
 * attributes, installs a length filter of that size and sets numeric input. onTextChanged then
 * passes each edit to a registered listener, and adds a completion call when the text reaches
 * exactly that length.
 */
package com.aldemex.msedu.ui.widget.separatededittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 验证码输入框: digits only, at most android:maxLength (default 6) characters. Every change is
 * reported through textChanged, and a full-length code through onTextFinish.
 */
public class CodeEditText extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * This is the default when the layout has no android:maxLength or the view is built in code
     * (attrs is null). It is also the length that triggers onTextFinish.
     */
    private int mMaxLength = 6;
    private OnTextFinishListener mOnTextFinishListener;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // getAttributeIntValue returns the passed mMaxLength when the attribute is absent, so
            // the default of 6 stays.
            mMaxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", mMaxLength);
        }
        // setFilters replaces any existing filters, so this LengthFilter is the only one. Input
        // past the limit is cut off, so the text never grows beyond mMaxLength, and onTextFinish
        // fires on the edit that reaches it, e.g. the sixth digit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        mOnTextFinishListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // With no listener nothing is reported. This also covers calls made during construction,
        // before a listener can be set.
        if (mOnTextFinishListener == null) {
            return;
        }
        mOnTextFinishListener.textChanged(text);
        // This fires again whenever the text returns to full length, e.g. after deleting a digit
        // and retyping it, or when a full code is set in code.
        if (text.length() == mMaxLength) {
            mOnTextFinishListener.onTextFinish(text, mMaxLength);
        }
    }

    public interface OnTextFinishListener {

        void onTextFinish(CharSequence text, int length);

        void textChanged(CharSequence text);
    }
}
