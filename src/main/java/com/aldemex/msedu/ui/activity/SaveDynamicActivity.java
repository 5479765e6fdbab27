/*
 * Composes and publishes a post of one of four kinds: text, images, video or a web link. init
 * reads the kind from the TYPE_DYNAMIC extra, defaulting to images. Text mode also watches the
 * clipboard and switches to web mode when an http(s) link is copied, and web mode resolves a title
 * and logo through DynamicHelper. submit routes on the current kind. Text and web posts are saved
 * directly; images are uploaded first and their ids joined; a video and its first frame are
 * uploaded one after the other before saveDynamicVideo. The audience state comes back from
 * ShareToActivity and goes with every post, and on success an UpdateDynamicMessage is posted on
 * EventBus and the screen closes.
 */
package com.aldemex.msedu.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.component.DynamicHelper;
import com.aldemex.msedu.component.UploadFileManager;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.ShareToUser;
import com.aldemex.msedu.model.bean.UploadFileResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.FullyGridLayoutManager;
import com.aldemex.msedu.ui.adapter.GridImageAdapter;
import com.aldemex.msedu.ui.fragment.FriendCircleFragment;
import com.aldemex.msedu.ui.widget.CameraPopWindow;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LoadImageUtil;
import com.aldemex.msedu.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布图文或视频
 */
public class SaveDynamicActivity extends BaseActivity {

    /**
     * 动态类型
     */
    public static final String TYPE_DYNAMIC = "type_dynamic";
    /**
     * 图片类型动态
     */
    public static final int TYPE_DYNAMIC_IMAGE = 2;
    /**
     * 视频类型动态
     */
    public static final int TYPE_DYNAMIC_VIDEO = 3;
    /**
     * 文本
     */
    public static final int TYPE_DYNAMIC_TEXT = 1;
    /**
     * 网页
     */
    public static final int TYPE_DYNAMIC_WEB = 4;
    /**
     * Selection cap in video mode: init lowers maxSelectNum to this when the kind is video.
     */
    private static final int MAX_VIDEO_SIZE = 1;
    /**
     * Selection cap for images; it is also restored when a video selection is emptied.
     */
    private static final int MAX_IMAGE_SIZE = 9;
    /**
     * 字数限制
     */
    public static final int WORD_MAX = 500;

    /**
     * 发布至
     */
    @BindView(R.id.tv_users)
    TextView mCanSeeUsersView;
    @BindView(R.id.rl_share_to)
    RelativeLayout mShareToView;
    /**
     * Enabled by the text watcher for non-web kinds, and by a successful link analysis in web
     * mode.
     */
    @BindView(R.id.btn_confirm)
    Button mSubmitBtn;
    /**
     * 文本
     */
    @BindView(R.id.et_text)
    EditText mEditText;
    /**
     * Shows the live length against WORD_MAX, updated on every text change.
     */
    @BindView(R.id.tv_text_count)
    TextView mTextCountView;

    /**
     * 图片，视频
     */
    @BindView(R.id.rv_dynamic_files)
    RecyclerView mRecyclerView;

    /**
     * Can change after init: a copied link sets web, a failed link analysis sets text, and
     * emptying a video selection sets image. submit switches on the current value.
     */
    private int mDynamicType;

    private GridImageAdapter adapter;
    /**
     * Source of both preview and upload; it is replaced whole when the picker returns, so the
     * listeners below always read the field rather than a captured list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Only filled from the launching intent; in video mode, its first entry is uploaded as the
     * cover frame.
     */
    private List<LocalMedia> selectVideoFirstFrameList = new ArrayList<>();

    /**
     * Serialized to JSON for publish_users only when the audience type is TYPE_SELECTED.
     */
    private ArrayList<ShareToUser> mShareToUsers = new ArrayList<>();
    // 0 公开，1 部分可见，2 私密
    private int mShareToType = ShareToActivity.TYPE_PUBLIC;
    /**
     * Passed to the adapter as its add limit; init and the empty-selection listener change it
     * between the two caps.
     */
    private int maxSelectNum = MAX_IMAGE_SIZE;

    /**
     * Only set when text mode registers the clipboard listener; in other modes it stays null, so
     * unregisterClipEvent does nothing.
     */
    private ClipboardManager mClipboardManager;
    /**
     * Maps each upload path to its returned file id; it is rebuilt on every image submit.
     */
    private LinkedHashMap<String, String> uploadResultMap;
    /**
     * Number of successful uploads in the current image batch; it is compared with
     * selectList.size() to know when all have finished.
     */
    private int mCount = 0;

    /**
     * 网页
     */
    @BindView(R.id.fl_web_container)
    ViewGroup mWebContainer;
    @BindView(R.id.iv_web_logo)
    ImageView mWebLogoView;
    @BindView(R.id.tv_web_title)
    TextView mWebTitleView;
    /**
     * 网页分享链接
     */
    private String mWebUrl;
    /**
     * 网页分享标题
     */
    private String mWebTitle;
    /**
     * 网页icon
     */
    private String mWebLogo;

    /**
     * Runs on every clipboard change, and once right after registration. A copied http(s) link
     * moves a text draft into web mode.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            LogUtil.d("onPrimaryClipChanged");
            ClipData clipData = mClipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                //获取剪贴板中的数据
                ClipData cd = mClipboardManager.getPrimaryClip();
                ClipData.Item item = cd.getItemAt(0);
                CharSequence text = item.getText();
                //内容不为空
                if (!TextUtils.isEmpty(text)) {
                    String url = text.toString();
                    boolean isUrl = url.startsWith("http://") || url.startsWith("https://");
                    // Same prefix rule as ReceiveShareActivity: only text that starts with the
                    // scheme counts as a link.
                    if (isUrl) {
                        mDynamicType = TYPE_DYNAMIC_WEB;
                        mRecyclerView.setVisibility(View.GONE);
                        analyzeShareUrl(url);
                    }
                    // Clearing the clip keeps the same link from being taken twice. The change
                    // event this fires comes back here and stops at the empty-text check. Non-link
                    // text is cleared too.
                    mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                }
            }
        }
    };

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // The popup gets the current selection so that the picker it opens can start from what
            // is already chosen.
            CameraPopWindow pop = new CameraPopWindow(SaveDynamicActivity.this, selectList);
            pop.show();
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_save_dynamic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        int titleColor = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.save_dynamic_title, titleColor)
                .setBackButton(R.drawable.icon_back);

        /**
         * 文字
         */
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(WORD_MAX)});
        // The length filter set above caps input at WORD_MAX, so the counter below never shows
        // more than 500.
        mEditText.setHint(R.string.save_dynamic_hint);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 12 typed characters show as 12 of 500 through the format string.
                int length = s.length();
                mTextCountView.setText(getString(R.string.save_dynamic_text_count, length, WORD_MAX));
                // In web mode the button is driven by link analysis, so editing the caption never
                // disables it. For other kinds an empty box disables it.
                if (mDynamicType != TYPE_DYNAMIC_WEB) {
                    if (length == 0) {
                        mSubmitBtn.setEnabled(false);
                    } else {
                        mSubmitBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 发布至
         */
        setShareToInfo();
        /**
         * 类型
         */
        mDynamicType = getIntent().getIntExtra(TYPE_DYNAMIC, TYPE_DYNAMIC_IMAGE);
        // A text draft hides the media grid and prefills the shared text; setText fires the
        // watcher, which enables the button.
        if (mDynamicType == TYPE_DYNAMIC_TEXT) {
            mRecyclerView.setVisibility(View.GONE);
            String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
            }
            // The clipboard is watched only in text mode; registering also handles whatever link
            // is already on it.
            registerClipEvent();
        } else if (mDynamicType == TYPE_DYNAMIC_WEB) {
            mRecyclerView.setVisibility(View.GONE);
            // The key written by ReceiveShareActivity for shared links.
            String url = getIntent().getStringExtra("web.url");
            analyzeShareUrl(url);
        } else {
            // Any kind other than text or web, including an unknown value, falls through to this
            // media branch.
            if (mDynamicType == TYPE_DYNAMIC_VIDEO) {
                maxSelectNum = MAX_VIDEO_SIZE;
            }
            selectList = getIntent().getParcelableArrayListExtra("selectList");
            selectVideoFirstFrameList = getIntent().getParcelableArrayListExtra("selectVideoFirstFrameList");
            // Missing extras are replaced with empty lists so the adapter and the upload paths
            // work on non-null lists.
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
            if (selectVideoFirstFrameList == null) {
                selectVideoFirstFrameList = new ArrayList<>();
            }
            // Three columns, laid out vertically.
            FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(manager);
            adapter = new GridImageAdapter(this, onAddPicClickListener);
            adapter.setList(selectList);
            adapter.setSelectMax(maxSelectNum);
            mRecyclerView.setAdapter(adapter);

            int spacing = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The guard skips lookups when there is nothing selected.
                    if (selectList.size() > 0) {
                        LocalMedia media = selectList.get(position);
                        // Converts the stored picture type into a PictureConfig type constant so
                        // the switch can choose image, video or audio preview; other values do
                        // nothing.
                        int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
                        switch (pictureType) {
                            case PictureConfig.TYPE_IMAGE:
                                // 预览图片
                                PictureSelector.create(SaveDynamicActivity.this).themeStyle(R.style.picture_Sina_style).openExternalPreview(position, selectList);
                                break;
                            case PictureConfig.TYPE_VIDEO:
                                // 预览视频
                                PictureSelector.create(SaveDynamicActivity.this).externalPictureVideo(media.getPath());
                                break;
                            case PictureConfig.TYPE_AUDIO:
                                // 预览音频
                                PictureSelector.create(SaveDynamicActivity.this).externalPictureAudio(media.getPath());
                                break;
                        }
                    }
                }
            });
            adapter.setOnEmptySelectedListener(new GridImageAdapter.OnEmptySelectedListener() {
                @Override
                public void onEmpty() {
                    // When the last video is removed, the draft returns to image mode with the cap
                    // of 9, so images can be added in its place.
                    if (mDynamicType == TYPE_DYNAMIC_VIDEO) {
                        mDynamicType = TYPE_DYNAMIC_IMAGE;
                        maxSelectNum = MAX_IMAGE_SIZE;
                        adapter.setSelectMax(maxSelectNum);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the clipboard listener so that clipboard changes after this screen is gone do
        // not reach it.
        unregisterClipEvent();
    }

    private void analyzeShareUrl(final String url) {
        DynamicHelper helper = new DynamicHelper();
        // The result comes back through the callback. Success fills the link card and the mWebUrl,
        // mWebTitle and mWebLogo fields that saveDynamic sends, and enables submit.
        helper.analyzeShareUrl(this, url, new DynamicHelper.AnalyzeShareUrlCallBack() {
            @Override
            public void success(String title, String logo) {
                mWebContainer.setVisibility(View.VISIBLE);
                mWebLogo = logo;
                mWebTitle = title;
                mWebUrl = url;
                LoadImageUtil.loadImageView(SaveDynamicActivity.this,
                        mWebLogo,
                        mWebLogoView,
                        R.drawable.web_link);
                mWebTitleView.setText(mWebTitle);
                mSubmitBtn.setEnabled(true);
            }

            @Override
            public void failure() {
                // On failure the link falls back to a plain text post. setText fires the watcher,
                // which enables the button because the text is not empty.
                mDynamicType = TYPE_DYNAMIC_TEXT;
                mEditText.setText(url);
            }
        });

    }

    private void registerClipEvent() {
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (mClipboardManager != null) {
            mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
            // Called by hand once so a link copied before this screen opened is picked up at once.
            mOnPrimaryClipChangedListener.onPrimaryClipChanged();
        }
    }

    private void unregisterClipEvent() {
        if (mClipboardManager != null) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
    }

    @OnClick(R.id.btn_confirm)
    public void submit() {
        // Web posts may go out with an empty caption; every other kind needs text.
        if (mDynamicType != TYPE_DYNAMIC_WEB) {
            if (TextUtils.isEmpty(mEditText.getText().toString())) {
                return;
            }
        }
        // Images and video upload first and save in their callbacks; text and web save at once
        // with no file ids.
        switch (mDynamicType) {
            case TYPE_DYNAMIC_TEXT:
                saveDynamic(null);
                break;
            case TYPE_DYNAMIC_IMAGE:
                uploadFiles();
                break;
            case TYPE_DYNAMIC_VIDEO:
                uploadVideoFiles();
                break;
            case TYPE_DYNAMIC_WEB:
                saveDynamic(null);
                break;
        }
        mRecyclerView.isShown();
    }


    private void setShareToInfo() {
        String info = "";
        // Chooses the label from the audience type; for example, TYPE_SELECTED with 3 users fills
        // the count 3 into the share_to_select_users string.
        if (mShareToType == ShareToActivity.TYPE_PUBLIC) {
            info = getString(R.string.share_to_public);
        } else if (mShareToType == ShareToActivity.TYPE_SELECTED) {
            info = getString(R.string.share_to_select_users, mShareToUsers.size());
        } else if (mShareToType == ShareToActivity.TYPE_PRIVATE) {
            info = getString(R.string.share_to_private);
        }
        mCanSeeUsersView.setText(info);
    }

    @OnClick(R.id.rl_share_to)
    public void shareTo() {
        Intent intent = new Intent(this, ShareToActivity.class);
        intent.putExtra("type", mShareToType);
        intent.putExtra("select_user_list", mShareToUsers);
        // Request code 9 is matched in onActivityResult, which reads back "type" and
        // "select_user_list".
        startActivityForResult(intent, 9);
    }

    private void saveDynamic(String filesId) {
        // With no logged-in student, nothing is sent and no progress is shown.
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) {
            return;
        }
        String shareDataStr = "";
        // Users go only with the "chosen users" choice; otherwise an empty string is sent, not an empty JSON array.
        if (mShareToType == ShareToActivity.TYPE_SELECTED && mShareToUsers != null && mShareToUsers.size() > 0) {
            shareDataStr = new Gson().toJson(mShareToUsers);
        }
        String company_id = student.getCompany_id();
        String family_id = student.getFamily_id();
        String family_name = student.getFamily_name();

        Map<String, String> params = new HashMap<>();
        // msg_type 2 marks a link post and carries its url, title and logo; text and image posts
        // send 1.
        if (mDynamicType == TYPE_DYNAMIC_WEB) {
            params.put("msg_type", String.valueOf(2));
            params.put("msg_url", mWebUrl);
            params.put("msg_title", mWebTitle);
            params.put("msg_image", mWebLogo);
        } else {
            params.put("msg_type", String.valueOf(1));
        }
        params.put("msg_content", mEditText.getText().toString());
        params.put("publish_user", family_name);
        params.put("publish_users", shareDataStr);
        params.put("company_id", company_id);
        params.put("user_id", family_id);
        // Only the private audience type sends "1"; public and selected both send "0".
        params.put("issecret", mShareToType == ShareToActivity.TYPE_PRIVATE ? "1" : "0");
        // Text and web posts pass null here, which is sent as an empty string.
        params.put("files_id", filesId == null ? "" : filesId);
        // The progress stays up until one of the three callbacks below dismisses it.
        mProgressHUD.showWithStatus(getString(R.string.loading_status));
        addDisposable(RetrofitService.getInstance().saveDynamic(params, new DefaultDisposableObserver<String>(this) {
            @Override
            public void onSuccess(String data) {
                mProgressHUD.dismiss();
                // Tells the feed screen to reload before this screen closes; on failure the screen
                // stays open so the user can retry.
                EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
                finish();
            }

            @Override
            protected void onBusinessError(int businessCode, String message) throws Exception {
                super.onBusinessError(businessCode, message);
                mProgressHUD.dismiss();
            }

            @Override
            protected void onFailure(Throwable e, boolean networkConnected) throws Exception {
                super.onFailure(e, networkConnected);
                mProgressHUD.dismiss();
            }
        }));
    }

    /**
     * Same fields as saveDynamic but without msg_type, plus the cover frame id, sent to a separate
     * video endpoint.
     */
    private void saveDynamicVideo(String filesId, String firstFrameFileId) {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) {
            return;
        }
        String shareDataStr = "";
        if (mShareToType == ShareToActivity.TYPE_SELECTED && mShareToUsers != null && mShareToUsers.size() > 0) {
            shareDataStr = new Gson().toJson(mShareToUsers);
        }
        String company_id = student.getCompany_id();
        String family_id = student.getFamily_id();
        String family_name = student.getFamily_name();

        Map<String, String> params = new HashMap<>();
        params.put("msg_content", mEditText.getText().toString());
        params.put("publish_user", family_name);
        params.put("publish_users", shareDataStr);
        params.put("company_id", company_id);
        params.put("user_id", family_id);
        params.put("issecret", mShareToType == ShareToActivity.TYPE_PRIVATE ? "1" : "0");
        params.put("files_id", filesId == null ? "" : filesId);
        params.put("first_frame_file_id", firstFrameFileId == null ? "" : firstFrameFileId);

        mProgressHUD.showWithStatus(getString(R.string.loading_status));
        addDisposable(RetrofitService.getInstance().saveDynamicVideo(params, new DefaultDisposableObserver<String>(this) {
            @Override
            public void onSuccess(String data) {
                mProgressHUD.dismiss();
                EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
                finish();
            }

            @Override
            protected void onBusinessError(int businessCode, String message) throws Exception {
                super.onBusinessError(businessCode, message);
                mProgressHUD.dismiss();
            }

            @Override
            protected void onFailure(Throwable e, boolean networkConnected) throws Exception {
                super.onFailure(e, networkConnected);
                mProgressHUD.dismiss();
            }
        }));
    }

    private void uploadFiles() {
        // Starts all uploads at once. Putting each path with a null value first fixes the
        // LinkedHashMap order, and later results only overwrite values in place, so ids are joined
        // in selection order. For example, three files give "a,b,c" once the third success brings
        // mCount to 3. After any error the progress is dismissed, mCount cannot reach the list
        // size, and nothing is saved. With no file picked the text alone is saved.
        if (selectList.isEmpty()) {
            // An image post with nothing picked is saved as text only.
            saveDynamic(null);
            return;
        }
        uploadResultMap = new LinkedHashMap<>();
        mCount = 0;
        for (LocalMedia media : selectList) {
            String path = media.getPath();
            // Upload path priority: a compressed file over a cropped one over the original. For
            // example, a cropped and then compressed image uploads its compress path.
            if (media.isCut()) {
                path = media.getCutPath();
            }
            if (media.isCompressed()) {
                path = media.getCompressPath();
            }
            // The null placeholder fixes this path's slot in the map before the upload can finish.
            uploadResultMap.put(path, null);
            UploadFileManager.uploadFile(this, new File(path), new UploadFileManager.Listener() {
                @Override
                public void onStart() {
                    // onStart runs once for each file, so the progress is shown again by each
                    // upload in the batch.
                    mProgressHUD.showWithStatus(getString(R.string.loading_status));
                }

                @Override
                public void onSuccess(String path, UploadFileResponse data) {
                    // The callback's path is used as the key, so it overwrites this file's
                    // placeholder slot.
                    uploadResultMap.put(path, data.getFILE_ID());
                    mCount++;
                    if (mCount == selectList.size()) {
                        String allFileId = TextUtils.join(",", uploadResultMap.values());
                        saveDynamic(allFileId);
                    }
                }

                @Override
                public void onError(String path, Throwable e) {
                    mProgressHUD.dismiss();
                }
            });
        }
    }

    private void uploadVideoFiles() {
        // Video mode uses only the first entry of each list: the video itself and its cover frame.
        LocalMedia videoMedia = selectList.get(0);
        final LocalMedia firstFrameMedia = selectVideoFirstFrameList.get(0);
        if (videoMedia == null || firstFrameMedia == null) {
            return;
        }
        UploadFileManager.uploadFile(this, new File(videoMedia.getPath()), new UploadFileManager.Listener() {
            @Override
            public void onStart() {
                mProgressHUD.showWithStatus(getString(R.string.loading_status));
            }

            @Override
            public void onSuccess(String path, final UploadFileResponse data) {
                // The progress is dismissed between the two uploads; the cover upload's onStart
                // shows it again.
                mProgressHUD.dismiss();
                UploadFileManager.uploadFile(SaveDynamicActivity.this, new File(firstFrameMedia.getPath()), new UploadFileManager.Listener() {
                    @Override
                    public void onStart() {
                        mProgressHUD.showWithStatus(getString(R.string.loading_status));
                    }

                    @Override
                    public void onSuccess(String path, UploadFileResponse result) {
                        // Both ids are known only here, after the video and then its cover have
                        // uploaded.
                        saveDynamicVideo(data.getFILE_ID(), result.getFILE_ID());
                    }

                    @Override
                    public void onError(String path, Throwable e) {
                        mProgressHUD.dismiss();
                    }
                });
            }

            @Override
            public void onError(String path, Throwable e) {
                mProgressHUD.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the audience and the selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 发布至
                case 9:
                    // Restores the audience type and users chosen on ShareToActivity and refreshes
                    // the label.
                    mShareToType = data.getIntExtra("type", ShareToActivity.TYPE_PUBLIC);
                    mShareToUsers = (ArrayList<ShareToUser>) data.getSerializableExtra("select_user_list");
                    setShareToInfo();
                    break;
                // 图片、视频、音频选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker result replaces the list, and the adapter is given the new one so
                    // the grid, the previews and the uploads all see the same selection.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.i("图片-----》", media.getPath());
                    }
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


}
