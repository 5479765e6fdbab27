package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.utils.BitmapUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;

import java.util.List;

/**
 * 孩子列表: round avatar, name, class and school, and a button that reports its row.
 * type 1 uses the child-switcher row (item_children), any other type the child-list row
 * (item_student).
 */
public class ChildrenAdapter extends SimpleBaseAdapter<LoginResponse.StudentsBean> {
    private int mType;
    private OnInnerButtonClickListener listener;

    public ChildrenAdapter(Context context, List<LoginResponse.StudentsBean> list, int type) {
        super(context, list);
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(mType == 1 ? R.layout.item_children : R.layout.item_student, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIvStudentIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            viewHolder.mTvStudentName = (TextView) convertView.findViewById(R.id.tv_item_name);
            viewHolder.mTvSchool = (TextView) convertView.findViewById(R.id.tv_item_school);
            viewHolder.mTvClass = (TextView) convertView.findViewById(R.id.tv_item_class);
            viewHolder.mBtnInto = (Button) convertView.findViewById(R.id.btn_into);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LoginResponse.StudentsBean studentsBean = sList.get(position);
        GlideLoadUtils.getInstance().glideLoadAsBitmap(sContext, studentsBean.getUser_image(), R.drawable.logo_default_circle, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                viewHolder.mIvStudentIcon.setImageBitmap(BitmapUtil.getCircleBitmap(resource));
            }
        });
        viewHolder.mTvStudentName.setText(studentsBean.getStudent_name());
        viewHolder.mTvSchool.setText(studentsBean.getSchool_name());
        viewHolder.mTvClass.setText(studentsBean.getClass_name());
        viewHolder.mBtnInto.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView mIvStudentIcon;
        private TextView mTvStudentName;
        private TextView mTvSchool;
        private TextView mTvClass;
        private Button mBtnInto;
    }

    public interface OnInnerButtonClickListener {
        void onClick(int position);
    }

    public void setOnInnerButtonClickListener(OnInnerButtonClickListener listener) {
        this.listener = listener;
    }
}
