// Stand-in for PictureSelector (com.luck.picture.lib): the constants the app uses.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Media kinds, as PictureMimeType.isPictureType/pictureToVideo answer them. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /** selectionMode: several items may be picked. */
    public static final int MULTIPLE = 2;

    /** The request code the app's pickers use. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
