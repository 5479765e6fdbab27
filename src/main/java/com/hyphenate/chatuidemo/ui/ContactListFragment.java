/*
 * Lists the contacts that DemoHelper holds, sorted by initial letter, and opens a contact's
 * profile on tap. The fragment is DemoHelper's sync listener only while its view exists, and every
 * completed sync reloads the list. A single list object backs both the adapter and the click
 * handler, so a tapped position always indexes the contact drawn there.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.msedu.im.ui.UserProfileActivity;
import com.aldemex.msedu.utils.language.LanguageUtil;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUserExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The contacts (DemoHelper's list, refreshed when a sync ends) by initial letter; a tap opens the
 * contact's profile.
 */
public class ContactListFragment extends Fragment implements DemoHelper.DataSyncListener {

    private final List<EaseUserExt> contacts = new ArrayList<>();
    private ArrayAdapter<EaseUserExt> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<EaseUserExt>(getContext(), android.R.layout.simple_list_item_1, contacts) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                EaseUserExt user = getItem(position);
                // With an English UI and a non-empty nickename, the row shows nickename; otherwise
                // it shows nick. For example, with an English UI, an empty nickename and nick
                // "Li", the row shows "Li". If the chosen name is empty, the username is shown
                // instead.
                String name = LanguageUtil.isEnglish() && !TextUtils.isEmpty(user.getNickename())
                        ? user.getNickename() : user.getNickname();
                view.setText(TextUtils.isEmpty(name) ? user.getUsername() : name);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfileActivity.showProfileByImAccount(getActivity(), contacts.get(position).getUsername());
            }
        });
        // Registered here and removed in onDestroyView, matching the view's lifetime. The adapter
        // is already built at this point, which showContacts needs because it calls
        // notifyDataSetChanged.
        DemoHelper.getInstance().addSyncContactListener(this);
        showContacts();
        return listView;
    }

    @Override
    public void onDestroyView() {
        DemoHelper.getInstance().removeSyncContactListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSyncComplete(boolean success) {
        showContacts();
    }

    private void showContacts() {
        contacts.clear();
        contacts.addAll(DemoHelper.getInstance().getContactList().values());
        Collections.sort(contacts, new Comparator<EaseUserExt>() {
            @Override
            public int compare(EaseUserExt a, EaseUserExt b) {
                // Compares the initial letters in their string form, by character code. Contacts
                // with the same letter keep their HashMap iteration order, because
                // Collections.sort is stable.
                return String.valueOf(a.getInitialLetter()).compareTo(String.valueOf(b.getInitialLetter()));
            }
        });
        adapter.notifyDataSetChanged();
    }
}
