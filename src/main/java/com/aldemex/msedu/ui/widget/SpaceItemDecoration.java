/*
 * Gives every RecyclerView item fixed pixel gaps, either one value for all four sides or one per
 * side. RecyclerView asks for each item's offsets through getItemOffsets, which fills the
 * rectangle it is given.
 */
package com.aldemex.msedu.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.mLeft = left;
        this.mRight = right;
        this.mTop = top;
        this.mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A side set to zero is skipped and keeps the value the superclass call left there.
        if (mLeft != 0) outRect.left = mLeft;
        if (mRight != 0) outRect.right = mRight;
        if (mTop != 0) outRect.top = mTop;
        if (mBottom != 0) outRect.bottom = mBottom;

    }
}
