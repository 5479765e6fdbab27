/*
 * Connects UserProfileActivity's annotated fields to views in its layout and routes clicks on the
 * phone row and chat button to chatTo. The constructor fills every field, failing if a required
 * view is missing. unbind clears the fields and click listeners and may run only once per
 * instance.
 */
package com.aldemex.msedu.im.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class UserProfileActivity_ViewBinding implements Unbinder {

    private UserProfileActivity target;
    /**
     * References to the two clickable views are kept so that unbind can detach their listeners.
     */
    private View view2131231374;
    private View view2131230792;

    @UiThread
    public UserProfileActivity_ViewBinding(UserProfileActivity target) {
        // With no source view, the activity's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
        this.target = target;

    target.mIvUserLogo = Utils.findRequiredViewAsType(source, R.id.iv_user_logo, "field 'mIvUserLogo'", ImageView.class);
    target.mRlUserName = Utils.findRequiredView(source, R.id.rl_user_name, "field 'mRlUserName'");
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_user_phone, "field 'mRlUserPhone' and method 'chatTo'");
    target.mRlUserPhone = view;
    view2131231374 = view;
    // Clicks pass through a debouncing listener, so a rapid second tap does not call chatTo again
    // at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatTo(p0);
      }
    });
    target.mTvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mTvUserPhone'", TextView.class);
    target.mRlUserType = Utils.findRequiredView(source, R.id.rl_user_type, "field 'mRlUserType'");
    target.mTvUserType = Utils.findRequiredViewAsType(source, R.id.tv_user_type, "field 'mTvUserType'", TextView.class);
    target.mRlUserSchool = Utils.findRequiredView(source, R.id.rl_user_school, "field 'mRlUserSchool'");
    target.mTvUserSchool = Utils.findRequiredViewAsType(source, R.id.tv_user_school, "field 'mTvUserSchool'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_chat, "field 'mChatBtn' and method 'chatTo'");
    // The chat view is cast to Button, so the layout must declare btn_chat as a Button.
    target.mChatBtn = Utils.castView(view, R.id.btn_chat, "field 'mChatBtn'", Button.class);
    view2131230792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatTo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvUserLogo = null;
    target.mRlUserName = null;
    target.mTvUserName = null;
    target.mRlUserPhone = null;
    target.mTvUserPhone = null;
    target.mRlUserType = null;
    target.mTvUserType = null;
    target.mRlUserSchool = null;
    target.mTvUserSchool = null;
    target.mChatBtn = null;

    view2131231374.setOnClickListener(null);
    view2131231374 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
