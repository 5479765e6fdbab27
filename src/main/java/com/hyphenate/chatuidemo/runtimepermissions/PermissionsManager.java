/*
 * Records, per permission string, whether the last result passed in for it equalled
 * PERMISSION_GRANTED. A later call for the same permission overwrites the earlier answer, and one
 * process-wide instance holds them all.
 */
package com.hyphenate.chatuidemo.runtimepermissions;

import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the runtime-permission answers the chat screen hands on, by permission.
 */
public class PermissionsManager {

    private static PermissionsManager instance;
    private final Map<String, Boolean> granted = new HashMap<>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Pairs the two arrays by index; a results array shorter than permissions throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], results[i] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
