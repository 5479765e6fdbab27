package com.aldemex.msedu.im.model;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * One page of a conversation's history and the number of pages. The chat type is set by the app,
 * not sent by the server.
 */
public class MessageResponse extends IMResult {

    private int pageTotal;
    private List<Message> messages;
    private transient EMMessage.ChatType chatType;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public EMMessage.ChatType getChatType() {
        return chatType;
    }

    public void setChatType(EMMessage.ChatType chatType) {
        this.chatType = chatType;
    }
}
