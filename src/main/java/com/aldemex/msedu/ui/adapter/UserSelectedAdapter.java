/*
 * Shows the users picked on a selection screen as rows with avatar, name, number in parentheses,
 * parent node name and a delete icon. The adapter holds the caller's own list, so a row deleted
 * through its icon also leaves that list. When the host is SelectUserActivity, the activity is
 * then told to refresh its current node and its selected total.
 */
package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.UserNode;
import com.aldemex.msedu.ui.activity.SelectUserActivity;
import com.aldemex.msedu.utils.LoadImageUtil;

import java.util.ArrayList;
import java.util.List;

public class UserSelectedAdapter extends RecyclerView.Adapter<UserSelectedAdapter.UserSelectedViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserNode> mUserSelectedBeans = new ArrayList<>();

    /**
     * The given list replaces the empty default and is not copied, so the caller and the adapter
     * share one list; a null argument would make getItemCount throw.
     */
    public UserSelectedAdapter(Context context, List<UserNode> userSelectedBeans) {
        mContext = context;
        mUserSelectedBeans = userSelectedBeans;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public UserSelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_user_selected, parent, false);
        return new UserSelectedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserSelectedViewHolder holder, int position) {
        UserNode userSelectedBean = mUserSelectedBeans.get(position);
        holder.mTitleView.setText(userSelectedBean.getName());
        // For example, a number of "1024" shows as "(1024)".
        holder.mSubtitleView.setText(String.format("(%1$s)", userSelectedBean.getNameNo()));
        // A user without a parent node gets an empty class label, so a recycled row does not keep
        // its old text.
        String className = userSelectedBean.getParentNode() != null ? userSelectedBean.getParentNode()
                .getName() : "";
        holder.mClassView.setText(className);
        // With no image URL the default logo is drawn; otherwise the URL is loaded, with the
        // circle logo passed as the fallback drawable.
        if (TextUtils.isEmpty(userSelectedBean.getUserImage())) {
            LoadImageUtil.loadCircleImage(mContext, R.drawable.logo_default, holder.mUserImageView);
        } else {
            LoadImageUtil.loadCircleImage(mContext, userSelectedBean.getUserImage(),
                    holder.mUserImageView, R.drawable.logo_default_circle);
        }
    }

    @Override
    public int getItemCount() {
        return mUserSelectedBeans.size();
    }

    /**
     * Non-static, so onClick can reach the adapter's list and notifyItemRemoved.
     */
    class UserSelectedViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_icon)
        ImageView mUserImageView;
        @BindView(R.id.tv_title)
        TextView mTitleView;
        @BindView(R.id.tv_subtitle)
        TextView mSubtitleView;
        @BindView(R.id.tv_class)
        TextView mClassView;
        @BindView(R.id.iv_del)
        ImageView mDelBtn;

        public UserSelectedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.iv_del)
        public void onClick(View view) {
            if (view.getId() == R.id.iv_del) {
                // NO_POSITION comes back when the row was already removed or the data changed
                // before layout, which a quick second tap can cause; removing then could hit the
                // wrong user.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                UserNode userSelectedBean = mUserSelectedBeans.get(position);
                // The user is unchecked before removal, so the shared node no longer counts as
                // selected when the activity recounts.
                userSelectedBean.setChecked(false);
                // Removal is by object, which drops the first element equal to it;
                // notifyItemRemoved then uses the index read above.
                mUserSelectedBeans.remove(userSelectedBean);
                notifyItemRemoved(position);
                // Other hosts see the removal but get no recount.
                if (mContext instanceof SelectUserActivity) {
                    ((SelectUserActivity) mContext).updateCurrentNode();
                    ((SelectUserActivity) mContext).updateSelectedTotalView();
                }
            }
        }
    }
}
