/*
 * Connects the four settings entries' clicks to SettingActivity.onClick, which then tells them
 * apart by view id. The constructor finds each view under the root and attaches a debounced
 * listener, keeping the view so unbind can detach it; unbind may run only once.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * These fields are held only so unbind can clear their listeners; no activity fields are set by
   * this binding.
   */
  private View view2131231546;
  private View view2131231547;
  private View view2131231556;
  private View view2131231603;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id, so all four entries must exist in the
    // settings layout.
    view = Utils.findRequiredView(source, R.id.tv_change_language, "method 'onClick'");
    view2131231546 = view;
    // The listener passes on the clicked view, and onClick switches on its id to pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "method 'onClick'");
    view2131231547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_cache, "method 'onClick'");
    view2131231556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    view2131231603 = view;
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
    SettingActivity target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners drops the references to the activity that the anonymous listeners
    // hold.
    view2131231546.setOnClickListener(null);
    view2131231546 = null;
    view2131231547.setOnClickListener(null);
    view2131231547 = null;
    view2131231556.setOnClickListener(null);
    view2131231556 = null;
    view2131231603.setOnClickListener(null);
    view2131231603 = null;
  }
}
