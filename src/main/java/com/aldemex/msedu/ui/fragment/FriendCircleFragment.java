/*
 * Runs the friend-circle feed, a pull-to-refresh list of posts loaded through MVCHelper; a title
 * tap or an UpdateDynamicMessage event scrolls it to the top and refreshes it. Two three-second
 * polls fetch new counts: one drives the reply/like banner and the other passes the new-post count
 * to MainActivity. Both polls stop while a refresh runs and start again when it ends. Each poll's
 * start time is kept in shared preferences, so background, screen-off and view destruction save
 * the times and stop the polls, and foreground or unlock restarts them. The adapter's updates of
 * loaded posts pause at the same moments and also while the fragment is hidden.
 */
package com.aldemex.msedu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.shizhefei.mvc.OnStateChangeListener;
import com.aldemex.msedu.App;
import com.aldemex.msedu.component.DynamicLoadViewFactory;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.DynamicListResponse.Dynamic;
import com.aldemex.msedu.model.bean.NewstCountResponse;
import com.aldemex.msedu.model.datasource.rxjava_retrofit.DynamicListRxDataSource;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.RxUtil;
import com.aldemex.msedu.model.http.response.base.BaseResponse;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.DynamicMessageActivity;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.SaveDynamicActivity;
import com.aldemex.msedu.ui.adapter.DynamicAdapter;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.SelectDynamicTypePopWindow;
import com.aldemex.msedu.ui.widget.SpaceItemDecoration;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SPUtil;
import com.aldemex.msedu.utils.ScreenListener;
import com.aldemex.msedu.utils.TimeUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendCircleFragment extends BaseFragment {
    /**
     * Poll period in seconds; the first request fires one second after a timer starts.
     */
    private static final int GET_NEWST_DYNAMIC_INTERVAL = 3;
    private static final int GET_NEWST_REPLY_LIKE_INTERVAL = 3;

    @BindView(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.children_view)
    ChildrenView mChildrenView;
    @BindView(R.id.iv_issue)
    ImageView mIssueView;
    @BindView(R.id.tv_newst_count)
    TextView mNewstCountView;

    /**
     * Millisecond timestamps that bound each poll's query; 0 in preferences means none is saved,
     * and the start methods then use the current time.
     */
    private long mLastGetNewstReplyLikeTime = 0;
    private long mLastGetNewstDynamicTime = 0;
    private SelectDynamicTypePopWindow mPopWindow;
    /**
     * Holds the last onHiddenChanged value, so foreground and unlock handling do not restart post
     * updates on a hidden tab.
     */
    private boolean mHidden;
    private MVCHelper<List<Dynamic>> mMVCHelper;
    private DynamicAdapter mDynamicAdapter;
    private ScreenListener mScreenListener;
    /**
     * Set when the new-post poll starts from a saved timestamp; the next time the tab is shown,
     * the flag is cleared and that poll restarted.
     */
    private boolean mNeedCleanBadge;

    private Disposable mGetNewstDynamicIntervalDisposable;
    private Disposable mGetNewstReplyLikeIntervalDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_circle;
    }

    @Override
    protected void initData() {
        // The cast requires the fragment to be attached to an Activity.
        mPopWindow = new SelectDynamicTypePopWindow((Activity) getContext());
        // Changing the selected child reloads the feed; the listener reads mMVCHelper only when it
        // fires, after the helper is built below.
        mChildrenView.setOnChildrenChangedListener(new ChildrenView.OnChildrenChangedListener() {
            @Override
            public void onChange() {
                mMVCHelper.refresh();
            }
        });

        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectView(view).setTitle(R.string.friends_circle, color,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRecyclerView.scrollToPosition(0);
                        mMVCHelper.refresh();
                    }
                });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int spacePx = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, spacePx));
        mRecyclerView.setItemAnimator(null);
        MVCHelper.setLoadViewFractory(new DynamicLoadViewFactory());
        mMVCHelper = new MVCUltraHelper<>(mPtrFrameLayout);
        mMVCHelper.setDataSource(new DynamicListRxDataSource());
        mDynamicAdapter = new DynamicAdapter(getContext());
        mMVCHelper.setAdapter(mDynamicAdapter);
        // Both polls are disposed while a refresh runs and started again when it ends, which
        // re-reads their start times from preferences.
        mMVCHelper.setOnStateChangeListener(new OnStateChangeListener<List<Dynamic>>() {
            @Override
            public void onStartRefresh(IDataAdapter<List<Dynamic>> adapter) {
                stopGetNewstReplyLikeTimer();
                stopGetNewstDynamicTimer();
            }

            @Override
            public void onEndRefresh(IDataAdapter<List<Dynamic>> adapter,
                    List<Dynamic> dynamics) {
                startGetNewstReplyLikeTimer();
                startGetNewstDynamicTimer();
            }

            @Override
            public void onStartLoadMore(IDataAdapter<List<Dynamic>> adapter) {
            }

            @Override
            public void onEndLoadMore(IDataAdapter<List<Dynamic>> adapter,
                    List<Dynamic> dynamics) {
            }
        });
        // First load; both polls first start from its onEndRefresh unless an app-status or unlock
        // event comes sooner.
        mMVCHelper.refresh();

        // Registered after the helper exists, because the event handlers call into it.
        EventBus.getDefault().register(this);

        mScreenListener = new ScreenListener(getContext());

        mScreenListener.begin(new MyScreenListener());
    }

    /**
     * Saves both start times so the next start resumes from them instead of from the current time,
     * then stops both polls.
     */
    private void saveTimerInstance() {
        SPUtil.put("LAST_CHECK_DYNAMIC_TIME", mLastGetNewstDynamicTime);
        SPUtil.put("LAST_CHECK_REPLYLIKE_TIME", mLastGetNewstReplyLikeTime);

        stopGetNewstReplyLikeTimer();
        stopGetNewstDynamicTimer();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps app-status and refresh events from reaching the view while it
        // is torn down.
        EventBus.getDefault().unregister(this);
        mMVCHelper.destory();
        // Saving here lets a recreated view count replies, likes and posts from where this one
        // stopped.
        saveTimerInstance();
        if (mDynamicAdapter != null) {
            mDynamicAdapter.stopUpdateLoadedData();
        }

        if (mScreenListener != null) {
            mScreenListener.unregisterListener();
        }

        super.onDestroyView();
    }

    /**
     * Showing the tab restarts loaded-post updates, and also the new-post poll if a saved
     * timestamp was used up. Since that value was cleared from preferences, the restarted poll
     * counts from the moment of showing unless a newer time was saved in between.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d("onHiddenChanged hidden:" + hidden);
        mHidden = hidden;
        if (hidden) {
            if (mDynamicAdapter != null) {
                mDynamicAdapter.stopUpdateLoadedData();
            }
        } else {
            if (mDynamicAdapter != null) {
                mDynamicAdapter.updateLoadedData();
            }

            if (mNeedCleanBadge) {
                mNeedCleanBadge = false;
                startGetNewstDynamicTimer();
            }
        }
    }

    /**
     * Only replies and likes are summed: 3 replies and 2 likes show "5", 60 and 40 show "99+",
     * exactly 99 also shows "99+", and 0 hides the banner.
     */
    private void updateNewstCount(int replyCount, int likeCount) {
        int count = replyCount + likeCount;
        if (count > 0) {
            if (count >= 99) {
                mNewstCountView.setText(getString(R.string.newst_count, "99+"));
            } else {
                mNewstCountView.setText(getString(R.string.newst_count, String.valueOf(count)));
            }
            mNewstCountView.setVisibility(View.VISIBLE);
        } else {
            mNewstCountView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_newst_count)
    public void toDynamicMessage(View view) {
        Intent intent = new Intent(getContext(), DynamicMessageActivity.class);
        // The message screen gets the reply/like window's start. Clearing the saved value then
        // makes the restarted poll start at the current time, so the banner counts only activity
        // after this visit.
        intent.putExtra("beginTime", mLastGetNewstReplyLikeTime);
        startActivity(intent);
        SPUtil.put("LAST_CHECK_REPLYLIKE_TIME", 0L);
        startGetNewstReplyLikeTimer();
    }

    /**
     * 显示popwindow
     *
     * @param view 点击view
     */
    @OnClick(R.id.iv_issue)
    public void showSelectPopWindow(View view) {
        mPopWindow.show();
    }

    @OnLongClick(R.id.iv_issue)
    public boolean toCreateDynamic(View view) {
        // Returning true consumes the long press, so the short-press popup does not open as well.
        startActivity(new Intent(getContext(), SaveDynamicActivity.class));
        return true;
    }

    /**
     * 设置发表入口的显示
     * @param visibility 显示
     */
    public void toggleDynamicBtn(int visibility) {
        // Null-checked, so a call while no view is bound does nothing.
        if (mIssueView != null) {
            mIssueView.setVisibility(visibility);
        }
    }

    /**
     * Empty marker event; posting it on the default EventBus refreshes the feed and scrolls to the
     * top.
     */
    public static class UpdateDynamicMessage {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDynamicMessage messageEvent) {
        refreshAndScrollToTop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStatusEvent(App.AppStatusMessage event) {
        // Going to the background works like screen-off: both times are saved and the polls and
        // post updates stop. Coming back restarts both polls, and the post updates only if the tab
        // is visible.
        if (event.inBackground) {
            LogUtil.d("进入后台");
            saveTimerInstance();
            if (mDynamicAdapter != null) {
                mDynamicAdapter.stopUpdateLoadedData();
            }
        } else {
            LogUtil.d("进入前台");
            startGetNewstReplyLikeTimer();
            startGetNewstDynamicTimer();

            if (mDynamicAdapter != null && !mHidden) {
                mDynamicAdapter.updateLoadedData();
            }
        }
    }

    private void refreshAndScrollToTop() {
        mRecyclerView.scrollToPosition(0);
        mMVCHelper.refresh();
    }

    private void startGetNewstReplyLikeTimer() {
        // Disposes any running poll first, so repeated starts from refresh, foreground, unlock and
        // the banner click leave a single subscription.
        stopGetNewstReplyLikeTimer();
        final String userId = AppUtil.getFamilyId();
        mLastGetNewstReplyLikeTime = SPUtil.getLong("LAST_CHECK_REPLYLIKE_TIME", 0);
        // Unlike the new-post poll, the chosen time is written back and kept, so the banner
        // gathers replies and likes across restarts until the message screen is opened.
        if (mLastGetNewstReplyLikeTime == 0) {
            mLastGetNewstReplyLikeTime = new Date().getTime();
            SPUtil.put("LAST_CHECK_REPLYLIKE_TIME", mLastGetNewstReplyLikeTime);
        }
        // The query window is fixed here, so every tick of this subscription asks for counts since
        // the same moment.
        final String startTime = TimeUtil.getFormatTimeFromTimestamp(mLastGetNewstReplyLikeTime,
                "yyyy/MM/dd HH:mm:ss");
        mGetNewstReplyLikeIntervalDisposable =
                Observable.interval(1, GET_NEWST_REPLY_LIKE_INTERVAL, TimeUnit.SECONDS)
                        .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long aLong) throws Exception {
                                return !mMVCHelper.isLoading();
                            }
                        })
                        .flatMap(new Function<Long, ObservableSource<BaseResponse<List<NewstCountResponse>>>>() {
                            @Override
                            public ObservableSource<BaseResponse<List<NewstCountResponse>>> apply(
                                    Long aLong) throws Exception {
                                // A failed request ends only itself, so the poll goes on.
                                return RetrofitService.getInstance().getApi()
                                        .getNewstCount(userId, startTime)
                                        .onErrorResumeNext(Observable.empty());
                            }
                        })
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new DefaultDisposableObserver<List<NewstCountResponse>>(
                                getContext()) {
                            @Override
                            protected void onSuccess(
                                    List<NewstCountResponse> newstCountResponse) throws Exception {
                                // Only the first element of the response list is read, and its
                                // reply and like counts feed the banner.
                                NewstCountResponse newstCount = newstCountResponse.get(0);
                                if (newstCount == null) {
                                    return;
                                }
                                int dynamicCount = newstCount.getDynamicCount();
                                int replyCount = newstCount.getReplyCount();
                                int likeCount = newstCount.getLikeCount();
                                updateNewstCount(replyCount, likeCount);
                            }
                        });

        // Also handed to the base fragment's addDisposable, besides the field that the stop method
        // uses.
        addDisposable(mGetNewstReplyLikeIntervalDisposable);
    }

    private void startGetNewstDynamicTimer() {
        stopGetNewstDynamicTimer();
        final String userId = AppUtil.getFamilyId();
        mLastGetNewstDynamicTime = SPUtil.getLong("LAST_CHECK_DYNAMIC_TIME", 0);
        // A saved timestamp is used once and then cleared. For example, after a time saved at
        // screen-off, the first poll after unlock counts posts since screen-off, and the restart
        // after the next refresh counts from the current time.
        if (mLastGetNewstDynamicTime == 0) {
            mLastGetNewstDynamicTime = new Date().getTime();
        } else {
            mNeedCleanBadge = true;
            //查询到服务器更新最新时间后，清理掉，再轮询到的是和当前最后拉到的时间比较的
            SPUtil.put("LAST_CHECK_DYNAMIC_TIME", 0L);
        }
        final String startTime = TimeUtil.getFormatTimeFromTimestamp(mLastGetNewstDynamicTime,
                "yyyy/MM/dd HH:mm:ss");
        mGetNewstDynamicIntervalDisposable =
                Observable.interval(1, GET_NEWST_DYNAMIC_INTERVAL, TimeUnit.SECONDS)
                        .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long aLong) throws Exception {
                                return !mMVCHelper.isLoading();
                            }
                        })
                        .flatMap(new Function<Long, ObservableSource<BaseResponse<List<NewstCountResponse>>>>() {
                            @Override
                            public ObservableSource<BaseResponse<List<NewstCountResponse>>> apply(
                                    Long aLong) throws Exception {
                                // A failed request ends only itself, so the poll goes on.
                                return RetrofitService.getInstance().getApi()
                                        .getNewstCount(userId, startTime)
                                        .onErrorResumeNext(Observable.empty());
                            }
                        })
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new DefaultDisposableObserver<List<NewstCountResponse>>(
                                getContext()) {
                            @Override
                            protected void onSuccess(
                                    List<NewstCountResponse> newstCountResponse) throws Exception {
                                NewstCountResponse newstCount = newstCountResponse.get(0);
                                if (newstCount == null) {
                                    return;
                                }
                                int dynamicCount = newstCount.getDynamicCount();
                                int replyCount = newstCount.getReplyCount();
                                int likeCount = newstCount.getLikeCount();

                                // dynamicCount reaches only MainActivity's unread label; under any
                                // other host activity the result is dropped.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).updateDynamicUnreadLabel
                                            (dynamicCount);
                                }
                            }
                        });

        addDisposable(mGetNewstDynamicIntervalDisposable);
    }

    /**
     * The isDisposed check skips a subscription that has already ended; the field is set to null
     * only when it is disposed here.
     */
    private void stopGetNewstReplyLikeTimer() {
        if (mGetNewstReplyLikeIntervalDisposable != null &&
                !mGetNewstReplyLikeIntervalDisposable.isDisposed()) {
            mGetNewstReplyLikeIntervalDisposable.dispose();
            mGetNewstReplyLikeIntervalDisposable = null;
        }
    }

    private void stopGetNewstDynamicTimer() {
        if (mGetNewstDynamicIntervalDisposable != null &&
                !mGetNewstDynamicIntervalDisposable.isDisposed()) {
            mGetNewstDynamicIntervalDisposable.dispose();
            mGetNewstDynamicIntervalDisposable = null;
        }
    }

    /**
     * Screen-off works like going to the background, and onUserPresent after unlock works like
     * returning; screen-on alone changes nothing.
     */
    class MyScreenListener implements ScreenListener.ScreenStateListener {
        @Override
        public void onScreenOn() {
            LogUtil.i("ScreenStateListener onScreenOn");
        }

        @Override
        public void onScreenOff() {
            LogUtil.i("ScreenStateListener onScreenOff");
            saveTimerInstance();
            if (mDynamicAdapter != null) {
                mDynamicAdapter.stopUpdateLoadedData();
            }
        }

        @Override
        public void onUserPresent() {
            LogUtil.i("ScreenStateListener onUserPresent");
            startGetNewstReplyLikeTimer();
            startGetNewstDynamicTimer();

            if (mDynamicAdapter != null && !mHidden) {
                mDynamicAdapter.updateLoadedData();
            }
        }
    }
}
