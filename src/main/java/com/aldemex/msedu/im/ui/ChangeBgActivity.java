/*
 * Screen for setting or clearing a chat group's background image, for the group named by the
 * "groupId" intent extra. The camera and album buttons open PictureSelector for a single image.
 * onActivityResult uploads the file and then, in a chained request, sets the uploaded file's id as
 * the group background. On success the uploaded URL is posted as a GroupBgChangeEvent on EventBus
 * so an open chat screen can redraw; deleting sends "0" to the server and posts an empty URL.
 */
package com.aldemex.msedu.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.model.FileUploadResponse;
import com.aldemex.msedu.im.model.IMApi;
import com.aldemex.msedu.im.model.IMResult;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.model.bean.event.GroupBgChangeEvent;
import com.aldemex.msedu.model.http.RxUtil;
import com.aldemex.msedu.model.http.exception.BizException;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.ToastUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class ChangeBgActivity extends BaseActivity {

    /**
     * Target group for both the set and the clear requests; read once from the intent.
     */
    private String mGroupId;
    /**
     * Set inside the upload flatMap and read in onSuccess, carrying the uploaded image URL from
     * the first request to the event posted after the second.
     */
    private String mUrl;

    @BindView(R.id.btn_camera)
    Button mCameraBtn;
    @BindView(R.id.btn_album)
    Button mAlbumBtn;
    @BindView(R.id.btn_delete)
    Button mDelBtn;

    /**
     * Sets the title bar, reads the group id, and starts with the delete button hidden.
     */
    protected void init(Bundle savedInstanceState) {
        //Title
        TitleBarWidget.injectActivity(this)
                .setTitle(R.string.title_change_group_bg, getResources().getColor(R.color.color_0f1c33))
                .setBackButton(R.drawable.icon_back);

        mGroupId = getIntent().getStringExtra("groupId");

        mDelBtn.setVisibility(View.GONE);

    }

    /**
     * All three buttons reach this method through the debounced listeners set in
     * ChangeBgActivity_ViewBinding.
     */
    @OnClick({R.id.btn_camera, R.id.btn_album, R.id.btn_delete})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_camera) {
            getImageFromCamera();
        } else if (view.getId() == R.id.btn_album) {
            getImageFromAlbum();
        } else if (view.getId() == R.id.btn_delete) {
            deleteBackground();
        }
    }

    //拍照获取图片

    private void getImageFromCamera() {

        // Both camera and album pickers return with PictureConfig.CHOOSE_REQUEST, so a single
        // onActivityResult branch handles either source.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())

                .theme(R.style.picture_Sina_style)//  自定义主题一定要继承 PictureBaseThemeStyle，原有主题不需要

                .maxSelectNum(1)// 最大图片选择数量 int

                .minSelectNum(1)// 最小选择数量 int

                .selectionMode(PictureConfig.MULTIPLE)

                .previewImage(true)//是否可预览图片 true or false

                .previewVideo(true)// 是否可预览视频 true or false

                .isCamera(false)// 是否显示拍照按钮 true or false

                .compress(true)// 是否压缩 true or false

                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度

                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)

                .minimumCompressSize(1024)// 小于1024kb的图片不压缩

                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    private void getImageFromAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())

                .theme(R.style.picture_Sina_style)//  自定义主题一定要继承 PictureBaseThemeStyle，原有主题不需要设置

                .maxSelectNum(1)// 最大图片选择数量 int

                .minSelectNum(1)// 最小选择数量 int

                .imageSpanCount(4)// 每行显示个数 int

                .selectionMode(PictureConfig.MULTIPLE)

                .previewImage(true)// 是否可预览图片 true or false

                .previewVideo(true)// 是否可预览视频 true or false

                .isCamera(false)// 是否显示拍照按钮 true or false

                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true

                .compress(true)// 是否压缩 true or false

                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度

                .minimumCompressSize(1024)// 小于1024kb的图片不压缩

                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current user name is passed to both the upload and the set-background calls.
        final String username = EMClient.getInstance().getCurrentUser();
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);

            for (LocalMedia media : selectListPic) {
                Log.i("图片-----》", media.getPath());
            }
            // Selection is capped at one image, so only the first entry is used.
            LocalMedia media = selectListPic.get(0);
            String path;
            // A cropped-only image uses its crop path and any compressed image uses the compressed
            // path; for example cut=true and compressed=true skips the first branch and takes the
            // compressed path. Otherwise the original path is used.
            if (media.isCut() && !media.isCompressed()) {
                //裁剪过
                path = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }

            File file = new File(path);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file is sent as the multipart part named "data", carrying its own file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("data", file.getName(), requestBody);

            final IMApi api = IMRetrofitService.getInstance().getApi();
            // The subscription is passed to addDisposable so the base activity holds it.
            addDisposable(api.uploadFile(username, body)
                    .flatMap(new Function<FileUploadResponse, ObservableSource<IMResult>>() {
                        @Override
                        public ObservableSource<IMResult> apply(FileUploadResponse response) throws Exception {
                            if (response.getFile() == null) {
                                throw new BizException(-1, "上传图片失败");
                            }

                            mUrl = response.getFile().getUrl();

                            // The request body is the JSON object {"id": <uploaded file id>}.
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("id", response.getFile().getId());
                            String json = new Gson().toJson(jsonObject);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
                            return api.setGroupBackground(username, mGroupId, body);
                        }
                    })

                    .compose(RxUtil.rxSchedulerHelper())
                    .subscribeWith(new IMDefaultDisposableObserver<IMResult>(this) {
                        @Override
                        protected void onSuccess(IMResult result) throws Exception {
                            ToastUtil.showShortToast(getString(R.string.change_group_bg_success));
                            // Posting the new URL lets a subscribed ChatActivity reload its
                            // background without refetching it.
                            EventBus.getDefault().post(new GroupBgChangeEvent(mUrl));
                        }
                    }));

        }
    }

    /**
     * Clears the background by sending "0" as the value. On success it posts an empty URL, which
     * ChatActivity.onChangeGroupBg treats as removing the image.
     */
    private void deleteBackground() {
        String username = EMClient.getInstance().getCurrentUser();
        IMRetrofitService.getInstance().setGroupBackground(username, mGroupId, "0",
                new IMDefaultDisposableObserver<IMResult>(this) {
                    @Override
                    protected void onSuccess(IMResult result) throws Exception {
                        ToastUtil.showShortToast(getString(R.string.change_group_bg_success));
                        EventBus.getDefault().post(new GroupBgChangeEvent(""));
                    }
                });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_change_bg;
    }
}
