package com.aldemex.msedu.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of a ViewPager; the subclass keeps its inflated view in rootView.
 */
public abstract class ViewPagerFragment extends Fragment {

    protected View rootView;
}
