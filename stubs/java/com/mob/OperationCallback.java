// Stand-in for the MobSDK share SDK (com.mob): the callback of an SDK operation.
package com.mob;

public abstract class OperationCallback<T> {

    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
