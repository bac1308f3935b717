package com.velrivex.common.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * The following feed: the community's main page (opened by CommunityCenterActivity) holds it as
 * MainFragment's first tab and, once shown, lists the works of the people the user follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowingFeedTest {

    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    @Test
    public void theFollowingTabListsTheWorksOfTheFollowedPeople() {
        Application app = RuntimeEnvironment.getApplication();
        // user 103 follows 101, whose works are 506 and 512
        CommunityBackend backend = CommunityStubSupport.start(app, "103");
        CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), started.getComponent().getClassName());
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, started).setup().get();
        CommunityStubSupport.idleUntil(() -> backend.requests().contains("creationpage/getdatanew"));
        MainFragment mainFragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), MainFragment.class);
        FriendArticleListFragment friend = FragmentStackUtils.findFragment(mainFragment.getChildFragmentManager(), FriendArticleListFragment.class);
        assertNotNull(friend);
        // hidden until its tab is shown: nothing of it is asked for yet
        assertTrue(friend.isHidden());
        assertTrue(!backend.requests().contains("article/friendsarticlerecommend"));

        // the follow tab, as its bottom bar button switches to it
        mainFragment.switchToTab(0, null);
        LoadMoreRecyclerView list = (LoadMoreRecyclerView) friend.getView().findViewById(ViewIds.fragment_list_recycler_view);
        HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) list.getAdapter();
        assertTrue(CommunityStubSupport.idleUntil(() -> wrapper.getItemCount() - wrapper.getHeaderCount() == 2));
        assertTrue(backend.requests().contains("article/friendsarticlerecommend"));
        assertTrue(backend.requests().contains("homepage/getfollowedlist"));
    }
}
