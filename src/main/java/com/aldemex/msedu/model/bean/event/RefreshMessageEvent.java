/*
 * An empty marker type whose only information is its class itself.
 */
package com.aldemex.msedu.model.bean.event;

public class RefreshMessageEvent {
}
