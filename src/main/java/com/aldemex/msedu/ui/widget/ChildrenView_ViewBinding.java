/*
 * Binds ChildrenView's avatar icons, detail fields, list and scroll panel from its view tree, and
 * routes clicks on the three avatars and the close button to ChildrenView.onClick(View). The
 * constructor fills the fields and keeps each clickable view in a field of its own. unbind clears
 * the fields and removes the four click listeners, and a second unbind throws.
 */
package com.aldemex.msedu.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldemex.msedu.family.R;

public class ChildrenView_ViewBinding implements Unbinder {
    private ChildrenView target;

    private View ivChild1View;
    private View ivChild2View;
    private View ivChildMoreView;
    private View ivCloseView;

    /**
     * The single-argument form uses the view itself as the source, so lookups search
     * ChildrenView's own inflated children.
     */
    @UiThread
    public ChildrenView_ViewBinding(ChildrenView target) {
        this(target, target);
    }

    @UiThread
    public ChildrenView_ViewBinding(final ChildrenView target, View source) {
        this.target = target;

        // The view is found before the cast so it can be kept for unbinding as well as stored in
        // the field; a missing id or a wrong class throws with the quoted field name in the
        // message.
        View view = Utils.findRequiredView(source, R.id.iv_child_1, "field 'ivChild1' and method 'onClick'");
        target.ivChild1 = Utils.castView(view, R.id.iv_child_1, "field 'ivChild1'", ImageView.class);
        ivChild1View = view;
        // A debouncing listener ignores further clicks until it re-enables on a later main-thread
        // pass, so a quick double tap opens the panel once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_child_2, "field 'ivChild2' and method 'onClick'");
        target.ivChild2 = Utils.castView(view, R.id.iv_child_2, "field 'ivChild2'", ImageView.class);
        ivChild2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_child_more, "field 'ivChildMore' and method 'onClick'");
        target.ivChildMore = Utils.castView(view, R.id.iv_child_more, "field 'ivChildMore'", ImageView.class);
        ivChildMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivStudentIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_student_icon_1, "field 'ivStudentIcon1'", ImageView.class);
        target.tvStudentName1 = Utils.findRequiredViewAsType(source, R.id.tv_student_name_1, "field 'tvStudentName1'", TextView.class);
        target.tvStudentClass1 = Utils.findRequiredViewAsType(source, R.id.tv_student_class_1, "field 'tvStudentClass1'", TextView.class);
        target.tvStudentSchool1 = Utils.findRequiredViewAsType(source, R.id.tv_student_school_1, "field 'tvStudentSchool1'", TextView.class);
        target.nlvChildren = Utils.findRequiredViewAsType(source, R.id.nlv_children, "field 'nlvChildren'", NoScrollListView.class);
        target.svChildren = Utils.findRequiredViewAsType(source, R.id.sv_children, "field 'svChildren'", ScrollView.class);
        // The close button gets a listener but no field in ChildrenView; it is kept here only so
        // unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        ivCloseView = view;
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
        ChildrenView target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivChild1 = null;
        target.ivChild2 = null;
        target.ivChildMore = null;
        target.ivStudentIcon1 = null;
        target.tvStudentName1 = null;
        target.tvStudentClass1 = null;
        target.tvStudentSchool1 = null;
        target.nlvChildren = null;
        target.svChildren = null;

        // Each anonymous listener holds the target, so it is detached from its view before that
        // view's reference is dropped.
        ivChild1View.setOnClickListener(null);
        ivChild1View = null;
        ivChild2View.setOnClickListener(null);
        ivChild2View = null;
        ivChildMoreView.setOnClickListener(null);
        ivChildMoreView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
