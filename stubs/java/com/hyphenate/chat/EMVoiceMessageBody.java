// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Stand-in for the IM SDK's voice body: the recording and its length in seconds.
 */
public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(File voiceFile, int length) {
        super(voiceFile.getAbsolutePath());
        this.length = length;
    }

    @Override
    void toJson(JsonObject json) {
        super.toJson(json);
        json.addProperty("length", length);
    }
}
