// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import java.util.List;

/**
 * Stand-in for the IM SDK's group: id, name, owner and admins.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;
    private final List<String> adminList;

    EMGroup(String groupId, String groupName, String owner, List<String> adminList) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.adminList = adminList;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getAdminList() {
        return adminList;
    }
}
