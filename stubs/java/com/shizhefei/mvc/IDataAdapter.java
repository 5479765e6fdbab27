// Stand-in for the MVCHelper library (com.shizhefei.mvc): the adapter side of a paged list.
package com.shizhefei.mvc;

/**
 * What MVCHelper needs from the list's adapter: take a loaded page (a refresh replaces the data,
 * otherwise the page is appended), hand back the data, and say whether it holds nothing.
 */
public interface IDataAdapter<DATA> {

    void notifyDataChanged(DATA data, boolean isRefresh);

    DATA getData();

    boolean isEmpty();
}
