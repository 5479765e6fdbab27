package com.hyphenate.chatuidemo;

/**
 * Holds the user's nick shown in push notifications (empty until one is set).
 */
public class DemoApplication {

    public static String currentUserNick = "";
}
