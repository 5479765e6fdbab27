// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

/**
 * Stand-in for the IM SDK's push manager. There is no push service behind it: a nick for the
 * notifications is accepted while a user is logged in.
 */
public class EMPushManager {

    private final EMClient client;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    public boolean updatePushNickname(String nickname) {
        return client.isLoggedIn();
    }
}
