/*
 * Connects one DynamicMessageAdapter row's views to the ViewHolder's fields, and later releases
 * them. The constructor finds each required view by id in the inflated row, casts it to the
 * field's type and stores it on the holder. It also makes taps on the root layout call
 * toDetailActivity. unbind undoes all of this and may run only once per binding, since a second
 * call throws.
 */
package com.aldemex.msedu.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class DynamicMessageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DynamicMessageAdapter.ViewHolder target;

  /**
   * Kept so that unbind can remove the click listener set on the root layout.
   */
  private View rootLayoutView;

  @UiThread
  public DynamicMessageAdapter$ViewHolder_ViewBinding(final DynamicMessageAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the row layout lacks this id; the description string only feeds that error
    // message.
    view = Utils.findRequiredView(source, R.id.root_layout, "field 'mRootView' and method 'toDetailActivity'");
    target.mRootView = Utils.castView(view, R.id.root_layout, "field 'mRootView'", ViewGroup.class);
    rootLayoutView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not open the
    // detail screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toDetailActivity(clicked);
      }
    });
    target.mUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mUserIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    // This id comes from the easeui library's R class, not the app's.
    target.mContent = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.tv_content, "field 'mContent'", TextView.class);
    target.mCreatedTime = Utils.findRequiredViewAsType(source, R.id.tv_created_time, "field 'mCreatedTime'", TextView.class);
    target.mDynamicContainer = Utils.findRequiredViewAsType(source, R.id.fl_dynamic_container, "field 'mDynamicContainer'", FrameLayout.class);
    target.mDynamicContent = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_content, "field 'mDynamicContent'", TextView.class);
    target.mDynamicImage = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_image, "field 'mDynamicImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicMessageAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mUserIcon = null;
    target.mUserName = null;
    target.mContent = null;
    target.mCreatedTime = null;
    target.mDynamicContainer = null;
    target.mDynamicContent = null;
    target.mDynamicImage = null;

    // Removing the listener drops its captured reference to the holder.
    rootLayoutView.setOnClickListener(null);
    rootLayoutView = null;
  }
}
