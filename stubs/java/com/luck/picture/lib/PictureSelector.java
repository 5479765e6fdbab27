// Stand-in for PictureSelector (com.luck.picture.lib): picking, shooting and showing media through
// the system's picker, camera and viewer apps.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * openGallery/openCamera start the system picker or camera for a result (see
 * PictureSelectionModel); obtainMultipleResult turns that result into the media list: the media
 * handed in with selectionMedia, then the new ones, at most maxSelectNum. Picked content is copied
 * into the app's cache folder ("picture"), where camera shots are written too, so every path is a
 * file path. Camera output goes through the app's FileProvider (authority package + ".fileprovider").
 * The external* and openExternalPreview methods show a media in a viewer app.
 */
public class PictureSelector {
    private static final String TAG = "PictureSelector";

    /** The request started last; its result is read by obtainMultipleResult. */
    static PictureSelectionModel sPending;
    private static Context sAppContext;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        sAppContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, true);
    }

    /** The viewer apps bring their own look, so the theme is not used. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /** Shows the media at position in an image viewer. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        view(medias.get(position).getPath(), "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : fileUri(mActivity, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app shows " + type, e);
        }
    }

    static Uri fileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** A new file in the app's cache folder for picked or shot media. */
    static File newMediaFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), "picture");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + name);
    }

    /** The media list of a picker or camera result; data may be null (a camera's answer). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        PictureSelectionModel request = sPending;
        sPending = null;
        List<LocalMedia> result = new ArrayList<>();
        if (request != null && request.selection != null) {
            result.addAll(request.selection);
        }
        if (request != null && request.camera) {
            for (File shot : new File[]{request.cameraImage, request.cameraVideo}) {
                if (shot != null && shot.length() > 0) {
                    result.add(toMedia(shot, PictureMimeType.fileToType(shot.getPath())));
                }
            }
        } else if (data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                try {
                    result.add(copy(uri));
                } catch (IOException | SecurityException e) {
                    Log.w(TAG, "cannot read " + uri, e);
                }
            }
        }
        int max = request == null ? result.size() : request.maxSelectNum;
        return result.size() > max ? new ArrayList<>(result.subList(0, max)) : result;
    }

    private static LocalMedia copy(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return toMedia(new File(uri.getPath()), PictureMimeType.fileToType(uri.getPath()));
        }
        String type = sAppContext.getContentResolver().getType(uri);
        if (type == null) {
            type = PictureMimeType.fileToType(uri.toString());
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = newMediaFile(sAppContext, uri.getLastPathSegment() + (ext == null ? "" : "." + ext));
        InputStream in = sAppContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return toMedia(file, type);
    }

    private static LocalMedia toMedia(File file, String type) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setPictureType(type);
        int kind = PictureMimeType.isPictureType(type);
        media.setMimeType(kind);
        if (kind != PictureConfig.TYPE_IMAGE) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                media.setDuration(duration == null ? 0 : Long.parseLong(duration));
            } catch (RuntimeException e) {
                Log.w(TAG, "no duration for " + file, e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing is left to free
                }
            }
        }
        return media;
    }
}
