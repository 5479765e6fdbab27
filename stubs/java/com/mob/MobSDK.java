// Stand-in for the MobSDK share SDK (com.mob): records the user's privacy-policy consent, which is all
// the app asks of it, and answers the callback.
package com.mob;

public class MobSDK {

    private static volatile Boolean sPolicyGrantResult;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        sPolicyGrantResult = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The consent last submitted, or null when none was. */
    public static Boolean getPolicyGrantResult() {
        return sPolicyGrantResult;
    }
}
