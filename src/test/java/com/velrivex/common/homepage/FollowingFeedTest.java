package com.velrivex.common.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.comment.OpusCommentFragment;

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

    private CommunityBackend backend;

    @Test
    public void theFollowingTabListsTheWorksOfTheFollowedPeople() {
        // user 103 follows 101, whose works are 506 and 512
        followingFeed("103");
    }

    @Test
    public void aWorksCommentButtonShowsTheServersComments() {
        // user 101 follows 102, whose works are 501 (with two comments) and 507
        LoadMoreRecyclerView list = followingFeed("101");
        HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) list.getAdapter();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(wrapper.getHeaderCount()).itemView;
        View comments = item.findViewById(ViewIds.cmtLayout);
        assertTrue(comments.isShown() && comments.getWidth() > 0);
        comments.performClick();
        CommunityMainActivity main = (CommunityMainActivity) list.getContext();
        assertTrue(CommunityStubSupport.idleUntil(() -> FragmentStackUtils.findFragment(main.getSupportFragmentManager(), OpusCommentFragment.class) != null));
        OpusCommentFragment fragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), OpusCommentFragment.class);
        ListView rows = (ListView) fragment.getView().findViewById(ViewIds.article_cmt_listview);
        // work 501's two comments
        assertTrue(CommunityStubSupport.idleUntil(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2));
        assertTrue(backend.requests().contains("article/commentlist"));
    }

    private LoadMoreRecyclerView followingFeed(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        backend = CommunityStubSupport.start(app, userId);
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
        return list;
    }
}
