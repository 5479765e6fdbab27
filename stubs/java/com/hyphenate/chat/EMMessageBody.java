// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonObject;

/**
 * Stand-in for the IM SDK's message body: the content of one message.
 */
public abstract class EMMessageBody {

    /**
     * Writes the body's fields into the protocol's "body" object.
     */
    abstract void toJson(JsonObject json);
}
