/*
 * Checks HeaderAndFooterWrapper with one header over an inner adapter of four rows whose view type
 * is always 7. The wrapper counts the header, hands back the header's own View for the header
 * position, passes the inner view type through for later positions, and shifts bound positions
 * back by the header count before the inner adapter binds. Clearing the headers brings the count
 * back to the inner count.
 */
package com.velrivex.ctrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAndFooterWrapperTest {

    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the position the inner adapter was last asked to bind, -1 before any bind, so the
         * test sees the position after the wrapper's shift.
         */
        int lastBound = -1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            lastBound = position;
        }

        @Override
        public int getItemViewType(int position) {
            return 7;
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    @Test
    public void headersComeBeforeTheItemsWhichKeepTheirOwnPositions() {
        Items items = new Items();
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(items);
        View banner = new View(RuntimeEnvironment.getApplication());
        wrapper.addHeaderView(banner);
        assertEquals(5, wrapper.getItemCount());
        assertEquals(1, wrapper.getHeadersCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The header's view type comes from wrapper position 0, and the holder must wrap the very
        // banner instance that was added.
        RecyclerView.ViewHolder header = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(0));
        assertSame(banner, header.itemView);

        assertEquals(7, wrapper.getItemViewType(3));
        RecyclerView.ViewHolder row = wrapper.onCreateViewHolder(parent, 7);
        // Wrapper position 3 minus one header gives inner position 2, which is what lastBound must
        // show.
        wrapper.onBindViewHolder(row, 3);
        assertEquals(2, items.lastBound);

        wrapper.clearHeaders();
        assertEquals(4, wrapper.getItemCount());
    }
}
