/*
 * Attaches views from a FriendCircleFragment layout to the fragment's fields and routes click and
 * long-click events from two of those views to the fragment's handlers. The constructor looks up
 * each required view inside the source view and assigns it to the fragment. The two views that
 * carry listeners are also kept in this object's fields so that unbind can detach their listeners
 * later. unbind may run only once after construction: it nulls the fragment's view fields and
 * removes the listeners, and a second call throws.
 */
package com.aldemex.msedu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.ChildrenView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FriendCircleFragment_ViewBinding implements Unbinder {
  private FriendCircleFragment target;

  /**
   * Issue icon kept here only so unbind can remove its click and long-click listeners.
   */
  private View view2131231070;

  private View view2131231620;

  @UiThread
  public FriendCircleFragment_ViewBinding(final FriendCircleFragment target, View source) {
    this.target = target;

    View view;
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.rotate_header_list_view_frame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    // This id comes from the com.hyphenate.easeui R class, not the app's own R, so the inflated
    // layout must contain a view with that id or the lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_issue, "field 'mIssueView', method 'showSelectPopWindow', and method 'toCreateDynamic'");
    target.mIssueView = Utils.castView(view, R.id.iv_issue, "field 'mIssueView'", ImageView.class);
    view2131231070 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous one's
    // dispatch has been reset, so a quick double tap calls showSelectPopWindow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectPopWindow(p0);
      }
    });
    // The handler's return value is passed straight back to Android, and returning true consumes
    // the long press, so no ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.toCreateDynamic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_newst_count, "field 'mNewstCountView' and method 'toDynamicMessage'");
    target.mNewstCountView = Utils.castView(view, R.id.tv_newst_count, "field 'mNewstCountView'", TextView.class);
    view2131231620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDynamicMessage(p0);
      }
    });
    target.mChildrenView = Utils.findRequiredViewAsType(source, R.id.children_view, "field 'mChildrenView'", ChildrenView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendCircleFragment target = this.target;
    // Clearing this.target first makes a second unbind fail here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrameLayout = null;
    target.mRecyclerView = null;
    target.mIssueView = null;
    target.mNewstCountView = null;
    target.mChildrenView = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listeners captured through target.
    view2131231070.setOnClickListener(null);
    view2131231070.setOnLongClickListener(null);
    view2131231070 = null;
    view2131231620.setOnClickListener(null);
    view2131231620 = null;
  }
}
