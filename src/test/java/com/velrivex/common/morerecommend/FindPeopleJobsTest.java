/*
 * Covers the pages for finding people and channels to follow, each run as user 102 against a
 * CommunityBackend. The backend is started before every test; after the test, user data is cleared
 * and the backend is reset. Pages are reached the way the app reaches them, through a static start
 * method or an sns link opened by LinkOpener from a plain Activity. Each page is then built from
 * the Intent that Activity started, after opened checks its target class. Outcomes are read back
 * from the backend's following and followedChannels records, so a follow counts only once its
 * request has reached the backend.
 */
package com.velrivex.common.morerecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.hotupper.HotUpperActivity;
import com.velrivex.common.interestcategory.InterestCategoryActivity;
import com.velrivex.utils.LinkOpener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import stubserver.CommunityBackend;

/**
 * Finding people to follow: the recommended users (followed from their row), a channel's hot
 * creators and the interest channels picked on the interest page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPeopleJobsTest {

    /**
     * Set afresh in signIn before each test; tests read what user 102 follows from it.
     */
    private CommunityBackend backend;

    @Before
    public void signIn() {
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        // Clearing the user data and resetting the backend keeps one test's follows from carrying
        // into the next.
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    /**
     * Takes the next activity that from started off its shadow and asserts its class is the
     * expected page. It returns the Intent so the page can be built with the same extras.
     */
    private static Intent opened(Activity from, Class<?> page) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecommendedUserShowsUnderThePagesBarAndIsFollowedFromTheirRow() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as the "more" of a recommendation card does (the cards keep it hidden)
        MoreRecomActivity.start(from);
        MoreRecomActivity page = Robolectric.buildActivity(MoreRecomActivity.class, opened(from, MoreRecomActivity.class)).setup().get();
        RecyclerView list = page.findViewById(ViewIds.recyclerView);
        // everyone but the viewer (102) and whom 102 follows (nobody): 101, 103..106; the first on the screen
        assertTrue(CommunityStubSupport.idleUntil(() -> list.getAdapter().getItemCount() == 5 && StartTestSupport.onScreen(list.getChildAt(0))));
        assertTrue(StartTestSupport.onScreen(page.findViewById(ViewIds.titleBar)));
        StartTestSupport.drawScreen(page, "people-to-meet");
        // Checking that the follow is absent first means the later check shows the row's button
        // caused it.
        assertFalse(backend.following("102").contains("101"));

        // The first row is user 101, so tapping its attention button should add 101 to 102's
        // follows. The wait covers the request's round trip.
        MineZoneFragmentTest.tap(list.getChildAt(0).findViewById(ViewIds.more_recommend_list_attention));
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.following("102").contains("101")));
    }

    @Test
    public void aHotCreatorsLinkListsTheChannelsWorks() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link carries the channel in category_name, here 2, and the page title. LinkOpener
        // turns it into a start of HotUpperActivity.
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=128000252&category_name=2&title=Food");
        HotUpperActivity page = Robolectric.buildActivity(HotUpperActivity.class, opened(from, HotUpperActivity.class)).setup().get();
        // A fixed 1.5 s idle lets the list load before the count is checked once, rather than
        // polled.
        StartTestSupport.idle(Duration.ofMillis(1500));
        RecyclerView list = page.findViewById(ViewIds.hot_upper_recycler_view);
        // works 1, 4, 7, 10 are in channel 2, the first on the screen under the title bar
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(StartTestSupport.onScreen(list.getChildAt(0)));
    }

    /**
     * Opens the interest page by its link from a fresh Activity and idles 1.5 s so the channel
     * tiles exist before a test touches them.
     */
    private static InterestCategoryActivity openInterests() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=128000255");
        InterestCategoryActivity page = Robolectric.buildActivity(InterestCategoryActivity.class, opened(from, InterestCategoryActivity.class)).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        return page;
    }

    @Test
    public void theChannelsPickedOnTheInterestPageAreFollowed() {
        InterestCategoryActivity page = openInterests();
        // three channels, in two rows: even ones in the first, odd ones in the second
        LinearLayout firstRow = page.findViewById(ViewIds.interest_category_scroll_layout1);
        assertEquals(2, firstRow.getChildCount());
        assertEquals(1, ((LinearLayout) page.findViewById(ViewIds.interest_category_scroll_layout2)).getChildCount());

        // tap the first channel (Travel), then "next"
        View tile = firstRow.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A raw down and up at (10, 10) inside the tile runs the tile's own touch handling, which
        // is what picks it; performClick would bypass it.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        StartTestSupport.idle(Duration.ofMillis(500));
        page.findViewById(ViewIds.interest_category_submit).performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // Only channel 1, the tapped first tile, ends up followed, and saving finishes the page.
        assertEquals("[1]", backend.followedChannels("102").toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChannelHeldUntilItsTileShrinksIsPickedOnce() {
        InterestCategoryActivity page = openInterests();
        View tile = ((LinearLayout) page.findViewById(ViewIds.interest_category_scroll_layout1)).getChildAt(0);
        // the press shrinks the tile before the finger lifts, so the release bounces it back to size
        long down = SystemClock.uptimeMillis();
        // Idling 150 ms between down and up lets the shrink play before the release. The up event
        // keeps the original down time, so it belongs to the same gesture.
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        StartTestSupport.idle(Duration.ofMillis(150));
        tile.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        StartTestSupport.idle(Duration.ofMillis(1000));
        // A scale of exactly 1 shows the bounce back to size has finished.
        assertEquals(1.0f, tile.getScaleX(), 0f);
        page.findViewById(ViewIds.interest_category_submit).performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // Still only [1]: a held press must pick the channel once, neither dropping it nor adding
        // it twice.
        assertEquals("[1]", backend.followedChannels("102").toString());
    }

    @Test
    public void theInterestPageAsksForAPickBeforeSaving() {
        InterestCategoryActivity page = openInterests();
        // Submitting with nothing picked must show the at-least-one toast, save no channel and
        // leave the page open.
        page.findViewById(ViewIds.interest_category_submit).performClick();
        StartTestSupport.idle(Duration.ofMillis(500));
        assertEquals(page.getString(R.string.interest_category_select_at_least_one), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.followedChannels("102").isEmpty());
        assertFalse(page.isFinishing());
    }
}
