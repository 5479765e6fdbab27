// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the IM SDK's message: type, direction, sender, receiver, times, status, one body
 * and extension attributes. toJson/fromJson give the protocol's message object (PROTOCOL.md).
 */
public class EMMessage {

    public enum Type {TXT, IMAGE, VIDEO, VOICE, FILE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum Direct {SEND, RECEIVE}

    private final Type type;
    private final Direct direct;
    private ChatType chatType = ChatType.Chat;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private long localTime = msgTime;
    private Status status = Status.CREATE;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long localTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /**
     * The other user of a single chat, or the group of a group chat.
     */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", msgId);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("chatType", chatType.name());
        json.addProperty("type", type.name());
        json.addProperty("time", msgTime);
        JsonObject bodyJson = new JsonObject();
        body.toJson(bodyJson);
        json.add("body", bodyJson);
        JsonObject ext = new JsonObject();
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            ext.add(entry.getKey(), entry.getValue() instanceof Integer
                    ? new JsonPrimitive((Integer) entry.getValue()) : new JsonPrimitive((String) entry.getValue()));
        }
        json.add("ext", ext);
        return json;
    }

    /**
     * A message of the protocol as seen by the logged-in user: sent if it is from that user.
     * Attachments are not downloaded; their local files are named after the message id.
     */
    static EMMessage fromJson(JsonObject json) {
        Type type = Type.valueOf(json.get("type").getAsString());
        String from = json.get("from").getAsString();
        EMMessage message = new EMMessage(type,
                from.equals(EMClient.getInstance().getCurrentUser()) ? Direct.SEND : Direct.RECEIVE);
        message.msgId = json.get("msgId").getAsString();
        message.from = from;
        message.to = json.get("to").getAsString();
        message.chatType = ChatType.valueOf(json.get("chatType").getAsString());
        message.msgTime = message.localTime = json.get("time").getAsLong();
        message.status = Status.SUCCESS;
        JsonObject body = json.getAsJsonObject("body");
        if (type == Type.TXT) {
            message.body = new EMTextMessageBody(body.get("text").getAsString());
        } else {
            PathUtil paths = PathUtil.getInstance();
            File thumb = new File(paths.getImagePath(), "th" + message.msgId);
            EMFileMessageBody fileBody;
            if (type == Type.IMAGE) {
                EMImageMessageBody image = new EMImageMessageBody(new File(paths.getImagePath(), message.msgId), thumb);
                image.setThumbnailUrl(string(body, "thumbnailUrl"));
                fileBody = image;
            } else if (type == Type.VOICE) {
                fileBody = new EMVoiceMessageBody(new File(paths.getVoicePath(), message.msgId), body.get("length").getAsInt());
            } else if (type == Type.VIDEO) {
                EMVideoMessageBody video = new EMVideoMessageBody(new File(paths.getVideoPath(), message.msgId).getPath(),
                        thumb.getPath(), body.get("length").getAsInt(), 0);
                video.setThumbnailUrl(string(body, "thumbnailUrl"));
                fileBody = video;
            } else {
                fileBody = new EMNormalFileMessageBody(new File(paths.getFilePath(), message.msgId));
            }
            fileBody.setFileName(string(body, "fileName"));
            fileBody.setFileLength(body.get("fileLength").getAsLong());
            fileBody.setRemoteUrl(string(body, "remoteUrl"));
            fileBody.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.PENDING);
            message.body = fileBody;
        }
        if (json.has("ext")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("ext").entrySet()) {
                JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
                message.attributes.put(entry.getKey(), value.isNumber() ? (Object) value.getAsInt() : value.getAsString());
            }
        }
        return message;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
