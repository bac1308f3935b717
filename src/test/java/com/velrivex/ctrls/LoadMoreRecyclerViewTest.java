/*
 * Checks the load-more guard of LoadMoreRecyclerView. listAtItsEnd builds a list of three 50 pixel
 * rows in an 800 pixel tall view, so every row is laid out and the last one is visible after one
 * layout. onLoadMore calls are counted in the loads field. checkLoadmore must fire once and then
 * hold off until finishLoadMore, and must not fire at all after setHasMore(false).
 */
package com.velrivex.ctrls;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreRecyclerViewTest {

    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Three rows of 50 pixels fill only 150 of the 800, so the end of the list is on
            // screen from the first layout.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * A one-element array lets the anonymous listener increment the count; JUnit creates a new
     * test instance for each test method, so every test starts at 0.
     */
    private final int[] loads = new int[1];

    private LoadMoreRecyclerView listAtItsEnd() {
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new Rows());
        list.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void reachingTheLastRowAsksForTheNextPageOnceUntilTheLoadFinishes() {
        LoadMoreRecyclerView list = listAtItsEnd();
        list.checkLoadmore();
        // A second check while the first load is still pending must not ask again.
        list.checkLoadmore();
        assertEquals(1, loads[0]);

        list.finishLoadMore();
        // After finishLoadMore the list may ask again, which brings the count to 2.
        list.checkLoadmore();
        assertEquals(2, loads[0]);
    }

    @Test
    public void noPageIsAskedForWhenThereIsNoMore() {
        LoadMoreRecyclerView list = listAtItsEnd();
        list.setHasMore(false);
        list.checkLoadmore();
        assertEquals(0, loads[0]);
    }
}
