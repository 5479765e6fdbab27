package com.aldemex.msedu.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;

import java.util.List;

/**
 * 孩子列表: the student row of StudentAdapter (round avatar, name, class and school, and a button
 * that reports its row). type 1 uses the child-switcher row (item_children), any other type the
 * child-list row (item_student).
 */
public class ChildrenAdapter extends StudentAdapter {
    private int mType;

    public ChildrenAdapter(Context context, List<LoginResponse.StudentsBean> list, int type) {
        super((Activity) context, list);
        mType = type;
    }

    @Override
    protected int getItemLayout() {
        return mType == 1 ? R.layout.item_children : super.getItemLayout();
    }
}
