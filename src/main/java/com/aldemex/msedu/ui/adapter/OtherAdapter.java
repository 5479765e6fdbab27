/*
 * Fills each row of a list of other applications from an OtherInfoBean: an icon loaded by address
 * through GlideLoadUtils, a name and a description. SimpleBaseAdapter supplies the list, the count
 * and the inflater, and this class only builds rows. When LanguageUtil reports English, the
 * English name and description replace the default ones.
 */
package com.aldemex.msedu.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.OtherInfoBean;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.List;

public class OtherAdapter extends SimpleBaseAdapter<OtherInfoBean> {

    private Activity sActivity;

    public OtherAdapter(Activity activity, List<OtherInfoBean> list) {
        super(activity, list);
        sActivity = activity;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so no text or image
        // from an earlier position can stay on it.
        convertView = inflater.inflate(R.layout.item_other, parent, false);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_other_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_other_name);
        TextView explain = (TextView) convertView.findViewById(R.id.tv_other_explain);

        OtherInfoBean otherInfoBean = sList.get(position);

        String applicationName = otherInfoBean.getApplication_name();
        String applicationDesc = otherInfoBean.getApplication_desc();

        if (LanguageUtil.isEnglish()){
            applicationName = otherInfoBean.getApplication_ename();
            applicationDesc = otherInfoBean.getApplication_edesc();
        }

        name.setText(applicationName);
        explain.setText(applicationDesc);
        String imagePath = otherInfoBean.getApplication_icon();
        // R.mipmap.app_logo is handed to the loader as the default image for this icon.
        GlideLoadUtils.getInstance().glideLoad(sActivity, imagePath, image, R.mipmap.app_logo);

        return convertView;
    }

}
