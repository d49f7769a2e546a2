/*
 * Tests EndlessListAdapter through a three-row subclass together with ScrollListener. Scrolling a
 * laid-out list to its end asks for more rows once and puts the adapter into its loading state,
 * which adds one spinner row after the items. Clearing the loading state removes that row again.
 */
package ir.telvobex.afraiot.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessListTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * Fixed list of three TextView rows reading "item 0" to "item 2", enough to fill only part of
     * the list's height.
     */
    static class Items extends EndlessListAdapter<Holder> {
        Items(Activity activity) {
            super(activity);
        }

        @Override
        int getCount() {
            return 3;
        }

        @Override
        Holder createView(ViewGroup parent, int viewType) {
            return new Holder(new TextView(context));
        }

        @Override
        void bindView(Holder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        Holder initViewHolder(View view) {
            return new Holder(view);
        }
    }

    @Test
    public void loadingAddsOneSpinnerRowAndLoadMoreIsAskedOnceAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Items items = new Items(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(items);
        activity.setContentView(list);
        // A real size and layout give the layout manager laid-out rows to report, which the scroll
        // listener needs to see the end of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A one-element array lets the lambda count calls, as a captured local must stay
        // effectively final.
        int[] asked = {0};
        ScrollListener listener = new ScrollListener(adapter -> asked[0]++);

        listener.onScrolled(list, 0, 10);
        // The second scroll happens while still loading, so it must not ask again; the count stays
        // 1.
        listener.onScrolled(list, 0, 10);

        assertEquals(1, asked[0]);
        assertTrue(items.isLoading());
        // Three items plus the spinner row give 4: position 2 is still an item and position 3 is
        // the spinner.
        assertEquals(4, items.getItemCount());
        assertEquals(LoadMore.ITEMS, items.getItemViewType(2));
        assertEquals(LoadMore.SPINNER, items.getItemViewType(3));
        assertTrue(items.onCreateViewHolder(list, LoadMore.SPINNER).itemView instanceof ProgressBar);

        // Leaving the loading state drops the spinner row, so the count returns to the three
        // items.
        items.setIsLoading(false);
        assertEquals(3, items.getItemCount());
    }
}
