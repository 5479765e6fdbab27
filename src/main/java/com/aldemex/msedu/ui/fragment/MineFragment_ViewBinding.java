/*
 * Attaches MineFragment's views to its fields and routes list item taps and clicks to its
 * handlers. Both list views share the fragment's onItemClick, and both click targets share
 * onClick; the handlers tell them apart by view id. Every view that gets a listener is also kept
 * in a field here so unbind can remove that listener. unbind may run once: it nulls the fragment's
 * view fields and detaches all listeners, and a second call throws.
 */
package com.aldemex.msedu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View view2131231188;

  private View view2131231189;

  private View view2131231335;

  private View view2131231180;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.mine_ptr_frame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
    target.ivUserLogo = Utils.findRequiredViewAsType(source, R.id.iv_user_logo, "field 'ivUserLogo'", ImageView.class);
    target.tvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'tvUserType'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_function_1, "field 'nlv1' and method 'onItemClick'");
    target.nlv1 = Utils.castView(view, R.id.lv_function_1, "field 'nlv1'", NoScrollListView.class);
    view2131231188 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_function_2, "field 'nlv2' and method 'onItemClick'");
    target.nlv2 = Utils.castView(view, R.id.lv_function_2, "field 'nlv2'", NoScrollListView.class);
    view2131231189 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.mChildrenView = Utils.findRequiredViewAsType(source, R.id.children_view, "field 'mChildrenView'", ChildrenView.class);
    // rl_mine_info and ln_scan_code have no fragment field. They are looked up only to attach
    // click listeners, and are kept here for unbind.
    view = Utils.findRequiredView(source, R.id.rl_mine_info, "method 'onClick'");
    view2131231335 = view;
    // The debouncing listener drops a click that arrives before the previous one's dispatch has
    // been reset, so a double tap does not start UserInfoActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_scan_code, "method 'onClick'");
    view2131231180 = view;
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
    MineFragment target = this.target;
    // Clearing this.target first makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrameLayout = null;
    target.ivUserLogo = null;
    target.tvUserType = null;
    target.tvUserName = null;
    target.tvUserPhone = null;
    target.nlv1 = null;
    target.nlv2 = null;
    target.mChildrenView = null;

    ((AdapterView<?>) view2131231188).setOnItemClickListener(null);
    view2131231188 = null;
    ((AdapterView<?>) view2131231189).setOnItemClickListener(null);
    view2131231189 = null;
    view2131231335.setOnClickListener(null);
    view2131231335 = null;
    view2131231180.setOnClickListener(null);
    view2131231180 = null;
  }
}
