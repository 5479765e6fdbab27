// Stand-in for the MVCHelper library (com.shizhefei.mvc): makes the state views of a paged list.
package com.shizhefei.mvc;

import android.view.View;

/**
 * ILoadView stands in for the whole list while it loads, is empty or failed with nothing shown;
 * ILoadMoreView is the footer under the list.
 */
public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    interface ILoadMoreView {
        /** The footer is added through the adder; the listener asks for the next page. */
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);
    }

    interface ILoadView {
        /** switchView is the view the state views take the place of; the listener refreshes. */
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        /** Puts the list back. */
        void restore();

        void showLoading();

        /** A refresh failed while data is shown: tell the user and keep the data. */
        void tipFail(Exception e);

        void showFail(Exception e);

        void showEmpty();
    }

    interface FootViewAdder {
        void addFootView(View view);

        View getContentView();
    }
}
