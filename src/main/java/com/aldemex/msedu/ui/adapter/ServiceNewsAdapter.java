/*
 * Lists news items, each row showing a NewsBean's content type name, title and publish time as
 * plain text. Rows are built fresh on each getView call. The list and the inflater come from
 * SimpleBaseAdapter.
 */
package com.aldemex.msedu.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.NewsBean;

import java.util.List;

public class ServiceNewsAdapter extends SimpleBaseAdapter<NewsBean> {

    private Activity sActivity;

    public ServiceNewsAdapter(Activity activity, List<NewsBean> list) {
        super(activity, list);
        sActivity = activity;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.item_news, parent, false);
        TextView newsType = (TextView) convertView.findViewById(R.id.tv_news_type);
        TextView news = (TextView) convertView.findViewById(R.id.tv_news);
        TextView newsTime = (TextView) convertView.findViewById(R.id.tv_news_time);
        NewsBean newsBean = sList.get(position);
        newsType.setText(newsBean.getContent_type_name());
        news.setText(newsBean.getContent_title());
        // The publish time is shown exactly as stored in the bean. Nothing here parses or
        // reformats it.
        newsTime.setText(newsBean.getPublish_time());
        return convertView;
    }
}
