/*
 * Robolectric tests that open the topic page and the rankings page against a stub community
 * backend, which CommunityStubSupport.start brings up with "105" as the id the backend also keys
 * followed topics by. Each test calls the page's own opener from a bare activity, takes the intent
 * it recorded, builds the target activity from that intent, and then polls with idleUntil until
 * the page's asynchronous loads reach the views. The rankings test also checks which request
 * reached the backend, what is on screen, and that tapping a row opens the topic page.
 */
package com.velrivex.common.topicpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.topicranklistpage.TopicRankListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import stubserver.CommunityBackend;

/**
 * A topic's page (TopicActivity.openTopic, as a work's topic tag and the search results open it)
 * shows the topic and its works and follows it on the server; the rankings page
 * (page 128000254, as the found page's entries open it) asks for the rankings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicTest {

    @After
    public void forgetClient() {
        // Each test calls start again, so the API client it left behind is forgotten after every
        // test, whether the test passed or failed.
        CommunityStubSupport.forgetApiClient();
    }

    @Test
    public void aTopicShowsItsWorksAndTheFollowButtonFollowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // openTopic only records the intent on the shadow of the calling activity; the next line
        // takes it from there, since nothing launches it in Robolectric.
        TopicActivity.openTopic(from, "Sunset", "11", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), started.getComponent().getClassName());
        // Building the page from the captured intent hands it exactly the extras openTopic put in,
        // here the name "Sunset" and id "11".
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, started).setup().get();
        TextView summary = (TextView) activity.findViewById(ViewIds.tvSummary);
        // The summary arrives after the backend answers, so idleUntil keeps running the looper
        // until the text matches; contentEquals is used because getText returns a CharSequence.
        assertTrue(CommunityStubSupport.idleUntil(() -> "The last light of the day".contentEquals(summary.getText())));
        // the topic's works: 503, 506, 509 and 512
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            RecyclerView works = (RecyclerView) activity.findViewById(ViewIds.opusRecyclerView);
            // The list or its adapter may not exist yet while loading, hence the null checks
            // before counting the four works.
            return works != null && works.getAdapter() != null && works.getAdapter().getItemCount() == 4;
        }));

        // Checking that nothing is followed yet makes the later contains prove that the click did
        // the following.
        assertTrue(backend.followedTopics("105").isEmpty());
        View follow = activity.findViewById(ViewIds.topic_detail_title_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The backend records the follow first; only then is the button expected to hide.
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.followedTopics("105").contains("11")));
        assertTrue(CommunityStubSupport.idleUntil(() -> follow.getVisibility() == View.GONE));
    }

    @Test
    public void aPlaceWithNoWorksOpensToItsEmptyNewestListWithoutAFailureToast() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityStubSupport.start(app, "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // a place's page (tag id 2) where nothing was posted yet: no hot works, only the newest tab
        TopicActivity.openTopic(from, "Harbour", "2", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, started).setup().get();
        View empty = activity.findViewById(ViewIds.emptyLayout);
        assertTrue(CommunityStubSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        // The empty list must appear with no toast at all, so an empty answer is not reported as a
        // failed load.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Native graphics mode gives real layout and drawing, which onScreen and drawScreen rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRankingsPageShowsTheRankedTopicsUnderItsTabsAndOneOpensItsTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        // opened by its link (page 128000254): the discover page that names it is created by nothing
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLoader.startActivity(from, "128000254", null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(TopicRankListActivity.class.getName(), started.getComponent().getClassName());
        TopicRankListActivity activity = Robolectric.buildActivity(TopicRankListActivity.class, started).setup().get();
        // the recommended ranking lists the three topics, the first on the screen under the tabs
        RecyclerView[] ranks = new RecyclerView[1];
        // The list is kept in a one-element array because the lambda can only capture effectively
        // final locals, and the tap below needs the same view.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            ranks[0] = (RecyclerView) activity.findViewById(ViewIds.topic_rl_recyclerView);
            return ranks[0] != null && ranks[0].getAdapter().getItemCount() == 3 && StartTestSupport.onScreen(ranks[0].getChildAt(0));
        }));
        // The backend logs request paths, so this shows the list came from the rankings request.
        assertTrue(backend.requests().contains("topic/gettopicranklist"));
        assertTrue(StartTestSupport.onScreen(activity.findViewById(ViewIds.topic_rl_tabLayout)));
        assertTrue(StartTestSupport.onScreen(activity.findViewById(ViewIds.topic_rl_ivBack)));
        StartTestSupport.drawScreen(activity, "topic-rankings");
        // Tapping the first row must start the topic page for the first ranked topic, whose tag is
        // "Film".
        MineZoneFragmentTest.tap(ranks[0].getChildAt(0));
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("Film", topic.getStringExtra("tag"));
    }
}
