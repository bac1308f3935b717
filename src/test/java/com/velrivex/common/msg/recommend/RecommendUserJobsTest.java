/*
 * Opens the message tab for a user who follows nobody and checks that the friends' news page
 * becomes a recommended-users list. Following a user from that list must reach the backend. The
 * backend is started and the viewer signed in before each test, and the sign-in data and backend
 * state are cleared after, so the follow does not carry into other tests. The test switches the
 * fragment's view pager to its second page, finds the recommended fragment among the child
 * fragments, and lays out the list so its rows have view holders.
 */
package com.velrivex.common.msg.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.msg.MsgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * The message tab's friends' news: with no news (the user follows nobody) the tab turns into the
 * recommended users, who are followed from their row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendUserJobsTest {

    /**
     * The community backend returned by CommunityStubSupport.start, used for the follow checks.
     */
    private CommunityBackend backend;

    @Before
    public void signIn() {
        // Starts the backend and signs in user 102.
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        // Clears the sign-in and resets the backend, so the follow made here is gone for the next
        // test.
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    @Test
    public void withoutFriendsNewsTheRecommendedUsersAreShownAndFollowed() {
        // A bare host activity taking the place of the main page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment msg = MsgFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, msg).commitNow();
        // Lets the fragment's first requests return before the pager is switched.
        StartTestSupport.idle(Duration.ofMillis(500));
        // the second tab: friends' news
        ((ViewPager) msg.getView().findViewById(R.id.msg_view_pager)).setCurrentItem(1);
        // Gives the friends' news request time to come back empty and the page time to turn into
        // the recommended list.
        StartTestSupport.idle(Duration.ofMillis(2000));

        // The last RecommendUserFragment among the tab's child fragments is kept; null fails the
        // assertion below.
        RecommendUserFragment recommend = null;
        for (Fragment f : msg.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendUserFragment) recommend = (RecommendUserFragment) f;
        }
        assertNotNull(recommend);
        // Exact 1080 x 1920 specs followed by a layout make the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition(1) returns a holder.
        RecyclerView list = recommend.getView().findViewById(ViewIds.load_more_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the header, then everyone but the viewer (102): 101, 103..106
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        // Before the tap, 102 does not follow 101.
        assertFalse(backend.following("102").contains("101"));

        // Position 1 is the first user after the header, user 101. Its follow button is tapped.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.follow_linear_layout).performClick();
        // Waits for the follow request to reach the backend before checking.
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertTrue(backend.following("102").contains("101"));
    }
}
