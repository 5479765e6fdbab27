// Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface): keeps the device's alias,
// tags and stopped/resumed state in its own SharedPreferences, reports each tag/alias operation back as
// a broadcast, and delivers pushes the way the SDK hands them to an app: a broadcast with the SDK's
// action, the app's package as category and the SDK's extras, to the app's receiver. There is no push
// server connection; deliverMessage/deliverNotification are the stand-in's entry points for a push.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Action of the tag/alias result broadcast (extras: sequence, errorCode, alias, tags). */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** errorCode of a result broadcast: 0 success, otherwise the alias or tags given were empty. */
    public static final int ERROR_INVALID_ARGUMENT = 1;

    private static final String PREFS = "jpush_stand_in";
    private static final String CHANNEL_ID = "jpush_stand_in";
    private static final Set<Integer> sShownNotifications = new HashSet<>();
    private static int sNextId = 1;

    // ---- push on / off ----

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** Removes the notifications this SDK has shown and the user has not opened yet. */
    public static void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (sShownNotifications) {
            for (int id : sShownNotifications) {
                nm.cancel(CHANNEL_ID, id);
            }
            sShownNotifications.clear();
        }
    }

    // ---- alias and tags ----

    public static void setAlias(Context context, int sequence, String alias) {
        if (TextUtils.isEmpty(alias)) {
            report(context, sequence, ERROR_INVALID_ARGUMENT, alias, null);
            return;
        }
        prefs(context).edit().putString("alias", alias).apply();
        report(context, sequence, 0, alias, null);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        report(context, sequence, 0, null, null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        if (tags == null || tags.isEmpty()) {
            report(context, sequence, ERROR_INVALID_ARGUMENT, null, tags);
            return;
        }
        prefs(context).edit().putStringSet("tags", new HashSet<>(tags)).apply();
        report(context, sequence, 0, null, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        if (tags == null || tags.isEmpty()) {
            report(context, sequence, ERROR_INVALID_ARGUMENT, null, tags);
            return;
        }
        Set<String> kept = new HashSet<>(prefs(context).getStringSet("tags", new HashSet<String>()));
        kept.removeAll(tags);
        prefs(context).edit().putStringSet("tags", kept).apply();
        report(context, sequence, 0, null, tags);
    }

    // ---- delivery of a push (stand-in entry points) ----

    /** A custom message: broadcast ACTION_MESSAGE_RECEIVED to the app. Nothing arrives while stopped. */
    public static void deliverMessage(Context context, String msgId, String title, String message, String extrasJson) {
        if (isPushStopped(context)) return;
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MSG_ID, msgId);
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(appIntent(context, ACTION_MESSAGE_RECEIVED, extras));
    }

    /**
     * A notification: shown in the status bar and broadcast as ACTION_NOTIFICATION_RECEIVED; tapping it
     * broadcasts ACTION_NOTIFICATION_OPENED with the same extras. Nothing arrives while stopped.
     * Returns the notification id, or -1 when push is stopped.
     */
    public static int deliverNotification(Context context, String msgId, String title, String alert, String extrasJson) {
        if (isPushStopped(context)) return -1;
        int id;
        synchronized (sShownNotifications) {
            id = sNextId++;
            sShownNotifications.add(id);
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MSG_ID, msgId);
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putInt(EXTRA_NOTIFICATION_ID, id);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent open = PendingIntent.getBroadcast(context, id,
                appIntent(context, ACTION_NOTIFICATION_OPENED, extras), flags);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        nm.notify(CHANNEL_ID, id, notification);
        context.sendBroadcast(appIntent(context, ACTION_NOTIFICATION_RECEIVED, extras));
        return id;
    }

    // ---- internals ----

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent appIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        return intent;
    }

    private static void report(Context context, int sequence, int errorCode, String alias, Set<String> tags) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("alias", alias);
        if (tags != null) intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        context.sendBroadcast(intent);
    }
}
