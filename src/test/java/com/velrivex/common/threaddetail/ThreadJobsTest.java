/*
 * Tests the thread pages for user 104 against the community backend, using thread 801 in circle 71
 * and its seeded reply 1003. Pages are opened through ActivityLoader route keys as the app's cards
 * and buttons do. Each is built from the captured intent and given 1.5 s to load. The tests then
 * read private fields of the page's root view by reflection to read texts and click icons, and
 * verify the outcome on the backend: collected threads, replies and like counts. Further checks
 * cover double-tapping a like, closing the loading view after 3 s and a replier name's text size
 * at xhdpi.
 */
package com.velrivex.common.threaddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.threaddetail.replycmt.ThreadReplyCmtActivity;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailActivity;
import com.velrivex.common.threaddetail.threadreply.ThreadReplyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import app.res2.ResDimen;
import app.res2.ViewIds;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * A circle thread: its detail (circle, reply count), collecting it, its replies and a new reply
 * sent from the reply page; a reply to a reply sent from that reply's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadJobsTest {

    /**
     * Set by signIn for each test and reset by signOut.
     */
    private CommunityBackend backend;

    @Before
    public void signIn() {
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "104");
    }

    @After
    public void signOut() {
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    /**
     * getDeclaredField searches only the object's own class. A field declared in a superclass is
     * not found, and the NoSuchFieldException then fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static View page(Activity activity) {
        // The pages' private views live on this root layout, the first child of
        // android.R.id.content, so field() is given this view, not the activity.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens thread 801's page as a thread card of the feed does (PostHolder), and lets it load for 1.5 s. */
    private static ThreadDetailActivity openThreadDetail() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> ext = new HashMap<>();
        // The thread id goes in the extras map as a string.
        ext.put("thread_id", "801");
        ActivityLoader.startActivity(from, "1280105", ext);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ThreadDetailActivity.class.getName(), started.getComponent().getClassName());
        ThreadDetailActivity detail = Robolectric.buildActivity(ThreadDetailActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        return detail;
    }

    /** Opens thread 801's reply page straight, as the thread page's comment button does (see aReplyIsSentFromTheThreadsReplyPage). */
    private static ThreadReplyActivity openReplyPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> ext = new HashMap<>();
        ext.put("thread_id", "801");
        // quan_id "71" is the value the detail page's comment button puts in its intent, as
        // aReplyIsSentFromTheThreadsReplyPage checks.
        ext.put("quan_id", "71");
        ActivityLoader.startActivity(from, "1000057", ext);
        ThreadReplyActivity reply = Robolectric.buildActivity(ThreadReplyActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        return reply;
    }

    /** Lays the reply page's list out on a 1080 x 1920 screen and returns its first reply row. */
    private static View firstReplyRow(ThreadReplyActivity reply) {
        // A ListView makes row views only once laid out, so it is measured and laid out first.
        // Headers come first among the children, so with one header the first reply row is child
        // 1, as long as the list sits at the top.
        ListView replies = reply.findViewById(ViewIds.reply_list_175_pull_refresh_listview);
        replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 1080, 1920);
        return replies.getChildAt(replies.getHeaderViewsCount());
    }

    @Test
    public void aThreadShowsItsCircleAndIsCollected() throws Exception {
        ThreadDetailActivity detail = openThreadDetail();
        View view = page(detail);
        // Both values come from the private fields of the page's root view, not from view ids.
        assertEquals("Film lovers", ((TextView) field(view, "circleNameText")).getText().toString());
        assertEquals("1", ((TextView) field(view, "replyCountText")).getText().toString());

        ((View) field(view, "collectIcon")).performClick();
        // After the collect click, the 1.5 s idle lets the request reach the backend before it is
        // queried.
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertTrue(backend.collectedThreads("104").contains("801"));
    }

    @Test
    public void aReplyIsSentFromTheThreadsReplyPage() throws Exception {
        ThreadDetailActivity detail = openThreadDetail();
        ((View) field(page(detail), "commentIcon")).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(ThreadReplyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("71", started.getStringExtra("quan_id"));

        ThreadReplyActivity reply = Robolectric.buildActivity(ThreadReplyActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        ListView replies = reply.findViewById(ViewIds.reply_list_175_pull_refresh_listview);
        // The adapter count includes header and footer rows. Subtracting both leaves the one
        // seeded reply.
        assertEquals(1, replies.getAdapter().getCount() - replies.getHeaderViewsCount() - replies.getFooterViewsCount());

        ((EditText) reply.findViewById(ViewIds.bedittext)).setText("Mine was a tree");
        // Waits at most 30 rounds of 200 ms (6 s), stopping early once the backend holds a second
        // reply.
        reply.findViewById(ViewIds.btextView).performClick();
        for (int i = 0; i < 30 && backend.threadReplies("801").size() < 2; i++) {
            StartTestSupport.idle(Duration.ofMillis(200));
        }
        assertEquals(2, backend.threadReplies("801").size());
        // The new reply follows the seeded one, at index 1.
        assertTrue(backend.threadReplies("801").get(1).contains("Mine was a tree"));
    }

    @Test
    public void aReplyIsLikedFromTheThreadsReplyPage() throws Exception {
        ThreadReplyActivity reply = openReplyPage();
        View row = firstReplyRow(reply);
        // the seeded reply "Mine was a cat." (thread 1003): its like button (LikeApi.incrementThreadLike)
        assertEquals(0, backend.threadLikes("1003"));
        ((View) field(row, "likeButton")).performClick();
        // Polls like the reply test, at most 6 s.
        for (int i = 0; i < 30 && backend.threadLikes("1003") < 1; i++) {
            StartTestSupport.idle(Duration.ofMillis(200));
        }
        assertEquals(1, backend.threadLikes("1003"));
    }

    @Test
    public void aSecondTapOnALikeBeforeTheAnswerCountsItOnce() throws Exception {
        ThreadReplyActivity reply = openReplyPage();
        View row = firstReplyRow(reply);
        // two taps before the server's answer: the count goes up once and one like is kept
        ((View) field(row, "likeButton")).performClick();
        ((View) field(row, "likeButton")).performClick();
        // After the first like is recorded, one more second passes so a late second request would
        // also be counted before asserting one like and the text "1".
        for (int i = 0; i < 30 && backend.threadLikes("1003") < 1; i++) {
            StartTestSupport.idle(Duration.ofMillis(200));
        }
        StartTestSupport.idle(Duration.ofMillis(1000));
        assertEquals("1", ((TextView) field(row, "likeCountView")).getText().toString());
        assertEquals(1, backend.threadLikes("1003"));
    }

    @Test
    public void aTapOnTheLoadingPageAfterThreeSecondsClosesIt() throws Exception {
        ThreadDetailActivity detail = openThreadDetail();
        // 3.5 s after the page opened
        StartTestSupport.idle(Duration.ofMillis(2000));
        // 1.5 s from openThreadDetail plus the 2 s above make 3.5 s. The loading view must still
        // be visible then, and a tap must finish the activity.
        View loading = (View) field(page(detail), "loadingView");
        assertEquals(View.VISIBLE, loading.getVisibility());
        loading.performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aRepliersNameIsShownAtTheNameSize() throws Exception {
        ThreadReplyActivity reply = openReplyPage();
        View row = firstReplyRow(reply);
        // the seeded reply's author, on a density-2 screen: name_size (14sp) is 28 px, not 56
        TextView name = row.findViewById(ViewIds.thread_post_adapter_name);
        // Both sides are in pixels for the xhdpi screen, compared within 0.01.
        assertEquals(reply.getResources().getDimension(ResDimen.name_size), name.getTextSize(), 0.01f);
    }

    @Test
    public void aReplyToAReplyIsSentFromItsRepliesPage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> args = new HashMap<>();
        // the seeded reply "Mine was a cat." is a thread of its own (id 1003)
        args.put("thread_id", "1003");
        // as the comment of a reply does (ThreadReplyAdapter)
        ActivityLoader.startActivity(from, "1280113", args);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ThreadReplyCmtActivity.class.getName(), started.getComponent().getClassName());
        ThreadReplyCmtActivity cmt = Robolectric.buildActivity(ThreadReplyCmtActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        View view = page(cmt);
        ListView list = (ListView) field(view, "listView");
        // Before sending, the list holds no rows besides its headers and footers.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        ((EditText) field(view, "inputEdit")).setText("A black one?");
        ((View) field(view, "sendButton")).performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // threadReplies("801") lists the seeded reply and then the new one, so the backend files
        // this reply to reply 1003 under thread 801. The page's list then shows that one reply.
        assertEquals("[Mine was a cat., A black one?]", backend.threadReplies("801").toString());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
