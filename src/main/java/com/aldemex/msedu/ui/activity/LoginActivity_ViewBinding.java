/*
 * Connects LoginActivity's privacy checkbox field and four click targets to views found under a
 * root view, and unbind undoes this. The one-argument constructor uses the window's decor view as
 * that root. Each click passes through a DebouncingOnClickListener to onViewClicked, which
 * dispatches on the view id. unbind may run only once, because target is set to null on the first
 * call.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class LoginActivity_ViewBinding implements Unbinder
{
    /**
     * Becomes null in unbind, and that null marks the binding as cleared.
     */
    private LoginActivity target;
    /**
     * Kept so that unbind can detach the click listeners from these views.
     */
    private View view2131230815;
    private View view2131230814;
    private View view2131230824;
    private View view2131230825;

    @UiThread
    public LoginActivity_ViewBinding (LoginActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding (final LoginActivity target, View source)
    {
        this.target = target;

        View view;
        // The required lookups fail if a view is missing, and the description string names the
        // field or method in that failure.
        target.btnPrivacyCk = Utils.findRequiredViewAsType(source, R.id.btn_privacy_ck, "field 'btnPrivacyCk'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_login_wechat, "method 'onViewClicked'");
        view2131230815 = view;
        // The debouncing listener drops a click that arrives before the previous click's debounce
        // has reset.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick (View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_phone, "method 'onViewClicked'");
        view2131230814 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick (View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy_layout, "method 'onViewClicked'");
        view2131230824 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick (View v)
            {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_privacy_txt, "method 'onViewClicked'");
        view2131230825 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick (View v)
            {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind ()
    {
        LoginActivity target = this.target;
        // A second unbind call throws instead of dereferencing the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnPrivacyCk = null;

        // Removing the listeners drops the anonymous classes that refer to target.
        view2131230815.setOnClickListener(null);
        view2131230815 = null;
        view2131230814.setOnClickListener(null);
        view2131230814 = null;
        view2131230824.setOnClickListener(null);
        view2131230824 = null;
        view2131230825.setOnClickListener(null);
        view2131230825 = null;
    }
}
