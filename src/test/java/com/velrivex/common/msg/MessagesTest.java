/*
 * Drives the message tab and the notice pages it opens under Robolectric, against a local
 * StubServer whose community handler each test seeds with notices, follows or blocks. Most tests
 * host MsgFragment in a bare FragmentActivity. The last two start the full app home page instead.
 * Because requests run off the main thread, every step polls through waitUntil, which alternates
 * real sleeps with advancing the paused main looper until the expected count or view appears.
 * Clicks only record the intent they would start, so each test pops that intent and starts the
 * page itself through start. start records the page so the teardown can destroy it.
 */
package com.velrivex.common.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.BlockListActivity;
import com.velrivex.common.minepage.PrivateManagerActivity;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.chatlist.systemMsg.EditSystemMsgActivity;
import com.velrivex.common.chatlist.systemMsg.view.SystemMessageView;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.news.comment.CommentActivity;
import com.velrivex.common.news.fans.FansActivity;
import com.velrivex.common.news.like.LikeActivity;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.res2.StringRes2;
import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** The message tab as the community's main page holds it: unread likes shown, and the likes page lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesTest {
    /**
     * The Robolectric application, used to write the sign-in prefs and to look up strings.
     */
    private Application app;
    /**
     * The community handler that tests seed. The two full-app tests replace it with the handler
     * CommunityStubSupport.start returns, so their seeding reaches the backend the app actually
     * calls.
     */
    private CommunityBackend server;
    /**
     * Every controller built by start, in the order the pages were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        // The server must be running before its handler is looked up. Resetting the handler drops
        // notices from an earlier test, which would otherwise raise the unread counts asserted
        // here.
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        // a client an earlier test made while no stand-in ran would still ask the real host
        com.velrivex.common.CommunityStubSupport.forgetApiClient();
        // counts and the periodic refresh that earlier tests left in the shared NoticeManager
        com.velrivex.common.notice.NoticeManager.getInstance().clear();
        app = RuntimeEnvironment.getApplication();
        // Signing in is only these two prefs. Most tests seed notices for receiver 102, so this id
        // must match the receiver passed to addNotice.
        SharedPrefsUtils.setUserData(app, "user_id", "102");
        SharedPrefsUtils.setUserData(app, "token", "t102");
        // Registers the community pages so that clicks routed through the loader resolve to the
        // activity classes the tests compare by name.
        ActivityLoader.registerActivities();
    }

    /** Closes the pages this test opened, so the message tab and fans page leave the default EventBus. */
    @After
    public void closePages() {
        // Walks backward so the page opened last, which sits on top, is torn down first. Each
        // controller goes pause, stop, destroy from the resumed state that setup() left it in.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    /**
     * setup() runs create, start, resume and makes the window visible, so the page's views and its
     * first requests exist when this returns. A null intent is used for the bare host activity.
     */
    private <T extends Activity> T start(Class<T> page, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(page, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Depth-first, pre-order search that includes the root. It returns the first match or null,
     * and is used for views that have no id to look up, such as SystemMessageView rows or text
     * found by its content.
     */
    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each round sleeps 20 ms of real time so background request threads can progress, then
     * advances the main looper by 50 ms so posted results are delivered. After 200 rounds (about 4
     * s real, 10 s looper time) it returns without failing, leaving the assertions that follow to
     * report the miss.
     */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop keeps polling either way.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The app's team (0) tells Kai (102) that his work 501 was chosen; Messages shows it as one
     * unread system notice, and tapping System opens the system notices page, which is returned.
     */
    private EditSystemMsgActivity openSystemNotices() {
        // Receiver 102 matches the signed-in user and sender "0" is the app's team. The notice
        // names work 501, which the View button in the system notices test opens.
        server.addNotice("102", "0", "system", "501", "Your work was chosen");

        // commitNow attaches the fragment synchronously, so its views exist before the polling
        // starts.
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        // Polls for the text "1" rather than visibility, because the count is filled in only once
        // the notice request returns.
        waitUntil(() -> {
            TextView unread = host.findViewById(ViewIds.system_unread_text_view);
            return unread != null && "1".contentEquals(unread.getText());
        });
        assertEquals(View.VISIBLE, host.findViewById(ViewIds.system_linear_layout).getVisibility());
        assertEquals("Your work was chosen",
                ((TextView) host.findViewById(ViewIds.system_content_text_view)).getText().toString());

        // Under Robolectric the click only records the intent. getNextStartedActivity pops it, and
        // start builds the page from that same intent so its extras reach the page.
        host.findViewById(ViewIds.system_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EditSystemMsgActivity.class.getName(), started.getComponent().getClassName());
        return start(EditSystemMsgActivity.class, started);
    }

    @Test
    public void aLikeOfMyWorkIsCountedAndListed() {
        // Lin (101) likes Kai's (102) work 501
        server.addNotice("102", "101", "like", "501", "liked your work");

        // A plain host with no intent stands in for the main page; the fragment is added to its
        // content area.
        FragmentActivity host = start(FragmentActivity.class, null);
        // as MainFragment puts it at HomeTab.MSG
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        // Waits until the like entry shows one unread, from the single seeded like.
        waitUntil(() -> {
            TextView unread = host.findViewById(ViewIds.chatlist_like_unread);
            return unread != null && "1".contentEquals(unread.getText());
        });
        TextView likeUnread = host.findViewById(ViewIds.chatlist_like_unread);
        assertEquals(View.VISIBLE, likeUnread.getVisibility());
        assertEquals("1", likeUnread.getText().toString());

        // The like row opens LikeActivity, whose list is then fetched separately.
        host.findViewById(ViewIds.like_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LikeActivity.class.getName(), started.getComponent().getClassName());
        LikeActivity likes = start(LikeActivity.class, started);
        // The likes page loads its rows asynchronously, so the adapter starts empty. The wait ends
        // at the first row and the assertion then requires exactly one.
        LoadMoreRecyclerView list = likes.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void friendsNewsListsTheWorksOfThePeopleIFollow() {
        // Lin (101) follows Kai (102), who has two seeded works from today
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        // Overrides the setUp sign-in, so the friends' news is fetched for user 101.
        SharedPrefsUtils.setUserData(app, "token", "t101");
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        // the second tab, friends' news, is built beside the messages
        waitUntil(() -> {
            // The lookup repeats inside the condition because the news list is created only after
            // its tab is built. The adapter can still be null on early rounds.
            LoadMoreRecyclerView news = host.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
            return news != null && news.getAdapter() != null && news.getAdapter().getItemCount() >= 3;
        });
        // Three items are one date header plus the two works, so a fourth item would mean an extra
        // header or work.
        LoadMoreRecyclerView news = host.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        // the "today" header and Kai's two works
        assertEquals(3, news.getAdapter().getItemCount());
    }

    @Test
    public void aCommentOnMyWorkIsListedAndItsAvatarOpensTheCommenter() {
        // Lin (101) comments on Kai's (102) work 501
        server.addNotice("102", "101", "comment", "501", "nice light");

        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        waitUntil(() -> {
            TextView unread = host.findViewById(ViewIds.chatlist_reply_unread);
            return unread != null && "1".contentEquals(unread.getText());
        });
        // Exactly one comment was seeded, so the reply entry must show 1.
        assertEquals("1", ((TextView) host.findViewById(ViewIds.chatlist_reply_unread)).getText().toString());

        // The reply row opens CommentActivity.
        host.findViewById(ViewIds.reply_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CommentActivity.class.getName(), started.getComponent().getClassName());
        CommentActivity comments = start(CommentActivity.class, started);
        LoadMoreRecyclerView list = comments.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // measure(0, 0) passes UNSPECIFIED specs; the layout at 1080 x 1920 then makes the
        // RecyclerView create and bind its visible rows. Without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        // Tapping the commenter's avatar must start TaZoneActivity for the comment's sender, 101,
        // carried in KEY_USER_ID.
        row.itemView.findViewById(ViewIds.avatar_image_view).performClick();
        Intent opened = shadowOf(comments).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TaZoneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra(TaZoneActivity.KEY_USER_ID));
    }

    @Test
    public void aNewFanIsCountedAndListedAndOpensTheirSpace() {
        // Lin (101) follows Kai (102), so Lin is Kai's fan
        server.addNotice("102", "101", "fans", null, "started following you");

        // A fans notice carries no work, so its target is passed as null.
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        waitUntil(() -> {
            TextView unread = host.findViewById(ViewIds.chatlist_fans_unread);
            return unread != null && "1".contentEquals(unread.getText());
        });
        assertEquals("1", ((TextView) host.findViewById(ViewIds.chatlist_fans_unread)).getText().toString());

        host.findViewById(ViewIds.fans_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FansActivity.class.getName(), started.getComponent().getClassName());
        FansActivity fans = start(FansActivity.class, started);
        LoadMoreRecyclerView list = fans.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // Lays the list out for the same reason as in the comment test, so row 0 has a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        // On the fans page the whole row (item_layout) is the tap target, and it opens the fan's
        // space with id 101.
        row.itemView.findViewById(ViewIds.item_layout).performClick();
        Intent opened = shadowOf(fans).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TaZoneActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra(TaZoneActivity.KEY_USER_ID));
    }

    @Test
    public void aSystemNoticeIsShownAndItsButtonOpensTheWorkItNames() {
        // Seeds the system notice, opens Messages and taps into the system notices page.
        EditSystemMsgActivity system = openSystemNotices();
        View root = system.getWindow().getDecorView();
        waitUntil(() -> {
            // Measures and lays out the whole window on every round, because the SystemMessageView
            // rows appear only once a layout pass binds the loaded list.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The page's rows have no id, so they are found by their class.
            return find(root, v -> v instanceof SystemMessageView) != null;
        });
        View row = find(root, v -> v instanceof SystemMessageView);
        assertNotNull(row);
        assertNotNull(find(row, v -> v instanceof TextView && "Your work was chosen".contentEquals(((TextView) v).getText())));

        // The View button is found by its label inside the row. Tapping it starts
        // ImgStreamActivity for the work the notice names.
        find(row, v -> v instanceof TextView && "View".contentEquals(((TextView) v).getText())).performClick();
        Intent opened = shadowOf(system).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ImgStreamActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Deleting the system notices while the network is down: the notice stays in the list, as it stays on the server. */
    @Test
    public void aSystemNoticeWhoseDeleteFailsStaysInTheList() {
        // Opens the page with one system notice from the seeded data.
        EditSystemMsgActivity system = openSystemNotices();
        View root = system.getWindow().getDecorView();
        // Only waits for the row to appear; no explicit layout pass is made here.
        waitUntil(() -> find(root, v -> v instanceof SystemMessageView) != null);
        assertNotNull(find(root, v -> v instanceof SystemMessageView));

        // edit, select all, delete; the connection drops before the confirm is tapped
        system.findViewById(ViewIds.system_message_edit).performClick();
        system.findViewById(ViewIds.edit_system_msg_selectall).performClick();
        system.findViewById(ViewIds.system_msg_delete).performClick();
        // The dialog's confirm label is looked up by the ensure string. Its parent is what gets
        // clicked, because the label itself is not the click target.
        View confirm = MineZoneFragmentTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(StringRes2.ensure));
        // Stopping the server before the confirm makes the delete request fail.
        StubServer.stop();
        try {
            ((View) confirm.getParent()).performClick();
            // The row is expected to stay, so this condition stays false and the wait runs all 200
            // rounds. That gives the failed request time to return before the check.
            waitUntil(() -> find(root, v -> v instanceof SystemMessageView) == null);
        } finally {
            // Restarts in finally, so later tests find the server running even if the click or the
            // wait throws.
            StubServer.start();
        }
        // The row is still shown after the failed delete.
        assertNotNull(find(root, v -> v instanceof SystemMessageView));
    }

    /** A new user signed in on the app's pages, Messages → Recommended (they follow nobody): the privacy sentence's link opens the privacy page, whose block list shows whom they blocked. */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRecommendedTabsPrivacyLinkOpensThePrivacyPageAndItsBlockList() throws Exception {
        // Replaces the setUp handler with the one wired to the full app, so block below reaches
        // the backend the block list reads.
        server = CommunityStubSupport.start(app, null);
        // Starts the home activity and accepts the first-run agreement, returning the home page.
        PocoCamera home = StartTestSupport.startAndAgree();
        // Waits for the splash to hand over to the home launch page before signing in.
        waitUntil(() -> home.getSiteManager() instanceof cn.garmevio.home.HomeLaunchPage);
        // Signs in through the app's own screen; the id it returns is the viewer's, used for
        // blocking and for the final check.
        String me = StartTestSupport.signIn(home, "13800000081", "secret12");
        // Blocks user 101 on the server before the privacy page is opened, so its block list has
        // exactly one row.
        server.block(me, "101");
        // The Messages entry is found by its label inside the bottom navigation bar, so a view
        // with the same text elsewhere is not tapped.
        MineZoneFragmentTest.tap(MineZoneFragmentTest.findText(CommunityStubSupport.find(home.getWindow().getDecorView(),
                com.velrivex.common.mainpage.HomePageNavigationBar.class), home.getString(cn.garmevio.interphoto2.R.string.nav_tab_msg)));
        // with no friends' news, the second tab turns into Recommended
        View[] tab = new View[1];
        // The lambda assigns into a one-element array because a local captured by a lambda must be
        // effectively final. The loop after it climbs to the first clickable ancestor of the
        // label.
        waitUntil(() -> StartTestSupport.onScreen(tab[0] = MineZoneFragmentTest.findText(home.getWindow().getDecorView(),
                home.getString(cn.garmevio.interphoto2.R.string.msg_tab_recommend))));
        while (!tab[0].isClickable()) tab[0] = (View) tab[0].getParent();
        MineZoneFragmentTest.tap(tab[0]);
        // The link's text inside the privacy sentence. It is used both to find the sentence and to
        // place the touch on the link.
        String link = "去设置取消隐藏";
        View[] sentence = new View[1];
        // Waits for a shown TextView whose text contains the link, and keeps it in sentence[0] for
        // the touch below.
        waitUntil(() -> StartTestSupport.onScreen(sentence[0] = find(home.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(link))));
        // the users' rows drawn with their avatars faded in
        waitUntil(() -> find(home.getWindow().getDecorView(), v -> v.getId() == ViewIds.avatar_image_view
                && ((android.widget.ImageView) v).getDrawable() != null) != null);
        // Renders a frame and advances the looper by one second, so the faded-in avatars have
        // finished before the screen is drawn.
        StartTestSupport.frame(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Writes the screen to an image named recommended-privacy.
        StartTestSupport.drawScreen(home, "recommended-privacy");
        TextView text = (TextView) sentence[0];
        // An offset two characters into the link, so the touch lands inside the link rather than
        // on its edge.
        int at = text.getText().toString().indexOf(link) + 2;
        Layout layout = text.getLayout();
        // The x of that character comes from the text layout, shifted by the view's left padding
        // into view coordinates.
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // Takes the baseline of the line holding the offset and moves 2 px up, so the point lies
        // within the glyphs of that line.
        float y = text.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) - 2;
        // A DOWN at time 0 and an UP at time 50 at the same point make a short tap that reaches
        // the link's click span through the TextView's touch handling.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The link must start the privacy page.
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivateManagerActivity.class.getName(), privacy.getComponent().getClassName());
        PrivateManagerActivity settings = start(PrivateManagerActivity.class, privacy);
        MineZoneFragmentTest.tap(settings.findViewById(ViewIds.blockLayout));
        // The block entry starts BlockListActivity; its recorded intent is taken from the settings
        // page and started directly.
        BlockListActivity blocks = start(BlockListActivity.class, shadowOf(settings).getNextStartedActivity());
        RecyclerView blocked = CommunityStubSupport.find(blocks.getWindow().getDecorView(), RecyclerView.class);
        // Waits for the single blocked user's row to be loaded and on screen.
        waitUntil(() -> blocked.getAdapter().getItemCount() == 1 && StartTestSupport.onScreen(blocked.getChildAt(0)));
        assertTrue(StartTestSupport.onScreen(blocked.getChildAt(0)));
        // Waits for the row's avatar drawable before drawing, so the saved image shows it.
        waitUntil(() -> ((android.widget.ImageView) blocked.getChildAt(0).findViewById(ViewIds.iv_avatar_blacklist)).getDrawable() != null);
        StartTestSupport.drawScreen(blocks, "privacy-block-list");
        // the row's unblock button shows its word; a tap on it unblocks the user
        TextView unblock = blocked.getChildAt(0).findViewById(ViewIds.btn_cancel_heimd);
        // The unblock button must be on screen and labelled Unblock.
        assertTrue(StartTestSupport.onScreen(unblock));
        assertEquals("Unblock", unblock.getText().toString());
        // Unblocking removes the row from the list, and the server then keeps no blocks for the
        // viewer.
        MineZoneFragmentTest.tap(unblock);
        waitUntil(() -> blocked.getAdapter().getItemCount() == 0);
        assertEquals(Collections.emptySet(), server.blockedBy(me));
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMessagesTabsLikesCommentsAndFansPagesShowTheirRowsUnderTheirBars() throws Exception {
        // Uses the backend wired to the full app, so the notices seeded below are the ones its
        // pages fetch.
        server = CommunityStubSupport.start(app, null);
        // Lin (101) and Mei (103) like Kai's (102) work 501 and Lin comments on it; Lin follows Kai
        server.addNotice("102", "101", "like", "501", "liked your work");
        // A second like from user 103, so the likes page must list two rows.
        server.addNotice("102", "103", "like", "501", "liked your work");
        server.addNotice("102", "101", "comment", "501", "nice light");
        // A system notice for the delete check at the end of the test.
        server.addNotice("102", "0", "system", "501", "Your work was chosen");
        // Starts the app signed in as 102 and already on the Messages tab.
        PocoCamera home = CommunityStubSupport.startOnTab("102", cn.garmevio.interphoto2.R.string.nav_tab_msg);
        // Entries and their expected row counts pair by index: likes 2, comments 1, fans 1.
        int[] entries = {ViewIds.like_linear_layout, ViewIds.reply_linear_layout, ViewIds.fans_linear_layout};
        int[] rows = {2, 1, 1};
        for (int i = 0; i < entries.length; i++) {
            MineZoneFragmentTest.tap(home.findViewById(entries[i]));
            Intent started = shadowOf(home).getNextStartedActivity();
            // The page class is resolved from the started intent, so the one loop opens the likes,
            // comments and fans pages alike.
            Activity page = start(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            RecyclerView list = page.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
            // Copied into a local because the lambda needs an effectively final value and i
            // changes each round. The wait requires the last expected row to be on screen.
            int count = rows[i];
            // the rows on the screen under the page's title bar
            waitUntil(() -> list.getAdapter().getItemCount() == count && StartTestSupport.onScreen(list.getChildAt(count - 1)));
            // The title bar and the last row are both on screen, so the rows are not hidden under
            // the bar.
            assertTrue(StartTestSupport.onScreen(page.findViewById(cn.garmevio.interphoto2.R.id.title_bar_view)));
            assertTrue(StartTestSupport.onScreen(list.getChildAt(count - 1)));
            // Saves a screenshot per page: notices-0 to notices-2.
            StartTestSupport.drawScreen(page, "notices-" + i);
            // a row opens what it tells of
            MineZoneFragmentTest.tap(list.getChildAt(0).findViewById(ViewIds.item_layout));
            // Tapping the first row's item_layout must start some page. Which page is not checked.
            assertNotNull(shadowOf(page).getNextStartedActivity());
        }

        // the system messages: edit, select all, delete and confirm; the notice leaves the list, and stays gone
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.system_linear_layout));
        // The system entry's intent is kept, so the same page can be opened again at the end.
        Intent started = shadowOf(home).getNextStartedActivity();
        EditSystemMsgActivity system = start(EditSystemMsgActivity.class, started);
        View root = system.getWindow().getDecorView();
        // Waits for both a notice row and the edit button to be on screen before tapping.
        waitUntil(() -> StartTestSupport.onScreen(find(root, v -> v instanceof SystemMessageView))
                && StartTestSupport.onScreen(system.findViewById(ViewIds.system_message_edit)));
        // Edit mode must show the delete button before select-all and delete are tapped.
        MineZoneFragmentTest.tap(system.findViewById(ViewIds.system_message_edit));
        waitUntil(() -> StartTestSupport.onScreen(system.findViewById(ViewIds.system_msg_delete)));
        MineZoneFragmentTest.tap(system.findViewById(ViewIds.edit_system_msg_selectall));
        StartTestSupport.drawScreen(system, "system-notices-selected");
        MineZoneFragmentTest.tap(system.findViewById(ViewIds.system_msg_delete));
        // The confirm is tapped through the parent of the ensure label, as in the failed-delete
        // test.
        View confirm = MineZoneFragmentTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(StringRes2.ensure));
        MineZoneFragmentTest.tap((View) confirm.getParent());
        // With the server up, the delete succeeds and the row leaves the list.
        waitUntil(() -> find(root, v -> v instanceof SystemMessageView) == null);
        assertNull(find(root, v -> v instanceof SystemMessageView));
        StartTestSupport.drawScreen(system, "system-notices-deleted");
        // Counts the system list requests made so far, so the wait below can recognise the
        // reopened page's own request.
        long asked = server.requests().stream().filter("notice/systemsmslist"::equals).count();
        // Reopens the page from the kept intent, forcing a fresh fetch from the server.
        View again = start(EditSystemMsgActivity.class, started).getWindow().getDecorView();
        // Waits until at least one more list request has reached the server.
        waitUntil(() -> server.requests().stream().filter("notice/systemsmslist"::equals).count() > asked);
        // Gives the response time to be bound before checking, so an empty list means the server
        // no longer has the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(find(again, v -> v instanceof SystemMessageView));
    }
}
