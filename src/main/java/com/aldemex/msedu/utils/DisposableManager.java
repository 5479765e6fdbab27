/*
 * Keeps one shared CompositeDisposable so Rx subscriptions made anywhere can be collected with
 * addDisposable and cut off together with removeDisposable.
 */
package com.aldemex.msedu.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {

    private static DisposableManager sDisposableManager;

    private CompositeDisposable mDisposables;

    private DisposableManager() {
        mDisposables = new CompositeDisposable();
    }

    public static DisposableManager getInstance() {
        if (sDisposableManager == null) {
            synchronized (DisposableManager.class) {
                sDisposableManager = new DisposableManager();
            }
        }
        return sDisposableManager;
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void removeDisposable() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            // clear disposes every added Disposable but leaves the container usable, so later
            // addDisposable calls are still tracked.
            mDisposables.clear();
        }
    }
}
