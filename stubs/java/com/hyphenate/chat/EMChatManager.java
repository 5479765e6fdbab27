// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's chat manager: the conversations of the logged-in user, loaded from
 * and sent to the IM host (PROTOCOL.md). The map is synchronized; callers lock it to iterate.
 */
public class EMChatManager {

    private static final String TAG = "EMChatManager";

    private final EMClient client;
    private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Blocking: fetches the user's conversations, each with its last message.
     */
    public void loadAllConversations() {
        try {
            JsonObject answer = client.request(client.url("im-sdk/conversations").build(), null);
            for (JsonElement element : answer.getAsJsonArray("conversations")) {
                JsonObject item = element.getAsJsonObject();
                getConversation(item.get("id").getAsString(),
                        EMConversation.EMConversationType.valueOf(item.get("type").getAsString()), true)
                        .insertMessage(EMMessage.fromJson(item.getAsJsonObject("lastMessage")));
            }
        } catch (HyphenateException e) {
            EMLog.e(TAG, "loadAllConversations: " + e.getErrorCode() + " " + e.getDescription());
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    /**
     * Blocking: the pageSize newest messages of the conversation older than beforeTime (0: the
     * newest), oldest first; they are added to the conversation too.
     */
    public List<EMMessage> fetchHistoryMessages(String id, EMConversation.EMConversationType type, int pageSize, long beforeTime)
            throws HyphenateException {
        JsonObject answer = client.request(client.url("im-sdk/conversations").addPathSegment(id).addPathSegment("messages")
                .addQueryParameter("type", type.name())
                .addQueryParameter("before", String.valueOf(beforeTime))
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build(), null);
        EMConversation conversation = getConversation(id, type, true);
        List<EMMessage> messages = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("messages")) {
            EMMessage message = EMMessage.fromJson(element.getAsJsonObject());
            conversation.insertMessage(message);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Adds the message to its conversation at once and sends it on a worker thread; its status
     * becomes SUCCESS or FAIL and its status callback (if any) is told.
     */
    public void sendMessage(final EMMessage message) {
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback = message.getMessageStatusCallback();
                try {
                    JsonObject answer = client.request(client.url("im-sdk/messages").build(), message.toJson());
                    message.setMsgTime(answer.get("time").getAsLong());
                    message.setStatus(EMMessage.Status.SUCCESS);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (HyphenateException e) {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getDescription());
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking: stores a message built by the app (e.g. history recovered from elsewhere) with the
     * IM host and in its conversation.
     */
    public void saveMessage(EMMessage message) {
        JsonArray messages = new JsonArray();
        messages.add(message.toJson());
        JsonObject body = new JsonObject();
        body.add("messages", messages);
        try {
            client.request(client.url("im-sdk/messages/import").build(), body);
        } catch (HyphenateException e) {
            EMLog.e(TAG, "saveMessage: " + e.getErrorCode() + " " + e.getDescription());
        }
        getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true).insertMessage(message);
    }

    /**
     * Removes the conversation with its loaded messages from this device (only: it comes back
     * with the next loadAllConversations if the IM host still has messages in it).
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    void clear() {
        conversations.clear();
    }
}
