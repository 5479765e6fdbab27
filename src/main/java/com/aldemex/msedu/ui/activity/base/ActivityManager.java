package com.aldemex.msedu.ui.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's open activities, so screens can be closed together.
 */
public class ActivityManager {

    private static ActivityManager sInstance;

    private final Stack<Activity> mActivities = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes the activity and removes it from the stack. */
    public void popActivity(Activity activity) {
        if (activity == null) return;
        mActivities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes the top activity. */
    public void popActivity() {
        if (!mActivities.isEmpty()) {
            popActivity(mActivities.peek());
        }
    }

    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            popActivity(activity);
        }
    }

    /** @return whether an activity of this simple class name is open */
    public boolean hasOneActivity(String simpleName) {
        for (Activity activity : mActivities) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every activity except those of this simple class name. */
    public void keepOneActivity(String simpleName) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.getClass().getSimpleName().equals(simpleName)) {
                popActivity(activity);
            }
        }
    }
}
