/*
 * Shows the current child as a row of collapsed avatar icons and, on tap, opens a panel with that
 * child's details and a list of the other children to switch to. Student data comes from AppUtil:
 * getStudent gives the current child and getStudentsList gives all of them, and the current one is
 * removed before display. Picking a child from the list logs out through DemoHelper and hides the
 * panel. It then saves that child's index in the full list under "POSITION", redraws the icons and
 * notifies OnChildrenChangedListener. The layout is inflated and bound in the constructor, but the
 * icons are filled only when the host calls showChildrenIcon.
 */
package com.aldemex.msedu.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chatuidemo.DemoHelper;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.ui.adapter.ChildrenAdapter;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildrenView extends FrameLayout implements ChildrenAdapter.OnInnerButtonClickListener {

    @BindView(R.id.iv_child_1)
    ImageView ivChild1;
    @BindView(R.id.iv_child_2)
    ImageView ivChild2;
    @BindView(R.id.iv_child_more)
    ImageView ivChildMore;
    @BindView(R.id.iv_student_icon_1)
    ImageView ivStudentIcon1;
    @BindView(R.id.tv_student_name_1)
    TextView tvStudentName1;
    @BindView(R.id.tv_student_class_1)
    TextView tvStudentClass1;
    @BindView(R.id.tv_student_school_1)
    TextView tvStudentSchool1;
    @BindView(R.id.nlv_children)
    NoScrollListView nlvChildren;
    @BindView(R.id.sv_children)
    ScrollView svChildren;

    Context mContext;
    private OnChildrenChangedListener mOnChildrenChangedListener;
    /**
     * Backing list shared with childrenAdapter; initScrollStudent refills it in place and then
     * notifies the adapter, so it must keep being the same instance.
     */
    private List<LoginResponse.StudentsBean> sListStudents = new ArrayList<>();

    private ChildrenAdapter childrenAdapter;

    public ChildrenView(@NonNull Context context) {
        this(context, null);
    }

    public ChildrenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildrenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout under this FrameLayout, and the returned view
        // is this, so ButterKnife finds the ids among its children.
        View view = View.inflate(context, R.layout.view_children, this);
        ButterKnife.bind(this, view);

        // The adapter starts with the empty shared list; it fills only when the panel is first
        // opened.
        childrenAdapter = new ChildrenAdapter(context, sListStudents, 1);
        nlvChildren.setAdapter(childrenAdapter);
    }


    /**
     * 初始化折叠下的所有孩子
     */
    private void initStudentIcon() {
        //显示当前孩子的头像
        LoginResponse.StudentsBean studentsBean = AppUtil.getStudent();
        // With no current student, ivChild1 keeps whatever image it had before.
        if (studentsBean != null) {
            String user_image = studentsBean.getUser_image();
            GlideLoadUtils.getInstance().glideLoad(mContext, user_image, ivChild1, R.drawable.logo_default_circle);
        }
        // A null list leaves ivChild2 and ivChildMore in their previous visibility.
        ArrayList<LoginResponse.StudentsBean> studentsList = AppUtil.getStudentsList();
        if (studentsList == null) {
            return;
        }
        // Removal relies on StudentsBean equality. For example, three children with one current
        // leave two, so ivChild2 shows the first remaining child and ivChildMore appears.
        studentsList.remove(studentsBean);
        // No other children hides both icons. Exactly one hides only the more icon. Two or more
        // show both icons, with ivChild2 showing the first.
        if (studentsList.size() == 0) {
            ivChild2.setVisibility(GONE);
            ivChildMore.setVisibility(GONE);
        } else {
            ivChild2.setVisibility(VISIBLE);
            if (studentsList.size() == 1) {
                ivChildMore.setVisibility(GONE);
            } else {
                ivChildMore.setVisibility(VISIBLE);
            }
            LoginResponse.StudentsBean childStudent = studentsList.get(0);
            if (childStudent != null) {
                String user_image = childStudent.getUser_image();
                GlideLoadUtils.getInstance().glideLoad(mContext, user_image, ivChild2, R.drawable.logo_default_circle);
            }
        }
    }

    @OnClick({R.id.iv_child_1, R.id.iv_child_2, R.id.iv_child_more, R.id.iv_close})
    public void onClick(View view) {
        // All three avatar icons open the same panel and reload it, so the list reflects the
        // stored students each time it is shown.
        switch (view.getId()) {
            case R.id.iv_child_1:
                svChildren.setVisibility(VISIBLE);
                initScrollStudent();
                break;
            case R.id.iv_child_2:
                svChildren.setVisibility(VISIBLE);
                initScrollStudent();
                break;
            case R.id.iv_child_more:
                svChildren.setVisibility(VISIBLE);
                initScrollStudent();
                break;
            case R.id.iv_close:
                svChildren.setVisibility(GONE);
                break;
        }
    }

    /**
     * 初始化的时候显示本家长当前的孩子
     */
    private void initScrollStudent() {
        // With no current student, nothing is filled in and the list keeps its previous contents.
        LoginResponse.StudentsBean studentsBean = AppUtil.getStudent();
        if (studentsBean != null) {
            String student_name = studentsBean.getStudent_name();
            tvStudentName1.setText(student_name);
            String class_name = studentsBean.getClass_name();
            tvStudentClass1.setText(class_name);
            String school_name = studentsBean.getSchool_name();
            tvStudentSchool1.setText(school_name);
            String user_image = studentsBean.getUser_image();
            GlideLoadUtils.getInstance().glideLoad(mContext, user_image, ivStudentIcon1, R.drawable.logo_default_circle);

            ArrayList<LoginResponse.StudentsBean> studentsList = AppUtil.getStudentsList();
            if (studentsList == null) {
                return;
            }
            // For example, with children A, B and C and B current, the list becomes A and C, and
            // the adapter shows those two.
            studentsList.remove(studentsBean);
            sListStudents.clear();
            sListStudents.addAll(studentsList);
            childrenAdapter.notifyDataSetChanged();
            // Registers this view for the adapter's inner-button taps, which arrive at
            // onClick(int).
            childrenAdapter.setOnInnerButtonClickListener(this);
        }
    }

    /**
     * 切换孩子：退出环信登录并保存所选孩子的位置
     *
     * @param position 所选孩子在列表中的位置
     */
    @Override
    public void onClick(int position) {
        // Nothing happens unless a change listener is set, not even the logout or hiding the
        // panel.
        if (mOnChildrenChangedListener != null) {
            DemoHelper.getInstance().logout(false, null);
            svChildren.setVisibility(GONE);
            // position indexes sListStudents, which excludes the current child, so it is mapped
            // back to the full list before saving.
            LoginResponse.StudentsBean item = sListStudents.get(position);
            //保存所选孩子在全部孩子中的位置
            ArrayList<LoginResponse.StudentsBean> studentsList = AppUtil.getStudentsList();
            if (studentsList == null) {
                return;
            }
            // indexOf uses equality; at -1 the method returns after the logout and hiding the
            // panel, with nothing saved and no notification.
            int index = studentsList.indexOf(item);
            if (index == -1) {
                return;
            }
            // For example, full list A, B and C with B current shows A and C; tapping C at
            // position 1 saves index 2.
            SPUtil.put("POSITION", index);
            LogUtil.e(position);

            //刷新当前孩子的头像
            initStudentIcon();
            // The listener is told only after the new index is saved and the icons are redrawn.
            mOnChildrenChangedListener.onChange();
        }
    }


    /**
     * The constructor does not fill the collapsed icons; the host must call this to show them.
     */
    public void showChildrenIcon() {
        initStudentIcon();
    }

    public void hideChildrenDetail() {
        svChildren.setVisibility(GONE);
    }

    public void setOnChildrenChangedListener(OnChildrenChangedListener onChildrenChangedListener) {
        this.mOnChildrenChangedListener = onChildrenChangedListener;
    }

    public interface OnChildrenChangedListener {
        void onChange();
    }
}
