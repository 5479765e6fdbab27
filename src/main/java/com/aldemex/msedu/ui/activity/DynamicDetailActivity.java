/*
 * Shows one dynamic, fetched by the msgId intent extra, with its author, text, web link card,
 * time, likes, replies and media grid. init sets up the title bar and pull-to-refresh, and its
 * autoRefresh runs getData. On success getData stores mDynamic and initView redraws the whole
 * screen. Clicks act on mDynamic and are ignored until it is loaded. Likes and replies change
 * through server calls and popup callbacks that feed updateLikeViews and updateReplyViews. Those
 * two methods share the divider's visibility through mLikeBeanList and mReplyAdapter, so each
 * checks the other's data. A confirmed delete finishes the activity.
 */
package com.aldemex.msedu.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.aldemex.msedu.model.bean.DynamicListResponse;
import com.aldemex.msedu.model.bean.FileBean;
import com.aldemex.msedu.model.bean.LikeBean;
import com.aldemex.msedu.model.bean.ReplyBean;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.DynamicPhotoAdapter;
import com.aldemex.msedu.ui.adapter.FullyGridLayoutManager;
import com.aldemex.msedu.ui.adapter.ReplyAdapter;
import com.aldemex.msedu.ui.widget.CollapsibleTextView;
import com.aldemex.msedu.ui.widget.DeleteReplyPopWindow;
import com.aldemex.msedu.ui.widget.ReplyPopWindow;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LoadImageUtil;
import com.aldemex.msedu.utils.TimeUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseActivity {

    @BindView(R.id.detail_ptr_frame)
    PtrClassicFrameLayout mPtrClassicFrameLayout;

    @BindView(R.id.iv_user_icon)
    ImageView mUserIcon;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.tv_created_time)
    TextView mCreatedTime;
    @BindView(R.id.btn_delete)
    TextView mDelBtn;
    @BindView(R.id.tv_dynamic_msg)
    CollapsibleTextView mMsgView;
    @BindView(R.id.rv_dynamic_files)
    RecyclerView mRecyclerView;
    @BindView(R.id.reply_container)
    ViewGroup mReplyContainer;
    @BindView(R.id.lv_reply)
    ListView mReplyListView;
    @BindView(R.id.tv_like_users)
    TextView mLikeUsers;
    @BindView(R.id.v_divider)
    View mDivider;

    @BindView(R.id.tv_like)
    TextView mLikeBtn;
    @BindView(R.id.tv_reply)
    TextView mReplyBtn;
    @BindView(R.id.like_reply_container)
    ViewGroup mLikeReplyContainer;
    @BindView(R.id.like_container)
    ViewGroup mLikeContainer;
    @BindView(R.id.fl_web_container)
    ViewGroup mWebContainer;
    @BindView(R.id.iv_web_logo)
    ImageView mWebLogoView;
    @BindView(R.id.tv_web_title)
    TextView mWebTitleView;


    /**
     * Null until the first successful fetch; each later refresh replaces it.
     */
    private DynamicListResponse.Dynamic mDynamic;
    /**
     * Rebuilt by every non-empty updateReplyViews call. An empty list leaves the previous adapter
     * in place. updateLikeViews reads its list to decide the divider, and the delete callback
     * edits that list.
     */
    private ReplyAdapter mReplyAdapter;
    /**
     * Set from the loaded dynamic in initView and from each like response; updateReplyViews reads
     * it to decide the divider.
     */
    private List<LikeBean> mLikeBeanList = new ArrayList<>();

    /**
     * Holds the most recently opened reply popup, whether it replies to the dynamic or to a reply.
     */
    private ReplyPopWindow mReplyPopWindow;
    /**
     * The popup hands back the full reply list, which replaces the shown replies.
     */
    ReplyPopWindow.AddReplyCallBack mAddReplyCallBack = new ReplyPopWindow.AddReplyCallBack() {
        @Override
        public void accept(List<ReplyBean> list) {
            updateReplyViews(list);
        }
    };

    /**
     * Shared by every delete popup opened from a reply row; the popup supplies the id of the
     * removed reply.
     */
    DeleteReplyPopWindow.OnOKListener mDeleteReplyCallBack = new DeleteReplyPopWindow.OnOKListener() {
        @Override
        public void onOK(String replyId) {
            List<ReplyBean> list = mReplyAdapter.getList();
            // The entry is found with indexOf on a ReplyBean built from only the id, so the match
            // rests on ReplyBean's equals. The edited list is the adapter's own, and
            // updateReplyViews then builds a fresh adapter around it.
            list.remove(list.indexOf(new ReplyBean(replyId)));
            updateReplyViews(list);
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this).setBackground(android.R.color.white)
                .setTitle(R.string.title_dynamic_detail, color)
                .setBackButton(R.drawable.icon_back);

        // Keys the refresh header's last-update time to this activity.
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });

        // The first load goes through the refresh header: autoRefresh leads to onRefreshBegin,
        // which calls getData.
        mPtrClassicFrameLayout.autoRefresh();
    }

    /**
     * Needs mDynamic set. It runs after every successful fetch and redraws each part of the screen
     * from scratch.
     */
    private void initView() {
        mUserName.setText(mDynamic.getPublishUser());
        LoadImageUtil.loadImageView(this, mDynamic.getUserImage(), mUserIcon, R.drawable.logo_default_circle);

        String msgContent = mDynamic.getMsgContent();
        if (TextUtils.isEmpty(msgContent)) {
            mMsgView.setVisibility(View.GONE);
        } else {
            mMsgView.setVisibility(View.VISIBLE);
            mMsgView.setText(msgContent);
        }

        // Only message type 2 shows the web card, with its title and image. Every other type hides
        // the card.
        if (mDynamic.getMsgType() == 2) {
            mWebContainer.setVisibility(View.VISIBLE);
            mWebTitleView.setText(mDynamic.getMsgTitle());
            LoadImageUtil.loadImageView(this, mDynamic.getMsgImage(), mWebLogoView, R.drawable.web_link);
        } else {
            mWebContainer.setVisibility(View.GONE);
        }


        // Reparses the server time from the pattern yyyy/MM/dd HH:mm:ss and shows it as month,
        // day, hour and minute.
        String createdTimeText = TimeUtil.formatTime(mDynamic.getCreatedTime(), "yyyy/MM/dd HH:mm:ss", "MM月dd日 HH:mm");
        mCreatedTime.setText(createdTimeText);

        // Assigned before both update calls, so the divider check in updateReplyViews sees this
        // dynamic's likes rather than the previous ones.
        mLikeBeanList = mDynamic.getLike();
        // isSelf 1 shows the delete button; any other value hides it.
        if (mDynamic.getIsSelf() == 1) {
            mDelBtn.setVisibility(View.VISIBLE);
        } else {
            mDelBtn.setVisibility(View.GONE);
        }

        // Likes are drawn before replies. When both lists have entries on one's own dynamic, the
        // divider ends up visible, as set by updateReplyViews.
        updateLikeViews(mLikeBeanList);
        updateReplyViews(mDynamic.getReply());

        // This check comes last, so its early return skips nothing but the grid setup.
        if (mDynamic.getFiles() == null || mDynamic.getFiles().size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        // Three columns.
        int spanCount = 3;
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        DynamicPhotoAdapter adapter = new DynamicPhotoAdapter(this, mDynamic.getFiles());
        mRecyclerView.setAdapter(adapter);
        // The listener keeps the dynamic current at this draw; a later refresh installs a new one.
        adapter.setOnItemClickListener(new DynamicPhotoItemClickListener(mDynamic));
    }

    /**
     * Every outcome of the request calls refreshComplete, so the pull header never stays stuck in
     * its refreshing state.
     */
    private void getData() {
        String msgId = getIntent().getStringExtra("msgId");
        String familyId = AppUtil.getFamilyId();

        addDisposable(RetrofitService.getInstance().queryOneDynamicInfo(
                familyId, msgId, new DefaultDisposableObserver<DynamicListResponse.Dynamic>(DynamicDetailActivity.this) {
                    @Override
                    protected void onSuccess(DynamicListResponse.Dynamic data) throws Exception {
                        mPtrClassicFrameLayout.refreshComplete();

                        mDynamic = data;
                        initView();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        super.onFailure(e, isNetWorkError);
                        mPtrClassicFrameLayout.refreshComplete();
                    }

                    @Override
                    protected void onBusinessError(int code, String message) throws Exception {
                        super.onBusinessError(code, message);
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }));
    }

    @OnClick({R.id.btn_delete, R.id.tv_like, R.id.tv_reply, R.id.iv_user_icon, R.id.fl_web_container})
    public void onClick(View view) {
        // Until the first load succeeds there is no dynamic to act on.
        if (mDynamic == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_delete:
                doDelete(mDynamic.getMsgId());
                break;
            case R.id.tv_like:
                doLike(mDynamic.getMsgId());
                break;
            case R.id.tv_reply:
                doReply(mDynamic.getMsgId());
                break;
            case R.id.iv_user_icon:
                Intent intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("user_id", mDynamic.getCreatedBy());
                startActivity(intent);
                break;
            case R.id.fl_web_container:
                // A URL without an http or https scheme is treated as a path and gets a fixed host
                // prefix. For example, "page/1" becomes that host followed by "page/1".
                String msgUrl = mDynamic.getMsgUrl();
                if (!msgUrl.startsWith("http://") && !msgUrl.startsWith("https://")) {
                    msgUrl = "http://dynamic-host.example/" + msgUrl;
                }
                // The web page opens with zoom support turned on.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("page_url", msgUrl)
                        .putExtra("support_zoom", true));
                break;
        }
    }

    /**
     * Shows the loading indicator and clears it on success, failure or business error. The server
     * replies with the dynamic's whole like list, which replaces mLikeBeanList. A null reply
     * becomes an empty list so that updateLikeViews can call size on it.
     */
    private void doLike(String msgId) {
        String familyId = AppUtil.getFamilyId();
        showLoading();
        addDisposable(RetrofitService.getInstance().doLike(familyId, msgId,
                new DefaultDisposableObserver<List<LikeBean>>(this) {
                    @Override
                    protected void onSuccess(List<LikeBean> data) throws Exception {
                        hideLoading();
                        mLikeBeanList = data;
                        if (mLikeBeanList == null) {
                            mLikeBeanList = new ArrayList<>();
                        }
                        updateLikeViews(mLikeBeanList);
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        super.onFailure(e, isNetWorkError);
                        hideLoading();
                    }

                    @Override
                    protected void onBusinessError(int code, String message) throws Exception {
                        super.onBusinessError(code, message);
                        hideLoading();
                    }
                }));
    }

    /**
     * Empty reply id and name make the popup reply to the dynamic itself. Tapping another user's
     * reply row instead passes that reply's id and author name.
     */
    private void doReply(String msgId) {
        mReplyPopWindow = new ReplyPopWindow(this, msgId, "", "");
        mReplyPopWindow.setAddReplyCallBack(mAddReplyCallBack);
        mReplyPopWindow.show();
    }

    /**
     * Deletion runs only from the positive button; the negative button does nothing beyond the
     * dialog closing itself.
     */
    private void doDelete(final String msgId) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dynamic_delete_dialog_title)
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
                }).create();
        dialog.show();
    }


    /**
     * Shows the like count. The like button gets the pressed icon when any liker's id equals the
     * family id, and the names are joined in list order. The like block appears only on one's own
     * dynamic. An empty list hides the block and the divider.
     */
    private void updateLikeViews(List<LikeBean> list) {
        mLikeBtn.setText(String.valueOf(list.size()));

        // Resetting to the default icon first means a like list without the current family shows
        // the plain icon again.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_like_default);
        mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (list.size() == 0) {
            mLikeContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            return;
        }

        String familyId = AppUtil.getFamilyId();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            LikeBean bean = list.get(i);

            // Every match sets the same pressed icon, so duplicates are harmless.
            if (bean.getId().equals(familyId)) {
                drawable = getResources().getDrawable(R.drawable.icon_like_pressed);
                mLikeBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            sb.append(bean.getName());
            // The separator goes only between names, so [A, B, C] gives A、B、C with nothing after
            // the last name.
            if (i < list.size() - 1) {
                sb.append("、");
            }
        }

        mLikeUsers.setText(sb.toString());
        mLikeBtn.setText(String.valueOf(list.size()));

        if (mDynamic.getIsSelf() == 1) {
            mLikeContainer.setVisibility(View.VISIBLE);
            // With no adapter yet, no replies have ever been drawn, and the divider is left as it
            // was.
            if (mReplyAdapter != null) {
                List<ReplyBean> replyList = mReplyAdapter.getList();
                if (replyList == null || replyList.size() == 0) {
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mLikeContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the reply count. An empty list hides the reply block and the divider and returns
     * before any adapter work. A non-empty list gets a new adapter and a row click handler.
     * Tapping one's own reply offers deletion; tapping anyone else's opens a reply addressed to
     * that reply.
     */
    private void updateReplyViews(List<ReplyBean> list) {
        mReplyBtn.setText(String.valueOf(list.size()));
        if (list.size() == 0) {
            mReplyContainer.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            return;
        }
        // A fresh adapter each time, so the delete callback and updateLikeViews always reach the
        // list shown now.
        mReplyAdapter = new ReplyAdapter(this);
        mReplyAdapter.setList(list);
        mReplyListView.setAdapter(mReplyAdapter);
        mReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReplyBean bean = (ReplyBean) mReplyAdapter.getItem(position);
                // Ownership is decided by comparing the reply's user id with the current family
                // id.
                if (bean.getUserId().equals(AppUtil.getFamilyId())) {
                    DeleteReplyPopWindow popWindow = new DeleteReplyPopWindow(DynamicDetailActivity.this, bean.getReplyId());
                    popWindow.setOnOKListener(mDeleteReplyCallBack);
                    popWindow.show();
                } else {
                    mReplyPopWindow = new ReplyPopWindow(DynamicDetailActivity.this,
                            mDynamic.getMsgId(), bean.getReplyId(), bean.getName());
                    mReplyPopWindow.setAddReplyCallBack(mAddReplyCallBack);
                    mReplyPopWindow.show();
                }
            }
        });
        mReplyContainer.setVisibility(View.VISIBLE);

        // The like block shows only on one's own dynamic, and the divider only under it.
        if (mDynamic.getIsSelf() != 1 || mLikeBeanList == null || mLikeBeanList.size() == 0) {
            mDivider.setVisibility(View.GONE);
        } else {
            mDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the picture library's previewer for one tapped media file of a dynamic.
     */
    class DynamicPhotoItemClickListener implements DynamicPhotoAdapter.OnItemClickListener {
        private DynamicListResponse.Dynamic dynamic;

        public DynamicPhotoItemClickListener(DynamicListResponse.Dynamic dynamic) {
            this.dynamic = dynamic;
        }

        @Override
        public void onItemClick(int position, View v) {
            // Builds a media entry for every file, with the file's URL as path and a type guessed
            // from that URL. The tapped index picks one entry. An image opens the gallery preview
            // at that index over the whole list; a video or audio file opens its own player with
            // just that path. Any other type does nothing.
            if (dynamic.getFiles().size() > 0) {
                List<LocalMedia> list = new ArrayList<>();
                for (FileBean bean : dynamic.getFiles()) {
                    LocalMedia media = new LocalMedia();
                    media.setPath(bean.getHttpUrl());
                    media.setPictureType(PictureMimeType.fileToType(bean.getHttpUrl()));
                    list.add(media);
                }
                LocalMedia media = list.get(position);
                // Maps the mime-style type to one of the library's type constants used by the
                // switch below.
                int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                switch (pictureType) {
                    case PictureConfig.TYPE_IMAGE:
                        // 预览图片
                        PictureSelector.create(DynamicDetailActivity.this)
                                .themeStyle(R.style.picture_Sina_style)
                                .openExternalPreview(position, list);
                        break;
                    case PictureConfig.TYPE_VIDEO:
                        // 预览视频
                        PictureSelector.create(DynamicDetailActivity.this).externalPictureVideo(media.getPath());
                        break;
                    case PictureConfig.TYPE_AUDIO:
                        // 预览音频
                        PictureSelector.create(DynamicDetailActivity.this).externalPictureAudio(media.getPath());
                        break;
                }

            }
        }
    }

    /**
     * On success the activity finishes, since the shown dynamic no longer exists. Errors are left
     * to the default observer handling.
     */
    private void deleteDynamic(String msgId) {
        addDisposable(RetrofitService.getInstance().deleteDynamic(
                msgId,
                new DefaultDisposableObserver<String>(DynamicDetailActivity.this) {
                    @Override
                    public void onSuccess(String s) {
                        finish();
                    }
                }));
    }
}
