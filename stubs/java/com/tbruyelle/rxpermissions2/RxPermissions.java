// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): asks the system for runtime
// permissions through a headless support Fragment of the caller and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * request answers true at once when every permission is already held. Otherwise a headless
 * RequestFragment, added once under one tag and then reused, asks the system with an 8-bit request
 * code. The result is matched back by that code to its subject, which emits whether all were
 * granted and then completes.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Context mContext;
    private final FragmentManager mFragmentManager;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mContext = activity;
        mFragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mContext = fragment.getActivity();
        mFragmentManager = fragment.getChildFragmentManager();
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(mContext, permissions)) {
                return Observable.just(true);
            }
            return getFragment().request(permissions);
        });
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private RequestFragment getFragment() {
        RequestFragment fragment = (RequestFragment) mFragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            mFragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {

        private final SparseArray<PublishSubject<Boolean>> mSubjects = new SparseArray<>();
        private int mNextCode = 1;

        Observable<Boolean> request(String[] permissions) {
            int requestCode = mNextCode++ & 0xff;
            PublishSubject<Boolean> subject = PublishSubject.create();
            mSubjects.put(requestCode, subject);
            requestPermissions(permissions, requestCode);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> subject = mSubjects.get(requestCode);
            if (subject == null) {
                return;
            }
            mSubjects.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            subject.onNext(granted);
            subject.onComplete();
        }
    }
}
