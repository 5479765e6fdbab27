/*
 * Connects MsgFragment's bound fields and its onItemClick handler to views looked up under a root
 * view. The constructor finds each view by id and casts it to the field's type, failing with the
 * quoted field name when one is missing. unbind clears the fields and the list listener and can
 * run only once.
 */
package com.aldemex.msedu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.EaseConversationList;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.ChildrenView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MsgFragment_ViewBinding implements Unbinder {
  private MsgFragment target;

  private View view2131231190;

  @UiThread
  public MsgFragment_ViewBinding(final MsgFragment target, View source) {
    this.target = target;

    View view;
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.msg_ptr_frame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.lv_message, "field 'lvMsg' and method 'onItemClick'");
    target.lvMsg = Utils.castView(view, R.id.lv_message, "field 'lvMsg'", ListView.class);
    // The list view is kept so unbind can remove its click listener.
    view2131231190 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.mChildrenView = Utils.findRequiredViewAsType(source, R.id.children_view, "field 'mChildrenView'", ChildrenView.class);
    target.conversationListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'conversationListView'", EaseConversationList.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrameLayout = null;
    target.lvMsg = null;
    target.mChildrenView = null;
    target.conversationListView = null;
    target.iv_right = null;

    ((AdapterView<?>) view2131231190).setOnItemClickListener(null);
    view2131231190 = null;
  }
}
