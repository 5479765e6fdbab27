// Stand-in for the MobSDK share SDK (com.mob): takes the user's privacy-policy consent, which is all
// the app asks of it, and answers the callback.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
