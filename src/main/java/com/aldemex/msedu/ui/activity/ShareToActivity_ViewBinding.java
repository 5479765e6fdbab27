/*
 * Looks up the share-to screen's list view and confirm button under a root view and stores them in
 * the activity's fields. unbind clears the fields once and throws if called again. No listeners
 * are attached here; ShareToActivity sets its own in init.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class ShareToActivity_ViewBinding implements Unbinder {
  private ShareToActivity target;

  @UiThread
  public ShareToActivity_ViewBinding(ShareToActivity target) {
    // The window's decor view is the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareToActivity_ViewBinding(ShareToActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the requested type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mOkBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToActivity target = this.target;
    // A repeated unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mOkBtn = null;
  }
}
