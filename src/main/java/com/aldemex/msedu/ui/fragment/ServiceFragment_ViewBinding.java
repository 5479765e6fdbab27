/*
 * Binds the views of a service layout into a ServiceFragment and sends their events back to it.
 * The constructor looks up each view by id under the source view and assigns it to the fragment's
 * field. For the two grids and the more link, it also keeps the view in a field of its own and
 * attaches a listener that calls the fragment. unbind then clears the fragment's fields and
 * detaches those listeners, so it must follow the constructor and may run only once.
 */
package com.aldemex.msedu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollGridView;
import com.aldemex.msedu.ui.widget.banner.Banner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ServiceFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; set to null by unbind, which is how a second unbind is
     * detected.
     */
    private ServiceFragment target;

    /**
     * These three views are held here only so unbind can remove their listeners after the
     * fragment's own fields are cleared.
     */
    private View newsGridView;
    private View gvOtherView;
    private View tvMoreView;

    @UiThread
    public ServiceFragment_ViewBinding(final ServiceFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent under source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.service_ptr_frame, "field 'mPtrFrameLayout'", PtrClassicFrameLayout.class);
        target.svService = Utils.findRequiredViewAsType(source, R.id.sv_service, "field 'svService'", ScrollView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.ivDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field 'ivDefault'", ImageView.class);
        target.mApplicationLayout = Utils.findRequiredViewAsType(source, R.id.application, "field 'mApplicationLayout'", LinearLayout.class);
        target.mNewsLayout = Utils.findRequiredViewAsType(source, R.id.rl_news, "field 'mNewsLayout'", RelativeLayout.class);
        // The view is found first and cast separately, so the same instance is both stored in the
        // fragment field and given an item listener.
        View view = Utils.findRequiredView(source, R.id.news_gridview, "field 'mNewsGridView' and method 'onItemClick'");
        target.mNewsGridView = Utils.castView(view, R.id.news_gridview, "field 'mNewsGridView'", NoScrollGridView.class);
        // Both grids forward item taps to the same onItemClick on the fragment, which must tell
        // them apart by the AdapterView passed as p0.
        newsGridView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        view = Utils.findRequiredView(source, R.id.nlv_other, "field 'gvOther' and method 'onItemClick'");
        target.gvOther = Utils.castView(view, R.id.nlv_other, "field 'gvOther'", NoScrollGridView.class);
        gvOtherView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.mChildrenView = Utils.findRequiredViewAsType(source, R.id.children_view, "field 'mChildrenView'", ChildrenView.class);
        // The more link is looked up only for its click listener; the fragment has no field for
        // it.
        view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
        tvMoreView = view;
        // A debouncing listener ignores further clicks until it re-enables itself on a later
        // main-thread pass, so rapid taps reach onClick once.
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
        ServiceFragment target = this.target;
        // A second call finds target already null and throws rather than touching views that were
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPtrFrameLayout = null;
        target.svService = null;
        target.banner = null;
        target.ivDefault = null;
        target.mApplicationLayout = null;
        target.mNewsLayout = null;
        target.mNewsGridView = null;
        target.gvOther = null;
        target.mChildrenView = null;

        ((AdapterView<?>) newsGridView).setOnItemClickListener(null);
        newsGridView = null;
        ((AdapterView<?>) gvOtherView).setOnItemClickListener(null);
        gvOtherView = null;
        // As with the two grids, the listener is detached before the reference is dropped, since
        // afterwards nothing here could reach the view to remove it.
        tvMoreView.setOnClickListener(null);
        tvMoreView = null;
    }
}
