// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation: a single chat, group or chat room with the messages
 * loaded so far, oldest first.
 */
public class EMConversation {

    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Adds the message in time order; a message whose id is already here replaces that one.
     */
    synchronized void insertMessage(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.remove(i);
                break;
            }
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        return EMConversationType.valueOf(chatType.name());
    }
}
