// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the IM UI kit's record of the groups with an unread message that mentions the user.
 * The SDK stand-in reports no mentions, so the set stays empty; clearing a group is all the app
 * asks of it.
 */
public class EaseAtMessageHelper {

    private static EaseAtMessageHelper instance;
    private final Set<String> atMeGroups = new HashSet<>();

    public static synchronized EaseAtMessageHelper get() {
        if (instance == null) {
            instance = new EaseAtMessageHelper();
        }
        return instance;
    }

    public synchronized void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
