/*
 * Shows a list of comments and replies, one ReplyBean per row. getCount and getView read the list
 * given to setList directly. Each row reuses its view through a ViewHolder filled by ButterKnife.
 * The row then gets an avatar, the content and a reformatted time. It shows either the comment
 * header or the reply header, chosen by whether the bean has a parent reply id.
 */
package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.TimeUtil;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {
    /**
     * Context对象
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ReplyBean> mList;

    public ReplyAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setList(List<ReplyBean> list) {
        // The list is stored, not copied, so getList returns the same object the caller passed in.
        mList = list;
    }

    public List<ReplyBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // kept in the tag. Otherwise the tag already holds the holder made when that view was
        // first inflated.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_reply, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ReplyBean bean = mList.get(i);

        // 设置头像
        GlideLoadUtils.getInstance().glideLoad(
                mContext, bean.getUserImage(), holder.mUserLogo, R.drawable.logo_default);

        String replyContent = bean.getReplyContent();
        holder.mReplyContent.setText(replyContent);

        // The stored time is parsed with the first pattern and written out with the second, a
        // month, day, hour and minute form.
        String time = TimeUtil.formatTime(
                bean.getCreatedTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM\u6708dd\u65e5 HH:mm");
        holder.mReplyTime.setText(time);

        // An empty or null parent reply id marks a top-level comment, and anything else is a
        // reply. Both containers are set on every call because a recycled row may have shown the
        // other kind.
        if (TextUtils.isEmpty(bean.getParentReplyId())) {
            // 评论
            holder.mCommentContainer.setVisibility(View.VISIBLE);
            holder.mReplyContainer.setVisibility(View.GONE);
            holder.mCommentName.setText(bean.getName());
        } else {
            // 回复
            holder.mCommentContainer.setVisibility(View.GONE);
            holder.mReplyContainer.setVisibility(View.VISIBLE);
            // A reply row shows the replier's name next to the author name taken from the same
            // bean.
            holder.mReplyName.setText(bean.getName());
            holder.mReplyParentName.setText(bean.getAuthorName());
        }

        return view;
    }

    class ViewHolder {
        @BindView(R.id.iv_user_logo)
        public ImageView mUserLogo;
        @BindView(R.id.comment_container)
        public ViewGroup mCommentContainer;
        @BindView(R.id.tv_comment_name)
        public TextView mCommentName;
        @BindView(R.id.reply_container)
        public ViewGroup mReplyContainer;
        @BindView(R.id.tv_reply_name)
        public TextView mReplyName;
        @BindView(R.id.tv_reply_parent_name)
        public TextView mReplyParentName;
        @BindView(R.id.tv_reply_content)
        public TextView mReplyContent;
        @BindView(R.id.tv_time)
        public TextView mReplyTime;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
