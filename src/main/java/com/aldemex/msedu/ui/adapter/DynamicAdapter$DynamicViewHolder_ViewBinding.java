/*
 * Connects the views of one post row to the holder's fields and sends clicks on five of them to
 * the holder's onClick. The constructor finds each required view by id under source and casts it
 * to the field's type. For the five clickable views it also keeps the view in a field of its own
 * and attaches a DebouncingOnClickListener. unbind reverses this: it detaches the holder, nulls
 * every bound field and removes the five listeners. It can run only once per binding.
 */
package com.aldemex.msedu.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.CollapsibleTextView;

public class DynamicAdapter$DynamicViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the holder's fields; set to null by unbind, which marks the bindings
   * as cleared.
   */
  private DynamicAdapter.DynamicViewHolder target;

  /**
   * The five view fields are kept only so unbind can remove the listeners set on them; none of
   * them is read anywhere else.
   */
  private View view2131231096;

  private View view2131230983;

  private View view2131231600;

  private View view2131231632;

  private View view2131230802;

  @UiThread
  public DynamicAdapter$DynamicViewHolder_ViewBinding(final DynamicAdapter.DynamicViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the description names the field
    // and method in that error message.
    view = Utils.findRequiredView(source, R.id.iv_user_icon, "field 'mUserIcon' and method 'onClick'");
    // castView throws if the view found is not an ImageView, so a layout change to the view type
    // fails here when the row is built.
    target.mUserIcon = Utils.castView(view, R.id.iv_user_icon, "field 'mUserIcon'", ImageView.class);
    view2131231096 = view;
    // DebouncingOnClickListener passes a click to doClick only while clicks are enabled, so a
    // quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step; this view gets no listener,
    // so no separate view field is kept.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mCreatedTime = Utils.findRequiredViewAsType(source, R.id.tv_created_time, "field 'mCreatedTime'", TextView.class);
    target.mMsgView = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_msg, "field 'mMsgView'", CollapsibleTextView.class);
    view = Utils.findRequiredView(source, R.id.fl_web_container, "field 'mWebContainer' and method 'onClick'");
    target.mWebContainer = Utils.castView(view, R.id.fl_web_container, "field 'mWebContainer'", ViewGroup.class);
    view2131230983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWebLogoView = Utils.findRequiredViewAsType(source, R.id.iv_web_logo, "field 'mWebLogoView'", ImageView.class);
    target.mWebTitleView = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'mWebTitleView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_dynamic_files, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_like, "field 'mLikeBtn' and method 'onClick'");
    target.mLikeBtn = Utils.castView(view, R.id.tv_like, "field 'mLikeBtn'", TextView.class);
    view2131231600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'mReplyBtn' and method 'onClick'");
    target.mReplyBtn = Utils.castView(view, R.id.tv_reply, "field 'mReplyBtn'", TextView.class);
    view2131231632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDelBtn' and method 'onClick'");
    target.mDelBtn = Utils.castView(view, R.id.btn_delete, "field 'mDelBtn'", TextView.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLikeUsers = Utils.findRequiredViewAsType(source, R.id.tv_like_users, "field 'mLikeUsers'", TextView.class);
    target.mReplyListView = Utils.findRequiredViewAsType(source, R.id.lv_reply, "field 'mReplyListView'", ListView.class);
    target.mLikeReplyContainer = Utils.findRequiredViewAsType(source, R.id.like_reply_container, "field 'mLikeReplyContainer'", ViewGroup.class);
    target.mLikeContainer = Utils.findRequiredViewAsType(source, R.id.like_container, "field 'mLikeContainer'", ViewGroup.class);
    target.mReplyContainer = Utils.findRequiredViewAsType(source, R.id.reply_container, "field 'mReplyContainer'", ViewGroup.class);
    // Bound as a plain View, so no cast can fail here.
    target.mDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicAdapter.DynamicViewHolder target = this.target;
    // A second unbind throws instead of passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIcon = null;
    target.mUserName = null;
    target.mCreatedTime = null;
    target.mMsgView = null;
    target.mWebContainer = null;
    target.mWebLogoView = null;
    target.mWebTitleView = null;
    target.mRecyclerView = null;
    target.mLikeBtn = null;
    target.mReplyBtn = null;
    target.mDelBtn = null;
    target.mLikeUsers = null;
    target.mReplyListView = null;
    target.mLikeReplyContainer = null;
    target.mLikeContainer = null;
    target.mReplyContainer = null;
    target.mDivider = null;

    // Removing the listeners stops the anonymous listeners, which capture the holder, from being
    // reachable through these views.
    view2131231096.setOnClickListener(null);
    view2131231096 = null;
    view2131230983.setOnClickListener(null);
    view2131230983 = null;
    view2131231600.setOnClickListener(null);
    view2131231600 = null;
    view2131231632.setOnClickListener(null);
    view2131231632 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
  }
}
