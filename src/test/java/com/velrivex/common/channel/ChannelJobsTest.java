/*
 * Drives the channel screens under Robolectric against a stub community backend that signIn starts
 * for user 102 and signOut resets after each test. A channel link or a followed-channels row opens
 * ChannelDetailActivity, and the tests exercise its follow button, members row, works grid and
 * pull-to-refresh. Results are checked through the intents each activity started and through the
 * backend's recorded requests and follow lists. gridOf and shownRow search view trees recursively
 * so lists are found without their ids. pullDown builds a finger drag from raw touch events, and
 * DiscoverTest reuses it. Waits either idle a fixed time or poll with
 * CommunityStubSupport.idleUntil until a condition holds.
 */
package com.velrivex.common.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.vidstream.VideoListActivity;
import com.velrivex.common.channel.member.ChannelMemberActivity;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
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

import java.time.Duration;
import java.util.Collections;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.minepage.follow.FollowActivity;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import stubserver.CommunityBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelJobsTest {

    /**
     * Stub backend from CommunityStubSupport.start; tests read its recorded request paths,
     * followed channels and follow lists, and signOut resets it.
     */
    private CommunityBackend backend;

    @Before
    public void signIn() {
        // Signs in as user "102"; the same id is used later to query followedChannels and
        // following on the backend.
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        // Stored user data is cleared before the backend reset, so the next test does not start
        // with this test's signed-in data still stored.
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    @Test
    public void aChannelLinkOpensTheChannelWhichCanBeFollowedAndShowsItsMembers() {
        // A bare host activity gives LinkOpener a context whose started intents Robolectric
        // records, so the routed target can be read back without launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's category_id=1 is the id later expected both as the members intent's
        // category_id extra and in the backend's followed channels.
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), started.getComponent().getClassName());

        // Building the activity from the recorded intent gives it exactly the extras the link
        // produced.
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, started).setup().get();
        // The name assertion below depends on the channel detail response having been handled
        // within this fixed wait.
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertEquals("Travel", ((TextView) channel.findViewById(ViewIds.channel_detail_top_channel_name)).getText().toString());

        channel.findViewById(ViewIds.channel_detail_top_follow).performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // Checks the server side rather than the button's look: user 102's followed channel ids
        // must now include "1".
        assertTrue(backend.followedChannels("102").contains("1"));

        channel.findViewById(ViewIds.channel_detail_top_channel_member_layout).performClick();
        // Reads the next intent the channel activity itself started, which the members row click
        // is expected to have produced.
        Intent members = shadowOf(channel).getNextStartedActivity();
        assertEquals(ChannelMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("1", members.getStringExtra("category_id"));
        ChannelMemberActivity list = Robolectric.buildActivity(ChannelMemberActivity.class, members).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(ViewIds.activity_list_recycler_view);
        assertNotNull(rv.getAdapter());
        assertTrue(rv.getAdapter().getItemCount() > 0);
    }

    /**
     * Depth-first search in child index order for the first RecyclerView whose adapter is a
     * StaggerGridLayoutAdapter; it returns null when the tree has none, and the caller asserts
     * against that.
     */
    private static RecyclerView gridOf(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof StaggerGridLayoutAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = gridOf(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWorkOfTheChannelsGridOpensItsDetailPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The same channel link with tag=1 added; the test expects the page to open on the
        // newest-works tab, which holds the works grid.
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1&tag=1");
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // the newest works' tab (tag 1): a grid of works
        RecyclerView works = gridOf(channel.getWindow().getDecorView());
        assertNotNull(works);
        // Polls until the grid has at least one item, because the works arrive asynchronously and
        // may not have arrived within the fixed idle above.
        assertTrue(CommunityStubSupport.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0));
        // An explicit exact 1080 by 1920 measure and layout makes the RecyclerView create and size
        // child views, which getChildAt(0) and the size check below need.
        works.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        works.layout(0, 0, 1080, 1920);
        View item = works.getChildAt(0);
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        // A work may open either the image stream or the video list, so both targets are accepted;
        // on failure the message is the class actually started.
        item.performClick();
        StartTestSupport.idle(Duration.ofMillis(500));
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertNotNull(detail);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().equals(ImgStreamActivity.class.getName())
                || detail.getComponent().getClassName().equals(VideoListActivity.class.getName()));
    }

    /** The first row of a list under root that a user sees. */
    private static View shownRow(View root) {
        // Only each RecyclerView's first child is checked; if it is not on screen, the search goes
        // on into that list's children and then its siblings. It returns null until some list's
        // first row is visible, so it works as a polling condition.
        if (root instanceof RecyclerView && StartTestSupport.onScreen(((RecyclerView) root).getChildAt(0))) {
            return ((RecyclerView) root).getChildAt(0);
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // falls through to null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            View row = shownRow(((android.view.ViewGroup) root).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }

    /**
     * Uses the app's own application class so the full home screen starts, and native graphics so
     * screens can be drawn. The follow is sent straight through the API before the UI starts, so
     * the followed-channels list already holds channel 1.
     */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFollowedChannelsRowOpensTheChannelWhoseWorksAndMembersShowOnScreen() throws Exception {
        // Kai (102) followed Travel on an earlier day
        ApiClient.getInstance().getApiService().followCategory(RequestBuilder2.buildRequestParams(RuntimeEnvironment.getApplication(),
                new org.json.JSONObject().put("category_id", "1"))).blockingFirst();
        // Starts the home screen signed in as 102 on the mine tab, whose follow-count row leads to
        // the follow lists.
        PocoCamera home = CommunityStubSupport.startOnTab("102", cn.garmevio.interphoto2.R.string.nav_tab_mine);
        // Waits until the follow-count row is on screen so the tap lands on a laid-out view.
        assertTrue(CommunityStubSupport.idleUntil(() -> StartTestSupport.onScreen(home.findViewById(ViewIds.follow_count_linear_layout))));
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.follow_count_linear_layout));
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the channels' tab (its tab view around the word takes the tap), then Travel's row
        View tab = MineZoneFragmentTest.findText(follows.findViewById(ViewIds.custom_tab_layout), "频道");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        // The tab's text view is not itself clickable, so the loop above climbs to the first
        // clickable ancestor, which takes the tap.
        MineZoneFragmentTest.tap(tab);
        // A one-element array lets the polling lambda hand the found row out, since a lambda can
        // capture only effectively final locals.
        View[] travel = new View[1];
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            // Each poll advances a frame so the pager's move to the channels tab progresses
            // between checks.
            StartTestSupport.frame(follows);
            // The assignment doubles as the condition: polling stops once a list inside the view
            // pager shows its first row.
            return (travel[0] = shownRow(follows.findViewById(ViewIds.view_pager))) != null;
        }));
        assertNotNull(MineZoneFragmentTest.findText(travel[0], "Travel"));
        MineZoneFragmentTest.tap(travel[0]);

        // the channel's page: its head, and its hot works under its tabs
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, shadowOf(follows).getNextStartedActivity()).setup().get();
        // Waits for a first hot-works row on screen inside the channel page's pager instead of
        // idling a fixed time.
        assertTrue(CommunityStubSupport.idleUntil(() -> shownRow(channel.findViewById(ViewIds.view_channel_detail_viewpager)) != null));
        assertEquals("Travel", ((TextView) channel.findViewById(ViewIds.channel_detail_top_channel_name)).getText().toString());
        StartTestSupport.drawScreen(channel, "channel-page");
        // its members (Kai, who follows it, Bo and Lin, who posted in it) under the members page's bar; one opens their space
        MineZoneFragmentTest.tap(channel.findViewById(ViewIds.channel_detail_top_channel_member_layout));
        ChannelMemberActivity members = Robolectric.buildActivity(ChannelMemberActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
        RecyclerView list = members.findViewById(ViewIds.activity_list_recycler_view);
        // Requires exactly three members with the third row on screen, so every row is laid out
        // before row 1 is tapped.
        assertTrue(CommunityStubSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3 && StartTestSupport.onScreen(list.getChildAt(2))));
        assertTrue(StartTestSupport.onScreen(members.findViewById(ViewIds.activity_list_title)));
        StartTestSupport.drawScreen(members, "channel-members");
        // Row index 1 is expected to be user 104, whose id the started TaZoneActivity must carry.
        MineZoneFragmentTest.tap(list.getChildAt(1));
        Intent bo = shadowOf(members).getNextStartedActivity();
        assertEquals(TaZoneActivity.class.getName(), bo.getComponent().getClassName());
        assertEquals("104", bo.getStringExtra(TaZoneActivity.KEY_USER_ID));
    }

    /** A user's pull down on the screen of the activity: a finger put down at (x, y), dragged down by distance, lifted. */
    public static void pullDown(Activity activity, float x, float y, float distance) {
        // Every event shares this down time, and event times advance with the steps, so the
        // sequence reads as one continuous gesture.
        long at = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each add a tenth of distance: with y 300 and distance 60, the moves go to 306,
        // 312 and so on up to 360. The 20 ms idle before each move lets the main looper run in
        // step with the event times.
        for (int step = 1; step <= 10; step++) {
            StartTestSupport.idle(Duration.ofMillis(20));
            activity.dispatchTouchEvent(MotionEvent.obtain(at, at + 20 * step, MotionEvent.ACTION_MOVE, x, y + distance * step / 10, 0));
        }
        // The lift comes at 220 ms, after the last move at 200 ms, at the full distance y +
        // distance.
        activity.dispatchTouchEvent(MotionEvent.obtain(at, at + 220, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    @Test
    public void pullingTheHotListDownReloadsItAndItsWorksShowAgain() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1");
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View pager = channel.findViewById(ViewIds.view_channel_detail_viewpager);
        // Waits for the hot list's first row to be on screen before reading it.
        assertTrue(CommunityStubSupport.idleUntil(() -> shownRow(pager) != null));
        // Remembers the first row's author so the reloaded list can be checked for the same name.
        String author = ((TextView) shownRow(pager).findViewById(ViewIds.tvUserName)).getText().toString();
        assertTrue(author.length() > 0);
        // Baseline count of hotlist requests; the refresh is proven by this count growing, not by
        // the list's content changing.
        int hotLists = Collections.frequency(backend.requests(), "category/hotlist");

        // the user puts a finger on the hot list's first work, drags the page down past the refresh distance and lets go
        int[] at = new int[2];
        shownRow(pager).getLocationInWindow(at);
        // The drag starts 20 px inside the first row, and its distance is half the window height,
        // meant to exceed the refresh distance.
        pullDown(channel, at[0] + 20, at[1] + 20, channel.getWindow().getDecorView().getHeight() / 2f);
        PullRefreshLayout refresh = channel.findViewById(ViewIds.channel_detail_pull_refresh_layout);
        // Checked straight after the release, with no idling, while the refresh is still running.
        assertTrue(refresh.getRefreshing());
        // Both must hold: a new hotlist request reached the backend and the refresh indicator has
        // finished.
        assertTrue(CommunityStubSupport.idleUntil(() ->
                Collections.frequency(backend.requests(), "category/hotlist") > hotLists && !refresh.getRefreshing()));
        // A short idle lets the reloaded rows bind before they are inspected.
        StartTestSupport.idle(Duration.ofMillis(500));
        // the hot list shows its works again
        View row = shownRow(pager);
        assertNotNull(row);
        assertNotNull(MineZoneFragmentTest.findText(row, author));
        // and a reloaded work's follow button follows its author
        int following = backend.following("102").size();
        MineZoneFragmentTest.tap(row.findViewById(ViewIds.followLayout));
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.following("102").size() > following));
    }

    @Test
    public void pullingAgainWhileAShortPullSpringsBackMovesTheHotListWithTheFinger() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1");
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        View pager = channel.findViewById(ViewIds.view_channel_detail_viewpager);
        assertTrue(CommunityStubSupport.idleUntil(() -> shownRow(pager) != null));
        int[] at = new int[2];
        shownRow(pager).getLocationInWindow(at);
        // The first row's resting window y, taken before any pull, is the baseline for the final
        // check.
        int top = at[1];
        // a short pull, let go: the list springs back; the user at once drags down again and holds
        pullDown(channel, at[0] + 20, at[1] + 20, 60);
        // A new gesture starts at once, without idling, while the spring-back may still be
        // running.
        long t = SystemClock.uptimeMillis();
        channel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, top + 20, 0));
        // Three moves 30 px apart, 1 ms apart, leave the finger held 90 px below the start; no UP
        // is sent.
        for (int step = 1; step <= 3; step++) {
            channel.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, at[0] + 20, top + 20 + 30 * step, 0));
        }
        // The idle lets any animation settle; with the finger still down, the row must stay below
        // its resting top.
        StartTestSupport.idle(Duration.ofMillis(500));
        shownRow(pager).getLocationInWindow(at);
        assertTrue(at[1] > top);
    }
}
