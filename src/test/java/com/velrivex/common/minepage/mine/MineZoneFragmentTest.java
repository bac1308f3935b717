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

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** My space as the community's main page holds it (HomeTab.MINE): my profile and counts, and the fans count opens my fans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineZoneFragmentTest {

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
        ActivityLoader.registerActivities();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineZoneFragment.newInstance()).commitNow();
        waitUntil(() -> "Lin".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        assertEquals("Lin", ((TextView) host.findViewById(ViewIds.user_name_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.follow_count_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.fans_count_text_view)).getText().toString());

        host.findViewById(ViewIds.fans_count_relative_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("user_id"));
        assertEquals(101, started.getIntExtra("PAGE_IN", 0));
    }

    /** The item count of the first list under the view whose adapter is of the given class (-1: none). */
    private static int shownCount(View v, Class<?> adapter) {
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int count = shownCount(((ViewGroup) v).getChildAt(i), adapter);
                if (count >= 0) return count;
            }
        }
        return -1;
    }

    private static int likesShown(MineZoneFragment mySpace) {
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
        assertTrue(server.requests().contains("article/userthemelist"));

        // my likes: the likes tab lists the work I liked
        MineZoneFragment mySpace = (MineZoneFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        mySpace.getViewPager().setCurrentItem(1);
        waitUntil(() -> likesShown(mySpace) == 1);
        assertEquals(1, likesShown(mySpace));
        assertTrue(server.requests().contains("article/mylove"));

        // my follows: the follow count opens the follow page on my id, which lists the one I follow (Kai)
        host.findViewById(ViewIds.follow_count_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FollowActivity.class.getName(), started.getComponent().getClassName());
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, started).setup().get();
        waitUntil(() -> shownCount(follows.getWindow().getDecorView(), FollowUserListAdapter.class) == 1);
        assertEquals(1, shownCount(follows.getWindow().getDecorView(), FollowUserListAdapter.class));
        assertTrue(server.requests().contains("friend/getfriendlist"));
    }

    private static FragmentActivity openMySpace(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", userId);
        SharedPrefsUtils.setUserData(app, "token", "t" + userId);
        ActivityLoader.registerActivities();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineZoneFragment mySpace = MineZoneFragment.newInstance();
        // the container the pages it opens go into, as the community's main page loads it
        mySpace.getArguments().putInt("fragmentation_arg_container", android.R.id.content);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mySpace).commitNow();
        return host;
    }

    @Test
    public void myShowcaseRowOpensTheGoodsInMyWindow() {
        // the client made anew, its page cache in this test's own folder (a space cached for another user is not shown first)
        CommunityBackend server = CommunityStubSupport.start(app(), null);
        server.addShowcaseGoods("101", "g1", "Film camera", "399.00");
        server.addShowcaseGoods("101", "g2", "Lens cap", "19.90");
        FragmentActivity host = openMySpace("101");
        View showcaseRow = host.findViewById(ViewIds.ta_product_relative_layout);
        waitUntil(() -> showcaseRow.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, showcaseRow.getVisibility());

        showcaseRow.performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        ShowcaseFragment showcase = (ShowcaseFragment) host.getSupportFragmentManager()
                .findFragmentByTag(ShowcaseFragment.class.getName());
        assertNotNull(showcase);
        android.widget.ListView goods = showcase.getView().findViewById(ViewIds.pull_up_refresh_list_view);
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() >= 2);
        assertTrue(server.requests().contains("uimine/myshowwindowgoodslist"));
        assertEquals("Film camera", ((com.velrivex.common.bean.ta.ShowcaseBean) goods.getAdapter().getItem(0)).getGoods_name());
        assertEquals("Lens cap", ((com.velrivex.common.bean.ta.ShowcaseBean) goods.getAdapter().getItem(1)).getGoods_name());
    }

    @Test
    public void anOfficialAccountsSpaceListsItsThreadsFirst() {
        CommunityBackend server = CommunityStubSupport.start(app(), null);
        // Kai (102) runs the circle thread 801; as an official account (show_type 5) its space opens on them
        server.setShowType("102", 5);
        FragmentActivity host = openMySpace("102");
        waitUntil(() -> "Kai".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        MineZoneFragment mySpace = (MineZoneFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitUntil(() -> threadsShown(mySpace) == 1);
        assertEquals(1, threadsShown(mySpace));
        assertTrue(server.requests().contains("quanthread/threadlist"));
        assertEquals(0, mySpace.getViewPager().getCurrentItem());
        assertEquals(app().getString(app.res2.StringRes2.tv_thread), mySpace.getViewPager().getAdapter().getPageTitle(0).toString());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static int threadsShown(MineZoneFragment mySpace) {
        for (androidx.fragment.app.Fragment f : mySpace.getChildFragmentManager().getFragments()) {
            if (f instanceof com.velrivex.common.minepage.fragment.MineOfficialFragment && f.getView() != null) {
                return shownCount(f.getView(), com.velrivex.common.topicpage.adapter.OpusListAdapter.class);
            }
        }
        return -1;
    }
}
