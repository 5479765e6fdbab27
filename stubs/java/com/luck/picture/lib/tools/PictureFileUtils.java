// Stand-in for PictureSelector (com.luck.picture.lib): media folders.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** The folder dir (e.g. "/app/media/") under the app's external files folder, else its files folder. */
    public static String getMediaFileDir(Context context, String dir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, dir).getAbsolutePath() + File.separator;
    }
}
