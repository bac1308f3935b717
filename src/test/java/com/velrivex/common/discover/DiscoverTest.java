/*
 * Each test starts its own stub backend signed in as user 105 and checks screens in two ways: by
 * the request paths the backend recorded, and by texts and views found through recursive tree
 * walks. texts, allTexts and channelPager are those walks, and both pull tests share
 * ChannelJobsTest.pullDown for the meet wall refresh. forgetClient runs after every test to drop
 * the API client held by CommunityStubSupport. Tests under native graphics draw the screen to
 * images.
 */
package com.velrivex.common.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.channel.ChannelJobsTest;
import com.velrivex.common.discover.category.CategoryFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;
import com.velrivex.common.lifeandart.LifeOrArtActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.select.MeetMoreActivity;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * Discover: MainFragment's discover tab shows the hot channels and, under its first category,
 * the recommendations (RecommendFragment), whose works' more button opens their menu; the life page (LifeOrArtActivity.start, as the found
 * page's head opens it) and the meet wall (page 128249) list what the server gives; the first
 * channel's tab (after the recommendations') lists the channel's hot works.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoverTest {

    @After
    public void forgetClient() {
        // Runs after every test, including failed ones, so a test never begins with the previous
        // test's API client.
        CommunityStubSupport.forgetApiClient();
    }

    /**
     * Collects the text of every TextView whose id equals id, depth first in child order. A
     * matching view's own children are still searched, and nothing is added when no view matches.
     */
    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Same walk as texts without the id filter: every TextView's text in tree order, empty ones
     * included.
     */
    private static void allTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                allTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theDiscoverTabShowsTheHotChannelsAndTheRecommendedWorks() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class,
                new Intent(app, CommunityMainActivity.class)).setup().get();
        // Waits for the creation-page request as a sign that the first load went out; the result
        // is not asserted, so a timeout only ends the wait.
        CommunityStubSupport.idleUntil(() -> backend.requests().contains("creationpage/getdatanew"));
        MainFragment mainFragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), MainFragment.class);
        // DiscoverFragment is looked up in MainFragment's child manager; it must already exist
        // before its tab is chosen.
        DiscoverFragment discover = FragmentStackUtils.findFragment(mainFragment.getChildFragmentManager(), DiscoverFragment.class);
        assertNotNull(discover);
        // the discover tab, as its bottom bar button switches to it
        mainFragment.switchToTab(1, null);
        assertTrue(CommunityStubSupport.idleUntil(() -> FragmentStackUtils.findFragment(discover.getChildFragmentManager(), RecommendFragment.class) != null));
        RecommendFragment recommend = FragmentStackUtils.findFragment(discover.getChildFragmentManager(), RecommendFragment.class);
        RecyclerView works = (RecyclerView) recommend.getView().findViewById(ViewIds.load_more_recycler_view);
        // At least ten items rather than an exact count, so only a filled first page is required.
        assertTrue(CommunityStubSupport.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 10));
        assertTrue(backend.requests().contains("feed/recommend/list"));
        // a recommended work's more button (list type 201) opens its menu
        works.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The manual layout gives the list child views to scan; without it getChildCount could be
        // zero.
        works.layout(0, 0, 1080, 1920);
        View more = null;
        // Scans the laid-out children in order and stops at the first one holding a more button.
        for (int i = 0; more == null && i < works.getChildCount(); i++) {
            more = works.getChildAt(i).findViewById(ViewIds.article_item_more_btn);
        }
        assertTrue(more.isShown() && more.getWidth() > 0);
        more.performClick();
        // The menu is read as the application's latest popup, so the test needs no reference to it
        // from the adapter.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        List<String> items = new ArrayList<>();
        allTexts(menu.getContentView(), items);
        // On failure the message lists every text found in the menu.
        assertTrue(items.toString(), items.contains("我不喜欢"));

        List<String> channels = new ArrayList<>();
        // Channel titles are gathered from the whole discover view by title id, so the three names
        // may appear in any order among others.
        texts(discover.getView(), ViewIds.cate_title_text_view, channels);
        assertTrue(channels.toString(), channels.containsAll(Arrays.asList("Travel", "Food", "Portrait")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstChannelsTabListsItsHotWorks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class,
                new Intent(app, CommunityMainActivity.class)).setup().get();
        CommunityStubSupport.idleUntil(() -> backend.requests().contains("creationpage/getdatanew"));
        MainFragment mainFragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), MainFragment.class);
        DiscoverFragment discover = FragmentStackUtils.findFragment(mainFragment.getChildFragmentManager(), DiscoverFragment.class);
        // Finds the bottom bar by class and taps its discover label, the path a user takes,
        // instead of calling switchToTab.
        View bar = CommunityStubSupport.find(main.getWindow().getDecorView(), HomePageNavigationBar.class);
        MineZoneFragmentTest.tap(MineZoneFragmentTest.findText(bar, app.getString(cn.garmevio.interphoto2.R.string.nav_tab_discover)));
        ViewPager[] pager = new ViewPager[1];
        // Polls until the pager backed by DiscoverPagerAdapter exists and holds more than one
        // page, that is, at least one channel page after the recommendations.
        assertTrue(CommunityStubSupport.idleUntil(() -> (pager[0] = channelPager(discover.getView())) != null
                && pager[0].getAdapter().getCount() > 1));
        // the tab of the first channel (after the recommendations') is the channel's page (CategoryFragment): it lists its hot works
        View tab = MineZoneFragmentTest.findText(discover.getView(), "Travel");
        // The label itself is not clickable, so the loop climbs to the clickable tab view around
        // it.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        MineZoneFragmentTest.tap(tab);
        DiscoverPagerAdapter pages = (DiscoverPagerAdapter) pager[0].getAdapter();
        // The current item after the tap is taken as the channel's page index, and the fragment
        // cached at that index must become a CategoryFragment.
        int at = pager[0].getCurrentItem();
        assertTrue(CommunityStubSupport.idleUntil(() -> pages.getCachedFragment(at) instanceof CategoryFragment));
        CategoryFragment channel = (CategoryFragment) pages.getCachedFragment(at);
        // The channel's fragment carries its title in its arguments under category_title.
        assertEquals("Travel", channel.getArguments().getString("category_title"));
        // Waits until the channel view exists and its first RecyclerView has items; the hotlist
        // request is checked only after that.
        assertTrue(CommunityStubSupport.idleUntil(() -> channel.getView() != null
                && CommunityStubSupport.find(channel.getView(), RecyclerView.class).getAdapter() != null
                && CommunityStubSupport.find(channel.getView(), RecyclerView.class).getAdapter().getItemCount() > 0));
        assertTrue(backend.requests().contains("category/hotlist"));
        View screen = main.getWindow().getDecorView();
        // Draws the whole window into a bitmap of the window's size and writes it as PNG under
        // target; drawing real pixels relies on the native graphics mode set on the test.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/discover-travel.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The same depth-first search as gridOf in ChannelJobsTest, matching the ViewPager whose
     * adapter is a DiscoverPagerAdapter; it returns null when none exists yet.
     */
    private static ViewPager channelPager(View root) {
        if (root instanceof ViewPager && ((ViewPager) root).getAdapter() instanceof DiscoverPagerAdapter) {
            return (ViewPager) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewPager found = channelPager(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLifePageAndTheMeetWallListTheServersEntries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // start only queues an intent on the host activity; the life page is then built from that
        // recorded intent.
        LifeOrArtActivity.start(from, 1);
        Intent life = shadowOf(from).getNextStartedActivity();
        assertEquals(LifeOrArtActivity.class.getName(), life.getComponent().getClassName());
        LifeOrArtActivity lifeActivity = Robolectric.buildActivity(LifeOrArtActivity.class, life).setup().get();
        RecyclerView entries = (RecyclerView) lifeActivity.findViewById(ViewIds.load_more_recycler_view);
        // one entry a topic
        assertTrue(CommunityStubSupport.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 3
                && StartTestSupport.onScreen(entries.getChildAt(0))));
        assertTrue(backend.requests().contains("findpage/getlivinghouselist"));
        StartTestSupport.drawScreen(lifeActivity, "life-page");
        // an entry's card opens its link (LinkOpener.openUrl with the row's uri, Sunset's topic 11): the topic's page
        assertEquals("Life: Sunset", ((TextView) entries.getChildAt(0).findViewById(ViewIds.title_text_view)).getText().toString());
        MineZoneFragmentTest.tap(entries.getChildAt(0).findViewById(ViewIds.item_card_view));
        Intent topic = shadowOf(lifeActivity).getNextStartedActivity();
        assertEquals(com.velrivex.common.topicpage.TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Sunset", topic.getStringExtra("tag"));
        assertEquals("11", topic.getStringExtra("tag_id"));

        // ActivityLoader must resolve the page id string 128249 to MeetMoreActivity.
        ActivityLoader.startActivity(from, "128249", null);
        Intent meet = shadowOf(from).getNextStartedActivity();
        assertEquals(MeetMoreActivity.class.getName(), meet.getComponent().getClassName());
        MeetMoreActivity meetActivity = Robolectric.buildActivity(MeetMoreActivity.class, meet).setup().get();
        RecyclerView wall = (RecyclerView) meetActivity.findViewById(ViewIds.recyclerView);
        // its works on the screen under its title bar
        assertTrue(CommunityStubSupport.idleUntil(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() == 10
                && StartTestSupport.onScreen(wall.getChildAt(0))));
        assertTrue(StartTestSupport.onScreen(meetActivity.findViewById(ViewIds.titleBar)));
        // Confirms the wall's entries came from the recflow list request.
        assertTrue(backend.requests().contains("recflow/recflow/list"));
    }

    @Test
    public void pullingTheMeetWallDownShowsItsWorksOnce() {
        CommunityBackend backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLoader.startActivity(from, "128249", null);
        MeetMoreActivity meet = Robolectric.buildActivity(MeetMoreActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView wall = (RecyclerView) meet.findViewById(ViewIds.recyclerView);
        assertTrue(CommunityStubSupport.idleUntil(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() == 10
                && StartTestSupport.onScreen(wall.getChildAt(0))));
        // Baseline count of recflow list requests; the refresh is proven by this count growing.
        int lists = Collections.frequency(backend.requests(), "recflow/recflow/list");
        // the user puts a finger on the wall's first work, drags it down past the refresh distance and lets go
        int[] at = new int[2];
        wall.getChildAt(0).getLocationInWindow(at);
        // The drag starts 20 px inside the first work and covers half the window height.
        float x = at[0] + 20, y = at[1] + 20, distance = meet.getWindow().getDecorView().getHeight() / 2f;
        ChannelJobsTest.pullDown(meet, x, y, distance);
        PullRefreshLayout refresh = (PullRefreshLayout) meet.findViewById(ViewIds.pullRfresh);
        // Both must hold: a new list request was made and the refresh has ended, before the item
        // count is checked.
        assertTrue(CommunityStubSupport.idleUntil(() ->
                Collections.frequency(backend.requests(), "recflow/recflow/list") > lists && !refresh.getRefreshing()));
        // the reloaded first page replaces the wall: its ten works, each once
        assertEquals(10, wall.getAdapter().getItemCount());
    }
}
