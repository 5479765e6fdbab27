package com.aldemex.msedu.im.model;

import java.util.List;

/**
 * The users (single chats) and groups a user had conversations with in a time span.
 */
public class ActiveConversationResponse extends IMResult {

    private List<String> users;
    private List<String> groups;

    public List<String> getUsers() {
        return users;
    }

    public List<String> getGroups() {
        return groups;
    }
}
