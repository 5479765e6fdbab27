/*
 * Binds VerifyCodeActivity's views by finding the explanation text, confirm button, resend text
 * and code field in the root view and assigning them to the activity's fields. The confirm button,
 * the resend text and the include_title_bar view each get a click listener that forwards to the
 * activity's onClick. Those three views are kept in fields. unbind clears the activity's fields,
 * removes the three listeners and drops every stored view, and it may run only once.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.separatededittext.CodeEditText;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  private View view2131230795;

  private View view2131231035;

  private View view2131231631;

  @UiThread
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    // The decor view is the lookup root, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the view is missing or has
    // another type.
    target.tvCodeExplain = Utils.findRequiredViewAsType(source, R.id.tv_code_explain, "field 'tvCodeExplain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131230795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_redo_code, "field 'tvRedoCode' and method 'onClick'");
    target.tvRedoCode = Utils.castView(view, R.id.tv_redo_code, "field 'tvRedoCode'", TextView.class);
    view2131231631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEditText'", CodeEditText.class);
    // The title bar is only clickable and is not stored on the activity; onClick treats it as the
    // back action.
    view = Utils.findRequiredView(source, R.id.include_title_bar, "method 'onClick'");
    view2131231035 = view;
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
    VerifyCodeActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCodeExplain = null;
    target.btnConfirm = null;
    target.tvRedoCode = null;
    target.codeEditText = null;

    // Each listener is removed so the views no longer call into the released activity.
    view2131230795.setOnClickListener(null);
    view2131230795 = null;
    view2131231631.setOnClickListener(null);
    view2131231631 = null;
    view2131231035.setOnClickListener(null);
    view2131231035 = null;
  }
}
