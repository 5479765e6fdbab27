// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Stand-in for the IM SDK's image body: the image and its thumbnail.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    private final String thumbnailLocalPath;
    private String thumbnailUrl;

    public EMImageMessageBody(File imageFile, File thumbnailFile) {
        super(imageFile.getAbsolutePath());
        thumbnailLocalPath = thumbnailFile.getAbsolutePath();
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    void toJson(JsonObject json) {
        super.toJson(json);
        json.addProperty("thumbnailUrl", thumbnailUrl);
    }
}
