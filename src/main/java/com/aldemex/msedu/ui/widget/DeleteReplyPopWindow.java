/*
 * Shows a full-width popup at the bottom of the activity window that asks to delete one reply,
 * identified by the id given to the constructor. Each show inflates pop_delete_reply, builds a new
 * PopupWindow and dims the activity window to alpha 0.7; any dismissal restores alpha 1.0. The
 * delete button sends the request through RetrofitService and dismisses at once, and OnOKListener
 * receives the id only when onSuccess runs.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;

public class DeleteReplyPopWindow {
    private BaseActivity mActivity;
    private PopupWindow mPopupWindow;
    private OnCancelListener mOnCancelListener;
    private String mReplyId;
    private OnOKListener mOnOKListener;

    public DeleteReplyPopWindow(Activity activity, String replyId) {
        // Throws ClassCastException unless the activity is a BaseActivity, which supplies
        // addDisposable.
        mActivity = (BaseActivity) activity;
        mReplyId = replyId;
    }

    public void show() {
        // Every call builds a new window; mPopupWindow keeps only the latest, so dismiss closes
        // just that one.
        initPopupWindow();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        View popView = mActivity.getLayoutInflater().inflate(R.layout.pop_delete_reply, null);
        View parentView = mActivity.getWindow().getDecorView();
        int parentWidth = parentView.getWidth();
        float density = mActivity.getResources().getDisplayMetrics().density;

        //two param is width and height
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AppTheme_AnimationBottomFade);

        ColorDrawable dw = new ColorDrawable
                (mActivity.getResources().getColor(android.R.color.transparent));
        mPopupWindow.setBackgroundDrawable(dw);

        //position bottom center
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Window alpha applies to the whole activity window behind the popup.
        backgroundAlpha(0.7f);

        // Runs for every dismissal, so onCancel also fires after delete, before the request
        // finishes.
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
            backgroundAlpha(1.0f);
        });

        Button btnDelete = popView.findViewById(R.id.btn_delete);
        Button btnCancel = popView.findViewById(R.id.btn_cancel);
        btnDelete.setOnClickListener(v -> {
            deleteReply();
            // The popup closes before the server replies; onSuccess reads mOnOKListener only when
            // the reply arrives, and the subscription is handed to the activity through
            // addDisposable.
            mPopupWindow.dismiss();
        });
        // onCancel comes from the dismiss listener.
        btnCancel.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 删除回复
     */
    private void deleteReply() {

        mActivity.addDisposable(RetrofitService.getInstance().deleteReply(mReplyId, new DefaultDisposableObserver<String>(mActivity) {
            @Override
            public void onSuccess(String result) {
                if (mOnOKListener != null) {
                    mOnOKListener.onOK(mReplyId);
                }
            }

        }));
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public void setOnOKListener(OnOKListener onOKListener) {
        this.mOnOKListener = onOKListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnOKListener {
        void onOK(String replyId);
    }
}
