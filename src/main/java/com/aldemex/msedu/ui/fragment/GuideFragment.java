/*
 * Shows a single guide image inside a view pager, with the drawable id passed through the
 * fragment's arguments. newInstance stores the id, onCreate reads it back into imgId, and
 * onViewCreated applies it once the layout's image view exists.
 */
package com.aldemex.msedu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldemex.msedu.family.R;

public class GuideFragment extends ViewPagerFragment {

    //背景图片的id
    private int imgId = 0;
    private boolean showGoMain = false;
    private ImageView iv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated layout in the inherited rootView field as well as returning it.
        rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv = (ImageView) view.findViewById(R.id.iv_guide);
        // getInt defaults to 0, so 0 means no image id was supplied, and the layout's own image is
        // left in place.
        if (imgId != 0) {
            iv.setImageDrawable(getResources().getDrawable(imgId));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imgId = bundle.getInt("IMG_ID",0);
            showGoMain = bundle.getBoolean("SHOW_TV", false);
        }
    }

    /**
     * Only IMG_ID is put into the arguments, so for fragments built here showGoMain stays false.
     */
    public static GuideFragment newInstance(int imgId) {
        Bundle bundle = new Bundle();
        bundle.putInt("IMG_ID", imgId);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
