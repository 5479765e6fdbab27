/*
 * Shows one row per student from the login response: a round photo, name, school, class and an
 * enter button. Rows are recycled through a ViewHolder kept in the view's tag. Each holder
 * remembers its current Glide bitmap target, so a later bind can cancel the old load. A tap on the
 * button goes to an OnInnerButtonClickListener with the row's position, and until one is set the
 * tap does nothing. A subclass can change the row layout by overriding getItemLayout, as long as
 * the layout keeps the same view ids.
 */
package com.aldemex.msedu.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.utils.BitmapUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;

import java.util.List;

public class StudentAdapter extends SimpleBaseAdapter<LoginResponse.StudentsBean> {
    private Activity sActivity;

    /**
     * Null until setOnInnerButtonClickListener is called. getView checks it at tap time, so a
     * listener set after rows are shown still receives taps.
     */
    private OnInnerButtonClickListener listener;

    public StudentAdapter(Activity activity, List<LoginResponse.StudentsBean> list) {
        super(activity, list);
        sActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // The layout comes from getItemLayout so a subclass can supply its own. The lookups
            // below need that layout to contain all five ids.
            convertView = inflater.inflate(getItemLayout(), parent, false);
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
        String imagePath = studentsBean.getUser_image();
        // The image arrives asynchronously as a Bitmap and is cropped to a circle before being set
        // on the captured holder. A recycled row's earlier load is cleared first, so it cannot set
        // another student's picture.
        Glide.with(sActivity).clear(viewHolder.mIconTarget);
        viewHolder.mIconTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap roundBitmap = BitmapUtil.getCircleBitmap(resource);
                viewHolder.mIvStudentIcon.setImageBitmap(roundBitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // No picture, or none loaded: the default one, not the row's earlier child's.
                viewHolder.mIvStudentIcon.setImageDrawable(errorDrawable);
            }
        };
        GlideLoadUtils.getInstance().glideLoadAsBitmap(sActivity, imagePath, R.drawable.logo_default_circle, viewHolder.mIconTarget);

        String student_name = studentsBean.getStudent_name();
        viewHolder.mTvStudentName.setText(student_name);
        String school_name = studentsBean.getSchool_name();
        viewHolder.mTvSchool.setText(school_name);
        String class_name = studentsBean.getClass_name();
        viewHolder.mTvClass.setText(class_name);
        // The lambda captures this call's position, and every bind replaces the button's listener.
        // A recycled button therefore reports the row it now shows, for example position 2 after
        // it is reused for the third student.
        viewHolder.mBtnInto.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
        return convertView;
    }

    /** The row layout; the child switcher's adapter shows the same row in its own layout. */
    protected int getItemLayout() {
        return R.layout.item_student;
    }

    /**
     * Kept in the row view's tag. mIconTarget holds the pending or last image load for this row,
     * which the next bind clears.
     */
    private class ViewHolder {
        private ImageView mIvStudentIcon;
        private TextView mTvStudentName;
        private TextView mTvSchool;
        private TextView mTvClass;
        private Button mBtnInto;
        private SimpleTarget<Bitmap> mIconTarget;
    }

    public interface OnInnerButtonClickListener {
        void onClick(int position);
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null turns taps off.
     */
    public void setOnInnerButtonClickListener(OnInnerButtonClickListener listener) {
        this.listener = listener;
    }
}
