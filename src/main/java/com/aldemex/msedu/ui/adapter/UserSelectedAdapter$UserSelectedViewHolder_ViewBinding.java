/*
 * Wires a UserSelectedViewHolder to its item view. The constructor finds the four display views
 * and the delete icon by id and stores them in the holder's fields. It also routes delete-icon
 * clicks to the holder's onClick, and unbind undoes all of it.
 */
package com.aldemex.msedu.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class UserSelectedAdapter$UserSelectedViewHolder_ViewBinding implements Unbinder {
  private UserSelectedAdapter.UserSelectedViewHolder target;

  /**
   * Kept apart from the holder's field so that unbind can still remove the click listener after it
   * has cleared the holder's references.
   */
  private View mDelBtnView;

  @UiThread
  public UserSelectedAdapter$UserSelectedViewHolder_ViewBinding(
      final UserSelectedAdapter.UserSelectedViewHolder target, View source) {
    this.target = target;

    View view;
    target.mUserImageView = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mUserImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleView'", TextView.class);
    target.mClassView = Utils.findRequiredViewAsType(source, R.id.tv_class, "field 'mClassView'", TextView.class);
    // Each lookup fails with an error naming the field if the id is missing from the item layout,
    // so a layout change that drops a view shows up at bind time.
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'mDelBtn' and method 'onClick'");
    target.mDelBtn = Utils.castView(view, R.id.iv_del, "field 'mDelBtn'", ImageView.class);
    mDelBtnView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSelectedAdapter.UserSelectedViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImageView = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mClassView = null;
    target.mDelBtn = null;

    mDelBtnView.setOnClickListener(null);
    mDelBtnView = null;
  }
}
