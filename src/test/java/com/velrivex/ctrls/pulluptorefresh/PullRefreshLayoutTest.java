/*
 * Checks the refresh guard of PullRefreshLayout. A second autoRefresh while the layout is
 * refreshing does not call the listener again, and the layout stays refreshing until
 * setRefreshing(false). startRefresh afterwards calls the listener once more. The count lives in a
 * one-element array so the anonymous listener can change it.
 */
package com.velrivex.ctrls.pulluptorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshLayoutTest {

    @Test
    public void autoRefreshAsksForDataOnceAndShowsRefreshingUntilTheListSaysDone() {
        final int[] refreshes = new int[1];
        PullRefreshLayout layout = new PullRefreshLayout(RuntimeEnvironment.getApplication());
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });
        layout.autoRefresh();
        // A second call while refreshing leaves the count at 1.
        layout.autoRefresh();
        assertEquals(1, refreshes[0]);
        assertTrue(layout.getRefreshing());

        layout.setRefreshing(false);
        assertFalse(layout.getRefreshing());
        layout.startRefresh();
        assertEquals(2, refreshes[0]);
    }
}
