/*
 * Drives the publish page's topic flow end to end under Robolectric against the stub community
 * backend: each test gets photos onto PublishActivity (through PublishLauncher, a topic page's
 * publish button or the Creation tab), picks a topic on TagActivity, sends the post and checks the
 * work the backend recorded for the user, whose first field is the text and whose fourth is the
 * topic marker. Activities are built by hand from the intents the previous ones queued, and
 * results are handed back with receiveResult, so each step needs the one before it to have started
 * its intent. The publish queue and the default event bus are reset before and after every test
 * through PublishTest, and CircleSdk.environment is restored afterwards, so statics do not leak
 * between tests.
 */
package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.garnefen.circle.CircleSdk;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.searchpagever330.SearchJobsTest;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.topicpage.TopicNewFragment;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.publishpage.tagpage.TagActivity;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.SharedPrefsUtils;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.res2.StringRes2;
import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.publishpage.tagpage.fragment.TagCateFragment;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** Adding a topic on the publish page: the tag page searches the topics, the chosen one goes out with the post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishTopicTest {

    /**
     * Polls done for up to 30 s of real time and returns quietly on timeout, so the assertions
     * that follow report the failure. Each pass sleeps 30 ms of real time and moves the main
     * looper's clock on by 50 ms, so a main-thread task posted with a 300 ms delay runs on the
     * sixth pass.
     */
    private static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            try {
                // The real sleep gives background threads (network calls, uploads) time to
                // progress, since idling the looper drives only the main thread.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Puts the interrupt flag back rather than losing it; the loop goes on polling
                // until the condition or the deadline.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Before
    @After
    public void dropThePublishManager() throws Exception {
        // Reuses PublishTest's reset so both classes clear the publish queue and the default
        // EventBus in the same way.
        new PublishTest().dropThePublishManager();
    }

    @Test
    public void aTopicFoundOnTheTagPageIsPostedWithTheWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the compression service's binder is set before anything binds to it (a bind asked for earlier would get none)
        ServiceController<VideoCompService> compService = Robolectric.buildService(VideoCompService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                compService.get().onBind(new Intent(app, VideoCompService.class)));
        compService.create();
        StubServer.start();
        CommunityBackend server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        CommunityStubSupport.forgetApiClient();
        // The signed-in identity is written straight to shared preferences; user id "102" is the
        // key under which server.worksOf finds the post below.
        SharedPrefsUtils.setUserData(app, "user_id", "102");
        SharedPrefsUtils.setUserData(app, "token", "t102");
        SharedPrefsUtils.setUserData(app, "phoneNumber", "13800000001");
        ActivityLoader.registerActivities();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Unlike PublishTest's call, no topic name is passed, so the page starts without a topic
        // and the topic has to come from the tag page.
        PublishLauncher.openPublishWithImages(from, new String[]{PublishTest.photo(app)}, null, 1, null, null, null, null, 111);
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

        // The tag row starts TagActivity for a result, taken from the shadow's queue on the next
        // line.
        page.findViewById(ViewIds.publish_page_tag_layout).performClick();
        ShadowActivity.IntentForResult tagRequest = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(tagRequest);
        assertEquals(TagActivity.class.getName(), tagRequest.intent.getComponent().getClassName());
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, tagRequest.intent).setup().get();
        ((EditText) tags.findViewById(ViewIds.tag_activity_search_input)).setText("Sun");
        RecyclerView results = tags.findViewById(ViewIds.tag_activity_search_recycler_view);
        // Typing "Sun" starts a search; the wait lasts until the results list has items, and
        // exactly one match is expected.
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 720×1280 so the RecyclerView creates its
        // child views; without a layout pass getChildAt(0) would return null.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        results.getChildAt(0).performClick();
        assertTrue(tags.isFinishing());
        Intent chosen = shadowOf(tags).getResultIntent();
        // The chosen topic comes back as a serializable SearchTopicData under "RESULT_KEY", which
        // the publish page reads when the result arrives.
        assertEquals("Sunset", ((SearchTopicData) chosen.getSerializableExtra("RESULT_KEY")).title);

        // Activities built separately are not linked, so the tag page's answer is delivered to the
        // publish page by hand.
        shadowOf(page).receiveResult(tagRequest.intent, Activity.RESULT_OK, chosen);
        ((EditText) page.findViewById(ViewIds.input)).setText("evening light");
        // the page ignores a second tap within two seconds of the last one
        Thread.sleep(2100);
        page.findViewById(ViewIds.send).performClick();
        waitUntil(() -> "evening light".equals(server.worksOf("102").get(0)[0]));
        assertEquals("evening light", server.worksOf("102").get(0)[0]);
        // The topic travels as "#[id]name#", and the topic found by this search carries id 1.
        assertEquals("#[1]Sunset#", server.worksOf("102").get(0)[3]);
    }

    /**
     * Read when JUnit creates the instance, which it does for each test before the test body runs,
     * so each test restores the value it started with.
     */
    private final int environment = CircleSdk.environment;

    @After
    public void environmentBack() {
        CircleSdk.environment = environment;
    }

    @Test
    public void twoPhotosPickedFromATopicsPublishButtonArePostedWithIt() throws Exception {
        // the app's community, as its start (MyApplication: CircleSdk.init) sets it
        CircleSdk.environment = 4;
        Application app = RuntimeEnvironment.getApplication();
        // Starts the backend whose worksOf("102") is read at the end of this test.
        CommunityBackend server = CommunityStubSupport.start(app, "102");
        // two photos in the device's media store
        PublishTest.photosInTheMediaStore(app, 2);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The topic is opened with id "11", which is why the posted marker must contain
        // "[11]Sunset".
        TopicActivity.openTopic(from, "Sunset", "11", null);
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // the publish button opens the photo picker at once
        topic.findViewById(ViewIds.publishLayout).performClick();
        // Ticks the first two grid cells, sends, and delivers the picker's result back to the
        // topic page.
        PublishTest.pickPhotos(topic, shadowOf(topic).getNextStartedActivityForResult(), 2);

        // the two photos go on to the publish page
        Intent publish = shadowOf(topic).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, publish).setup().get();
        ((EditText) page.findViewById(ViewIds.input)).setText("two evenings");
        // This is the first tap on this page, so no two-second wait is needed before it, unlike
        // the other tests.
        page.findViewById(ViewIds.send).performClick();
        waitUntil(() -> "two evenings".equals(server.worksOf("102").get(0)[0]));
        assertEquals("two evenings", server.worksOf("102").get(0)[0]);
        assertTrue(server.worksOf("102").get(0)[3].contains("[11]Sunset"));
        // both photos went to the storage stand-in
        File folder = new File(app.getCacheDir(), "cos-storage/community/opus/102");
        // Each uploaded photo is stored as one file in the user's folder, so two picked photos
        // must give two entries.
        assertEquals(2, folder.list().length);
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTagPageOfTheCreationTabsPublishShowsACategorysTopicsAndAPostWithTheOneChosenIsListedUnderIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend server = CommunityStubSupport.start(app, null);
        PocoCamera home = CommunityStubSupport.startOnTab("102", cn.garmevio.interphoto2.R.string.nav_tab_creation);
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.creation_top_publish));
        // the photo picker hands back a photo, and the publish page opens on it
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", new String[]{PublishTest.photo(app)}));
        // Idling lets the home page act on the picker's result and start the publish page before
        // its intent is read.
        StartTestSupport.idle(Duration.ofMillis(300));
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        MineZoneFragmentTest.tap(page.findViewById(ViewIds.publish_page_tag_layout));
        ShadowActivity.IntentForResult tagRequest = shadowOf(page).getNextStartedActivityForResult();
        TagActivity tags = Robolectric.buildActivity(TagActivity.class, tagRequest.intent).setup().get();
        // the channels' tabs over the first one's topics, on the screen
        RecyclerView[] topics = new RecyclerView[1];
        // TagActivity holds one TagCateFragment per channel, and only the resumed, user-visible
        // one is the shown tab; the wait lasts until that tab's list has three topics and the
        // third is on screen.
        waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : tags.getSupportFragmentManager().getFragments()) {
                if (f instanceof TagCateFragment && f.isResumed() && f.getUserVisibleHint()) topics[0] = f.getView().findViewById(ViewIds.fragment_list_recycler_view);
            }
            return topics[0] != null && topics[0].getAdapter().getItemCount() == 3 && StartTestSupport.onScreen(topics[0].getChildAt(2));
        });
        assertTrue(StartTestSupport.onScreen(topics[0].getChildAt(2)));
        // the first tab, the recommendations ("推荐"), lists the recommended topics
        assertTrue(server.requests().contains("topic/gettitlelist"));
        assertTrue(StartTestSupport.onScreen(MineZoneFragmentTest.findText(tags.findViewById(ViewIds.tag_activity_tablayout), "Travel")));
        assertTrue(StartTestSupport.onScreen(tags.findViewById(ViewIds.tag_activity_search_input)));
        StartTestSupport.drawScreen(tags, "tag-page");
        // The third topic of the first tab is expected to be "Film", as the result check on the
        // next lines confirms.
        MineZoneFragmentTest.tap(topics[0].getChildAt(2));
        assertTrue(tags.isFinishing());
        assertEquals("Film", ((SearchTopicData) shadowOf(tags).getResultIntent().getSerializableExtra("RESULT_KEY")).title);

        // back on the publish page with Film, the post sent (once the page's lower part has slid up, two seconds after the last tap)
        shadowOf(page).receiveResult(tagRequest.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        ((EditText) page.findViewById(ViewIds.input)).setText("grain and dust");
        // The page is laid out at 1080×1920 so its lower part can appear and the send button can
        // take the tap.
        PublishTest.layOut(page.getWindow().getDecorView());
        waitUntil(() -> page.findViewById(ViewIds.bottom_bg).getVisibility() == View.VISIBLE);
        Thread.sleep(2100);
        MineZoneFragmentTest.tap(page.findViewById(ViewIds.send_now));
        waitUntil(() -> "grain and dust".equals(server.worksOf("102").get(0)[0]));
        assertEquals("grain and dust", server.worksOf("102").get(0)[0]);

        // Film's page, found by the discover tab's search: its newest tab lists it first, above Film's four works
        View bar = CommunityStubSupport.find(home.getWindow().getDecorView(), HomePageNavigationBar.class);
        MineZoneFragmentTest.tap(MineZoneFragmentTest.findText(bar, home.getString(cn.garmevio.interphoto2.R.string.nav_tab_discover)));
        Intent film = SearchJobsTest.openFoundTopic(home, "Film");
        assertEquals(TopicActivity.class.getName(), film.getComponent().getClassName());
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, film).setup().get();
        View[] newest = new View[1];
        waitUntil(() -> StartTestSupport.onScreen(newest[0] = MineZoneFragmentTest.findText(topic.getWindow().getDecorView(), topic.getString(StringRes2.tv_newest))));
        while (!newest[0].isClickable()) newest[0] = (View) newest[0].getParent();
        MineZoneFragmentTest.tap(newest[0]);
        RecyclerView[] works = new RecyclerView[1];
        waitUntil(() -> {
            // The fragment and its view can be missing until the pager reaches the tab, so either
            // null counts as not ready yet.
            TopicNewFragment fresh = FragmentStackUtils.findFragment(topic.getSupportFragmentManager(), TopicNewFragment.class);
            works[0] = fresh == null || fresh.getView() == null ? null : fresh.getView().findViewById(ViewIds.opusRecyclerView);
            // the pager slides to the tab frame by frame
            StartTestSupport.frame(topic);
            // Five items are expected: Film's four works plus the new post, which should come
            // first.
            return works[0] != null && works[0].getAdapter().getItemCount() == 5 && StartTestSupport.onScreen(works[0].getChildAt(0));
        });
        assertEquals(5, works[0].getAdapter().getItemCount());
        assertTrue(StartTestSupport.onScreen(MineZoneFragmentTest.findText(works[0].getChildAt(0), "grain and dust")));
        StartTestSupport.drawScreen(topic, "topic-page-post");
    }
}
