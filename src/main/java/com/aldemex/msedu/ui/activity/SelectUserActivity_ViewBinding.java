/*
 * Binds the select-user screen's views to the fields of a SelectUserActivity and sends clicks on
 * six of them to its single onClick method. The constructor looks up each view by id under a root
 * view and casts it to the field's type. It stores the view on the activity and, for clickable
 * views, keeps its own reference so the listener can be removed later. unbind is meant to be
 * called once after construction; it clears the activity fields and removes the listeners, and a
 * second call throws.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class SelectUserActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets this to null and uses that null to detect a
   * repeated call.
   */
  private SelectUserActivity target;

  /**
   * Each of these fields keeps one clicked view so unbind can remove its listener without looking
   * the view up again.
   */
  private View view2131231150;
  private View view2131230857;
  private View view2131231314;
  private View view2131230905;
  private View view2131231557;
  private View view2131230820;

  @UiThread
  public SelectUserActivity_ViewBinding(SelectUserActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectUserActivity_ViewBinding(final SelectUserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under the root; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.ll_check_all_container, "field 'mCheckAllContainer' and method 'onClick'");
    // castView checks that the found view is a ViewGroup before it is assigned, so a layout with a
    // different view type fails here rather than later.
    target.mCheckAllContainer = Utils.castView(view, R.id.ll_check_all_container, "field 'mCheckAllContainer'", ViewGroup.class);
    view2131231150 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_all, "field 'mAllCheckBox' and method 'onClick'");
    target.mAllCheckBox = Utils.castView(view, R.id.cb_all, "field 'mAllCheckBox'", CheckBox.class);
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only looked up and cast and get no listener, so unbind only has to null
    // their fields.
    target.mNavScrollView = Utils.findRequiredViewAsType(source, R.id.sv_nav, "field 'mNavScrollView'", HorizontalScrollView.class);
    target.mNavContainer = Utils.findRequiredViewAsType(source, R.id.ll_nav_container, "field 'mNavContainer'", ViewGroup.class);
    target.mUserRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_user, "field 'mUserRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_bottom_container, "field 'mBottomContainer' and method 'onClick'");
    target.mBottomContainer = Utils.castView(view, R.id.rl_bottom_container, "field 'mBottomContainer'", ViewGroup.class);
    view2131231314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectedCountView = Utils.findRequiredViewAsType(source, R.id.tv_selected_count, "field 'mSelectedCountView'", TextView.class);
    target.mArrowView = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mArrowView'", ImageView.class);
    // The cover is stored as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.cover, "field 'mCoverView' and method 'onClick'");
    target.mCoverView = view;
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPopWindow = Utils.findRequiredViewAsType(source, R.id.fl_pop_window, "field 'mPopWindow'", ViewGroup.class);
    target.mSelectedContainer = Utils.findRequiredViewAsType(source, R.id.ll_selected_container, "field 'mSelectedContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_clear_selected, "field 'mClearSelectedBtn' and method 'onClick'");
    target.mClearSelectedBtn = Utils.castView(view, R.id.tv_clear_selected, "field 'mClearSelectedBtn'", TextView.class);
    view2131231557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserSelectedRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'mUserSelectedRecyclerView'", RecyclerView.class);
    // The OK button has no field on the activity; it is kept only here so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    view2131230820 = view;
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
    // Copies the target to a local before clearing the field, so the rest of the method can still
    // reach the activity.
    SelectUserActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckAllContainer = null;
    target.mAllCheckBox = null;
    target.mNavScrollView = null;
    target.mNavContainer = null;
    target.mUserRecyclerView = null;
    target.mBottomContainer = null;
    target.mSelectedCountView = null;
    target.mArrowView = null;
    target.mCoverView = null;
    target.mPopWindow = null;
    target.mSelectedContainer = null;
    target.mClearSelectedBtn = null;
    target.mUserSelectedRecyclerView = null;

    // Removing the listeners stops the anonymous listeners, which hold the activity, from keeping
    // it reachable through these views.
    view2131231150.setOnClickListener(null);
    view2131231150 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131231314.setOnClickListener(null);
    view2131231314 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131231557.setOnClickListener(null);
    view2131231557 = null;
    view2131230820.setOnClickListener(null);
    view2131230820 = null;
  }
}
