/*
 * Base adapter for lists that grow page by page. While isLoading is true it reports one extra row
 * after the real items and fills that row with a full-width ProgressBar. Subclasses supply the
 * real count, row creation, binding, and the holder that wraps the spinner. getViewType can be
 * overridden when there are several kinds of real rows. ScrollListener turns the flag on through
 * setIsLoading when the end of the list is reached.
 */
package ir.telvobex.afraiot.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

abstract class EndlessListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements LoadMore {

    protected boolean isLoading = false;
    protected Context context;

    public EndlessListAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Turning loading on inserts the spinner row at position getCount(), for example at index 20
     * after 20 items. Turning it off redraws every row, which removes the spinner together with
     * any items that arrived.
     */
    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (this.isLoading)
            notifyItemInserted(getCount());
        else
            notifyDataSetChanged();
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SPINNER) {
            final ProgressBar progressBar = new ProgressBar(context);
            // The spinner spans the full width at its own height.
            progressBar.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return initViewHolder(progressBar);
        } else
            return createView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // The spinner row has nothing to bind.
        if (getItemViewType(position) != SPINNER)
            bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        if (isLoading)
            return getCount() + 1;
        else
            return getCount();
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 items while loading, getItemCount is 21 and position 20 gets SPINNER.
        if (isLoading && position >= getCount())
            return SPINNER;
        else
            return getViewType(position);
    }

    abstract int getCount();

    abstract T createView(ViewGroup parent, int viewType);

    /**
     * Overrides must not return the SPINNER value, because onCreateViewHolder would then build a
     * spinner for a real row.
     */
    protected int getViewType(int position) {
        return ITEMS;
    }

    abstract void bindView(T holder, int position);

    abstract T initViewHolder(View view);

}
