/*
 * Builds grid cells for service applications from ApplicationBean.ApplicationDataBean items, each
 * with a menu name and an icon loaded by address. When LanguageUtil reports English, the English
 * menu name replaces the default one. List handling comes from SimpleBaseAdapter.
 */
package com.aldemex.msedu.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ApplicationBean;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.List;

public class ServiceAppAdapter extends SimpleBaseAdapter<ApplicationBean.ApplicationDataBean> {

    private Activity sActivity;

    public ServiceAppAdapter(Activity activity, List<ApplicationBean.ApplicationDataBean> list) {
        super(activity, list);
        sActivity = activity;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh cell instead of reusing convertView, so the cell holds only
        // this position's data.
        convertView = inflater.inflate(R.layout.item_grid_oa, parent, false);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_item_oa_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_item_oa_name);

        ApplicationBean.ApplicationDataBean item = sList.get(position);

        String menuName = item.getMenu_name();
        if (LanguageUtil.isEnglish()){
            menuName = item.getMenu_ename();
        }
        name.setText(menuName);
        String imgUrl = item.getMenu_icon_url();
        // R.mipmap.app_logo is passed to the loader as the default image for the icon.
        GlideLoadUtils.getInstance().glideLoad(sActivity, imgUrl, image, R.mipmap.app_logo);

        return convertView;
    }
}
