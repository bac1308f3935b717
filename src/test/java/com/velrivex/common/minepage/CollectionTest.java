/*
 * Starts the backend for account 103 and has it collect thread 801 through the API client. It then
 * reaches my space with MineZoneFragmentTest helpers, opens the drawer with the more button, and
 * taps the collections entry. CollectionActivity is built from the captured intent and must list
 * exactly one entry after requesting quanthread/collectlist. Since that account started no
 * threads, the single row shows the list holds kept threads.
 */
package com.velrivex.common.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.CommunityBackend;

/** My collections as the drawer of my space opens them (page 1280151, PAGE_IN 102): the threads I keep are listed, not my own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionTest {

    /**
     * Runs up to 200 rounds. Each sleeps 20 ms of real time so background replies can arrive, then
     * advances the paused main looper by 50 ms, for at most about 4 s real time and 10 s looper
     * time. It returns without failing on timeout, leaving the asserts that follow to report it.
     * Once the interrupt flag is restored, later sleeps throw at once, so the remaining rounds no
     * longer pause.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Searches depth-first, checking the view itself first, and returns the first RecyclerView
     * found or null.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    public void theDrawersFavouritesListTheThreadsIKept() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend server = com.velrivex.common.CommunityStubSupport.start(app, "103");
        // Mei (103) keeps Kai's thread 801 (as the thread page's collect button sends it); she started none
        org.json.JSONObject keep = new org.json.JSONObject();
        try {
            keep.put("thread_id", "801");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        // blockingFirst holds the test thread until the collect call answers, so the thread is
        // already kept before the collections page asks for its list.
        com.velrivex.common.network.ApiClient.getInstance().getApiService()
                .collectThread(com.velrivex.common.network.RequestBuilder2.buildRequestParams(app, keep)).blockingFirst();

        // An out slot handed to mineTabFromStart. home[0] is read afterwards as the activity whose
        // window holds the drawer.
        cn.garmevio.interphoto2.PocoCamera[] home = new cn.garmevio.interphoto2.PocoCamera[1];
        com.velrivex.common.minepage.mine.MineZoneFragment mine = com.velrivex.common.minepage.mine.MineZoneFragmentTest.mineTabFromStart("103", home);
        // my space's more button opens the drawer; it slides in as the screen is drawn
        View more = mine.delegate.getView().findViewById(cn.garmevio.interphoto2.R.id.more_image_view);
        // Waits until the more button is shown and has a width, so the tap lands on a laid-out
        // view.
        waitUntil(() -> more.isShown() && more.getWidth() > 0);
        com.velrivex.common.minepage.mine.MineZoneFragmentTest.tap(more);
        androidx.drawerlayout.widget.DrawerLayout drawer = com.velrivex.common.CommunityStubSupport.find(home[0].getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        View screen = home[0].getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Draws a frame and advances the looper 20 ms per round, up to 60 rounds or 1.2 s of
        // looper time, until the right-hand drawer reports open. The loop ends silently if it
        // never opens.
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(android.view.Gravity.RIGHT); i++) {
            screen.draw(new android.graphics.Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        com.velrivex.common.minepage.mine.MineZoneFragmentTest.tap(home[0].findViewById(cn.garmevio.interphoto2.R.id.slide_my_collect));
        Intent started = shadowOf(home[0]).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CollectionActivity.class.getName(), started.getComponent().getClassName());
        CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, started).setup().get();
        RecyclerView list = findList(page.findViewById(android.R.id.content));
        // Waits for any row and then requires exactly one, so a duplicated entry fails the test.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(true, server.requests().contains("quanthread/collectlist"));
    }
}
