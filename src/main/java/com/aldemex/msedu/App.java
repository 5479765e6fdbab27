/*
 * Keeps the application context in a static field for code that has no Context, calls
 * LanguageUtil.applyLanguage, and initializes the EMClient instance when the process starts. It
 * then follows activity start and stop events to tell foreground from background. One counter of
 * started activities is shared by the two callbacks, and an AppStatusMessage is posted on the
 * default EventBus only when that counter crosses zero.
 */
package com.aldemex.msedu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.aldemex.msedu.utils.language.LanguageUtil;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;

public class App extends Application {

    /**
     * Set in onCreate, so getAppContext returns null until then; the WeChat components read it
     * when they create their API object.
     */
    private static Context sAppContext;

    /** Number of started activities; 0 means the app is in the background. */
    private int mStartedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        LanguageUtil.applyLanguage(this);
        EMClient.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value. With activities A then B starting, A
                // takes the count from 0 to 1 and posts false, while B takes it from 1 to 2 and
                // posts nothing.
                if (mStartedCount++ == 0) {
                    EventBus.getDefault().post(new AppStatusMessage(false));
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new value, so only the last stop (1 to 0) posts
                // true. During a switch the next activity starts before the old one stops, so the
                // count stays above zero.
                if (--mStartedCount == 0) {
                    EventBus.getDefault().post(new AppStatusMessage(true));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** EventBus event: the app went to the background (true) or came back to the foreground (false). */
    public static class AppStatusMessage {
        public boolean inBackground;

        public AppStatusMessage(boolean inBackground) {
            this.inBackground = inBackground;
        }
    }
}
