/*
 * Fills a list of message categories from MsgResponse entries, using the inflater and sList it
 * inherits from SimpleBaseAdapter. getView reuses a recycled row and its tagged holder when it is
 * given one; otherwise it inflates item_msg and caches the row's views in a new holder. Each row
 * shows the category icon, a name and description, and an unread badge. The name and description
 * come from the English fields when the app language is English.
 */
package com.aldemex.msedu.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.MsgResponse;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.List;

/**
 * 消息适配器
 */
public class MsgAdapter extends SimpleBaseAdapter<MsgResponse> {
    /**
     * Kept as the context for image loading.
     */
    private Activity sActivity;

    public MsgAdapter(Activity activity, List<MsgResponse> list) {
        super(activity, list);
        sActivity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. The code inflates item_msg and tags
        // it with a holder, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_msg, parent, false);
            holder = new ViewHolder();
            holder.mIvMsgIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.mTvMsgName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.mTvExplain = (TextView) convertView.findViewById(R.id.tv_item_explain);
            holder.mTvMsgCount = (TextView) convertView.findViewById(R.id.tv_item_msg_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MsgResponse response = sList.get(position);
        // A null entry skips all binding, so the row keeps what it showed before.
        if (response != null) {
            int MESSAGE_COUNT = response.getMESSAGE_COUNT();
            String MESSAGE_IMAGE_URL = response.getMESSAGE_IMAGE_URL();
            String MESSAGE_TYPE_NAME = response.getMESSAGE_TYPE_NAME();
            String MESSAGE_TYPE_DESC = response.getMESSAGE_TYPE_DESC();

            // 国际化，判断所选语言环境如果为英文则选取英文字段
            if (LanguageUtil.isEnglish()) {
                MESSAGE_TYPE_NAME = response.getMESSAGE_TYPE_ENAME();
                MESSAGE_TYPE_DESC = response.getMESSAGE_TYPE_EDESC();
            }

            if (MESSAGE_TYPE_NAME != null) {
                MESSAGE_TYPE_NAME = MESSAGE_TYPE_NAME.trim();
            }
            if (MESSAGE_TYPE_DESC != null) {
                MESSAGE_TYPE_DESC = MESSAGE_TYPE_DESC.trim();
            }

            // 消息数量
            if (MESSAGE_COUNT > 0) {
                holder.mTvMsgCount.setVisibility(View.VISIBLE);
                if (MESSAGE_COUNT > 99) {
                    holder.mTvMsgCount.setText("99+");
                } else {
                    holder.mTvMsgCount.setText(String.valueOf(MESSAGE_COUNT));
                }
            } else {
                holder.mTvMsgCount.setVisibility(View.GONE);
            }
            // 消息图标
            GlideLoadUtils.getInstance().glideLoad(sActivity, MESSAGE_IMAGE_URL, holder.mIvMsgIcon, R.mipmap.app_logo);
            // 消息类型
            holder.mTvMsgName.setText(MESSAGE_TYPE_NAME);
            // 消息内容
            holder.mTvExplain.setText(MESSAGE_TYPE_DESC);

        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mIvMsgIcon;
        TextView mTvMsgName;
        TextView mTvExplain;
        TextView mTvMsgCount;
    }
}
