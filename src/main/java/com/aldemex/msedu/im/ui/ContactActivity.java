/*
 * init adds a new ContactListFragment to the container of the activity_im_contact layout that
 * getLayoutID supplies, and the fragment shows the contacts.
 */
package com.aldemex.msedu.im.ui;

import android.os.Bundle;

import com.hyphenate.chatuidemo.ui.ContactListFragment;
import com.aldemex.msedu.family.R;
import com.aldemex.msedu.ui.activity.base.BaseActivity;

public class ContactActivity extends BaseActivity {
    private ContactListFragment mContactListFragment;

    @Override
    protected void init(Bundle savedInstanceState) {

        mContactListFragment = new ContactListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mContactListFragment).commit();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_im_contact;
    }
}
