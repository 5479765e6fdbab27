// Stand-in for PictureSelector (com.luck.picture.lib): the options of one pick or shot.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * forResult starts, for the given request code, the system picker (ACTION_GET_CONTENT: images,
 * images and videos for ofAll, or audio; several items when the selection mode is MULTIPLE and
 * maxSelectNum is above 1) or the camera (a photo; for ofAll a chooser between photo and a video
 * of at most recordVideoSecond seconds). Options that concern the look of the original picker
 * screens (theme, span count, previews, zoom, thumbnail size, compression) have no counterpart in
 * the system apps and are taken without effect.
 */
public class PictureSelectionModel {
    private final Activity mActivity;
    private final int mimeType;
    final boolean camera;
    int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;
    private int recordVideoSecond;
    List<LocalMedia> selection;
    File cameraImage;
    File cameraVideo;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        mActivity = activity;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        return this;
    }

    /** Media already chosen: obtainMultipleResult returns them ahead of the new ones. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        selection = selectionMedia == null ? null : new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        recordVideoSecond = seconds;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            cameraImage = PictureSelector.newMediaFile(mActivity, "camera.jpg");
            intent = capture(MediaStore.ACTION_IMAGE_CAPTURE, cameraImage);
            if (mimeType == PictureMimeType.ofAll()) {
                cameraVideo = PictureSelector.newMediaFile(mActivity, "camera.mp4");
                Intent video = capture(MediaStore.ACTION_VIDEO_CAPTURE, cameraVideo);
                if (recordVideoSecond > 0) {
                    video.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
                }
                intent = Intent.createChooser(intent, null)
                        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{video});
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
                            selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1);
            if (mimeType == PictureMimeType.ofAll()) {
                intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                intent.setType(mimeType == PictureMimeType.ofAudio() ? "audio/*" : "image/*");
            }
        }
        PictureSelector.sPending = this;
        mActivity.startActivityForResult(intent, requestCode);
    }

    private Intent capture(String action, File output) {
        return new Intent(action)
                .putExtra(MediaStore.EXTRA_OUTPUT, PictureSelector.fileUri(mActivity, output))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
