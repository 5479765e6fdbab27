/*
 * Extends SelectUserBean into a tree node for picking users. Each node holds a checked flag, a
 * parent link and a child list, and the counting and checking methods recurse through the
 * children. Only leaves, chosen by type, are counted, and the counts ignore the checked flags of
 * inner nodes.
 */
package com.aldemex.msedu.model.bean;

import java.util.Collections;
import java.util.List;

/**
 * 通信录用户节点
 */
public class UserNode extends SelectUserBean {
    private boolean isChecked;
    private UserNode parentNode;
    /**
     * Starts as an immutable empty list, so adding to it throws. setChildrenNodes does not set the
     * children's parentNode.
     */
    private List<UserNode> childrenNodes = Collections.emptyList();

    public boolean isRoot() {
        return parentNode == null;
    }

    public boolean isLeaf() {
        return getType().equals("2") || getType().equals("4");
    }

    /**
     * A leaf counts as 1. A root holding one leaf and a group of two leaves gives 1 + 2 = 3, and
     * an inner node with no children gives 0.
     */
    public int getChildrenCount() {
        if (isLeaf()) {
            return 1;
        }
        int i = 0;
        for (UserNode node : childrenNodes) {
            if (node.isLeaf()) {
                i++;
            } else {
                i += node.getChildrenCount();
            }
        }
        return i;
    }

    public int getChildrenCheckedCount() {
        if (isLeaf()) {
            return isChecked() ? 1 : 0;
        }
        int i = 0;
        for (UserNode node : childrenNodes) {
            if (node.isLeaf()) {
                if (node.isChecked()) {
                    i++;
                }
            } else {
                i += node.getChildrenCheckedCount();
            }
        }
        return i;
    }

    /**
     * Marks every descendant, inner nodes included, but not this node itself.
     */
    public void setAllChildChecked(boolean checked) {
        if (isLeaf()) {
            return;
        }
        for (UserNode node : childrenNodes) {
            node.setChecked(checked);
            if (!node.isLeaf()) {
                node.setAllChildChecked(checked);
            }
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public UserNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(UserNode parentNode) {
        this.parentNode = parentNode;
    }

    public List<UserNode> getChildrenNodes() {
        return childrenNodes;
    }

    public void setChildrenNodes(List<UserNode> childrenNodes) {
        this.childrenNodes = childrenNodes;
    }

}
