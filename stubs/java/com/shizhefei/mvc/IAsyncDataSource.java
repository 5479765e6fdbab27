// Stand-in for the MVCHelper library (com.shizhefei.mvc): an asynchronous paged data source.
package com.shizhefei.mvc;

/**
 * Loads the first page (refresh) or the next one (loadMore) and answers through the sender, on the
 * main thread. hasMore is read after each accepted page.
 */
public interface IAsyncDataSource<DATA> {

    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
