/*
 * Binds ChangeBgActivity's three buttons. Each required view is looked up by id, cast into the
 * matching Button field, and given a debounced click listener that forwards to the activity's
 * onClick. The views are also kept here so unbind can detach their listeners. unbind works once:
 * it clears the activity's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.aldemex.msedu.im.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class ChangeBgActivity_ViewBinding implements Unbinder {
  private ChangeBgActivity target;

  private View cameraView;
  private View albumView;
  private View delView;

  @UiThread
  public ChangeBgActivity_ViewBinding(ChangeBgActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBgActivity_ViewBinding(final ChangeBgActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the description
    // names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'mCameraBtn' and method 'onClick'");
    target.mCameraBtn = Utils.castView(view, R.id.btn_camera, "field 'mCameraBtn'", Button.class);
    cameraView = view;
    // The debouncing listener ignores a click that follows the previous one too closely, so a
    // double tap cannot start two pickers or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_album, "field 'mAlbumBtn' and method 'onClick'");
    target.mAlbumBtn = Utils.castView(view, R.id.btn_album, "field 'mAlbumBtn'", Button.class);
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDelBtn' and method 'onClick'");
    target.mDelBtn = Utils.castView(view, R.id.btn_delete, "field 'mDelBtn'", Button.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBgActivity target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraBtn = null;
    target.mAlbumBtn = null;
    target.mDelBtn = null;

    cameraView.setOnClickListener(null);
    cameraView = null;
    albumView.setOnClickListener(null);
    albumView = null;
    delView.setOnClickListener(null);
    delView = null;
  }
}
