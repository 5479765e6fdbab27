// Stand-in for PictureSelector (com.luck.picture.lib): media kinds and MIME types of paths.
package com.luck.picture.lib.config;

import android.webkit.MimeTypeMap;

/**
 * A media's picture type is its MIME type ("image/png", "video/mp4", ...); its mime type is the
 * kind as an int: ofImage, ofAudio (ofAll stands for images and videos).
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** TYPE_VIDEO for "video/...", TYPE_AUDIO for "audio/...", else TYPE_IMAGE. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }

    /** The MIME type of a file path or URL by its extension; "image/jpeg" when it is unknown. */
    public static String fileToType(String path) {
        String type = typeOf(path);
        return type == null ? "image/jpeg" : type;
    }

    /** The image MIME type of a path by its extension; "image/jpeg" when it names no image type. */
    public static String createImageType(String path) {
        String type = typeOf(path);
        return type != null && type.startsWith("image/") ? type : "image/jpeg";
    }

    static String typeOf(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        if (ext == null || ext.isEmpty()) {
            int dot = path.lastIndexOf('.');
            ext = dot < 0 ? "" : path.substring(dot + 1);
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }
}
