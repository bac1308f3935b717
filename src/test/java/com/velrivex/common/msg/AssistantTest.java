/*
 * Tests the assistant page as reached from its link. Before each test, the StubServer's community
 * handler is reset and user 102 with a token is stored in shared preferences. Every activity built
 * through start is kept in opened, so closePages can pause, stop and destroy them all after the
 * test. waitUntil alternates real sleeps with main-looper time, so rows loaded from the server can
 * arrive before the assertions run.
 */
package com.velrivex.common.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.chatlist.assistant.AssistantActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * The assistant (the app's announcements): the message tab keeps its row hidden, so it is opened by its link
 * (page 128000019), as a system notice's or banner's button opens it; it lists the announcements and each opens
 * what it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssistantTest {
    private CommunityBackend server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "102");
        SharedPrefsUtils.setUserData(app, "token", "t102");
        // The activities are registered before any sns link is opened in the test.
        ActivityLoader.registerActivities();
    }

    @After
    public void closePages() {
        // Pages are taken down newest first, so a page is destroyed before the page that opened
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    private <T extends Activity> T start(Class<T> page, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(page, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void waitUntil(BooleanSupplier done) {
        // This runs at most 200 rounds of a 20 ms real sleep plus 50 ms of looper time: about 4 s
        // of real time and 10 s of looper time. If the condition never holds, it returns quietly
        // and leaves the following assertions to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                // The real sleep gives work on other threads, such as the server's reply, time to
                // finish; the looper then runs what that work posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than swallowed, and polling carries on.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theAssistantListsTheAnnouncementsAndOneOpensTheTopicItNames() {
        // A single notice whose link names tag id 11, which the tap must carry into the topic
        // page.
        server.addAssistantNotice("1", "Sunset week", "Show us your sunsets", "Join",
                "sns://circle?type=inner_app&pid=1280213&tag=Sunset&tag_id=11");

        FragmentActivity host = start(FragmentActivity.class, null);
        LinkOpener.getInstance().openUrl(host, "sns://circle?type=inner_app&pid=128000019");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AssistantActivity.class.getName(), started.getComponent().getClassName());

        AssistantActivity assistant = start(AssistantActivity.class, started);
        LoadMoreRecyclerView list = assistant.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requests().contains("notice/iterphosmslist"));
        assertEquals(1, list.getAdapter().getItemCount());

        // measure(0, 0) passes UNSPECIFIED in both directions. The 1080 by 1920 layout then
        // creates the row views, so a holder for position 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        assertEquals("Sunset week", ((TextView) row.itemView.findViewById(ViewIds.title_text_view)).getText().toString());
        assertEquals("Join", ((TextView) row.itemView.findViewById(ViewIds.add_text_view)).getText().toString());

        // Clicking the row must start TopicActivity with the notice's tag_id of 11.
        row.itemView.performClick();
        Intent topic = shadowOf(assistant).getNextStartedActivity();
        assertNotNull(topic);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("11", topic.getStringExtra("tag_id"));
    }
}
