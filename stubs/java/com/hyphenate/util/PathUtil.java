// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

/**
 * Stand-in for the IM SDK's attachment folders: image, voice, video and file folders of the
 * logged-in user under the app's files directory, made on first use.
 */
public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }

    private File dir(String name) {
        File dir = new File(EMClient.getInstance().getContext().getFilesDir(),
                "im/" + EMClient.getInstance().getCurrentUser() + "/" + name);
        dir.mkdirs();
        return dir;
    }
}
