/*
 * Shows a popup at the bottom of the activity that offers the camera or the gallery through
 * PictureSelector, and dims the activity while it is open. show builds a new PopupWindow and
 * places it at the bottom of the decor view. It then sets the window alpha to 0.7 and installs a
 * dismiss listener that restores the alpha and reports a cancel. The camera and album buttons
 * launch the selector with request code PictureConfig.CHOOSE_REQUEST, so the result comes back to
 * the activity under that code. Each of these buttons swaps the dismiss listener before closing
 * the popup, so a choice is not reported as a cancel.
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

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.family.R;

import java.util.List;

public class CameraPopWindow {
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    /**
     * Images already picked; they are handed to the selector so they start out selected. This
     * stays null when the one-argument constructor is used.
     */
    private List<LocalMedia> mSelectList;
    /**
     * Called only when the popup closes without a camera or album choice.
     */
    private OnCancelListener mOnCancelListener;

    public CameraPopWindow(Activity activity) {
        this.mActivity = activity;
    }

    public CameraPopWindow(Activity activity, List<LocalMedia> selectList) {
        this.mActivity = activity;
        this.mSelectList = selectList;
    }

    /**
     * Each call creates a fresh PopupWindow and overwrites mPopupWindow, so dismiss only reaches
     * the one shown last.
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
        // Inflated with no parent, so the size comes from the PopupWindow's MATCH_PARENT width and
        // WRAP_CONTENT height rather than the layout's root params.
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.pop_camera, null);
        View rootView = mActivity.getWindow().getDecorView();
        int width = rootView.getWidth();
        float density = mActivity.getResources().getDisplayMetrics().density;
        // The final true makes the popup focusable, so the back key and outside touches close it
        // and run the cancel path.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.AppTheme_AnimationBottomFade);//添加弹出、弹入的动画
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(android.R.color.transparent));
        // A non-null background, even a transparent one, is what lets a PopupWindow close on an
        // outside touch on older platform versions.
        mPopupWindow.setBackgroundDrawable(dw);

        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // Dims the whole activity window to 70% opacity; every dismiss path sets it back to 1.
        backgroundAlpha(0.7f);

        //当弹出的popWindow消失时，将背景还原成不透明的
        mPopupWindow.setOnDismissListener(() -> {
            // Runs when the popup goes without a choice (Cancel, back, a touch outside): camera
            // and album put a listener in its place that only restores the background.
            if (mOnCancelListener != null) {
                mOnCancelListener.onCancel();
            }
            backgroundAlpha(1f);
        });

        Button btn_camera = contentView.findViewById(R.id.btn_camera);
        Button btn_album = contentView.findViewById(R.id.btn_album);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);


        //设置点击监听
        btn_camera.setOnClickListener(view -> {
            getImageFromCamera();
            // The listener is replaced before dismiss, so a camera choice restores the background
            // without calling onCancel; swapping these two lines would report a cancel.
            mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
            mPopupWindow.dismiss();
        });
        btn_album.setOnClickListener(view -> {
            getImageFromAlbum();
            mPopupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
            mPopupWindow.dismiss();
        });
        // onCancel comes from the dismiss listener.
        btn_cancel.setOnClickListener(view -> {
                    mPopupWindow.dismiss();
                }
        );
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0
     */
    private void backgroundAlpha(float bgAlpha) {
        // Alpha is applied to the activity window's attributes, so the entire activity fades, not
        // only the area behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 从相机获取
     */
    private void getImageFromCamera() {
        // The camera and the gallery share the same limits: one to nine images in multiple mode,
        // with compression and 160 by 160 Glide thumbnails.
        PictureSelector.create(mActivity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .compress(true)
                .glideOverride(160, 160)
                .selectionMedia(mSelectList)
                .previewEggs(false)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 从相册获取
     */
    private void getImageFromAlbum() {
        // Same settings as the camera path, plus a four-column grid and zoom animation;
        // mSelectList again preselects earlier picks.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_Sina_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .glideOverride(160, 160)
                .selectionMedia(mSelectList)
                .minimumCompressSize(1024)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 回调监听
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * The dismiss listener reads this field when the popup closes, so setting it any time before
     * then is enough.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }
}
