/*
 * Shows a full-width popup at the bottom of the screen with one text box, used to reply to a
 * message or to an earlier reply, and sends the typed text through RetrofitService.replyMsg. The
 * constructor only stores the ids and the parent name. show() builds the popup, dims the host
 * window and opens the soft keyboard once the text field is laid out. Send passes the text to
 * doReply and closes the popup; on success the returned reply list goes to the AddReplyCallBack.
 * Every dismissal calls the OnCancelListener and restores full window brightness.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.InputManager;

import java.util.List;

/**
 * 评论PopWindow
 */
public class ReplyPopWindow {

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Invoked only from the request's onSuccess, with the list the server returned.
     */
    public interface AddReplyCallBack {
        void accept(List<ReplyBean> list);
    }

    private BaseActivity mActivity;
    private PopupWindow mPopupWindow;
    private OnCancelListener mOnCancelListener;

    private String mMsgid;
    private String mParentReplyId;
    private String mParentName;

    private AddReplyCallBack mAddReplyCallBack;

    public ReplyPopWindow(Activity context, String msgid, String parentReplyId, String parentName) {
        // The cast throws ClassCastException unless the activity is a BaseActivity; doReply needs
        // it for addDisposable and the observer.
        mActivity = (BaseActivity) context;
        mMsgid = msgid;
        mParentReplyId = parentReplyId;
        mParentName = parentName;
    }

    /**
     * Each call builds and shows a new popup and overwrites mPopupWindow, so dismiss() reaches
     * only the most recent one.
     */
    public void show() {
        initPopupWindow();
    }

    /**
     * Before the first show() mPopupWindow is null and this does nothing.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.pop_reply, null);
        View rootView = mActivity.getWindow().getDecorView();
        int width = rootView.getWidth();
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // Passing true makes the popup focusable from the start, which the EditText needs for
        // keyboard input.
        mPopupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(mActivity.getResources().getColor(android.R.color
                .transparent));
        // A background drawable, even a transparent one, lets touches outside the popup dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        // 设置soft input mode 不然键盘显示后会挡着buttons
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Once the popup is showing, these setters take effect only on the next show or update();
        // the constructor already made it focusable.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Dims the whole activity window behind the popup to 70%; the dismiss listener sets it
        // back to 1.0.
        backgroundAlpha(0.7f);
        // Runs on every dismissal, including the one after Send, so the OnCancelListener fires
        // even when a reply was sent.
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
            backgroundAlpha(1.0f);
        });
        //设置Reply的文字限制
        EditText msgView = contentView.findViewById(R.id.et_content);
        // Typed or pasted text is cut at 500 characters, the same 500 the counter text shows.
        InputFilter[] filters = {new InputFilter.LengthFilter(500)};
        msgView.setFilters(filters);
        // With no parent name the hint from the layout stays.
        if (!TextUtils.isEmpty(mParentName)) {
            msgView.setHint(mActivity.getString(R.string.dynamic_reply_hint, mParentName
                    ));
        }
        TextView textCountView = contentView.findViewById(R.id.tv_text_count);
        Button sendBtn = contentView.findViewById(R.id.btn_send);
        msgView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For 12 typed characters the counter shows 12 against 500. Send is enabled only
                // for text that is not blank. Until the first edit, the counter and button keep
                // their layout defaults.
                int length = s.length();
                String text = mActivity.getString(R.string.save_dynamic_text_count, length, 500);
                textCountView.setText(text);
                // Whitespace-only input such as three spaces trims to length 0 and keeps Send
                // disabled.
                if (s.toString().trim().length() == 0) {
                    sendBtn.setEnabled(false);
                } else {
                    sendBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The text is trimmed in doReply. The popup closes at once, and the result reaches the
        // callback after it is gone.
        sendBtn.setOnClickListener(v -> {
            String s = msgView.getText().toString();
            doReply(mMsgid, mParentReplyId, s);
            mPopupWindow.dismiss();
        });
        // post defers the keyboard request until the view is attached and laid out, so there is a
        // window for the keyboard to bind to.
        msgView.post(new Runnable() {
            @Override
            public void run() {
                InputManager.showSoftInputFromWindow(mActivity, msgView);
            }
        });
    }

    /**
     * Changes the alpha of the activity's own window attributes, not of the popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.mOnCancelListener = cancelListener;
    }

    private void doReply(String msgId, String replyId, String msg) {
        String uid = AppUtil.getFamilyId();
        // The request is registered with the activity through addDisposable; trimming here means
        // leading and trailing whitespace never reaches the server.
        mActivity.addDisposable(RetrofitService.getInstance().replyMsg(uid, mMsgid, mParentReplyId, msg.trim(),
                new DefaultDisposableObserver<List<ReplyBean>>(mActivity) {
                    @Override
                    public void onSuccess(List<ReplyBean> replies) {
                        // With no callback set, the returned list is dropped.
                        if (mAddReplyCallBack != null) {
                            mAddReplyCallBack.accept(replies);
                        }
                    }
                }));
    }

    /**
     * May be set after show(); the field is read only when the response arrives.
     */
    public void setAddReplyCallBack(AddReplyCallBack addReplyCallBack) {
        mAddReplyCallBack = addReplyCallBack;
    }
}
