/*
 * Shows a popup at the top right of the activity window with three entries, which open
 * GroupsActivity, open ContactActivity or start a camera scan. Each show inflates pop_im_more and
 * builds a new PopupWindow, and every entry dismisses it after acting. The scan entry asks for
 * CAMERA with RxPermissions; when granted it starts a ZXing scan whose capture screen is
 * ScanActivity, and when refused it shows a toast. The background is not dimmed here.
 */
package com.aldemex.msedu.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.zxing.integration.android.IntentIntegrator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.ContactActivity;
import com.aldemex.msedu.im.ui.GroupsActivity;
import com.aldemex.msedu.ui.activity.ScanActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.ScreenUtil;
import com.aldemex.msedu.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class IMMorePopWindow {
    private BaseActivity mActivity;
    private PopupWindow mPopupWindow;
    private OnCancelListener mOnCancelListener;
    private OnOKListener mOnOKListener;

    public IMMorePopWindow(Activity activity) {
        // Throws ClassCastException unless the activity is a BaseActivity.
        mActivity = (BaseActivity) activity;
    }

    public void show() {
        // Each call creates a fresh window; only the latest is kept in mPopupWindow for dismiss.
        initPopupWindow();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        View popView = mActivity.getLayoutInflater().inflate(R.layout.pop_im_more, null);
        View parentView = mActivity.getWindow().getDecorView();
        int parentWidth = parentView.getWidth();
        float density = mActivity.getResources().getDisplayMetrics().density;

        int topMargin = ScreenUtil.dp2px(mActivity, 10);
        // The y offset for showAtLocation is ScreenUtil.dp2px(mActivity, 45) plus
        // ScreenUtil.getStatusHeight(mActivity), measured from the top edge because of
        // Gravity.TOP.
        int padding = ScreenUtil.dp2px(mActivity, 45) + ScreenUtil.getStatusHeight(mActivity);

        //two param is width and height
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable dw = new ColorDrawable
                (mActivity.getResources().getColor(android.R.color.transparent));
        mPopupWindow.setBackgroundDrawable(dw);

        //position top right
        mPopupWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, 0, padding);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);

        // Fires on any dismissal, so onCancel follows each menu choice as well as outside taps.
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
        });

        LinearLayout llGroupChat = popView.findViewById(R.id.ll_group_chat);
        LinearLayout llContact = popView.findViewById(R.id.ll_contact);
        LinearLayout llScan = popView.findViewById(R.id.ll_scan);
        llGroupChat.setOnClickListener(v -> {
            mActivity.startActivity(new Intent(mActivity, GroupsActivity.class));
            mPopupWindow.dismiss();
        });
        llContact.setOnClickListener(v -> {
            mActivity.startActivity(new Intent(mActivity, ContactActivity.class));
            mPopupWindow.dismiss();
        });
        llScan.setOnClickListener(v -> {

            // The request emits one Boolean, true only when CAMERA is granted. The popup is
            // dismissed right after subscribing, before the answer arrives, so the callback uses
            // only mActivity.
            new RxPermissions(mActivity)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                IntentIntegrator integrator = new IntentIntegrator(mActivity);
                                integrator.setCaptureActivity(ScanActivity.class);
                                // initiateScan starts ScanActivity for a result, and the result is
                                // delivered to mActivity's onActivityResult.
                                integrator.initiateScan();
                            } else {
                                ToastUtil.showLongToast(mActivity.getString(R.string.msedu_refuse_per_scan_camera));
                            }
                        }
                    });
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
