/*
 * Asked to fetch the next page; it receives the adapter so it can clear the loading flag when
 * done.
 */
package ir.telvobex.afraiot.adapter;

public interface OnLoadMoreListener {

    void onLoadMore(LoadMore loadMoreAdapter);
}
