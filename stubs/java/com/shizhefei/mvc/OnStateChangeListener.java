// Stand-in for the MVCHelper library (com.shizhefei.mvc): start and end of refreshes and loads.
package com.shizhefei.mvc;

/**
 * The end callbacks run after success and failure alike; the result is null after a failure.
 */
public interface OnStateChangeListener<DATA> {

    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

    void onStartLoadMore(IDataAdapter<DATA> adapter);

    void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);
}
