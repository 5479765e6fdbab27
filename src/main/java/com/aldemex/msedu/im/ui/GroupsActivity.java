/*
 * Shows the names of the groups returned by the IM client's group manager and opens ChatActivity
 * for the tapped one. The list is read once in init and is not refreshed while the screen stays
 * open.
 */
package com.aldemex.msedu.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;
import com.aldemex.msedu.ui.widget.TitleBarWidget;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chats the IM user has joined; a tap opens the group's chat.
 */
public class GroupsActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleBarWidget.injectActivity(this)
                .setTitle(R.string.title_groups, getResources().getColor(R.color.color_0f1c33))
                .setBackButton(R.drawable.icon_back);

        final List<EMGroup> groups = EMClient.getInstance().groupManager().getAllGroups();
        // Names are added in the same order as groups, so a row's position indexes groups
        // directly; reordering one list without the other would open the wrong chat.
        List<String> names = new ArrayList<>();
        for (EMGroup group : groups) {
            names.add(group.getGroupName());
        }
        ListView listView = findViewById(R.id.lv_groups);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ChatActivity.class);
            // The group id travels under the userId key with chatType 2 beside it; both keys must
            // match what ChatActivity reads.
            intent.putExtra("chatType", 2);
            intent.putExtra("userId", groups.get(position).getGroupId());
            startActivity(intent);
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_groups;
    }
}
