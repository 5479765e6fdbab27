/*
 * A LinearLayout that inflates service_application into itself and shows a title above a
 * non-scrolling grid of application entries. update() sets the title from application_name, or
 * application_ename when the app language is English, and refills the grid's list. Tapping an
 * entry opens WebViewActivity on that entry's URL.
 */
package com.aldemex.msedu.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.msedu.constants.Constants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ApplicationBean;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.adapter.ServiceAppAdapter;
import com.aldemex.msedu.utils.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceApplicationView extends LinearLayout implements AdapterView.OnItemClickListener {
    private NoScrollGridView mGridView;
    private TextView mTitleView;
    private ServiceAppAdapter mAdapter;
    private Context mContext;
    /**
     * The adapter holds this same list instance, so update() changes it in place rather than
     * replacing it.
     */
    private List<ApplicationBean.ApplicationDataBean> mList = new ArrayList<ApplicationBean.ApplicationDataBean>();

    public ServiceApplicationView(Context context) {
        this(context, null);
    }

    public ServiceApplicationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceApplicationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here; the Activity cast below requires the view to be created with an
     * Activity context.
     */
    private void init(Context context){
        mContext = context;
        //通过指定代码中指定Layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent attaches the layout's views directly as children of this
        // LinearLayout.
        View serviceView = inflater.inflate(R.layout.service_application, this);

        mGridView = serviceView.findViewById(R.id.gridView);
        mTitleView = serviceView.findViewById(R.id.title);
        mAdapter = new ServiceAppAdapter((Activity)mContext, mList);
        mGridView.setAdapter(mAdapter);


        mGridView.setOnItemClickListener(this);
    }

    public void update(ApplicationBean bean){
        if (!LanguageUtil.isEnglish()) {
            mTitleView.setText(bean.getApplication_name());
        }else{
            mTitleView.setText(bean.getApplication_ename());
        }
        // Clearing then adding keeps the list the adapter references, and notifyDataSetChanged
        // redraws the grid from it.
        mList.clear();
        mList.addAll(bean.getApplication_data());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mList directly, matching the adapter's order; Constants.getWebUrl turns
        // menu_url into the page address passed under "page_url".
        String pageUrl = Constants.getWebUrl(mList.get(position).getMenu_url());
        Intent in = new Intent(mContext, WebViewActivity.class);
        in.putExtra("page_url", pageUrl);
        mContext.startActivity(in);
    }

}
