package com.hyphenate.chatuidemo;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class Router {
    public static Fragment getFragment(String fullClassName) {
        try {
            // Any failure is rethrown unchecked: unknown name, no public no-arg constructor, or a
            // class that is not a Fragment.
            Class fragmentClass = Class.forName(fullClassName);
            return (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Class getActivity(String fullClassName) {
        try {
            // No check that the class is an Activity; only an unknown name throws.
            return Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only a lookup failure is wrapped; exceptions from startActivity propagate unchanged.
     */
    public static void startActivityForName(Context context, String fullClassName) {
        try {
            Class activityClass = Class.forName(fullClassName);
            context.startActivity(new Intent(context, activityClass));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * These names are resolved only at runtime, so renaming a target class fails when the route is
     * used, not at compile time.
     */
    public static class RList {
        //Activity
        public static String ACTIVITY_ALDEMEX_NEWGROUP = "com.aldemex.msedu.im.ui.NewGroupActivity";
        public static String ACTIVITY_ALDEMEX_CHAT = "com.aldemex.msedu.im.ui.ChatActivity";
        public static String ACTIVITY_ALDEMEX_USERPROFILE = "com.aldemex.msedu.im.ui.UserProfileActivity";
        public static String ACTIVITY_ALDEMEX_GROUPDETAIL = "com.aldemex.msedu.im.ui.GroupDetailsActivity";
        public static String ACTIVITY_ALDEMEX_MAIN = "com.aldemex.msedu.ui.activity.MainActivity";
    }
}
