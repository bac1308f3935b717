/*
 * Tests the personal space fragment in two settings. In one it is hosted alone in a bare
 * FragmentActivity and signed in through shared prefs. In the other it is reached through the full
 * app start and the Mine tab of the bottom bar. Both talk to the stub community backend; tests
 * read its request log and follow sets and search the view tree for lists by adapter class and for
 * views by text. Screens opened from the space are checked by their recorded intent and then built
 * as activities from it.
 */
package com.velrivex.common.minepage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.FollowListActivity;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.follow.FollowActivity;
import com.velrivex.common.minepage.fragment.MineLikeFragment;
import com.velrivex.common.minepage.ta.ShowcaseFragment;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.common.minepage.follow.user.FollowUserListAdapter;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** My space as the community's main page holds it (HomeTab.MINE): my profile and counts, and the fans count opens my fans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineZoneFragmentTest {

    /**
     * Up to 200 turns of 20 ms real sleep plus 50 ms of main-looper time; it returns without error
     * if the condition never holds, so each wait is followed by an assert.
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

    @Test
    public void mySpaceShowsMyProfileAndOpensMyFans() {
        StubServer.start();
        ((CommunityBackend) StubServer.handler("/community/")).reset();
        Application app = RuntimeEnvironment.getApplication();
        // Lin (101, seeded): follows Kai, followed by Mei
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        // Page ids are registered before the fragment can start any page.
        ActivityLoader.registerActivities();

        // A plain host; commitNow attaches the fragment synchronously, so its views exist right
        // after.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineZoneFragment.newInstance()).commitNow();
        // The name showing is the sign the profile has loaded; the counts are read after it.
        waitUntil(() -> "Lin".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        assertEquals("Lin", ((TextView) host.findViewById(ViewIds.user_name_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.follow_count_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.fans_count_text_view)).getText().toString());

        // The fans count starts the fans list for user 101 with PAGE_IN 101; getIntExtra falls
        // back to 0, so a missing extra fails the check.
        host.findViewById(ViewIds.fans_count_relative_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("user_id"));
        assertEquals(101, started.getIntExtra("PAGE_IN", 0));
    }

    /** The item count of the first list under the view whose adapter is of the given class (-1: none). */
    public static int shownCount(View v, Class<?> adapter) {
        // Returns -1 rather than 0 when no such list exists yet, so a poll can tell a list not yet
        // built from an empty one.
        RecyclerView list = listOf(v, adapter);
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The first list under the view whose adapter is of the given class, or null. */
    public static RecyclerView listOf(View v, Class<?> adapter) {
        // Depth-first in child order; the adapter is matched with isInstance, so subclasses count,
        // and a RecyclerView with another adapter is searched into.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView list = listOf(((ViewGroup) v).getChildAt(i), adapter);
                if (list != null) return list;
            }
        }
        return null;
    }

    private static int likesShown(MineZoneFragment mySpace) {
        // Looks among the space's child fragments for the likes tab that already has a view; -1
        // until it does.
        for (androidx.fragment.app.Fragment f : mySpace.getChildFragmentManager().getFragments()) {
            if (f instanceof MineLikeFragment && f.getView() != null) {
                // the grid is held in a header/footer wrapper (no header or footer here)
                return shownCount(f.getView(), HeaderAndFooterWrapper.class);
            }
        }
        return -1;
    }

    @Test
    public void mySpaceListsMyWorksAndLikesAndOpensMyFollows() {
        StubServer.start();
        CommunityBackend server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        ActivityLoader.registerActivities();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineZoneFragment.newInstance()).commitNow();
        waitUntil(() -> "Lin".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        // my works: the works tab's shelf lists my two works
        waitUntil(() -> shownCount(host.getWindow().getDecorView(), StaggerGridLayoutAdapter.class) == 2);
        assertEquals(2, shownCount(host.getWindow().getDecorView(), StaggerGridLayoutAdapter.class));
        // The request log holds the endpoint paths the stub served.
        assertTrue(server.requests().contains("article/userthemelist"));

        // my likes: the likes tab lists the work I liked
        MineZoneFragment mySpace = (MineZoneFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Page 1 of the pager is the likes tab.
        mySpace.getViewPager().setCurrentItem(1);
        waitUntil(() -> likesShown(mySpace) == 1);
        assertEquals(1, likesShown(mySpace));
        assertTrue(server.requests().contains("article/mylove"));

        // my follows: the follow count opens the follow page on my id, which lists the one I follow (Kai)
        host.findViewById(ViewIds.follow_count_linear_layout).performClick();
        // The follow count opens FollowActivity, a different page from the FollowListActivity the
        // fans count opens.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), started.getComponent().getClassName());
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, started).setup().get();
        waitUntil(() -> shownCount(follows.getWindow().getDecorView(), FollowUserListAdapter.class) == 1);
        assertEquals(1, shownCount(follows.getWindow().getDecorView(), FollowUserListAdapter.class));
        assertTrue(server.requests().contains("friend/getfriendlist"));
    }

    /**
     * Signs in userId with token "t" plus the id, registers page ids and commits a new space
     * fragment synchronously into a bare activity; callers wait for data themselves.
     */
    private static FragmentActivity openMySpace(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", userId);
        SharedPrefsUtils.setUserData(app, "token", "t" + userId);
        ActivityLoader.registerActivities();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineZoneFragment.newInstance()).commitNow();
        return host;
    }

    @Test
    public void anOfficialAccountsSpaceListsItsThreadsFirst() {
        CommunityBackend server = CommunityStubSupport.start(app(), null);
        // Kai (102) runs the circle thread 801; as an official account (show_type 5) its space opens on them
        server.setShowType("102", 5);
        FragmentActivity host = openMySpace("102");
        waitUntil(() -> "Kai".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        MineZoneFragment mySpace = (MineZoneFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Once the official tab has a view, its list must show the one thread.
        waitUntil(() -> threadsShown(mySpace) == 1);
        assertEquals(1, threadsShown(mySpace));
        assertTrue(server.requests().contains("quanthread/threadlist"));
        // The pager opens on page 0, which the title check shows is the thread tab.
        assertEquals(0, mySpace.getViewPager().getCurrentItem());
        assertEquals(app().getString(app.res2.StringRes2.tv_thread), mySpace.getViewPager().getAdapter().getPageTitle(0).toString());
    }

    /**
     * The app started as the user starts it (PocoCamera, the consent given), signed in, and its community's Mine tab
     * tapped in the bottom bar.
     */
    public static MineZoneFragment mineTabFromStart(String userId, cn.garmevio.interphoto2.PocoCamera[] started) {
        // The started activity goes back to the caller through started[0], since the return value
        // is the fragment.
        cn.garmevio.interphoto2.PocoCamera activity = cn.garmevio.interphoto2.StartTestSupport.startAndAgree();
        // past the splash: the home page with the community; then signed in to the community
        waitUntil(() -> activity.getSiteManager() instanceof cn.garmevio.home.HomeLaunchPage);
        // These sign-in values use "token-" plus the id, unlike the "t" plus id the other helpers
        // write to shared prefs.
        com.garnefen.circle.UserPrefs.setUserId(activity, userId);
        com.garnefen.circle.UserPrefs.setToken(activity, "token-" + userId);
        // A one-slot array lets the polling lambda keep the fragment it found.
        com.velrivex.common.mainpage.MainFragment[] main = new com.velrivex.common.mainpage.MainFragment[1];
        waitUntil(() -> (main[0] = com.velrivex.common.base.FragmentStackUtils.findFragment(activity.getSupportFragmentManager(),
                com.velrivex.common.mainpage.MainFragment.class)) != null && main[0].isAdded());
        View bar = com.velrivex.common.CommunityStubSupport.find(activity.getWindow().getDecorView(), com.velrivex.common.mainpage.HomePageNavigationBar.class);
        // The Mine tab is found by its label and tapped through tap, which first checks that the
        // label is shown with a size.
        tap(findText(bar, activity.getString(cn.garmevio.interphoto2.R.string.nav_tab_mine)));
        androidx.fragment.app.FragmentManager tabs = main[0].getChildFragmentManager();
        waitUntil(() -> com.velrivex.common.base.FragmentStackUtils.findFragment(tabs, MineZoneFragment.class) != null);
        MineZoneFragment mine = com.velrivex.common.base.FragmentStackUtils.findFragment(tabs, MineZoneFragment.class);
        // (the fragment's view is its delegate's: BaseFragment.getView gives the root that getLayout had)
        waitUntil(() -> mine.delegate.getView().getWidth() > 0);
        started[0] = activity;
        return mine;
    }

    /** A user's tap: on a view that shows, with a size. */
    public static void tap(View view) {
        assertNotNull(view);
        // The failure message lists the view, isShown and its size, showing why a tap was refused;
        // the 300 ms idle after the click lets posted work such as fragment changes run.
        assertTrue(view + " " + view.isShown() + " " + view.getWidth() + "x" + view.getHeight(), shown(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The first text view under view with the given text. */
    public static TextView findText(View view, String text) {
        // Depth-first in child order; the first matching TextView, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shown(View v) {
        // isShown only checks visibility up the parents, so the size is required too: a visible
        // view of 0 by 0 does not count as shown.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMineTabShowsMySpacesControlsAndTheShowcaseRowOpensTheShowcaseOnScreen() throws Exception {
        // The backend is started with user 101; the goods added next are what the showcase list
        // must show.
        CommunityBackend server = CommunityStubSupport.start(app(), "101");
        server.addShowcaseGoods("101", "g1", "Film camera", "399.00");
        cn.garmevio.interphoto2.PocoCamera[] home = new cn.garmevio.interphoto2.PocoCamera[1];
        MineZoneFragment mine = mineTabFromStart("101", home);
        View root = mine.delegate.getView();
        View showcaseRow = root.findViewById(ViewIds.ta_product_relative_layout);
        // The wait covers both the loaded name and a visible, sized showcase row.
        waitUntil(() -> "Lin".contentEquals(((TextView) root.findViewById(ViewIds.user_name_text_view)).getText())
                && showcaseRow.getVisibility() == View.VISIBLE && shown(showcaseRow));
        // The request log is the failure message, showing what the space fetched.
        assertEquals(server.requests().toString(), "Lin", ((TextView) root.findViewById(ViewIds.user_name_text_view)).getText().toString());
        View decor = home[0].getWindow().getDecorView();
        // Native graphics mode makes the draw real; the window's picture goes to
        // target/mine-tab.png for a look by eye and is not asserted on.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/mine-tab.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // name and counts apart, the tabs, the more button and the showcase row on screen
        int[] name = new int[2], counts = new int[2];
        root.findViewById(ViewIds.user_name_frame_layout).getLocationOnScreen(name);
        root.findViewById(ViewIds.count_relative_layout).getLocationOnScreen(counts);
        // Worked case: a name frame at y 200 with height 80 requires the counts block to start at
        // y 280 or lower, so the two cannot overlap.
        assertTrue(counts[1] >= name[1] + root.findViewById(ViewIds.user_name_frame_layout).getHeight());
        assertTrue(shown(root.findViewById(ViewIds.custom_tab_layout)));
        assertTrue(shown(root.findViewById(ViewIds.more_image_view)));
        // A more button with no drawable would count as shown but be blank, hence the drawable
        // check.
        assertNotNull(((android.widget.ImageView) root.findViewById(ViewIds.more_image_view)).getDrawable());
        assertTrue(shown(showcaseRow));

        tap(showcaseRow);
        // Runs the fragment transaction the tap queued, so the showcase fragment can be found by
        // its tag, its class name.
        home[0].getSupportFragmentManager().executePendingTransactions();
        ShowcaseFragment showcase = (ShowcaseFragment) home[0].getSupportFragmentManager()
                .findFragmentByTag(ShowcaseFragment.class.getName());
        assertNotNull(showcase);
        // in the community page's container, over my space, with the goods in my window
        assertEquals(ViewIds.main_page_container, ((View) showcase.getView().getParent()).getId());
        waitUntil(() -> shown(showcase.getView()));
        assertTrue(shown(showcase.getView()));
        android.widget.ListView goods = showcase.getView().findViewById(ViewIds.pull_up_refresh_list_view);
        // The goods adapter may exist before it has data; all three conditions must hold before
        // item 0 is read.
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() >= 1 && goods.getAdapter().getItem(0) != null);
        assertTrue(server.requests().contains("uimine/myshowwindowgoodslist"));
        assertEquals("Film camera", ((com.velrivex.common.bean.ta.ShowcaseBean) goods.getAdapter().getItem(0)).getGoods_name());
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unfollowingOneOfMyFollowsDropsThatRowThoughAnotherRowWasTappedMeanwhile() throws Exception {
        CommunityBackend server = CommunityStubSupport.start(app(), "101");
        // I (Lin, 101) follow Kai (102) and, since an earlier day, Bo (104)
        com.velrivex.common.network.ApiClient.getInstance().getApiService().followFriendResult(com.velrivex.common.network.RequestBuilder2
                .buildRequestParams(app(), new org.json.JSONObject().put("friend_id", "104"))).blockingFirst();
        // The follow of 104 above goes to the stub through the API client and is waited on with
        // blockingFirst, so the count is already 2 when the app starts on the Mine tab.
        cn.garmevio.interphoto2.PocoCamera home = CommunityStubSupport.startOnTab("101", cn.garmevio.interphoto2.R.string.nav_tab_mine);
        waitUntil(() -> shown(home.findViewById(ViewIds.follow_count_linear_layout))
                && "2".contentEquals(((TextView) home.findViewById(ViewIds.follow_count_text_view)).getText()));
        tap(home.findViewById(ViewIds.follow_count_linear_layout));
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The label on a followed user's button; buttonOf looks for it in each row.
        String followed = follows.getString(app.res2.StringRes2.followed);
        RecyclerView[] list = new RecyclerView[1];
        // Each poll calls the support frame helper before searching and waits until both rows
        // exist with the second one shown.
        waitUntil(() -> {
            cn.garmevio.interphoto2.StartTestSupport.frame(follows);
            list[0] = listOf(follows.getWindow().getDecorView(), FollowUserListAdapter.class);
            return list[0] != null && list[0].getChildCount() == 2 && shown(list[0].getChildAt(1));
        });
        View kai = rowOf(list[0], "Kai");
        View bo = rowOf(list[0], "Bo");

        // Kai's button, then the confirmation; before the answer comes, a tap on Bo's button, whose question is cancelled
        tap(buttonOf(kai, followed));
        // The latest dialog holds the confirmation for Kai, and this label answers it; the click
        // goes straight through without idling the looper, so the answer has not arrived when Bo's
        // button is clicked.
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        View boButton = buttonOf(bo, followed);
        assertTrue(shown(boButton));
        // performClick rather than tap, so no looper time passes between Kai's confirmation and
        // this click.
        boButton.performClick();
        // Bo's dialog is answered with the other label, so only Kai's unfollow goes ahead.
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();

        // The list must drop Kai's row, the one confirmed, even though Bo's row was tapped last.
        waitUntil(() -> !server.following("101").contains("102") && list[0].getAdapter().getItemCount() == 1);
        // Exactly 104 remains followed.
        assertEquals(java.util.Collections.singleton("104"), server.following("101"));
        cn.garmevio.interphoto2.StartTestSupport.frame(follows);
        assertEquals(1, list[0].getAdapter().getItemCount());
        assertNotNull(findText(list[0], "Bo"));
    }

    /** The view under root that takes the tap on the given text. */
    private static View buttonOf(View root, String text) {
        // Climbs from the text view to its nearest clickable ancestor; it expects the text to
        // exist under root and a clickable view above it.
        View v = findText(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        return v;
    }

    /** The row of the list that shows the given text. */
    private static View rowOf(RecyclerView list, String text) {
        // Only attached child views are searched, so the row must be laid out; null otherwise.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int threadsShown(MineZoneFragment mySpace) {
        // Looks among the space's child fragments for the official tab that has a view and counts
        // its thread list; -1 until it exists.
        for (androidx.fragment.app.Fragment f : mySpace.getChildFragmentManager().getFragments()) {
            if (f instanceof com.velrivex.common.minepage.fragment.MineOfficialFragment && f.getView() != null) {
                return shownCount(f.getView(), com.velrivex.common.topicpage.adapter.OpusListAdapter.class);
            }
        }
        return -1;
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMineTabsFansCountOpensMyFansListedUnderTheBarAndAFanOpensTheirSpace() throws Exception {
        CommunityStubSupport.start(app(), null);
        // Lin (101), whom Mei follows
        cn.garmevio.interphoto2.PocoCamera home = CommunityStubSupport.startOnTab("101", cn.garmevio.interphoto2.R.string.nav_tab_mine);
        // The fans count reads 1 once the profile has loaded.
        waitUntil(() -> shown(home.findViewById(ViewIds.fans_count_relative_layout))
                && "1".contentEquals(((TextView) home.findViewById(ViewIds.fans_count_text_view)).getText()));
        tap(home.findViewById(ViewIds.fans_count_relative_layout));
        // The tap recorded the fans list start; the page is built from that intent.
        FollowListActivity fans = Robolectric.buildActivity(FollowListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = fans.findViewById(ViewIds.recyclerview);
        // The row must be in the adapter and, by the support helper's onScreen check, on screen.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && cn.garmevio.interphoto2.StartTestSupport.onScreen(list.getChildAt(0)));
        assertTrue(cn.garmevio.interphoto2.StartTestSupport.onScreen(list.getChildAt(0)));
        assertTrue(cn.garmevio.interphoto2.StartTestSupport.onScreen(fans.findViewById(ViewIds.titleBar)));
        // The support helper saves a picture of the fans page under the name my-fans.
        cn.garmevio.interphoto2.StartTestSupport.drawScreen(fans, "my-fans");
        // Tapping the fan's row opens that user's space with their id, 103, as the user id extra.
        tap(list.getChildAt(0));
        Intent mei = shadowOf(fans).getNextStartedActivity();
        assertEquals(com.velrivex.common.minepage.ta.TaZoneActivity.class.getName(), mei.getComponent().getClassName());
        assertEquals("103", mei.getStringExtra(com.velrivex.common.minepage.ta.TaZoneActivity.KEY_USER_ID));
    }
}
