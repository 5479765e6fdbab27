/*
 * Wires a UserAdapter.UserViewHolder to one user row. It looks up the checkbox, icon, title,
 * subtitle, next container and next text, and routes events to the holder's onChecked and onClick.
 * The checkbox reports both check changes and clicks, while the next container and the row's root
 * view report clicks only. The three clickable views are kept in fields so that unbind can remove
 * their listeners and release them along with the holder's fields.
 */
package com.aldemex.msedu.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class UserAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private UserAdapter.UserViewHolder target;

  private View view2131230856;

  private View view2131231163;

  private View view2131231348;

  @UiThread
  public UserAdapter$UserViewHolder_ViewBinding(final UserAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The view is fetched first and cast separately, not in one typed lookup, because the same
    // view also gets listeners and is stored in a field.
    view = Utils.findRequiredView(source, R.id.cb, "field 'mCheckBox', method 'onChecked', and method 'onClick'");
    target.mCheckBox = Utils.castView(view, R.id.cb, "field 'mCheckBox'", CheckBox.class);
    view2131230856 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p0, p1);
      }
    });
    // On a tap, the platform toggles the box and fires onChecked before it runs click listeners,
    // so onClick sees the new checked state. DebouncingOnClickListener turns rapid repeated taps
    // into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserImageView = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'mUserImageView'", ImageView.class);
    // The title id comes from a different resource package's R class, and the row layout must
    // contain a view with that id.
    target.mTitleView = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubtitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_next_container, "field 'mNextContainer' and method 'onClick'");
    target.mNextContainer = Utils.castView(view, R.id.ll_next_container, "field 'mNextContainer'", LinearLayout.class);
    view2131231163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNextView = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mNextView'", TextView.class);
    // The root view has no holder field. It is looked up only so the click handler can be
    // attached.
    view = Utils.findRequiredView(source, R.id.rl_root_view, "method 'onClick'");
    view2131231348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
    target.mUserImageView = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mNextContainer = null;
    target.mNextView = null;

    ((CompoundButton) view2131230856).setOnCheckedChangeListener(null);
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131231163.setOnClickListener(null);
    view2131231163 = null;
    view2131231348.setOnClickListener(null);
    view2131231348 = null;
  }
}
