package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.UserNode;
import com.aldemex.msedu.ui.activity.SelectUserActivity;
import com.aldemex.msedu.utils.LoadImageUtil;

import java.util.List;
import java.util.Locale;

/**
 * RecyclerView adapter for the user/department tree in SelectUserActivity. Leaves are users; other
 * nodes are groups that can be opened or bulk-checked.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private LayoutInflater mInflater;

    private List<UserNode> mUserNodes;

    private Context mContext;

    public UserAdapter(Context context, List<UserNode> userNodes) {
        mContext = context;
        mUserNodes = userNodes;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //设置布局并初始化一个ViewHolder
        View view = mInflater.inflate(R.layout.item_select_user, parent, false);
        UserViewHolder viewHolder = new UserViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        //设置每个Item要显示的数据内容
        UserNode item = mUserNodes.get(position);
        boolean isLeaf = item.isLeaf();

        holder.mTitleView.setText(item.getName());
        // Reset on every bind because holders are recycled. It is set back to true only for a
        // group with checked children.
        holder.mSubtitleView.setSelected(false);

        if (isLeaf) {
            holder.mTitleView.setTypeface(Typeface.DEFAULT);

            holder.mSubtitleView.setText(String.format("(%1$s)", item.getNameNo()));
            holder.mNextContainer.setVisibility(View.GONE);

            // setChecked fires onChecked when the state changes, which writes the value back into
            // the node at getAdapterPosition().
            holder.mCheckBox.setChecked(item.isChecked());

            // 显示用户图像
            holder.mUserImageView.setVisibility(View.VISIBLE);
            // Without a user image, the default drawable is loaded directly. Otherwise the URL is
            // loaded with the round default as the fallback argument.
            if (TextUtils.isEmpty(item.getUserImage())) {
                LoadImageUtil.loadCircleImage(
                        mContext, R.drawable.logo_default, holder.mUserImageView);
            } else {
                LoadImageUtil.loadCircleImage(
                        mContext, item.getUserImage(),
                        holder.mUserImageView, R.drawable.logo_default_circle);
            }
        } else {
            holder.mTitleView.setTypeface(Typeface.DEFAULT_BOLD);

            int count = item.getChildrenCount();
            if (count > 0) {
                int checkedCount = item.getChildrenCheckedCount();
                // A group shows as checked when any child is checked, for example 3 of 10.
                holder.mCheckBox.setChecked(checkedCount != 0);
                if (checkedCount == 0) {
                    holder.mSubtitleView.setText(
                            mContext.getString(R.string.select_user_total, item.getChildrenCount()));
                } else {
                    holder.mSubtitleView.setText(
                            String.format(Locale.CHINA, "(%1$d/%2$d)", checkedCount, count));
                    holder.mSubtitleView.setSelected(true);
                }
            } else {
                // A group without children shows "(none)" text and keeps its own checked flag.
                holder.mSubtitleView.setText(
                        String.format("(%1$s)", mContext.getString(R.string.none_text)));
                holder.mCheckBox.setChecked(item.isChecked());
            }

            holder.mNextContainer.setVisibility(View.VISIBLE);

            // 隐藏图像
            holder.mUserImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mUserNodes.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb)
        CheckBox mCheckBox;

        @BindView(R.id.iv_user_icon)
        ImageView mUserImageView;

        @BindView(com.hyphenate.easeui.R.id.tv_title)
        TextView mTitleView;

        @BindView(R.id.tv_subtitle)
        TextView mSubtitleView;

        @BindView(R.id.ll_next_container)
        LinearLayout mNextContainer;

        @BindView(R.id.tv_next)
        TextView mNextView;

        public UserViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.rl_root_view, R.id.ll_next_container, R.id.cb})
        public void onClick(View view) {
            UserNode userNode = mUserNodes.get(getAdapterPosition());
            // 更新选中状态
            switch (view.getId()) {
                case R.id.rl_root_view:
                    // 根据选中状态设置，并更新所有子节点为相同选中状态
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                case R.id.cb:
                    // 更新选中状态
                    userNode.setChecked(mCheckBox.isChecked());
                    if (!userNode.isLeaf()) {
                        userNode.setAllChildChecked(mCheckBox.isChecked());
                        // Only groups are redrawn, to refresh the checked-count subtitle after all
                        // children change.
                        notifyItemChanged(getAdapterPosition());
                    }
                    // The selected total is updated only when hosted by SelectUserActivity.
                    if (mContext instanceof SelectUserActivity) {
                        ((SelectUserActivity) mContext).updateSelectedTotalView();
                    }
                    break;
                case R.id.ll_next_container:
                    if (!userNode.isLeaf() && mContext instanceof SelectUserActivity) {
                        ((SelectUserActivity) mContext).showNode(userNode);
                    }
                    break;
            }
        }

        /**
         * Runs for every check change, including those made by setChecked during binding and by
         * the root-row toggle.
         */
        @OnCheckedChanged(R.id.cb)
        public void onChecked(CompoundButton compoundButton, boolean isChecked) {
            UserNode userNode = mUserNodes.get(getAdapterPosition());
            userNode.setChecked(isChecked);
        }
    }
}
