package com.hyphenate.chatuidemo;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.EaseUserExt;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide static caches backed by plain HashMaps with no synchronization.
 */
public class IMUtils {

    private static Map<String, EaseUserExt> sCachedUsers = new HashMap<>();
    private static Map<String, Map<String, String>> sCachedGroupNicks = new HashMap<>();

    public static void addCachedUser(String userId, EaseUserExt user) {
        sCachedUsers.put(userId, user);
    }

    public static void addCachedUsers(Map<String, EaseUserExt> users) {
        if (users != null) {
            sCachedUsers.putAll(users);
        }
    }

    public static EaseUser getCachedUser(String userId) {
        if (sCachedUsers != null) {
            return sCachedUsers.get(userId);
        }
        return null;
    }

    public static Map<String, EaseUserExt> getCachedUsers() {
        // Returns the live map, not a copy; callers' changes alter the cache.
        return sCachedUsers;
    }

    public static void addCachedGroupNick(String groupId, String userId, String nick) {
        // A group can map to null after addCachedGroupNicks(groupId, null), so that case gets a
        // fresh map.
        if (sCachedGroupNicks.containsKey(groupId)) {
            Map<String, String> groupNicks = sCachedGroupNicks.get(groupId);
            if (groupNicks == null) {
                groupNicks = new HashMap<String, String>();
                sCachedGroupNicks.put(groupId, groupNicks);
            }
            groupNicks.put(userId, nick);
        }else {
            Map<String, String> groupNicks = new HashMap<>();
            groupNicks.put(userId, nick);
            sCachedGroupNicks.put(groupId, groupNicks);
        }
    }

    /**
     * Replaces any nicks already cached for the group; null is stored and reads return null.
     */
    public static void addCachedGroupNicks(String groupId, Map<String, String> groupNicks) {
        sCachedGroupNicks.put(groupId, groupNicks);
    }

    public static String getCachedGroupNick(String groupId, String userId) {
        Map<String, String> groupNicks = sCachedGroupNicks.get(groupId);
        if (groupNicks == null) {
            return null;
        }else {
            return groupNicks.get(userId);
        }
    }

    /**
     * Swaps in new maps rather than clearing, so maps obtained earlier from getCachedUsers keep
     * their old contents.
     */
    public static void reset() {
        sCachedUsers = new HashMap<>();
        sCachedGroupNicks = new HashMap<>();
    }
}
