/*
 * Shows a bottom popup offering three ways to start a new post: text only, camera capture or album
 * picking. Each choice button first starts its action and then dismisses the popup; Cancel only
 * dismisses. The camera and album paths launch PictureSelector with PictureConfig.CHOOSE_REQUEST,
 * so their results come back to the host activity's onActivityResult. The host window is dimmed
 * while the popup is up, and each dismissal notifies the OnCancelListener and restores brightness.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.SaveDynamicActivity;

/**
 * 选择生成图片,文字动态
 */
public class SelectDynamicTypePopWindow {

    /**
     * Called from the dismiss listener, once for every dismissal.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private OnCancelListener mOnCancelListener;

    /**
     * Any Activity works here; no cast is made.
     */
    public SelectDynamicTypePopWindow(Activity context) {
        mActivity = context;
    }

    /**
     * Each call builds a new popup and replaces mPopupWindow.
     */
    public void show() {
        initPopupWindow();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.pop_select_dynamic_type, null);
        View rootView = mActivity.getWindow().getDecorView();
        int width = rootView.getWidth();
        float scale = mActivity.getResources().getDisplayMetrics().density;
        mPopupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The animation style must be set before showAtLocation to apply to this showing.
        mPopupWindow.setAnimationStyle(R.style.AppTheme_AnimationBottomFade);
        ColorDrawable colorDrawable = new ColorDrawable(mActivity.getResources().getColor(android.R.color
                .transparent));
        mPopupWindow.setBackgroundDrawable(colorDrawable);
        // A transparent background drawable lets outside touches dismiss the popup.
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Dims the activity window to 70% while shown; the dismiss listener restores 1.0.
        backgroundAlpha(0.7f);
        // Fires after every dismissal, including those that follow a choice, so onCancel also runs
        // when the user picked an option.
        mPopupWindow.setOnDismissListener(() -> {
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
            backgroundAlpha(1.0f);
        });
        Button textView = contentView.findViewById(R.id.btn_text);
        Button cameraView = contentView.findViewById(R.id.btn_camera);
        Button photoView = contentView.findViewById(R.id.btn_album);
        Button cancelView = contentView.findViewById(R.id.btn_cancel);
        // The action is launched while the popup is still showing; dismissal comes right after and
        // restores the window alpha.
        textView.setOnClickListener(v -> {
            createDynamicText();
            mPopupWindow.dismiss();
        });
        cameraView.setOnClickListener(v -> {
            getImageFromCamera();
            mPopupWindow.dismiss();
        });
        photoView.setOnClickListener(v -> {
            getImageFromAlbum();
            mPopupWindow.dismiss();
        });
        // onCancel comes from the dismiss listener.
        cancelView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Starts SaveDynamicActivity with TYPE_DYNAMIC set to TYPE_DYNAMIC_TEXT; the camera and album
     * paths do not start this activity here.
     */
    private void createDynamicText() {
        Intent intent = new Intent(mActivity, SaveDynamicActivity.class);
        intent.putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_TEXT);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the camera for photos or videos (ofAll), with videos capped at 10 seconds, 1 to 9
     * items, and compression that skips images below the threshold of 1024.
     */
    private void getImageFromCamera() {
        PictureSelector.create(mActivity).
                openCamera(PictureMimeType.ofAll()).
                theme(R.style.picture_Sina_style).
                maxSelectNum(9).
                minSelectNum(1).
                selectionMode(PictureConfig.MULTIPLE).
                previewImage(true).
                previewVideo(true).
                isCamera(false).
                compress(true).
                glideOverride(160, 160).
                previewEggs(false).
                minimumCompressSize(1024).
                recordVideoSecond(10).
                forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Opens the gallery for photos and videos in a 4-column grid, 1 to 9 items, without the
     * in-grid camera tile, using the same compression settings as the camera path.
     */
    private void getImageFromAlbum() {
        PictureSelector.create(mActivity).
                openGallery(PictureMimeType.ofAll()).
                theme(R.style.picture_Sina_style).
                maxSelectNum(9).
                minSelectNum(1).
                imageSpanCount(4).
                selectionMode(PictureConfig.MULTIPLE).
                previewImage(true).
                previewVideo(true).
                isCamera(false).
                isZoomAnim(true).
                compress(true).
                glideOverride(160, 160).
                minimumCompressSize(1024).
                forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.mOnCancelListener = cancelListener;
    }
}
