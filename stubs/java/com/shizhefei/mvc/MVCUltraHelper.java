// Stand-in for the MVCHelper library (com.shizhefei.mvc): MVCHelper over an ultra-ptr pull layout.
package com.shizhefei.mvc;

import android.support.v7.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The pull layout's content must be the RecyclerView. Pulling down refreshes; the pull header is
 * closed when the refresh ends. The state views take the place of the whole pull layout.
 */
public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {
    private final PtrFrameLayout mPtrLayout;

    public MVCUltraHelper(PtrFrameLayout ptrLayout) {
        super(ptrLayout, (RecyclerView) ptrLayout.getContentView());
        mPtrLayout = ptrLayout;
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onRequestEnd(boolean refresh) {
        if (refresh && mPtrLayout.isRefreshing()) {
            mPtrLayout.refreshComplete();
        }
    }
}
