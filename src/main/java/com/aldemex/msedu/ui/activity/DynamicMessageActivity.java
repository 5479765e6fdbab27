/*
 * Shows reply and like messages as one list that is loaded from the server and refreshed by
 * pulling down. init builds the title bar and the list, installs a refresh handler and calls
 * autoRefresh, so the first load takes the same path as a manual pull. getData queries from a
 * start time taken from the launching intent. It merges replies and likes into DynamicMessageBean
 * items, newest first, and copies them into mList, which the adapter was built on. Each result
 * path (success, failure, business error) ends the refresh animation.
 */
package com.aldemex.msedu.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.model.bean.DynamicMessageBean;
import com.aldemex.msedu.model.bean.LikeInfoBean;
import com.aldemex.msedu.model.bean.QueryTimespanInfoResponse;
import com.aldemex.msedu.model.bean.ReplyInfoBean;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.DynamicMessageAdapter;
import com.aldemex.msedu.ui.widget.SpaceItemDecoration;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.TimeUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 动态消息列表界面
 */

public class DynamicMessageActivity extends BaseActivity {

    @BindView(R.id.message_ptr_frame)
    PtrClassicFrameLayout mPtrClassicFrameLayout;

    @BindView(com.hyphenate.easeui.R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Shared with the adapter by reference. It is cleared and refilled in place and never
     * reassigned, so the adapter always reads the current data.
     */
    private List<DynamicMessageBean> mList = new ArrayList<>();

    private DynamicMessageAdapter mMessageAdapter;

    /**
     * Start of the query window in milliseconds. It falls back to the current time when the intent
     * has no beginTime extra.
     */
    private long mBeginTime;

    @Override
    protected void init(Bundle savedInstanceState) {
        mBeginTime = getIntent().getLongExtra("beginTime", new Date().getTime());
        int color = getResources().getColor(R.color.color_0f1c33);
        TitleBarWidget.injectActivity(this)
                .setBackground(android.R.color.white)
                .setTitle(R.string.title_dynamic_message, color)
                .setBackButton(R.drawable.icon_back);
        initRecyclerView();

        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData();
            }
        });
        // autoRefresh leads to the handler's onRefreshBegin, which calls getData for the first
        // load.
        mPtrClassicFrameLayout.autoRefresh();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // The adapter gets mList itself, so later refills in getData only need
        // notifyDataSetChanged.
        mMessageAdapter = new DynamicMessageAdapter(this, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp_10)));
        mRecyclerView.setAdapter(mMessageAdapter);
    }

    private void getData() {
        String familyId = AppUtil.getFamilyId();
        // The start time is sent as text in the pattern year/month/day hour:minute:second. The
        // sort below parses createdTime strings with the same pattern.
        String beginTime = TimeUtil.getFormatTimeFromTimestamp(mBeginTime, "yyyy/MM/dd HH:mm:ss");
        addDisposable(RetrofitService.getInstance().queryTimespanInfo(familyId, beginTime, new DefaultDisposableObserver<QueryTimespanInfoResponse>(this) {
            @Override
            protected void onSuccess(QueryTimespanInfoResponse response) throws Exception {
                // The refresh indicator stops before the response is converted. A parse failure in
                // the sort would therefore not leave the list stuck refreshing.
                mPtrClassicFrameLayout.refreshComplete();

                List<ReplyInfoBean> replyInfos = response.getReplyInfos();
                List<LikeInfoBean> likeInfos = response.getLikeInfos();
                List<DynamicMessageBean> messageBeans = convertToDynamicMessageBean(replyInfos, likeInfos);
                if (messageBeans != null) {
                    // A successful but empty response clears mList, so the screen shows an empty
                    // list rather than the old messages.
                    mList.clear();
                    mList.addAll(messageBeans);
                }
                mMessageAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                // On a failure the previous mList contents stay on screen, and the refresh
                // indicator stops after the base class's handling.
                super.onFailure(e, isNetWorkError);
                mPtrClassicFrameLayout.refreshComplete();
            }

            @Override
            protected void onBusinessError(int errCode, String errMessage) throws Exception {
                // Business errors are handled like failures: the base class handles the error
                // first, then the refresh indicator stops and the old list is kept.
                super.onBusinessError(errCode, errMessage);
                mPtrClassicFrameLayout.refreshComplete();
            }
        }));
    }

    /**
     * 数据转换，按时间倒序排列
     * @param replies 回复消息列表
     * @param likes 点赞消息列表
     */
    private List<DynamicMessageBean> convertToDynamicMessageBean(List<ReplyInfoBean> replies, List<LikeInfoBean> likes) {
        // Null or empty inputs add nothing, so two null lists give an empty result, never null.
        List<DynamicMessageBean> messageList = new ArrayList<>();
        if (replies != null && replies.size() > 0) {
            for (ReplyInfoBean reply : replies) {
                DynamicMessageBean messageBean = new DynamicMessageBean();
                // Replies are type 1 and carry replyContent. Likes below are type 0 and leave
                // replyContent unset, so the adapter can tell them apart by type.
                messageBean.setType(1);
                messageBean.setUserImage(reply.getReplyUserImage());
                messageBean.setUserName(reply.getReplyUserName());
                messageBean.setCreatedTime(reply.getReplyTime());
                messageBean.setReplyContent(reply.getReplyContent());
                messageBean.setMsgId(reply.getMsgId());
                messageBean.setMsgStatus(reply.getMsgStatus());
                messageBean.setMsgContent(reply.getMsgContent());
                messageBean.setFiles(reply.getFiles());
                messageList.add(messageBean);
            }
        }

        if (likes != null && likes.size() > 0) {
            for (LikeInfoBean like : likes) {
                DynamicMessageBean messageBean = new DynamicMessageBean();
                messageBean.setType(0);
                messageBean.setUserImage(like.getLikeUserImage());
                messageBean.setUserName(like.getLikeUserName());
                messageBean.setCreatedTime(like.getLikeTime());
                messageBean.setMsgId(like.getMsgId());
                messageBean.setMsgStatus(like.getMsgStatus());
                messageBean.setMsgContent(like.getMsgContent());
                messageBean.setFiles(like.getFiles());
                messageList.add(messageBean);
            }
        }
        // Each comparison parses both createdTime strings and compares date2 with date1, which
        // puts later times first. For example, a like at 10:05 sorts ahead of a reply at 09:40.
        // Collections.sort is stable, so items with equal times keep replies before likes.
        Collections.sort(messageList, new Comparator<DynamicMessageBean>() {
            @Override
            public int compare(DynamicMessageBean o1, DynamicMessageBean o2) {
                Date date1           = TimeUtil.transferTimeStampToDate(o1.getCreatedTime(), "yyyy/MM/dd HH:mm:ss");
                Date date2           = TimeUtil.transferTimeStampToDate(o2.getCreatedTime(), "yyyy/MM/dd HH:mm:ss");
                return date2.compareTo(date1);
            }
        });

        return messageList;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_dynamic_message;
    }
}
