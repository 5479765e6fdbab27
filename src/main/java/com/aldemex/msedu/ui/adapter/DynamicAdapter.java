/*
 * Feeds a RecyclerView of posts, where each row shows the author, text, an optional link card, the
 * time, a photo grid, likes and replies. Pages arrive through notifyDataChanged and are kept in
 * mDynamicList, which holders index by adapter position. Row actions (like, reply, delete a post
 * or one's own reply, open a profile or link) call the server or open popups, then write the
 * result back into the matching Dynamic before redrawing, so a later rebind shows the same state.
 * updateLoadedData polls the like and reply lists of the user's own posts and rebinds rows that
 * changed, until stopUpdateLoadedData disposes it. The context must be a BaseActivity.
 */
package com.aldemex.msedu.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.shizhefei.mvc.IDataAdapter;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.aldemex.msedu.model.bean.DynamicListResponse;
import com.aldemex.msedu.model.bean.DynamicListResponse.Dynamic;
import com.aldemex.msedu.model.bean.FileBean;
import com.aldemex.msedu.model.bean.LikeBean;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.RxUtil;
import com.aldemex.msedu.model.http.exception.BizException;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.CollapsibleTextView;
import com.aldemex.msedu.ui.widget.DeleteReplyPopWindow;
import com.aldemex.msedu.ui.widget.ReplyPopWindow;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.GlideLoadUtils;
import com.aldemex.msedu.utils.LoadImageUtil;
import com.aldemex.msedu.utils.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder> implements IDataAdapter<List<Dynamic>> {

    /**
     * Polling period in seconds for updateLoadedData.
     */
    private static final int UPDATE_LOADED_DATA_INTERVAL = 3;

    private LayoutInflater mInflater;
    /**
     * Single store of rows; binding, clicks, server callbacks and polling all read or modify this
     * list on the main thread.
     */
    private List<Dynamic> mDynamicList = new ArrayList<>();
    /**
     * Shared by all holders. It holds the like list of whichever row was bound or liked last.
     */
    private List<LikeBean> mLikeBeanList = new ArrayList<>();
    /**
     * The reply window opened most recently; each reply action replaces it.
     */
    private ReplyPopWindow mReplyPopWindow;
    private Context mContext;
    private BaseActivity mActivity;
    /**
     * Subscription of the polling stream; null until updateLoadedData first runs.
     */
    private Disposable mUpdateDisposable;

    public DynamicAdapter(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException for any other context. The activity supplies the
        // loading indicator, disposable tracking and popup host.
        this.mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public DynamicAdapter.DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_dynamic, parent, false);
        return new DynamicAdapter.DynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, final int position) {
        // A row is rebuilt in full on every bind, and each view is set in both branches so that a
        // recycled row never keeps another post's state.
        Dynamic dynamic = mDynamicList.get(position);
        // 头像、姓名
        holder.mUserName.setText(dynamic.getPublishUser());
        GlideLoadUtils.getInstance().glideLoad(mContext, dynamic.getUserImage(), holder.mUserIcon, R.drawable.logo_default_circle);
        // 文字内容
        String message = dynamic.getMsgContent();
        // TextUtils.isEmpty treats null and "" alike, so both hide the text view.
        if (TextUtils.isEmpty(message)) {
            holder.mMsgView.setVisibility(View.GONE);
        } else {
            holder.mMsgView.setVisibility(View.VISIBLE);
            holder.mMsgView.setText(message);
        }
        // 链接
        if (dynamic.getMsgType() == 2) {
            holder.mWebContainer.setVisibility(View.VISIBLE);
            holder.mWebTitleView.setText(dynamic.getMsgTitle());
            LoadImageUtil.loadImageView(mContext, dynamic.getMsgImage(), holder.mWebLogoView,
                    R.drawable.web_link);
        } else {
            holder.mWebContainer.setVisibility(View.GONE);
        }
        // 发表时间
        String inputFormat = "yyyy/MM/dd HH:mm:ss";
        String outputFormat = "MM月dd日 HH:mm";
        // The server time string, written in inputFormat, is shown as month, day, hour and minute
        // in outputFormat.
        String time = TimeUtil.formatTime(dynamic.getCreatedTime(), inputFormat, outputFormat);
        holder.mCreatedTime.setText(time);
        // 点赞列表
        mLikeBeanList = dynamic.getLike();
        // 删除按钮
        if (dynamic.getIsSelf() == 1) {
            holder.mDelBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mDelBtn.setVisibility(View.GONE);
        }
        // Replies are drawn after likes, and updateReplyViews sets the divider in each branch, so
        // its divider choice is the one that stands after a bind.
        holder.updateLikeViews(mLikeBeanList);
        holder.updateReplyViews(dynamic.getReply());
        //图片
        if (dynamic.getFiles() != null && dynamic.getFiles().size() != 0) {
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are made on each bind; with 3 columns, 5 files lay
            // out as a row of 3 and a row of 2.
            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
            holder.mRecyclerView.setLayoutManager(gridLayoutManager);
            DynamicPhotoAdapter dynamicPhotoAdapter = new DynamicPhotoAdapter(mContext, dynamic.getFiles());
            holder.mRecyclerView.setAdapter(dynamicPhotoAdapter);
            // The listener captures this post, so a tap previews that post's own files.
            dynamicPhotoAdapter.setOnItemClickListener(new DynamicPhotoItemClickListener(dynamic));
        } else {
            holder.mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDynamicList.size();
    }

    @Override
    public void notifyDataChanged(List<Dynamic> data, boolean isRefresh) {
        // A refresh replaces the list, and any other call appends a page, e.g. 10 rows plus a page
        // of 10 gives 20.
        if (isRefresh) {
            mDynamicList.clear();
        }
        // addAll throws on null, so callers pass an empty list when a page has no posts.
        mDynamicList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public List<Dynamic> getData() {
        // Returns the live list itself; changes through it bypass the notify calls.
        return mDynamicList;
    }

    @Override
    public boolean isEmpty() {
        return mDynamicList.isEmpty();
    }

    /**
     * Inner class, so each holder reads the adapter's list, context and activity directly.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_user_icon)
        ImageView mUserIcon;
        @BindView(R.id.tv_user_name)
        TextView mUserName;
        @BindView(R.id.tv_created_time)
        TextView mCreatedTime;
        @BindView(R.id.tv_dynamic_msg)
        CollapsibleTextView mMsgView;
        @BindView(R.id.fl_web_container)
        ViewGroup mWebContainer;
        @BindView(R.id.iv_web_logo)
        ImageView mWebLogoView;
        @BindView(R.id.tv_web_title)
        TextView mWebTitleView;
        @BindView(R.id.rv_dynamic_files)
        RecyclerView mRecyclerView;
        @BindView(R.id.tv_like)
        TextView mLikeBtn;
        @BindView(R.id.tv_reply)
        TextView mReplyBtn;
        @BindView(R.id.btn_delete)
        TextView mDelBtn;
        @BindView(R.id.tv_like_users)
        TextView mLikeUsers;
        @BindView(R.id.lv_reply)
        ListView mReplyListView;
        @BindView(R.id.like_reply_container)
        ViewGroup mLikeReplyContainer;
        @BindView(R.id.like_container)
        ViewGroup mLikeContainer;
        @BindView(R.id.reply_container)
        ViewGroup mReplyContainer;
        @BindView(R.id.v_divider)
        View mDivider;
        /**
         * Adapter of the reply list last shown in this holder; null until a post with replies is
         * bound here.
         */
        private ReplyAdapter mReplyAdapter;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.fl_web_container, R.id.btn_delete, R.id.iv_user_icon, R.id.tv_like, R.id.tv_reply})
        public void onClick(View v) {
            // NO_POSITION occurs while the row is being removed or re-laid out; the click is
            // dropped then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Dynamic dynamic = mDynamicList.get(position);

            switch (v.getId()) {
                case R.id.iv_user_icon: // 进入用户详情
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("user_id", dynamic.getCreatedBy());
                    mContext.startActivity(intent);
                    break;

                case R.id.fl_web_container: //跳转到网页
                    String url = dynamic.getMsgUrl();
                    // A URL without an http or https scheme gets a fixed base address in front,
                    // e.g. "news/1" becomes that base followed by "news/1".
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://web.example/" + url;
                    }
                    // support_zoom tells WebViewActivity to allow zooming of the page.
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("page_url", url).putExtra("support_zoom", true));
                    break;

                case R.id.tv_like:
                    doLike(dynamic.getMsgId());
                    break;

                case R.id.tv_reply:
                    doReply(dynamic.getMsgId());
                    break;

                case R.id.btn_delete:
                    doDelete(dynamic.getMsgId());
                    break;
            }
        }

        /**
         * The server decides the like state and answers with the post's full like list. That list
         * replaces the post's likes and the shared field and redraws this row's like views.
         */
        private void doLike(String msgId) {
            // The same id that updateLikeViews compares like entries against to mark the button
            // pressed.
            String familyId = AppUtil.getFamilyId();
            // Each of the three callbacks hides the indicator, so it does not stay on after
            // success or either kind of error.
            mActivity.showLoading();
            mActivity.addDisposable(RetrofitService.getInstance().doLike(familyId, msgId, new DefaultDisposableObserver<List<LikeBean>>(mContext) {
                @Override
                public void onSuccess(List<LikeBean> data) {
                    mActivity.hideLoading();
                    mLikeBeanList = data;
                    // A null answer becomes an empty list, so updateLikeViews can call size().
                    if (mLikeBeanList == null) {
                        mLikeBeanList = new ArrayList<>();
                    }
                    // Written back into the post, so a later rebind of this row keeps the new
                    // likes.
                    mDynamicList.get(getAdapterPosition()).setLike(mLikeBeanList);
                    updateLikeViews(mLikeBeanList);
                }

                @Override
                protected void onBusinessError(int code, String msg) throws Exception {
                    // super runs the observer's default error handling before the indicator is
                    // hidden.
                    super.onBusinessError(code, msg);
                    mActivity.hideLoading();
                }

                @Override
                protected void onFailure(Throwable error, boolean isNetworkError) throws Exception {
                    super.onFailure(error, isNetworkError);
                    mActivity.hideLoading();
                }
            }));
        }

        private void doReply(String msgId) {
            // Empty reply id and name address the reply to the post itself; a tap on a reply in
            // updateReplyViews passes that reply's id and name instead.
            mReplyPopWindow = new ReplyPopWindow(
                    mActivity, msgId, "", "");
            mReplyPopWindow.setAddReplyCallBack(mAddReplyCallBack);
            mReplyPopWindow.show();
        }

        private void doDelete(final String msgId) {
            // Deletion waits for confirmation: only the positive button calls deleteDynamic, and
            // the negative one just closes the dialog.
            new AlertDialog.Builder(mContext).setTitle(R.string.dynamic_delete_dialog_title)
                    .setMessage(R.string.dynamic_delete_dialog_message)
                    .setPositiveButton(R.string.dynamic_delete_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDynamic(msgId);
                        }
                    })
                    .setNegativeButton(R.string.dynamic_delete_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
        }

        /**
         * Sets the count label and icon, and the names of the users who liked, joined by "、". The
         * icon returns to the default first and switches to pressed when an entry's id matches the
         * family id, e.g. likes from A, B and C show "A、B、C" and "3". The names show only on one's
         * own posts, and the divider then follows mReplyAdapter's list.
         */
        private void updateLikeViews(List<LikeBean> likeBeans) {
            int position = getAdapterPosition();
            Dynamic dynamic = mDynamicList.get(position);
            mLikeBtn.setText(String.valueOf(likeBeans.size()));
            // Reset on every call, so a recycled row or an unliked post does not keep the pressed
            // icon.
            Drawable likeDefaultDrawable = mContext.getResources().getDrawable(R.drawable.icon_like_default);
            mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(likeDefaultDrawable, null, null, null);
            if (likeBeans.size() == 0) {
                mLikeContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                String familyId = AppUtil.getFamilyId();
                StringBuilder likeUsers = new StringBuilder();
                for (int j = 0; j < likeBeans.size(); j++) {
                    LikeBean likeBean = likeBeans.get(j);
                    if (likeBean.getId().equals(familyId)) {
                        Drawable likePressDrawable = mContext.getResources().getDrawable(R.drawable.icon_like_pressed);
                        mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(likePressDrawable, null, null, null);
                    }
                    likeUsers.append(likeBean.getName());
                    // Separators go only between names: with 3 names, j = 0 and 1 add one and j =
                    // 2 adds none.
                    if (j < likeBeans.size() - 1) {
                        likeUsers.append("、");
                    }
                }
                mLikeUsers.setText(likeUsers.toString());
                mLikeBtn.setText(String.valueOf(likeBeans.size()));
                // Liker names are listed only under the user's own posts; other posts show just
                // the count.
                if (dynamic.getIsSelf() == 1) {
                    mLikeContainer.setVisibility(View.VISIBLE);
                    //判断是否有评论内容
                    if (mReplyAdapter != null) {
                        // mReplyAdapter is the one from this holder's last bind with replies,
                        // which updateReplyViews replaces when this post has replies.
                        List<ReplyBean> replyBeans = mReplyAdapter.getList();
                        if (replyBeans != null && replyBeans.size() != 0) {
                            mDivider.setVisibility(View.VISIBLE);
                        } else {
                            mDivider.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mLikeContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * A zero count hides the reply section and divider. Otherwise it builds a fresh
         * ReplyAdapter over replyBeans and sets the tap handling for each reply.
         */
        private void updateReplyViews(List<ReplyBean> replyBeans) {
            mReplyBtn.setText(String.valueOf(replyBeans.size()));
            if (replyBeans.size() == 0) {
                mReplyContainer.setVisibility(View.GONE);
                mDivider.setVisibility(View.GONE);
            } else {
                int position = getAdapterPosition();
                final Dynamic dynamic = mDynamicList.get(position);
                mReplyAdapter = new ReplyAdapter(mContext);
                mReplyAdapter.setList(replyBeans);
                mReplyListView.setAdapter(mReplyAdapter);
                mReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the tapped row of the reply list, which shadows the row
                        // position above.
                        ReplyBean replyBean = (ReplyBean) mReplyAdapter.getItem(position);
                        // 当前用户的评论，可以删除
                        if (replyBean.getUserId().equals(AppUtil.getFamilyId())) {
                            DeleteReplyPopWindow deleteReplyWindow = new DeleteReplyPopWindow(mActivity, replyBean.getReplyId());
                            deleteReplyWindow.setOnOKListener(mDeleteReplyCallBack);
                            deleteReplyWindow.show();
                        } else {// 评论别人的评论
                            mReplyPopWindow = new ReplyPopWindow(mActivity, dynamic.getMsgId(),
                                    replyBean.getReplyId(), replyBean.getName());
                            mReplyPopWindow.setAddReplyCallBack(mAddReplyCallBack);
                            mReplyPopWindow.show();
                        }
                    }
                });
                mReplyContainer.setVisibility(View.VISIBLE);
                // 显示分割线
                if (dynamic.getIsSelf() == 1 && dynamic.getLike() != null && dynamic.getLike().size() != 0) {
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    mDivider.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Receives the post's full reply list after a reply is added; it is stored in the post so
         * rebinds keep it, then redrawn.
         */
        ReplyPopWindow.AddReplyCallBack mAddReplyCallBack = new ReplyPopWindow.AddReplyCallBack() {
            @Override
            public void accept(List<ReplyBean> list) {
                mDynamicList.get(getAdapterPosition()).setReply(list);
                updateReplyViews(list);
            }
        };

        DeleteReplyPopWindow.OnOKListener mDeleteReplyCallBack = new DeleteReplyPopWindow.OnOKListener() {
            @Override
            public void onOK(String replyId) {
                // Removes the entry that equals a ReplyBean built from replyId, using
                // ReplyBean.equals, then redraws from the shortened list.
                List<ReplyBean> replyBeans = mReplyAdapter.getList();
                replyBeans.remove(replyBeans.indexOf(new ReplyBean(replyId)));
                updateReplyViews(replyBeans);
            }
        };
    }

    /**
     * Bound to one post, so taps on its photo grid resolve against that post's files.
     */
    class DynamicPhotoItemClickListener implements DynamicPhotoAdapter.OnItemClickListener {
        private Dynamic dynamic;

        public DynamicPhotoItemClickListener(Dynamic dynamic) {
            this.dynamic = dynamic;
        }

        @Override
        public void onItemClick(int position, View v) {
            // One LocalMedia is built per file in the same order, so the tapped position indexes
            // the same file in selectList.
            if (dynamic.getFiles().size() > 0) {
                List<LocalMedia> selectList = new ArrayList<>();
                for (FileBean file : dynamic.getFiles()) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(file.getHttpUrl());
                    localMedia.setPictureType(PictureMimeType.fileToType(file.getHttpUrl()));
                    selectList.add(localMedia);
                }
                LocalMedia media = selectList.get(position);
                String mimeType = media.getPictureType();
                // Images open a gallery preview at the tapped position over all files. Video and
                // audio play just the tapped file, and other types do nothing.
                switch (PictureMimeType.pictureToVideo(mimeType)) {
                    case PictureConfig.TYPE_IMAGE:
                        PictureSelector.create(mActivity)
                                .themeStyle(R.style.picture_Sina_style)
                                .openExternalPreview(position, selectList);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        PictureSelector.create(mActivity)
                                .externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        PictureSelector.create(mActivity)
                                .externalPictureAudio(media.getPath());
                        break;
                }
            }
        }
    }

    /**
     * Any running poll is stopped first, so only one stream exists. The interval emits after 1
     * second and then every 3 seconds, and each tick requests the like and reply lists of the
     * user's own posts.
     */
    public void updateLoadedData() {
        stopUpdateLoadedData();
        mUpdateDisposable = Observable.interval(1, UPDATE_LOADED_DATA_INTERVAL, TimeUnit.SECONDS)
                // The posts are read on the main thread, where paging and refreshing change the list.
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Long, ObservableSource<BaseResponse<List<DynamicListResponse.Dynamic>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<DynamicListResponse.Dynamic>>> apply(Long aLong) throws Exception {
                        String familyId = AppUtil.getFamilyId();
                        List<String> list = new ArrayList<>();
                        // 筛选出属于自己并且成功发表的动态
                        for (Dynamic dynamic : mDynamicList) {
                            // Rows without a msgId are skipped, along with posts by other users.
                            if (dynamic.getMsgId() != null && dynamic.getIsSelf() == 1) {
                                list.add(dynamic.getMsgId());
                            }
                        }
                        // No own posts means there is nothing to query, so this tick sends no
                        // request.
                        if (list.isEmpty()) {
                            return Observable.error(new BizException(-1, "No dynamic post by myself"));
                        }
                        // Ids are sent comma-joined, e.g. ids a and b give "a,b".
                        String msgIds = TextUtils.join(",", list);
                        // 发送批量获取动态请求
                        // Sent off the main thread; a failed request ends only its own tick, so
                        // the polling goes on.
                        return RetrofitService.getInstance().getApi().queryBatchDynamicInfo(familyId, msgIds)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(Observable.empty());
                    }
                })
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new DefaultDisposableObserver<List<Dynamic>>(mContext) {
                    @Override
                    protected void onSuccess(List<Dynamic> serverDynamics) throws Exception {
                        // Server posts are indexed by msgId, so each local row is matched with one
                        // lookup.
                        Map<String, Dynamic> dynamicCache = new HashMap<>();
                        for (Dynamic dynamic : serverDynamics) {
                            dynamicCache.put(dynamic.getMsgId(), dynamic);
                        }

                        for (int i = 0; i < mDynamicList.size(); i++) {
                            Dynamic dynamic = mDynamicList.get(i);
                            // Rows the server did not return are left as they are.
                            if (dynamicCache.containsKey(dynamic.getMsgId())) {
                                Dynamic serverDynamic = dynamicCache.get(dynamic.getMsgId());
                                // Only rows whose likes or replies differ are updated and rebound;
                                // unchanged rows are not touched.
                                if (!compareList(dynamic.getLike(), serverDynamic.getLike())
                                        || !compareList(dynamic.getReply(), serverDynamic.getReply())) {
                                    dynamic.setLike(serverDynamic.getLike());
                                    dynamic.setReply(serverDynamic.getReply());
                                    notifyItemChanged(i);
                                }
                            }
                        }
                    }

                    // Empty, so a business error from polling produces no action.
                    @Override
                    protected void onBusinessError(int code, String msg) throws Exception {
                    }

                    // Empty, so a stream error produces no action.
                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }

    /**
     * Compares two lists regardless of order, using contains and so each element's equals; e.g.
     * [a, b] and [b, a] compare equal, and different sizes return false at once.
     */
    private <T> boolean compareList(List<T> list, List<T> other) {
        if (list == null && other == null) {
            return true;
        }
        // The same reference, which includes the case already settled above, needs no element
        // checks.
        if (list == other) {
            return true;
        }
        if (list == null || other == null) {
            return false;
        }
        if (list.size() != other.size()) {
            return false;
        }
        // 判断元素是否相同
        for (T item : list) {
            if (!other.contains(item)) {
                return false;
            }
        }
        for (T item : other) {
            if (!list.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when no poll has started or it is already disposed.
     */
    public void stopUpdateLoadedData() {
        if (mUpdateDisposable != null && !mUpdateDisposable.isDisposed()) {
            mUpdateDisposable.dispose();
        }
    }

    /**
     * The row is removed only after the server reports success, and it is tracked by the
     * activity's disposables.
     */
    private void deleteDynamic(final String msgId) {
        mActivity.addDisposable(RetrofitService.getInstance().deleteDynamic(msgId, new DefaultDisposableObserver<String>(mActivity) {
            @Override
            public void onSuccess(String data) {
                // The row is found through Dynamic.equals against a Dynamic built from msgId, and
                // the whole list is redrawn afterwards.
                mDynamicList.remove(mDynamicList.indexOf(new DynamicListResponse.Dynamic(msgId)));
                notifyDataSetChanged();
            }
        }));
    }
}
