/*
 * Shows a list of DynamicMessageBean notifications in a RecyclerView, one item_dynamic_message row
 * each. onBindViewHolder fills in the sender's avatar, name and time, then a reply line and a
 * preview area. The preview is a deleted notice, the first attached file's image, or the message
 * text. Tapping a row runs the ViewHolder's toDetailActivity, which reads the same list and opens
 * DynamicDetailActivity with the message id. The adapter keeps the caller's list itself, so the
 * caller must issue a notify call after changing it.
 */
package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.DynamicMessageBean;
import com.aldemex.msedu.model.bean.FileBean;
import com.aldemex.msedu.ui.activity.DynamicDetailActivity;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.ToastUtil;

import java.util.List;

/**
 * 动态消息列表适配器
 */
public class DynamicMessageAdapter extends RecyclerView.Adapter<DynamicMessageAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DynamicMessageBean> mList;

    public DynamicMessageAdapter(Context context, List<DynamicMessageBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed without attaching so the row gets correct layout params;
        // RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.item_dynamic_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DynamicMessageBean item = mList.get(position);

        GlideLoadUtils.getInstance().glideLoad(mContext, item.getUserImage(), holder.mUserIcon, R.drawable.logo_default_circle);
        holder.mUserName.setText(item.getUserName());

        holder.mCreatedTime.setText(item.getCreatedTime());

        // Type 0 is a like, shown as an icon with no text; any other type is a reply and shows its
        // text.
        int type = item.getType();

        // 留言类型 点赞
        if (type == 0) {
            // Both branches set the text and the drawable, so a reused row never keeps the like
            // icon or reply text of the item it showed before.
            holder.mContent.setText("");
            holder.mContent.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_like_unable), null, null, null);

        } else {
            holder.mContent.setText(item.getReplyContent());
            holder.mContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // 消息状态不为1时显示已删除
        if (item.getMsgStatus() != 1) {
            // Every status other than 1 counts as deleted. The image is hidden so a recycled row
            // does not keep an old thumbnail.
            holder.mDynamicContent.setText(R.string.dynamic_has_deleted);
            holder.mDynamicContent.setVisibility(View.VISIBLE);
            holder.mDynamicImage.setVisibility(View.GONE);
        } else {
            List<FileBean> files = item.getFiles();

            //有文件内容显示
            if (files != null && files.size() != 0 && files.get(0) != null) {
                String httpUrl;
                String firstFrameHttpUrl;
                FileBean fileBean = files.get(0);
                httpUrl = fileBean.getHttpUrl();
                // 优先使用视频首帧，没有则用文件地址
                if (fileBean.getFirstFrameHttpUrl() != null) {
                    firstFrameHttpUrl = fileBean.getFirstFrameHttpUrl();
                } else {
                    firstFrameHttpUrl = httpUrl;
                }
                GlideLoadUtils.getInstance().glideLoad(mContext, firstFrameHttpUrl, holder.mDynamicImage, R.color.color_f6);
                holder.mDynamicContent.setVisibility(View.GONE);
                holder.mDynamicImage.setVisibility(View.VISIBLE);
                //没有文件内容显示文字消息
            } else {
                holder.mDynamicContent.setText(item.getMsgContent());
                holder.mDynamicContent.setVisibility(View.VISIBLE);
                holder.mDynamicImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the list must not be null.
        return mList.size();
    }

    /**
     * Non-static so the click handler can read the adapter's list and context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_layout)
        public ViewGroup mRootView;
        @BindView(R.id.iv_user_icon)
        public ImageView mUserIcon;
        @BindView(R.id.tv_user_name)
        public TextView mUserName;
        @BindView(com.hyphenate.easeui.R.id.tv_content)
        public TextView mContent;
        @BindView(R.id.tv_created_time)
        public TextView mCreatedTime;
        @BindView(R.id.fl_dynamic_container)
        public FrameLayout mDynamicContainer;
        @BindView(R.id.tv_dynamic_content)
        public TextView mDynamicContent;
        @BindView(R.id.iv_dynamic_image)
        public ImageView mDynamicImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields and the root-layout click handler through the matching
            // ViewBinding class.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root_layout)
        void toDetailActivity(View view) {
            // NO_POSITION means the row is being removed or the data changed before layout, so
            // there is no item to open.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            DynamicMessageBean item = mList.get(getAdapterPosition());
            // Uses the same deleted rule as binding: a tap on a deleted item shows a toast instead
            // of the detail screen.
            if (item.getMsgStatus() != 1) {
                ToastUtil.showShortToastCenter(mContext.getString(R.string.dynamic_has_deleted));
                return;
            }
            Intent intent = new Intent(mContext, DynamicDetailActivity.class);
            // DynamicDetailActivity must read the id back under this same key.
            intent.putExtra("msgId", item.getMsgId());
            mContext.startActivity(intent);
        }
    }
}
