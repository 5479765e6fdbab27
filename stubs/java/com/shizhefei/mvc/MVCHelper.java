// Stand-in for the MVCHelper library (com.shizhefei.mvc): drives a paged data source into a list.
package com.shizhefei.mvc;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Refreshes the data source into the adapter, loads the next page when the list is scrolled to its
 * end (or the footer is tapped) while the source has more, and shows the state views of the
 * factory set with setLoadViewFractory: loading, empty and failure in place of the list while it
 * holds nothing, and the footer's normal, loading, failure and no-more states. Callbacks are
 * expected on the main thread.
 */
public class MVCHelper<DATA> {
    private static ILoadViewFactory sLoadViewFactory;

    private final RecyclerView mListView;
    private final ILoadViewFactory.ILoadView mLoadView;
    private ILoadViewFactory.ILoadMoreView mLoadMoreView;
    private IAsyncDataSource<DATA> mDataSource;
    private IDataAdapter<DATA> mDataAdapter;
    private OnStateChangeListener<DATA> mOnStateChangeListener;
    private RequestHandle mRequestHandle;
    /** The sender of the request now running; answers to any other one are dropped. */
    private ResponseSender<DATA> mSender;
    private boolean mHasMore;

    public static void setLoadViewFractory(ILoadViewFactory factory) {
        sLoadViewFactory = factory;
    }

    /**
     * @param contentView the view the load views take the place of
     * @param listView    the list showing the adapter's items and the footer
     */
    protected MVCHelper(View contentView, RecyclerView listView) {
        mListView = listView;
        mLoadView = sLoadViewFactory.madeLoadView();
        mLoadView.init(contentView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setDataSource(IAsyncDataSource<DATA> dataSource) {
        mDataSource = dataSource;
    }

    /** The adapter must be a RecyclerView.Adapter; it is shown with the footer under it. */
    @SuppressWarnings("unchecked")
    public void setAdapter(IDataAdapter<DATA> adapter) {
        mDataAdapter = adapter;
        final FootAdapter footAdapter = new FootAdapter((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        mLoadMoreView = sLoadViewFactory.madeLoadMoreView();
        mLoadMoreView.init(new ILoadViewFactory.FootViewAdder() {
            @Override
            public void addFootView(View view) {
                footAdapter.setFootView(view);
            }

            @Override
            public View getContentView() {
                return mListView;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        mListView.setAdapter(footAdapter);
    }

    public void setOnStateChangeListener(OnStateChangeListener<DATA> listener) {
        mOnStateChangeListener = listener;
    }

    /** Reloads from the first page; a request still running is cancelled. */
    public void refresh() {
        cancel();
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStartRefresh(mDataAdapter);
        }
        if (mDataAdapter.isEmpty()) {
            mLoadView.showLoading();
        }
        request(true);
    }

    /** Loads the next page, unless a request is running, nothing is shown or there is no more. */
    public void loadMore() {
        if (isLoading() || !mHasMore || mDataAdapter.isEmpty()) {
            return;
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStartLoadMore(mDataAdapter);
        }
        mLoadMoreView.showLoading();
        request(false);
    }

    public boolean isLoading() {
        return mSender != null;
    }

    public void destory() {
        cancel();
    }

    /** Called when a refresh or load ends, before the listener hears of it. */
    protected void onRequestEnd(boolean refresh) {
    }

    private void cancel() {
        if (mRequestHandle != null) {
            mRequestHandle.cancle();
            mRequestHandle = null;
        }
        mSender = null;
    }

    private void request(final boolean refresh) {
        ResponseSender<DATA> sender = new ResponseSender<DATA>() {
            @Override
            public void sendData(DATA data) {
                if (mSender == this) {
                    onResult(refresh, data, null);
                }
            }

            @Override
            public void sendError(Exception exception) {
                if (mSender == this) {
                    onResult(refresh, null, exception);
                }
            }
        };
        mSender = sender;
        try {
            RequestHandle handle = refresh ? mDataSource.refresh(sender) : mDataSource.loadMore(sender);
            if (mSender == sender) {
                mRequestHandle = handle;
            }
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    private void onResult(boolean refresh, DATA data, Exception error) {
        mSender = null;
        mRequestHandle = null;
        if (error == null) {
            mDataAdapter.notifyDataChanged(data, refresh);
            mHasMore = mDataSource.hasMore();
            if (mHasMore) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
            if (mDataAdapter.isEmpty()) {
                mLoadView.showEmpty();
            } else {
                mLoadView.restore();
            }
        } else if (!refresh) {
            mLoadMoreView.showFail(error);
        } else if (mDataAdapter.isEmpty()) {
            mLoadView.showFail(error);
        } else {
            mLoadView.tipFail(error);
        }
        onRequestEnd(refresh);
        if (mOnStateChangeListener != null) {
            if (refresh) {
                mOnStateChangeListener.onEndRefresh(mDataAdapter, data);
            } else {
                mOnStateChangeListener.onEndLoadMore(mDataAdapter, data);
            }
        }
    }

    /** Shows the wrapped adapter's items followed by the footer view, if one was added. */
    private static class FootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_FOOT = Integer.MIN_VALUE + 1;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
        private View mFootView;

        FootAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        void setFootView(View footView) {
            mFootView = footView;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + (mFootView == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_FOOT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOT) {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position);
                return;
            }
            ViewGroup box = (ViewGroup) holder.itemView;
            if (mFootView.getParent() != box) {
                if (mFootView.getParent() != null) {
                    ((ViewGroup) mFootView.getParent()).removeView(mFootView);
                }
                box.addView(mFootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
