// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's group manager: the logged-in user's groups and their members, from the
 * IM host (PROTOCOL.md).
 */
public class EMGroupManager {

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * Blocking: loads the joined groups so getAllGroups/getGroup have them.
     */
    public void loadAllGroups() {
        try {
            // Unlike the real SDK, whose loadAllGroups reads the groups from its local database,
            // this stub fetches them from the IM host over the network. It therefore blocks and
            // needs a login, and a failure is only logged.
            getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            EMLog.e("EMGroupManager", "loadAllGroups: " + e.getErrorCode() + " " + e.getDescription());
        }
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        JsonObject answer = client.request(client.url("im-sdk/groups").build(), null);
        List<EMGroup> joined = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray("groups")) {
            JsonObject item = element.getAsJsonObject();
            joined.add(new EMGroup(item.get("groupId").getAsString(), item.get("groupName").getAsString(),
                    item.get("owner").getAsString(), strings(item, "admins")));
        }
        synchronized (this) {
            groups.clear();
            for (EMGroup group : joined) {
                groups.put(group.getGroupId(), group);
            }
        }
        return joined;
    }

    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        JsonObject answer = client.request(client.url("im-sdk/groups").addPathSegment(groupId).addPathSegment("members")
                .addQueryParameter("cursor", cursor)
                .addQueryParameter("pageSize", String.valueOf(pageSize)).build(), null);
        return new EMCursorResult<>(strings(answer, "members"), answer.get("cursor").getAsString());
    }

    synchronized void clear() {
        groups.clear();
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray(key)) {
            list.add(element.getAsString());
        }
        return list;
    }
}
