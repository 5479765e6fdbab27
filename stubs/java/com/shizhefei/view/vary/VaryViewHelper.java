// Stand-in for the MVCHelper library (com.shizhefei.view.vary): swaps a view for another in place.
package com.shizhefei.view.vary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * showLayout puts a layout where the view is (same parent, index and layout params);
 * restoreView puts the view back.
 */
public class VaryViewHelper {
    private final View mView;
    private View mCurrentView;

    public VaryViewHelper(View view) {
        mView = view;
        mCurrentView = view;
    }

    public Context getContext() {
        return mView.getContext();
    }

    public void showLayout(View layout) {
        if (layout == mCurrentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) mCurrentView.getParent();
        int index = parent.indexOfChild(mCurrentView);
        ViewGroup.LayoutParams params = mCurrentView.getLayoutParams();
        parent.removeViewAt(index);
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parent.addView(layout, index, params);
        mCurrentView = layout;
    }

    public void restoreView() {
        showLayout(mView);
    }
}
