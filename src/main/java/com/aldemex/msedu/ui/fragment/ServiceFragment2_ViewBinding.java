/*
 * Binds ServiceFragment2's views by resource id and sends their events to it. Each required view
 * is found in the inflated root, cast to its field type and assigned. The four grids get item
 * listeners that forward to onItemClick, and the news row and "more" link get click listeners that
 * forward to onClick. The views that carry listeners are also kept in the view fields, so unbind
 * can detach them after nulling every bound field of the fragment. A second unbind throws.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.NoScrollGridView;
import com.aldemex.msedu.ui.widget.banner.Banner;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ServiceFragment2_ViewBinding implements Unbinder {
	/**
	 * Null after unbind; this is how a repeated unbind is detected.
	 */
	private ServiceFragment2 target;

	/**
	 * These fields hold only the views given listeners, kept so unbind can remove those listeners;
	 * the names are used as they stand.
	 */
	private View view2131231001;
	private View view2131231002;
	private View view2131231000;
	private View view2131231338;
	private View view2131231609;
	private View view2131231233;

	@UiThread
	public ServiceFragment2_ViewBinding(final ServiceFragment2 target, View source) {
		this.target = target;

		View view;
		// Fails with an error message naming the field if the id is missing from the layout or the
		// view has another type.
		target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.service_ptr_frame, "field " +
				"'mPtrFrameLayout'", PtrClassicFrameLayout.class);
		target.svService = Utils.findRequiredViewAsType(source, R.id.sv_service, "field " +
				"'svService'", ScrollView.class);
		target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field " +
				"'banner'", Banner.class);
		target.ivDefault = Utils.findRequiredViewAsType(source, R.id.iv_default, "field " +
				"'ivDefault'", ImageView.class);
		target.llRApp = Utils.findRequiredViewAsType(source, R.id.ll_recent_app, "field " +
				"'llRApp'", LinearLayout.class);
		// The view is found once and used both as the field value and as the listener host; the
		// description covers both uses for the error message.
		view = Utils.findRequiredView(source, R.id.gv_recent_app, "field " +
				"'gvRApp' and method 'onItemClick'");
		target.gvRApp = Utils.castView(view, R.id.gv_recent_app, "field " +
				"'gvRApp'", NoScrollGridView.class);
		view2131231001 = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onItemClick(parent, itemView, position, id);
			}
		});
		target.tvRApp = Utils.findRequiredViewAsType(source, R.id.tv_recent_app, "field " +
				"'tvRApp'", TextView.class);
		target.llSApp = Utils.findRequiredViewAsType(source, R.id.ll_school_app, "field " +
				"'llSApp'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.gv_school_app, "field " +
				"'gvSApp' and method 'onItemClick'");
		target.gvSApp = Utils.castView(view, R.id.gv_school_app, "field " +
				"'gvSApp'", NoScrollGridView.class);
		view2131231002 = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onItemClick(parent, itemView, position, id);
			}
		});
		target.tvSApp = Utils.findRequiredViewAsType(source, R.id.tv_school_app, "field 'tvSApp'", TextView.class);
		target.llOApp = Utils.findRequiredViewAsType(source, R.id.ll_other_app, "field " +
				"'llOApp'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.gv_other_app, "field " +
				"'gvOApp' and method 'onItemClick'");
		target.gvOApp = Utils.castView(view, R.id.gv_other_app, "field " +
				"'gvOApp'", NoScrollGridView.class);
		view2131231000 = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onItemClick(parent, itemView, position, id);
			}
		});
		target.tvOApp = Utils.findRequiredViewAsType(source, R.id.tv_other_app, "field 'tvOApp'", TextView.class);
		view = Utils.findRequiredView(source, R.id.rl_news, "field " +
				"'rlNews' and method 'onClick'");
		target.rlNews = Utils.castView(view, R.id.rl_news, "field " +
				"'rlNews'", RelativeLayout.class);
		view2131231338 = view;
		// Debounced so that a quick double tap on the news row calls onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		target.tvNews = Utils.findRequiredViewAsType(source, R.id.tv_news, "field 'tvNews'", TextView.class);
		target.tvNewsTime = Utils.findRequiredViewAsType(source, R.id.tv_news_time, "field " +
				"'tvNewsTime'", TextView.class);
		target.ivNewsIcon = Utils.findRequiredViewAsType(source, R.id.iv_news_icon, "field " +
				"'ivNewsIcon'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.nlv_other, "field " +
				"'gvOther' and method 'onItemClick'");
		target.gvOther = Utils.castView(view, R.id.nlv_other, "field " +
				"'gvOther'", NoScrollGridView.class);
		view2131231233 = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onItemClick(parent, itemView, position, id);
			}
		});
		target.mChildrenView = Utils.findRequiredViewAsType(source, R.id.children_view, "field " +
				"'mChildrenView'", ChildrenView.class);
		// tv_more has no field in the fragment; it is looked up only to attach the click listener.
		view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
		view2131231609 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// this.target is cleared before anything else, so a nested or repeated unbind hits the
		// exception instead of running twice.
		ServiceFragment2 target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// The fragment's request callbacks test mPtrFrameLayout against null to see that this has
		// happened.
		target.mPtrFrameLayout = null;
		target.svService = null;
		target.banner = null;
		target.ivDefault = null;
		target.llRApp = null;
		target.gvRApp = null;
		target.tvRApp = null;
		target.llSApp = null;
		target.gvSApp = null;
		target.tvSApp = null;
		target.llOApp = null;
		target.gvOApp = null;
		target.tvOApp = null;
		target.rlNews = null;
		target.tvNews = null;
		target.tvNewsTime = null;
		target.ivNewsIcon = null;
		target.gvOther = null;
		target.mChildrenView = null;


		((AdapterView<?>) view2131231001).setOnItemClickListener(null);
		view2131231001 = null;
		((AdapterView<?>) view2131231002).setOnItemClickListener(null);
		view2131231002 = null;
		((AdapterView<?>) view2131231000).setOnItemClickListener(null);
		view2131231000 = null;
		// Each listener is removed before its view reference is dropped, so the view no longer
		// holds a listener that refers to the fragment.
		view2131231338.setOnClickListener(null);
		view2131231338 = null;
		((AdapterView<?>) view2131231233).setOnItemClickListener(null);
		view2131231233 = null;
		view2131231609.setOnClickListener(null);
		view2131231609 = null;
	}
}
