// Stand-in for the IM SDK's UI kit (com.hyphenate.easeui): called members only.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

/**
 * Stand-in for the IM UI kit's conversation list: a ListView of the caller's list of
 * conversations (in the caller's order), each row the group name or user nick and the last message.
 */
public class EaseConversationList extends ListView {

    private List<EMConversation> conversations;
    private BaseAdapter adapter;

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows this list; the caller changes it and calls refresh().
     */
    public void init(List<EMConversation> conversationList) {
        conversations = conversationList;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public EMConversation getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                EMConversation conversation = getItem(position);
                String id = conversation.conversationId();
                EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(conversation.isGroup()
                        ? (group != null ? group.getGroupName() : id) : EaseCommonUtils.getUserNick(null, id));
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(conversation.getLastMessage() == null
                        ? "" : EaseCommonUtils.getMessageDigest(conversation.getLastMessage()));
                return convertView;
            }
        };
        setAdapter(adapter);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }
}
