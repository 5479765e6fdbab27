// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM UI kit's chat screen: title, the conversation's messages (older pages load
 * when the list is scrolled to its top) and a text input with a send button. Arguments:
 * "chatType" (1 single chat, 2 group, 3 chat room) and "userId" (the other user or the group).
 */
public class EaseChatFragment extends Fragment {

    private static final int PAGE_SIZE = 20;

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;

    private final List<EMMessage> messages = new ArrayList<>();
    private ListView listView;
    private EditText inputView;
    private TextView titleView;
    private BaseAdapter adapter;
    private boolean loading;
    private boolean haveMore = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.ease_chat_title);
        inputView = view.findViewById(R.id.et_sendmessage);
        listView = view.findViewById(R.id.ease_message_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public EMMessage getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Each row is a plain two-line list item holding the sender's nick and a
                    // one-line digest, unlike the real UI kit, which draws chat bubbles with
                    // avatars and a separate row view for each message type.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                EMMessage message = getItem(position);
                int gravity = message.direct() == EMMessage.Direct.SEND ? Gravity.END : Gravity.START;
                TextView nameView = convertView.findViewById(android.R.id.text1);
                TextView textView = convertView.findViewById(android.R.id.text2);
                nameView.setText(EaseCommonUtils.getUserNick(conversation.isGroup() ? toChatUsername : null, message.getFrom())
                        + (message.status() == EMMessage.Status.FAIL ? " !" : ""));
                nameView.setGravity(gravity);
                textView.setText(EaseCommonUtils.getMessageDigest(message));
                textView.setGravity(gravity);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (messages.get(position).direct() == EMMessage.Direct.RECEIVE) {
                    onAvatarClick(messages.get(position).getFrom());
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older pages load here only when scrolling stops with the first row visible,
                // unlike the real UI kit, which loads them through pull-to-refresh at the top of
                // the list.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && haveMore && !messages.isEmpty()) {
                    loadMessages(messages.get(0).getMsgTime());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        view.findViewById(R.id.ease_chat_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnterToChatDetails();
            }
        });
        refresh();
    }

    /**
     * Takes the arguments again, shows the loaded messages and fetches the newest from the IM host.
     */
    public void refresh() {
        chatType = getArguments().getInt("chatType", 1);
        toChatUsername = getArguments().getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.values()[chatType - 1], true);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        titleView.setText(conversation.isGroup() ? (group != null ? group.getGroupName() : toChatUsername)
                : EaseCommonUtils.getUserNick(null, toChatUsername));
        getView().findViewById(R.id.ease_chat_details).setVisibility(chatType == 2 ? View.VISIBLE : View.GONE);
        showMessages();
        loadMessages(0);
    }

    /**
     * Back leaves the chat.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * The group-settings button of a group chat was tapped.
     */
    protected void onEnterToChatDetails() {
    }

    /**
     * A message of another user was tapped.
     */
    protected void onAvatarClick(String username) {
    }

    protected void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
        message.setChatType(EMMessage.ChatType.values()[chatType - 1]);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                postShowMessages();
            }

            @Override
            public void onError(int code, String error) {
                postShowMessages();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        inputView.setText("");
        showMessages();
        listView.setSelection(messages.size() - 1);
    }

    /**
     * Fetches one page older than beforeTime (0: the newest page) on a worker thread.
     */
    private void loadMessages(final long beforeTime) {
        if (loading) {
            return;
        }
        loading = true;
        final EMConversation current = conversation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> page = null;
                try {
                    page = EMClient.getInstance().chatManager().fetchHistoryMessages(current.conversationId(),
                            current.getType(), PAGE_SIZE, beforeTime);
                } catch (HyphenateException e) {
                    EMLog.e("EaseChatFragment", "fetchHistoryMessages: " + e.getErrorCode() + " " + e.getDescription());
                }
                final int count = page == null ? -1 : page.size();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (count >= 0) {
                            haveMore = count == PAGE_SIZE;
                        }
                        showMessages();
                        if (beforeTime != 0 && count > 0) {
                            listView.setSelection(count);
                        }
                    }
                });
            }
        }).start();
    }

    private void postShowMessages() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                showMessages();
            }
        });
    }

    private void showMessages() {
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
    }
}
