/*
 * Hosts the home screen's four tabs and starts the session's background work. init builds the tab
 * views and fragments, adds all four in one transaction with only the first shown, then fires the
 * user info, chat login, post permission and update checks. Tab clicks swap which fragment is
 * visible, and replies are handed to the fragments it keeps references to. Media picks come back
 * through onActivityResult and are passed, filtered to one kind, to SaveDynamicActivity.
 */
package com.aldemex.msedu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hyphenate.chatuidemo.DemoHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.aldemex.msedu.component.UpdateHelper;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.IMLoginHelper;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.fragment.FriendCircleFragment;
import com.aldemex.msedu.ui.fragment.MineFragment;
import com.aldemex.msedu.ui.fragment.MsgFragment;
import com.aldemex.msedu.ui.fragment.ServiceFragment;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: four tabs (message, service, friend circle, mine). All four fragments are added once
 * and switched by hide/show, so each of them does its work in onHiddenChanged.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab views and fragments share indices 0 to 3, in the order message, service, friend circle,
     * mine.
     */
    private View[] mTabs;
    private Fragment[] mFragments;
    /**
     * Index of the shown tab. It starts at 0 to match the fragment left visible and the tab marked
     * selected in init.
     */
    private int mCurrentTabIndex;
    private TextView mUnreadLabel;
    private TextView mDynamicUnreadLabel;

    /**
     * Kept apart from mFragments so reply callbacks can call methods of these concrete types.
     */
    private MsgFragment mMsgFragment;
    private FriendCircleFragment mFriendCircleFragment;
    private MineFragment mMineFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mUnreadLabel = findViewById(R.id.tv_unread_msg_number);
        mDynamicUnreadLabel = findViewById(R.id.tv_unread_dynamic_number);
        mTabs = new View[]{findViewById(R.id.tab_message), findViewById(R.id.tab_service),
                findViewById(R.id.tab_friend_circle), findViewById(R.id.tab_mine)};
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mMsgFragment = new MsgFragment();
        mFriendCircleFragment = new FriendCircleFragment();
        mMineFragment = new MineFragment();
        // This order must match mTabs, since switchTab uses one index for both arrays.
        mFragments = new Fragment[]{mMsgFragment, new ServiceFragment(), mFriendCircleFragment, mMineFragment};
        // 全部添加，只显示消息页
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mFragments[0])
                .add(R.id.fl_content, mFragments[1]).hide(mFragments[1])
                .add(R.id.fl_content, mFragments[2]).hide(mFragments[2])
                .add(R.id.fl_content, mFragments[3]).hide(mFragments[3])
                .commit();
        mTabs[0].setSelected(true);

        // getUserInfo and getDynamicPermission register their subscriptions through addDisposable,
        // so BaseActivity disposes them in onDestroy. loginIM reports through its own callback
        // instead.
        getUserInfo();
        loginIM();
        getDynamicPermission();
        UpdateHelper.getInstance().check(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the four tab views; a view not in mTabs matches nothing
        // and is ignored.
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                switchTab(i);
            }
        }
    }

    private void switchTab(int index) {
        // Tapping the current tab commits no transaction at all.
        if (index == mCurrentTabIndex) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .hide(mFragments[mCurrentTabIndex])
                .show(mFragments[index])
                .commit();
        // Selection moves with the fragment, so exactly one tab looks selected at a time.
        mTabs[mCurrentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        mCurrentTabIndex = index;
    }

    /**
     * 消息未读数
     */
    public void updateUnreadLabel(int count) {
        showBadge(mUnreadLabel, count);
    }

    /**
     * 朋友圈新动态数
     */
    public void updateDynamicUnreadLabel(int count) {
        showBadge(mDynamicUnreadLabel, count);
    }

    /**
     * Same rule as the message list: above 99 shows "99+", 0 or less hides the badge.
     */
    private void showBadge(TextView badge, int count) {
        // Exactly 99 still shows "99"; only values above it are capped.
        if (count > 0) {
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户信息，显示在"我的"页
     */
    private void getUserInfo() {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        // Without a stored student there is no family id to ask with, so no request is made and
        // the mine tab keeps what it had.
        if (student == null) return;
        addDisposable(RetrofitService.getInstance().getFamilyUserInfo(student.getFamily_id(), new DefaultDisposableObserver<List<UserInfoResponse>>(this) {
            @Override
            public void onSuccess(List<UserInfoResponse> list) {
                // Only the first entry is used. A null or empty list leaves MyConstants.userInfo
                // unchanged.
                if (list == null || list.size() == 0) return;
                // Also stored in the shared MyConstants.userInfo, because loginIM's success path
                // reads it for the chat avatar.
                MyConstants.userInfo = list.get(0);
                mMineFragment.setUserInfo(MyConstants.userInfo);
            }
        }));
    }

    /**
     * 环信登录
     */
    private void loginIM() {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        if (student == null) return;
        IMLoginHelper.loginIm(this, student.getFamily_id(), new IMLoginHelper.LoginCallBack() {
            @Override
            public void onGetAccountError() {
                ToastUtil.showShortToastCenter(getString(R.string.login_im_error));
            }

            @Override
            public void onLoginSuccess() {
                IMLoginHelper.getContactListFromGroupChat();//获取联系人列表
                // The avatar is set only if the user info reply has already filled
                // MyConstants.userInfo. Both requests start together in init, so this depends on
                // which one finishes first.
                if (MyConstants.userInfo != null) {
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyConstants.userInfo.getUser_image());
                }
                // mMsgFragment was created in init before loginIM was called, so it exists when
                // this callback runs.
                mMsgFragment.refresh();
            }

            @Override
            public void onLoginError(int errorCode, String message) {
                ToastUtil.showShortToastCenter(getString(R.string.login_im_error));
            }
        });
    }

    /**
     * 是否有发表动态的权限: 1 有, 0 没有
     */
    private void getDynamicPermission() {
        // A null id skips the request and AppUtil.hasPostDynamicPermission keeps its previous
        // value.
        String familyId = AppUtil.getFamilyId();
        if (familyId == null) return;
        addDisposable(RetrofitService.getInstance().hasDynamicPermission(familyId, new DefaultDisposableObserver<Integer>(this) {
            @Override
            public void onSuccess(Integer root) {
                // Only a reply of exactly 1 grants posting; 0, any other number or null clears the
                // flag. The flag is static on AppUtil, so other code reads the same answer.
                AppUtil.hasPostDynamicPermission = root != null && root == 1;
                mFriendCircleFragment.toggleDynamicBtn(AppUtil.hasPostDynamicPermission ? View.VISIBLE : View.GONE);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests started by a fragment (MineFragment's 8) go back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result counts only when confirmed with RESULT_OK; a cancelled pick does
        // nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            toSaveDynamic(PictureSelector.obtainMultipleResult(data));
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Scanner results are parsed for any result code; a cancelled scan gives no contents
            // and shows nothing.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                ToastUtil.showLongToastCenter("扫描成功，条码值: " + result.getContents());
            }
        }
    }

    /**
     * 选择的图片或视频去发表. The first pick decides the kind: a video post takes that one video
     * and its first frame, an image post takes the picked images.
     */
    private void toSaveDynamic(List<LocalMedia> pickList) {
        if (pickList == null || pickList.size() == 0) return;
        // Example: picks [video A, image B] make a video post of A alone, while picks [image B,
        // video A, image C] make an image post of B and C, dropping A.
        boolean isVideo = isVideo(pickList.get(0));
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        for (LocalMedia media : pickList) {
            if (isVideo(media) == isVideo) {
                selectList.add(media);
            }
            // 视频动态只发一个视频
            if (isVideo) break;
        }
        Intent intent = new Intent(this, SaveDynamicActivity.class);
        intent.putExtra(SaveDynamicActivity.TYPE_DYNAMIC, isVideo
                ? SaveDynamicActivity.TYPE_DYNAMIC_VIDEO : SaveDynamicActivity.TYPE_DYNAMIC_IMAGE);
        intent.putParcelableArrayListExtra("selectList", selectList);
        if (isVideo) {
            ArrayList<LocalMedia> firstFrameList = new ArrayList<>();
            // For videos the loop stops after the first item, which always matches itself, so
            // selectList holds exactly one entry and get(0) is valid.
            LocalMedia firstFrame = getVideoFirstFrame(selectList.get(0).getPath());
            // If no frame could be made, the list is still sent empty under its key.
            if (firstFrame != null) {
                firstFrameList.add(firstFrame);
            }
            intent.putParcelableArrayListExtra("selectVideoFirstFrameList", firstFrameList);
        }
        startActivity(intent);
    }

    private boolean isVideo(LocalMedia media) {
        // The picker's type string is turned into its type constant and compared with TYPE_VIDEO;
        // any other type counts as an image.
        return PictureMimeType.pictureToVideo(media.getPictureType()) == PictureConfig.TYPE_VIDEO;
    }

    /**
     * 视频首帧存为jpg
     */
    private LocalMedia getVideoFirstFrame(String videoPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Throws if the path cannot be opened; the catch below turns any failure into null.
            retriever.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame, and it returns
            // null when none can be decoded.
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            if (frame == null) return null;
            // The millisecond timestamp in the name keeps frames from separate calls from
            // overwriting each other in the cache dir.
            File file = new File(getCacheDir(), "first_frame_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            // Typed as image/jpeg so the frame is handled as a picture, not a video.
            media.setPictureType("image/jpeg");
            return media;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
