// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMConversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM UI kit's record of read acknowledgements of group ("ding") messages, kept
 * per conversation (message id to the users who read it). The stand-in kit sends no ding messages,
 * so nothing is recorded; forgetting a conversation is all the app asks of it.
 */
public class EaseDingMessageHelper {

    private static EaseDingMessageHelper instance;
    private final Map<String, Map<String, List<String>>> acks = new HashMap<>();

    public static synchronized EaseDingMessageHelper get() {
        if (instance == null) {
            instance = new EaseDingMessageHelper();
        }
        return instance;
    }

    /**
     * Forgets the acknowledgements recorded for the conversation.
     */
    public synchronized void delete(EMConversation conversation) {
        acks.remove(conversation.conversationId());
    }
}
