/*
 * Holds one history message as Gson reads it; every field is only read back through getters, as
 * none has a setter. The payload list is typed by the base Payload class, so Gson builds the right
 * subclasses only when PayloadAdapter is registered for Payload; without it each entry would be a
 * bare Payload holding just its type. The subclasses stack their fields: an image is a file, an
 * audio adds a length to a file, and a video adds a thumbnail to an audio.
 */
package com.aldemex.msedu.im.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A message of the IM server's history: sender, receiver (user or group), id, time in ms,
 * extension values and its payloads (each one of text, image, audio, video, file by its type).
 */
public class Message {

    private String source;
    private String target;
    private String msgId;
    private long timestamp;
    /**
     * Kept as a raw JsonObject, so any keys the server puts here survive without a matching Java
     * field.
     */
    private JsonObject ext;
    private List<Payload> payload;

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JsonObject getExt() {
        return ext;
    }

    public List<Payload> getPayload() {
        return payload;
    }

    /**
     * type: 1 text, 2 image, 3 audio, 4 video, 5 file.
     */
    public static class Payload {

        private int type;

        public int getType() {
            return type;
        }
    }

    public static class PayloadText extends Payload {

        private String text;

        public String getText() {
            return text;
        }
    }

    public static class PayloadFile extends Payload {

        private String url;
        private String filename;
        private long fileLength;

        public String getUrl() {
            return url;
        }

        public String getFilename() {
            return filename;
        }

        public long getFileLength() {
            return fileLength;
        }
    }

    public static class PayloadImg extends PayloadFile {
    }

    public static class PayloadAudio extends PayloadFile {

        /**
         * Seconds.
         */
        private int length;

        public int getLength() {
            return length;
        }
    }

    /**
     * Extending PayloadAudio means a video also carries url, filename, fileLength and length in
     * seconds.
     */
    public static class PayloadVideo extends PayloadAudio {

        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * Reads a payload as the subclass its type names.
     */
    public static class PayloadAdapter implements JsonDeserializer<Payload> {

        /**
         * Reads the type first and hands the same JSON back to the context with a concrete class;
         * asking the context for Payload.class instead would call this adapter again and recurse
         * without end.
         */
        @Override
        public Payload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A missing type key makes get return null and getAsInt throw a NullPointerException,
            // and an element that is not an object makes getAsJsonObject throw an
            // IllegalStateException.
            int type = json.getAsJsonObject().get("type").getAsInt();
            switch (type) {
                case 1:
                    return context.deserialize(json, PayloadText.class);
                case 2:
                    return context.deserialize(json, PayloadImg.class);
                case 3:
                    return context.deserialize(json, PayloadAudio.class);
                case 4:
                    return context.deserialize(json, PayloadVideo.class);
                case 5:
                    return context.deserialize(json, PayloadFile.class);
                // An unknown type, e.g. 6, yields a plain Payload holding only that number, so the
                // list keeps its length and readers can skip the entry by its type.
                default:
                    Payload payload = new Payload();
                    payload.type = type;
                    return payload;
            }
        }
    }
}
