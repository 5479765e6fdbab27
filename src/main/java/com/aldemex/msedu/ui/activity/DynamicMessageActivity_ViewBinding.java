/*
 * Binds DynamicMessageActivity's pull-to-refresh frame and list to views found under the source
 * view, which defaults to the window's decor view. unbind nulls both fields and may be called only
 * once: after that target is null and a second call throws IllegalStateException.
 */
package com.aldemex.msedu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DynamicMessageActivity_ViewBinding implements Unbinder {

    private DynamicMessageActivity target;

    @UiThread
    public DynamicMessageActivity_ViewBinding(DynamicMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DynamicMessageActivity_ViewBinding(DynamicMessageActivity target, View source) {
        this.target = target;

        target.mPtrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.message_ptr_frame, "field 'mPtrClassicFrameLayout'", PtrClassicFrameLayout.class);
        // The list's id comes from the easeui library's R class, not the app's, which matches the
        // id used in the activity's @BindView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.hyphenate.easeui.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DynamicMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPtrClassicFrameLayout = null;
        target.mRecyclerView = null;
    }
}
