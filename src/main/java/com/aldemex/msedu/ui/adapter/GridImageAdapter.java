/*
 * Shows the picked LocalMedia items in a grid, with an add tile in front, and never shows more
 * than selectMax tiles. While fewer than selectMax items are picked, position 0 is the add tile
 * and item i sits at position i+1. Once the list is full, the add tile disappears and positions
 * map one-to-one. Binding the add tile wires it to onAddPicClickListener. Binding a photo tile
 * loads its cropped, compressed or original file and wires delete and item clicks; both turn
 * adapter positions back into list indexes with getRealPosition. A delete removes the item from
 * the list, notifies the RecyclerView, brings back the add tile if the grid was full, and reports
 * an emptied list.
 */
package com.aldemex.msedu.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.aldemex.msedu.family.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty. setList swaps in the caller's list itself, so the deletes below change that
     * list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Caps both the tiles and the selected items; the position mapping assumes the list never
     * holds more items than this.
     */
    private int selectMax = 9;
    protected OnItemClickListener mItemClickListener;
    private OnEmptySelectedListener mOnEmptySelectedListener;
    private onAddPicClickListener mOnAddPicClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Issues no notify call, so the caller must refresh the adapter afterwards.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // Adds one tile for the add button and caps the total at selectMax: 3 of 9 picked gives 4
        // tiles, and 9 of 9 gives 9.
        int count = list.size() + 1;
        if (count > selectMax) {
            count = selectMax;
        }
        return count;
    }

    private boolean hasAddBtn() {
        return list.size() != selectMax;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add tile, and only while the list is below selectMax.
        if (position == 0) {
            if (this.list.size() != this.selectMax) {
                return TYPE_ADD;
            } else {
                return TYPE_PHOTO;
            }
        } else {
            return TYPE_PHOTO;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The add layout also needs an iv_photo view, because the add tile's click handler is set
        // on mPhotoView.
        switch (viewType) {
            case TYPE_ADD:
                view = mInflater.inflate(R.layout.item_add_photo_header, parent, false);
                break;
            case TYPE_PHOTO:
                view = mInflater.inflate(R.layout.item_add_photo, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(view);
    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * 将列表位置转换为数据位置（去掉首位的添加按钮）
     *
     * @param position
     * @return
     */
    private int getRealPosition(int position) {
        // Example: with 3 of 9 picked, position 2 is list index 1; with 9 of 9 picked, position 2
        // is index 2.
        return hasAddBtn() ? position - 1 : position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ADD:
                viewHolder.mPhotoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called without a null check, so the constructor must receive a listener.
                        mOnAddPicClickListener.onAddPicClick();
                    }
                });
                break;
            case TYPE_PHOTO:
                // Used only to pick the media shown now. The click handlers work out the index
                // again, because a delete shifts later tiles without rebinding them.
                final int realPosition = getRealPosition(position);

                viewHolder.mDelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time so it reflects earlier deletes.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        int pos = getRealPosition(adapterPosition);
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            // A full grid gets its add tile back at position 0.
                            boolean wasFull = !hasAddBtn();
                            // wasFull must be read before this removal, because afterwards the
                            // size is below selectMax and hasAddBtn turns true.
                            list.remove(pos);
                            notifyItemRemoved(adapterPosition);
                            // Example: with 9 of 9 picked, a delete at position 4 removes list
                            // index 4 and drops tile 4. The add tile is then inserted at 0, which
                            // leaves 9 tiles: 8 items plus the add tile.
                            if (wasFull) {
                                notifyItemInserted(0);
                            }
                        }
                        // Tells the owner once a delete leaves nothing selected.
                        if (list.size() == 0 && mOnEmptySelectedListener != null) {
                            mOnEmptySelectedListener.onEmpty();
                        }
                    }
                });

                LocalMedia media = list.get(realPosition);
                int mimeType = media.getMimeType();
                String path = "";
                // A crop alone uses the cropped file, any compressed media uses the compressed
                // file, and everything else loads the original path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }
                if (media.isCompressed()) {
                    // Logs the size in whole kilobytes using integer division; for example, 153600
                    // bytes logs 150k.
                    Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                    Log.i("压缩地址::", media.getCompressPath());
                }

                Log.i("原图地址::", media.getPath());

                // Maps the media's picture-type string to a PictureConfig type; the duration label
                // shows only for video.
                int pictureType = PictureMimeType.isPictureType(media.getPictureType());
                if (media.isCut()) {
                    Log.i("裁剪地址::", media.getCutPath());
                }
                long duration = media.getDuration();
                viewHolder.mDuration.setVisibility(pictureType == PictureConfig.TYPE_VIDEO
                        ? View.VISIBLE : View.GONE);
                // Audio also shows the label, with an audio icon. Every other type gets the video
                // icon, even when the label is hidden.
                if (mimeType == PictureMimeType.ofAudio()) {
                    viewHolder.mDuration.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, com.hyphenate.easeui.R.drawable.picture_audio);
                    StringUtils.modifyTextViewDrawable(viewHolder.mDuration, drawable, 0);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, com.hyphenate.easeui.R.drawable.video_icon);
                    StringUtils.modifyTextViewDrawable(viewHolder.mDuration, drawable, 0);
                }
                viewHolder.mDuration.setText(DateUtils.timeParse(duration));
                // Audio has no image to load, so a fixed placeholder is shown instead of a Glide
                // request.
                if (mimeType == PictureMimeType.ofAudio()) {
                    viewHolder.mPhotoView.setImageResource(com.hyphenate.easeui.R.drawable.audio_placeholder);
                } else {
                    // centerCrop fills the tile, and DiskCacheStrategy.ALL caches both the source
                    // and the resized image.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.color_f6)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(viewHolder.itemView.getContext())
                            .load(path)
                            .apply(options)
                            .into(viewHolder.mPhotoView);
                }

                // 全部注册点击事件
                if (mItemClickListener != null) {
                    // As with the listener check in DynamicPhotoAdapter, a tile bound while no
                    // listener is set gets no click handler.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int adapterPosition = viewHolder.getAdapterPosition();
                            if (adapterPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The listener gets the list index, not the adapter position, so the
                            // add tile is never counted.
                            int pos = getRealPosition(adapterPosition);
                            mItemClickListener.onItemClick(pos, view);
                        }
                    });
                }

                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnEmptySelectedListener(OnEmptySelectedListener mOnEmptySelectedListener) {
        this.mOnEmptySelectedListener = mOnEmptySelectedListener;
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public interface OnEmptySelectedListener {
        void onEmpty();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhotoView;
        TextView mDuration;
        ImageView mDelBtn;

        /**
         * findViewById returns null for ids a layout lacks. Add tiles only use mPhotoView, while
         * photo tiles use all three views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mPhotoView = (ImageView) itemView.findViewById(com.hyphenate.easeui.R.id.iv_photo);
            mDelBtn = (ImageView) itemView.findViewById(R.id.iv_del);
            mDuration = (TextView) itemView.findViewById(com.hyphenate.easeui.R.id.tv_duration);
        }
    }
}
