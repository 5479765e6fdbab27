/*
 * Wires the views of a SaveDynamicActivity layout into the activity's fields and hooks two of them
 * to its submit and shareTo methods, then undoes all of it in unbind. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any given root; both are
 * marked for the UI thread. Every lookup is required, so a layout missing one of these ids fails
 * when binding rather than later on first use. unbind may run only once per binding.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class SaveDynamicActivity_ViewBinding implements Unbinder {
  private SaveDynamicActivity target;

  /**
   * Holds the same view as mSubmitBtn so that unbind can detach its click listener.
   */
  private View view2131230795;

  /**
   * Holds the same view as mShareToView so that unbind can detach its click listener.
   */
  private View view2131231354;

  @UiThread
  public SaveDynamicActivity_ViewBinding(SaveDynamicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveDynamicActivity_ViewBinding(final SaveDynamicActivity target, View source) {
    this.target = target;

    View view;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEditText'", EditText.class);
    target.mTextCountView = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'mTextCountView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_dynamic_files, "field 'mRecyclerView'", RecyclerView.class);
    target.mCanSeeUsersView = Utils.findRequiredViewAsType(source, R.id.tv_users, "field 'mCanSeeUsersView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mSubmitBtn' and method 'submit'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_confirm, "field 'mSubmitBtn'", Button.class);
    view2131230795 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap does not
    // reach submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share_to, "field 'mShareToView' and method 'shareTo'");
    target.mShareToView = Utils.castView(view, R.id.rl_share_to, "field 'mShareToView'", RelativeLayout.class);
    view2131231354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareTo();
      }
    });
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.fl_web_container, "field 'mWebContainer'", ViewGroup.class);
    target.mWebLogoView = Utils.findRequiredViewAsType(source, R.id.iv_web_logo, "field 'mWebLogoView'", ImageView.class);
    target.mWebTitleView = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'mWebTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveDynamicActivity target = this.target;
    // Because target is nulled right after this check, a second unbind fails here instead of
    // clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mTextCountView = null;
    target.mRecyclerView = null;
    target.mCanSeeUsersView = null;
    target.mSubmitBtn = null;
    target.mShareToView = null;
    target.mWebContainer = null;
    target.mWebLogoView = null;
    target.mWebTitleView = null;

    // Listeners are removed as well as fields, because each anonymous listener captures target and
    // would keep the activity reachable from its views.
    view2131230795.setOnClickListener(null);
    view2131230795 = null;
    view2131231354.setOnClickListener(null);
    view2131231354 = null;
  }
}
