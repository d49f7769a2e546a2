/*
 * Supplies LoadingFragment's content for list screens by inflating the subclass's layout and
 * finding its RecyclerView. It gives that list a vertical linear layout manager and reports it as
 * the view to swap with the progress bar and retry button.
 */
package ir.telvobex.afraiot.fragment.abstracts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.telvobex.afraiot.R;

/**
 * A LoadingFragment whose content is the RecyclerView with id list in the layout getViewId() names.
 */
public abstract class ListFragment extends LoadingFragment {
    protected RecyclerView list;

    public abstract int getViewId();

    @Override
    protected View initParentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container, because LoadingFragment wraps this root in its own frame.
        View root = inflater.inflate(getViewId(), container, false);
        list = root.findViewById(R.id.list);
        // A RecyclerView without a layout manager shows no items.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        return root;
    }

    @Override
    protected int getContentViewId() {
        return R.id.list;
    }
}
