/*
 * Shows a post's FileBean attachments as thumbnails. Binding picks the image for each file. A
 * non-empty first-frame URL marks a video, so that frame is loaded and the play button is shown.
 * Otherwise the file URL itself is loaded and the button is hidden. An optional listener, set
 * through setOnItemClickListener, receives the tapped row's adapter position.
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

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.FileBean;
import com.aldemex.msedu.utils.GlideLoadUtils;

import java.util.List;

public class DynamicPhotoAdapter extends RecyclerView.Adapter<DynamicPhotoAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<FileBean> mList;
    /**
     * Read when a row is bound, so rows bound while it is null get no click handler until they are
     * bound again.
     */
    protected OnItemClickListener mItemClickListener;

    public DynamicPhotoAdapter(Context context, List<FileBean> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(this.mInflater.inflate(R.layout.item_dynamic_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        FileBean fileBean = mList.get(position);
        String firstFrameHttpUrl = fileBean.getFirstFrameHttpUrl();
        // 判断是否视频帧为空
        if (TextUtils.isEmpty(firstFrameHttpUrl)) {
            // 隐藏播放按钮
            viewHolder.mPlayBtn.setVisibility(View.GONE);
            // An empty string counts the same as null here, so such a file is treated as a photo.
            String httpUrl = fileBean.getHttpUrl();
            GlideLoadUtils.getInstance().glideLoad(context, httpUrl, viewHolder.mPhotoView, R.color.color_f6);
        } else {
            // 显示播放按钮
            viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(context, firstFrameHttpUrl, viewHolder.mPhotoView, R.color.color_f6);
        }
        // 全部注册点击事件
        if (mItemClickListener != null) {
            // A fresh listener replaces the old one on each bind, so a recycled row never reports
            // its previous item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time rather than taken from position, so it stays correct
                    // after inserts or moves. It can be RecyclerView.NO_POSITION and is passed on
                    // as is.
                    int position = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(position, view);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhotoView;
        TextView mDuration;
        ImageView mPlayBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            mPhotoView = (ImageView) itemView.findViewById(com.hyphenate.easeui.R.id.iv_photo);
            mDuration = (TextView) itemView.findViewById(com.hyphenate.easeui.R.id.tv_duration);
            mPlayBtn = (ImageView) itemView.findViewById(com.hyphenate.easeui.R.id.iv_play);
        }
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter position, which here equals the index in the file list.
         */
        void onItemClick(int position, View v);
    }
}
