/*
 * Fills a list of common option rows from UiItemBean entries, reusing recycled rows through a
 * tagged holder as MsgAdapter does. Each row shows a name and an icon. The icon is loaded from a
 * URL when one is set, and otherwise comes from a local resource id.
 */
package com.aldemex.msedu.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.UiItemBean;
import com.aldemex.msedu.utils.GlideLoadUtils;

import java.util.List;

/**
 * 常用列表适配器
 */
public class OptionAdapter extends SimpleBaseAdapter<UiItemBean> {
    /**
     * Kept as the context for image loading.
     */
    private Activity sActivity;

    public OptionAdapter(Activity activity, List<UiItemBean> list) {
        super(activity, list);
        sActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_option, parent, false);
            holder = new ViewHolder();
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_item_option_icon);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_option_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UiItemBean bean = sList.get(position);
        // 图标链接
        String item_icon_url = bean.getItem_icon_url();
        // A null or empty URL falls back to the bean's drawable resource id, so each bean needs
        // one or the other.
        if (!TextUtils.isEmpty(item_icon_url)) {
            GlideLoadUtils.getInstance().glideLoad(sActivity, item_icon_url, holder.mIvIcon, R.mipmap.app_logo);
        } else {
            int item_icon = bean.getItem_icon();
            holder.mIvIcon.setImageResource(item_icon);
        }
        // 常用设置名称
        String item_name = bean.getItem_name();
        holder.mTvName.setText(item_name);

        return convertView;
    }

    private class ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
    }
}
