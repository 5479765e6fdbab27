/*
 * Base for the app's screens. onCreate applies the language, inflates getLayoutID(), binds views,
 * registers the activity with ActivityManager, creates the progress dialog and only then calls
 * init. Subclasses add their RxJava subscriptions with addDisposable and share one loading dialog,
 * and onDestroy undoes each onCreate step. Permission results go to EasyPermissions, which calls
 * the empty grant and deny hooks for subclasses to override.
 */
package com.aldemex.msedu.ui.activity.base;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public static String[] camera_permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] record_permissions = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] location_permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    protected ProgressHUD mProgressHUD;

    private Unbinder mUnbinder;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    protected abstract int getLayoutID();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets on this activity is
        // in place before the layout is inflated.
        LanguageUtil.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        // Binding needs the inflated layout, so it follows setContentView; the Unbinder is kept
        // for onDestroy.
        mUnbinder = ButterKnife.bind(this);
        ActivityManager.getInstance().pushActivity(this);
        // Created before init so a subclass may call showLoading from inside init.
        mProgressHUD = new ProgressHUD(this);
        init(savedInstanceState);
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public void showLoading() {
        mProgressHUD.showWithStatus(getString(R.string.loading_status));
    }

    public void hideLoading() {
        mProgressHUD.dismiss();
    }

    /** A plain text part for a multipart request. */
    protected RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reports back through onPermissionsGranted or onPermissionsDenied on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so a dialog still on screen does not outlive the activity's window.
        mProgressHUD.dismiss();
        // dispose rather than clear: after this, any later addDisposable disposes the new
        // subscription at once instead of keeping it.
        mDisposables.dispose();
        if (mUnbinder != null) mUnbinder.unbind();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
