/*
 * Feeds a ViewPager from the caller's list and returns the list's own instances, not new ones. A
 * null list gives zero pages.
 */
package com.aldemex.msedu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> sList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.sList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return sList.get(position);
    }

    @Override
    public int getCount() {
        return sList != null ? sList.size() : 0;
    }
}
