/*
 * Holds a single public URL string, set once at construction.
 */
package com.aldemex.msedu.model.bean.event;

public class GroupBgChangeEvent {
    public String url;

    public GroupBgChangeEvent(String url) {
        this.url = url;
    }
}
