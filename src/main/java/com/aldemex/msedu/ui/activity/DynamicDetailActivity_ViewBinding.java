/*
 * Connects DynamicDetailActivity's view fields to views in its layout and sends taps on five of
 * them to the activity's onClick, then undoes this in unbind. A constructor looks up each view by
 * id under the source view and assigns it to the matching activity field. For each clickable view
 * it also keeps a private reference, so unbind can detach the listener after the activity's fields
 * are nulled. unbind may run only once after construction, because it clears target and a second
 * call throws.
 */
package com.aldemex.msedu.ui.activity;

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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * DynamicDetailActivity_ViewBinding
 *
 * @description 动态详情页
 */

public class DynamicDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views. It is set in the constructor and nulled by unbind, which
     * treats null as the sign that the bindings are already gone.
     */
    private DynamicDetailActivity target;

    /**
     * Each of the five view-numbered fields holds one clickable view. unbind can then remove that
     * view's click listener even though the matching activity field is nulled first.
     */
    private View view2131231096;

    private View view2131230983;

    private View view2131230802;

    private View view2131231600;

    private View view2131231632;

    @UiThread
    public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target) {
        // Binds against the window's decor view, so every lookup searches the whole activity
        // layout. The activity's content view must already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicDetailActivity_ViewBinding(final DynamicDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not found under source or the view is not of
        // the given class. The quoted text names the field in that error message.
        target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.detail_ptr_frame, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
        // Clickable views are found as plain Views and then cast. The same reference can then be
        // stored in the activity field and also kept here for removing the listener.
        view = Utils.findRequiredView(source, R.id.iv_user_icon, "field 'mUserIcon' and method 'onClick'");
        target.mUserIcon = Utils.castView(view, R.id.iv_user_icon, "field 'mUserIcon'", ImageView.class);
        view2131231096 = view;
        // DebouncingOnClickListener ignores a rapid repeat tap, so a double tap reaches onClick
        // once. The tapped view is forwarded, which lets onClick tell the five views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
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
        // The divider is bound as a plain View with no cast, so any view type under that id is
        // accepted.
        target.mDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local before this.target is nulled, so the fields can still be
        // cleared through it. A second unbind finds null and throws.
        DynamicDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPtrClassicFrameLayout = null;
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

        // Detaching the listeners stops these views from holding the anonymous listeners, which
        // reference the activity.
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
