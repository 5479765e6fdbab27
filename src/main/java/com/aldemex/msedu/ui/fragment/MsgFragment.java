/*
 * Shows two lists on the message screen: notices for the current family, fetched from the server
 * into a pull-to-refresh ListView, and IM conversations from the EMClient chat manager in an
 * EaseConversationList. Every reload goes through refresh(), which queues one MSG_REFRESH on the
 * shared handler. handleMessage then rebuilds the conversation list and requests the notices
 * again. Pull-to-refresh, the RefreshMessageEvent bus event, the refresh broadcast, resuming,
 * unhiding and the IM login success and failure callbacks all lead there. mSortedIds holds the
 * stuck conversation ids in display order and drives both the sort and the context menu, while
 * listeners registered during initData are removed in onDestroy.
 */
package com.aldemex.msedu.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.IMUtils;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.easeui.domain.EaseUserExt;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.aldemex.msedu.constants.Constants;
import com.aldemex.msedu.constants.MyConstants;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.im.IMLoginHelper;
import com.aldemex.msedu.im.model.IMResult;
import com.aldemex.msedu.im.model.IMRetrofitService;
import com.aldemex.msedu.im.model.network.IMDefaultDisposableObserver;
import com.aldemex.msedu.im.ui.ChatActivity;
import com.aldemex.msedu.model.bean.LoginResponse;
import com.aldemex.msedu.model.bean.MsgResponse;
import com.aldemex.msedu.model.bean.UserInfoResponse;
import com.aldemex.msedu.model.bean.event.RefreshMessageEvent;
import com.aldemex.msedu.model.http.RetrofitService;
import com.aldemex.msedu.model.http.response.base.DefaultDisposableObserver;
import com.aldemex.msedu.ui.activity.MainActivity;
import com.aldemex.msedu.ui.activity.WebViewActivity;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.adapter.MsgAdapter;
import com.aldemex.msedu.ui.widget.ChildrenView;
import com.aldemex.msedu.ui.widget.IMMorePopWindow;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.aldemex.msedu.utils.AppUtil;
import com.aldemex.msedu.utils.GsonUtil;
import com.aldemex.msedu.utils.LogUtil;
import com.aldemex.msedu.utils.SharedPreferencesUtil;
import com.aldemex.msedu.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息界面
 */

public class MsgFragment extends BaseFragment {
    /**
     * MSG_REFRESH is a handler what-code beside 0 and 1, which the connection listener posts;
     * STICK and UN_STICK are context-menu item ids, so UN_STICK sharing the value 2 with
     * MSG_REFRESH never collides.
     */
    private static final int MSG_REFRESH = 2;
    private static final int STICK = 1;
    private static final int UN_STICK = 2;
    @BindView(R.id.msg_ptr_frame)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.lv_message)
    ListView lvMsg;
    @BindView(R.id.children_view)
    ChildrenView mChildrenView;
    @BindView(R.id.list)
    EaseConversationList conversationListView;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    /**
     * The same list object is handed to conversationListView.init, so reloads clear and refill it
     * in place and then call refresh() on the view instead of passing a new list.
     */
    protected List<EMConversation> conversationList = new ArrayList<EMConversation>();

    /**
     * Backing list of MsgAdapter, cleared and refilled in place by getMsg so the adapter keeps its
     * reference.
     */
    private List<MsgResponse> sListMsg = new ArrayList<>();
    private MsgAdapter adapter;
    /**
     * Sum of MESSAGE_COUNT over the notices from the last successful fetch, passed to MainActivity
     * for the unread label.
     */
    private int mMsgUnReadCount;

    private SimpleBroadcast receiver;
    protected boolean hidden;
    /**
     * Set by the connection listener for the listed disconnect codes and never cleared in this
     * class; once true, unhiding the fragment no longer refreshes.
     */
    protected boolean isConflict;

    private TitleBarWidget mTitleBarWidget;
    /**
     * Ids of stuck conversations, first entry shown first; empty until the context menu changes
     * it.
     */
    private List<String> mSortedIds = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy so onEventBus stops receiving after the fragment
        // is gone.
        EventBus.getDefault().register(this);

        adapter = new MsgAdapter(getActivity(), sListMsg);
        lvMsg.setAdapter(adapter);
        mChildrenView.setOnChildrenChangedListener(new ChildrenView.OnChildrenChangedListener() {
            @Override
            public void onChange() {//子女绑定或解绑成功
                // User info and IM login start together without waiting on each other.
                getUserInfo();//获取用户信息
                loginIM();//环信登录，刷新
            }
        });
        int color = getResources().getColor(R.color.color_0f1c33);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.setMargins(30, 0, 0, 0);
        mTitleBarWidget = TitleBarWidget.injectView(view)
                .setTitle(R.string.message, color)
                .setRightButton(R.drawable.icon_msg_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IMMorePopWindow iwp = new IMMorePopWindow(getActivity());
                        iwp.show();
                    }
                });
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        // Pulling only queues a refresh; the spinner is closed by refreshComplete in the getMsg
        // callbacks.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        receiver = new SimpleBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldemex.msedu.family.ACTION_REFRESH_MSG");
        // Registering with a broadcast permission means only senders holding that permission reach
        // SimpleBroadcast.
        mContext.registerReceiver(receiver, intentFilter, "com.aldemex.msedu.family.permission.PRIVATE_BROADCAST", null);
        initConversationViews();
    }

    /**
     * 环信登录
     */
    private void loginIM() {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        // With no student there is no family to log in with, but the lists still refresh and the
        // friend-circle fragment is still told to update.
        if (student == null) {
            refresh();
            EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
            return;
        }
        String family_id = student.getFamily_id();
        // getContext() is cast to BaseActivity, so the host activity must be one or this throws
        // ClassCastException.
        IMLoginHelper.loginIm((BaseActivity) getContext(), family_id, new IMLoginHelper.LoginCallBack() {
            @Override
            public void onGetAccountError() {
                ToastUtil.showShortToastCenter(getString(R.string.login_im_error));
            }

            @Override
            public void onLoginSuccess() {
                IMLoginHelper.getContactListFromGroupChat();//获取联系人列表
                // The avatar comes from whatever MyConstants.userInfo holds at login success,
                // which may predate the getUserInfo request started alongside this login.
                if (MyConstants.userInfo != null) {
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyConstants.userInfo.getUser_image());
                }
                refresh();
                EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
                Log.e("ddddddddddddd", "环信登录成功");
            }

            @Override
            public void onLoginError(int errorCode, String message) {
                ToastUtil.showShortToastCenter(getString(R.string.login_im_error));
                refresh();
                EventBus.getDefault().post(new FriendCircleFragment.UpdateDynamicMessage());
                Log.e("ddddddddddddd", "环信登录失败" + message);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        LoginResponse.StudentsBean student = AppUtil.getStudent();
        // Returns silently when there is no student or family id, leaving MyConstants.userInfo as
        // it was.
        if (student == null) return;
        String family_id = student.getFamily_id();
        LogUtil.d("family_id=" + family_id);
        if (family_id == null) return;
        addDisposable(RetrofitService.getInstance().getFamilyUserInfo(family_id, new DefaultDisposableObserver<List<UserInfoResponse>>(getContext()) {
            @Override
            public void onSuccess(List<UserInfoResponse> list) {
                if (list == null || list.size() == 0) return;
                // Only the first returned user is kept, in a static field shared with loginIM's
                // avatar update; an empty or null list leaves it unchanged.
                MyConstants.userInfo = list.get(0);
            }
        }));
    }

    private void initConversationViews() {
        //加载群组等的信息
        String usersStr = SharedPreferencesUtil.getInstance().getString("SP_IM_Friends_Info", "");
        // Cached contact info stored as a JSON map is loaded into IMUtils before the conversation
        // list is first filled; an empty or unparsable string skips this.
        if (!TextUtils.isEmpty(usersStr)) {
            Type type = new TypeToken<Map<String, EaseUserExt>>() {
            }.getType();
            Map<String, EaseUserExt> users = (Map<String, EaseUserExt>) GsonUtil.toClass(usersStr, type);
            Log.e("ppppp", usersStr);
            if (users != null) {
                IMUtils.addCachedUsers(users);
                Log.e("ppppp", users.size() + "====");
            }
        }

        // mSortedIds is still empty here, so the first load is ordered purely by last message
        // time.
        conversationList.addAll(loadConversationList(mSortedIds));
        // Enables the long-press menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(conversationListView);
        conversationListView.init(conversationList);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position);
                String userId = conversation.conversationId();
                // A conversation whose id equals the logged-in user only shows a toast instead of
                // opening a chat.
                if (userId.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                else {
                    // start chat acitivity
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // Chat rooms get chatType 3 and other group conversations 2; one-to-one chats
                    // get no chatType extra at all.
                    if (conversation.isGroup()) {
                        if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                            // it's chat room
                            intent.putExtra("chatType", 3);
                        } else {
                            // it's group chat
                            intent.putExtra("chatType", 2);
                        }

                    }
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                }
            }
        });
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // The menu position is read from AdapterContextMenuInfo, so this assumes the menu was
        // opened on the conversation list.
        EMConversation conversation = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (conversation == null) {
            return true;
        }
        if (id == STICK || id == UN_STICK) {
            // Sticking builds a new list with the chosen id in front, e.g. [A] becomes [C, A]; the
            // menu only offers this when the id is not already present, so no duplicate is added.
            if (id == STICK) {
                List<String> tempSort = new ArrayList<>();
                tempSort.add(conversation.conversationId());
                tempSort.addAll(mSortedIds);
                mSortedIds = tempSort;
            } else {
                // Unsticking removes the first matching id and leaves the others in order.
                mSortedIds.remove(conversation.conversationId());
            }
            // The whole mSortedIds list is sent for the current user, and the conversation list
            // reloads only on success; mSortedIds is already changed before the request, so later
            // refreshes use the new order whatever the result.
            IMRetrofitService.getInstance().setGroupSort(EMClient.getInstance().getCurrentUser(), mSortedIds, new IMDefaultDisposableObserver<IMResult>(mContext) {
                @Override
                protected void onSuccess(IMResult result) throws Exception {
                    ToastUtil.showShortToast(getString(id == STICK ? R.string.already_sticky_conversation : R.string.already_un_sticky_conversation));
                    conversationList.clear();
                    conversationList.addAll(loadConversationList(mSortedIds));
                    if (conversationListView != null) {
                        conversationListView.refresh();
                    }
                }
            });
            return true;
        }
        // Any other item deletes the conversation; deleteMessage decides whether its messages go
        // too and whether the ding-message records are deleted.
        boolean deleteMessage = false;
        if (id == R.id.delete_message) {
            deleteMessage = true;
        }
        // 删除此会话
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            // Group conversations also drop their at-me record so a deleted group no longer counts
            // as mentioning the user.
            EaseAtMessageHelper.get().removeAtMeGroup(conversation.conversationId());
        }
        // Failures from the SDK or the invite-message store are only printed; the refresh and
        // label update below still run.
        try {
            // delete conversation
            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), deleteMessage);
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(conversation.conversationId());
            if (deleteMessage) {
                EaseDingMessageHelper.get().delete(conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refresh();
        // update unread count
        ((MainActivity) getActivity()).updateUnreadLabel(mMsgUnReadCount);
        return true;
    }

    /**
     * 点击item
     */
    @OnItemClick(R.id.lv_message)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes sListMsg directly; only APP_TYPE 1 opens a page, other types do nothing
        // on click.
        MsgResponse msgResponse = sListMsg.get(position);
        int app_type = msgResponse.getAPP_TYPE();
        if (app_type == 1) {//网页
            Intent intent = new Intent();
            String page_url = msgResponse.getPage_Url();
            String web_url = Constants.getWebUrl(page_url);
            FragmentActivity activity = getActivity();
            // The activity is null when the fragment is detached, so nothing is started then.
            if (activity == null) return;
            intent.setClass(activity, WebViewActivity.class);
            intent.putExtra("page_url", web_url);
            LogUtil.d("page_url=" + web_url);
            startActivity(intent);
        }
    }

    /**
     * 获取消息
     */
    private void getMsg() {
        String familyId = AppUtil.getFamilyId();
        addDisposable(RetrofitService.getInstance()
                .getMsg(familyId, new DefaultDisposableObserver<List<MsgResponse>>(mContext) {
                    @Override
                    public void onSuccess(List<MsgResponse> list) {
                        // refreshComplete is called in the success, business-error and failure
                        // callbacks so the pull spinner always closes; a null list keeps the old
                        // notices.
                        mPtrFrameLayout.refreshComplete();
                        if (list == null) return;
                        sListMsg.clear();
                        sListMsg.addAll(list);

                        // The count is updated before the adapter and the MainActivity label so
                        // both show the same fetch.
                        getMsgCount(list);
                        adapter.notifyDataSetChanged();
                        // update unread count
                        ((MainActivity) getActivity()).updateUnreadLabel(mMsgUnReadCount);
                    }

                    @Override
                    protected void onBusinessError(int code, String msg) throws Exception {
                        super.onBusinessError(code, msg);
                        mPtrFrameLayout.refreshComplete();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        super.onFailure(e, isNetworkError);
                        mPtrFrameLayout.refreshComplete();
                    }
                }));

    }

    /**
     * 获取消息条数
     */
    private void getMsgCount(List<MsgResponse> list) {
        // Reset before summing so repeated fetches don't accumulate; counts 2, 0 and 3 give 5, and
        // an empty list gives 0.
        mMsgUnReadCount = 0;
        for (MsgResponse msgResponse : list) {
            int message_count = msgResponse.getMESSAGE_COUNT();
            mMsgUnReadCount += message_count;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible refreshes only when no conflict was recorded; a hidden or conflicted
        // fragment just collapses the children detail.
        if (!hidden && !isConflict) {
            refresh();
            mChildrenView.showChildrenIcon();
        } else {
            mChildrenView.hideChildrenDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also fires for a hidden fragment, so the hidden flag keeps it from refreshing
        // then.
        if (!hidden) {
            mChildrenView.showChildrenIcon();
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("pppppppppppppp", "onDestoryView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("pppppppppppppp", "onDestroy");
        // Drops any queued refresh or connection message so handleMessage doesn't run getMsg after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        EMClient.getInstance().removeConnectionListener(connectionListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(RefreshMessageEvent event) {
        // autoRefresh shows the pull spinner and ends in onRefreshBegin, which calls refresh().
        mPtrFrameLayout.autoRefresh();
    }

    public void refresh() {
        // Requests made while one MSG_REFRESH is still queued are merged, so a burst of triggers
        // reloads once.
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * 刷新页面
     */
    private void getConversationData() {
        // With no logged-in IM user the conversation list keeps its old contents.
        if (TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) return;
        conversationList.clear();
        conversationList.addAll(loadConversationList(mSortedIds));
        if (conversationListView != null) {
            conversationListView.refresh();
        }
    }

    /**
     * get conversation list
     */
    protected List<EMConversation> loadConversationList(List<String> sortIds) {
        // The SDK's conversation map is iterated while synchronized on it; conversations with no
        // messages are left out, and each pair keeps the last message time at load.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only printed, leaving sortList in map iteration order.
        try {
            sortConversationByLastChatTime(sortList, sortIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations according time stamp of last message, stuck ones first
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList, List<String> sortedIds) {
        // Stuck conversations come first, in the order of sortedIds. The rest follow, newest last
        // message first; times of -1 sort after all others. Times 500, -1, 200 become 500, 200, -1.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                // indexOf gives -1 for conversations not stuck; with sortedIds [B, A], B sorts
                // before A and both before unstuck C.
                int con1Stick = sortedIds.indexOf(con1.second.conversationId());
                int con2Stick = sortedIds.indexOf(con2.second.conversationId());
                if (con1Stick != con2Stick) {
                    if (con1Stick == -1) {
                        return 1;
                    } else if (con2Stick == -1) {
                        return -1;
                    }
                    return con1Stick < con2Stick ? -1 : 1;
                }

                // Times are read again from each last message here rather than from the stored
                // pair, which is only used when both times are -1.
                long con1Time = con1.second.getLastMessage().getMsgTime();
                long con2Time = con2.second.getLastMessage().getMsgTime();
                if (con1Time == -1 && con2Time == -1) {
                    if (con1.first > con2.first) {
                        return -1;
                    } else if (con1.first.longValue() == con2.first.longValue()) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (con1Time == -1) {
                    return 1;
                } else if (con2Time == -1) {
                    return -1;
                }
                if (con1Time == con2Time) {
                    return 0;
                } else if (con2Time < con1Time) {
                    return -1;
                } else {
                    return 1;
                }
            }

        });
    }

    /**
     * listens for IM connection changes; kick-off errors mark a conflict
     */
    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // These listed codes only record a conflict; any other code posts what-code 0 to the
            // handler.
            if (error == 207 || error == 206
                    || error == 305
                    || error == 216 || error == 217) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            // Connection events are handed to the handler so the hooks below run on its thread.
            handler.sendEmptyMessage(1);
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        EMConversation conversation = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        // Each conversation offers exactly one of stick or unstick, depending on whether
        // mSortedIds holds its id, plus delete.
        if (mSortedIds.contains(conversation.conversationId())) {
            menu.add(0, UN_STICK, 0, R.string.un_sticky_conversation);
        } else {
            menu.add(0, STICK, 0, R.string.sticky_conversation);
        }
        menu.add(0, R.id.delete_message, 0, R.string.delete_conversation);
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    onConnectionDisconnected();
                    break;
                case 1:
                    onConnectionConnected();
                    break;
                case MSG_REFRESH:
                    getConversationData();
                    getMsg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty here; protected so a subclass can react to disconnects and reconnects.
     */
    protected void onConnectionDisconnected() {

    }

    protected void onConnectionConnected() {

    }

    /**
     * Triggers the same pull-to-refresh path as RefreshMessageEvent when the private refresh
     * action arrives.
     */
    private class SimpleBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aldemex.msedu.family.ACTION_REFRESH_MSG".equals(intent.getAction())) {
                mPtrFrameLayout.autoRefresh();
            }
        }
    }

}
