// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

/**
 * Stand-in for the IM SDK's video body: the video, its first-frame thumbnail and its length in
 * seconds.
 */
public class EMVideoMessageBody extends EMFileMessageBody {

    private final String localThumb;
    private final int length;
    private String thumbnailUrl;

    public EMVideoMessageBody(String videoFilePath, String thumbPath, int length, long videoFileLength) {
        super(videoFilePath);
        this.localThumb = thumbPath;
        this.length = length;
        setFileLength(videoFileLength);
    }

    public String getLocalThumb() {
        return localThumb;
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
        json.addProperty("length", length);
    }
}
