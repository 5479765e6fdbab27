// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

/**
 * Stand-in for the IM SDK's text body.
 */
public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void toJson(JsonObject json) {
        json.addProperty("text", message);
    }
}
