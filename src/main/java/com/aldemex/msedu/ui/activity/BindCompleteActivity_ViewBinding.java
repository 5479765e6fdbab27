/*
 * Butter Knife binding for BindCompleteActivity. A constructor assigns the activity's three view
 * fields from the given root, and unbind clears them and the stored target.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class BindCompleteActivity_ViewBinding implements Unbinder {
    private BindCompleteActivity target;

    @UiThread
    public BindCompleteActivity_ViewBinding(BindCompleteActivity target) {
        // With no root given, views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindCompleteActivity_ViewBinding(BindCompleteActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name is used in that error.
        target.tvCompleteExplain = Utils.findRequiredViewAsType(source, R.id.tv_complete_explain, "field 'tvCompleteExplain'", TextView.class);
        target.tvCompletePhone = Utils.findRequiredViewAsType(source, R.id.tv_complete_phone, "field 'tvCompletePhone'", TextView.class);
        target.lvChildren = Utils.findRequiredViewAsType(source, R.id.lv_children, "field 'lvChildren'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindCompleteActivity target = this.target;
        // A second unbind throws, since target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCompleteExplain = null;
        target.tvCompletePhone = null;
        target.lvChildren = null;
    }
}
