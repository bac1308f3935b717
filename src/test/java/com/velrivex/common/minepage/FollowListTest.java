/*
 * Drives the fans and follows list page through the activity loader, signed in as user 101,
 * against an in-process stub community backend. Each test opens the page by its page id and
 * rebuilds the recorded start intent as a real activity. It then waits for rows, lays the list out
 * so that rows exist as child views, and clicks a row's follow control. The backend's recorded
 * follow set shows whether a request went out.
 */
package com.velrivex.common.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.StringRes2;
import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** My fans and follows as my space opens them (page 1280501): follow a fan back, then see both in my follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowListTest {
    private Application app;
    /**
     * The stub's community handler; the tests read its follow sets to see what the page sent.
     */
    private CommunityBackend server;

    @Before
    public void signIn() {
        // The server is started and reset before every test, so both tests begin from the same
        // reset state, which holds the follows noted below.
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // user 101 (seeded): follows 102, followed by 103
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        // Maps page ids to activities, so that startActivityFrom can resolve 1280501.
        ActivityLoader.registerActivities();
    }

    /**
     * Polls up to 200 times, each turn sleeping 20 ms of real time and then running 50 ms of
     * main-looper time so that stub callbacks get delivered: at most about 4 s real and 10 s
     * looper time. It returns quietly if the condition never holds, which is why each wait is
     * followed by an assert on the same value.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag; later sleeps then throw at once, so the remaining
                // turns only idle the looper.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * pageIn picks the list: the tests use 101 for my fans and 100 for my follows. The loader only
     * records the start on the source activity, so the intent is read back from its shadow and its
     * target checked before the activity is built from it; 102 is the request code.
     */
    private FollowListActivity openList(int pageIn) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as MineZoneFragment's fans count does
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", "101");
        params.put("PAGE_IN", pageIn);
        ActivityLoader.startActivityFrom(from, "1280501", params, 102);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FollowListActivity.class, started).setup().get();
    }

    /**
     * Rows exist as child views only after a measure and layout pass, so getChildAt(0) needs this
     * call first.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
    }

    @Test
    public void followingAFanBackShowsThemInMyFollows() {
        FollowListActivity fans = openList(101);
        LoadMoreRecyclerView fanList = fans.findViewById(ViewIds.recyclerview);
        waitUntil(() -> fanList.getAdapter().getItemCount() > 0);
        // The fans list holds one row, user 103, whose nickname is checked next.
        assertEquals(1, fanList.getAdapter().getItemCount());
        layout(fanList);
        View row = fanList.getChildAt(0);
        assertEquals("Mei", ((TextView) row.findViewById(ViewIds.tvNickName)).getText().toString());

        // The follow control on a fan's row follows them back; the wait is on the backend's set,
        // not on the view.
        row.findViewById(ViewIds.followStateLayout).performClick();
        waitUntil(() -> server.following("101").contains("103"));
        assertTrue(server.following("101").contains("103"));

        // The follows list now holds the seeded 102 and the newly followed 103.
        FollowListActivity follows = openList(100);
        LoadMoreRecyclerView followList = follows.findViewById(ViewIds.recyclerview);
        waitUntil(() -> followList.getAdapter().getItemCount() == 2);
        assertEquals(2, followList.getAdapter().getItemCount());
    }

    /**
     * Depth-first, in child order; returns the first TextView whose text equals the given text, or
     * null. contentEquals compares characters, so styled text matches too.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void unfollowingFromMyFollowsAsksFirstThenDropsTheRow() {
        FollowListActivity follows = openList(100);
        LoadMoreRecyclerView list = follows.findViewById(ViewIds.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        // On a follows row this control asks for confirmation in a popup before unfollowing.
        list.getChildAt(0).findViewById(ViewIds.followStateLayout).performClick();
        // nothing is sent before the confirmation
        assertTrue(server.following("101").contains("102"));

        // The latest popup shown in the application; its view with the ensure string confirms the
        // unfollow.
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertNotNull(confirm);
        withText(confirm.getContentView(), follows.getString(StringRes2.ensure)).performClick();
        // After confirmation the row leaves the adapter and 101 follows nobody.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(server.following("101").isEmpty());
    }
}
