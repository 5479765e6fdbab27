/*
 * Connects BindAccountActivity's annotated fields and handlers to its views. The constructor looks
 * up each required view, casts it into the matching field and attaches listeners that forward to
 * the activity; unbind reverses all of it. The view references and the text watcher are kept in
 * fields so that unbind can detach exactly the listeners it attached. unbind may run only once,
 * and a second call throws IllegalStateException.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class BindAccountActivity_ViewBinding implements Unbinder {
    private BindAccountActivity target;

    private View ivClearPhoneView;
    private View etPhoneView;
    private TextWatcher etPhoneTextWatcher;
    private View btnSendCodeView;
    private View titleBarView;


    @UiThread
    public BindAccountActivity_ViewBinding(BindAccountActivity target) {
        // The one-argument form binds against the window's decor view, so the content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindAccountActivity_ViewBinding(final BindAccountActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_bind_title, "field 'tvTitle'", TextView.class);
        target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_bind_title_explain, "field 'tvExplain'", TextView.class);
        // findRequiredView throws with this field and method description if the id is missing, so
        // a layout that drops the view fails at bind time.
        View viewRequired = Utils.findRequiredView(source, R.id.iv_clear_phone, "field 'ivClearPhone' and method 'onClick'");
        target.ivClearPhone = Utils.castView(viewRequired, R.id.iv_clear_phone, "field 'ivClearPhone'", ImageButton.class);
        ivClearPhoneView = viewRequired;
        // DebouncingOnClickListener ignores a click that comes too soon after another accepted
        // click, then forwards to the activity's shared onClick.
        viewRequired.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        viewRequired = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone', method 'onFocusChange', method 'onTextChanged', and method 'afterTextChanged'");
        target.etPhone = Utils.castView(viewRequired, R.id.et_phone, "field 'etPhone'", EditText.class);
        etPhoneView = viewRequired;
        viewRequired.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p0, p1);
            }
        });
        // Both annotated text handlers are driven from onTextChanged, so the platform
        // afterTextChanged callback is left empty.
        etPhoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0);
                // castParam casts the text to Editable for afterTextChanged and throws if it is
                // not one; an EditText's text is an Editable.
                target.afterTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) viewRequired).addTextChangedListener(etPhoneTextWatcher);

        viewRequired = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
        target.btnSendCode = Utils.castView(viewRequired, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
        btnSendCodeView = viewRequired;
        viewRequired.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The title bar is bound only for its click handler and has no field, so only the view is
        // kept.
        viewRequired = Utils.findRequiredView(source, R.id.include_title_bar, "method 'onClick'");
        titleBarView = viewRequired;
        viewRequired.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BindAccountActivity target = this.target;
        // target also serves as the bound flag: null means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the activity's view fields drops its references to the views.
        target.tvTitle = null;
        target.tvExplain = null;
        target.ivClearPhone = null;
        target.etPhone = null;
        target.btnSendCode = null;

        ivClearPhoneView.setOnClickListener(null);
        ivClearPhoneView = null;
        // Removing the text watcher needs the same instance that was added, which is why it was
        // kept in a field.
        etPhoneView.setOnFocusChangeListener(null);
        ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
        etPhoneTextWatcher = null;
        etPhoneView = null;
        btnSendCodeView.setOnClickListener(null);
        btnSendCodeView = null;
        titleBarView.setOnClickListener(null);
        titleBarView = null;

    }
}
