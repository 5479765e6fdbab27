/*
 * Turns an incoming Android share into a draft on SaveDynamicActivity, then closes itself. init
 * sends SEND with "text/plain" to handleSendText, SEND with any image type to handleSendImage, and
 * SEND_MULTIPLE with images to handleSendMultipleImages. Text becomes a web or text draft, and
 * images become a "selectList" of LocalMedia. Any other action or type starts nothing, so this
 * screen stays open on its own layout.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收分享
 */

public class ReceiveShareActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_receive_share;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // The type check is repeated in both branches so that the prefix tests below never run on
        // a null type.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Text must match "text/plain" exactly, but images match on the "image/" prefix, so
            // "image/png" and "image/jpeg" both reach the image handlers.
            if ("text/plain".equals(type)) {
                handleSendText(intent);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent);
            }
        }
    }

    void handleSendText(Intent intent) {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            boolean isUrl = text.startsWith("http://") || text.startsWith("https://");
            if (isUrl) {
                Intent txtIntent = new Intent(this, SaveDynamicActivity.class);
                txtIntent.putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_WEB);
                // SaveDynamicActivity reads this same "web.url" key in its web branch and resolves
                // the page from it.
                txtIntent.putExtra("web.url", text);
                startActivity(txtIntent);
                finish();
            } else {
                Intent textIntent = new Intent(this, SaveDynamicActivity.class);
                textIntent.putExtra(SaveDynamicActivity.TYPE_DYNAMIC, SaveDynamicActivity.TYPE_DYNAMIC_TEXT);
                textIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(textIntent);
                finish();
            }
        }
    }

    void handleSendImage(Intent intent) {
        // A single share carries one Uri in EXTRA_STREAM; with none, nothing starts and this
        // screen stays open.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // The Uri string itself is stored as the media path, not a resolved file path.
            String path = imageUri.toString();
            List<LocalMedia> selectList = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(path);
            localMedia.setPictureType(PictureMimeType.createImageType(path));
            localMedia.setMimeType(PictureMimeType.ofImage());
            selectList.add(localMedia);
            Intent imageIntent = new Intent(this, SaveDynamicActivity.class);
            // No TYPE_DYNAMIC extra is set, so SaveDynamicActivity falls back to its default, the
            // image type.
            imageIntent.putExtra("selectList", (Serializable) selectList);
            startActivity(imageIntent);
            finish();
        }
    }

    void handleSendMultipleImages(Intent intent) {
        List<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            List<LocalMedia> selectList = new ArrayList<>();
            // Nine matches the image cap in SaveDynamicActivity. Sharing 12 images shows the toast
            // and keeps only the first 9, in their shared order.
            int maxImageSize = 9;
            if (imageUris.size() > maxImageSize) {
                ToastUtil.showShortToast("最多只能选择" + maxImageSize + "张图片");
                imageUris = imageUris.subList(0, maxImageSize);
            }
            for (Uri uri : imageUris) {
                String path = uri.toString();
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(path);
                localMedia.setPictureType(PictureMimeType.createImageType(path));
                localMedia.setMimeType(PictureMimeType.ofImage());
                selectList.add(localMedia);
            }
            Intent imagesIntent = new Intent(this, SaveDynamicActivity.class);
            imagesIntent.putExtra("selectList", (Serializable) selectList);
            startActivity(imagesIntent);
            finish();
        }
    }
}
