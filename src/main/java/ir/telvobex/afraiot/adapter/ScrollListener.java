/*
 * Asks for the next page when a list is scrolled to its last row. The RecyclerView must use a
 * LinearLayoutManager and an adapter that implements LoadMore, or the casts throw. The loading
 * flag is set before the listener is called, so further scroll events do not ask again until the
 * flag is cleared.
 */
package ir.telvobex.afraiot.adapter;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollListener extends RecyclerView.OnScrollListener {

  private OnLoadMoreListener onLoadMoreListener;

    public ScrollListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        LoadMore adapter = (LoadMore) recyclerView.getAdapter();
        int itemCount = recyclerView.getAdapter().getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // With 20 items and last visible position 19, the test 20 <= 20 starts a load. The spinner
        // row then raises the count to 21, and the isLoading check stops repeat requests.
        if (!adapter.isLoading() && itemCount <= (lastVisibleItemPosition + 1)) {
            Log.e(itemCount + "", lastVisibleItemPosition + "");
            adapter.setIsLoading(true);
            onLoadMoreListener.onLoadMore(adapter);
        }
    }
}
