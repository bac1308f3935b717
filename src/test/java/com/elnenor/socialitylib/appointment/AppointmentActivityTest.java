/*
 * Runs the match page under Robolectric against a stub backend. setUp and tearDown bracket each
 * test so that none of the backend, stored user id, sign-in or cached Retrofit service carries
 * over to the next one. The tests drive the page with real touch events and direct calls on the
 * card group. They reach the presenter and the card list by reflection and poll until an outcome
 * appears. Results are read from started intents and from what the backend recorded: likes,
 * greetings and the reported device.
 */
package com.elnenor.socialitylib.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchLikeInfo;
import com.elnenor.socialitylib.bean.appointmentinfo.MatchOppSexInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.mine.TaActivity;
import com.elnenor.socialitylib.routepage.MatchTwoActivity;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardGroupView;
import com.elnenor.socialitylib.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import stubserver.SocialBackend;

/**
 * Getting matched: on the match page a skipped card sends a dislike and opens nothing, a liked
 * card whose member liked back opens the match-success page with that member; the position the
 * page posts brings the members the backend recommends, the nearest first, and a "hi" to the front
 * card (the auto-match greeting) opens the chat with that member. Started as the host starts it,
 * the page reports the device, loads the user data and, given a position, its cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppointmentActivityTest {
    /**
     * The stub server, created fresh in setUp. Tests seed it with members, likes and positions,
     * then read back what the page sent.
     */
    private SocialBackend backend;

    /**
     * Sets RetrofitFactory's static sInstance to null by reflection, so no service cached during
     * one test is reused by the next.
     */
    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The page's loading rings and sweep animate forever: an unpaused choreographer advances
        // the clock on each frame, so setup()'s idle would never end. Robolectric resets this.
        ShadowChoreographer.setPaused(true);
        // Each test gets its own backend.
        backend = SocialHostSupport.backends();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.elnenor.socialitylib.permission.DangerousPermissions.LOCATION);
        // The page's own user is "s1". The backend keys likes and greetings by this id, as in the
        // "s1>near" greeting checked below.
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s1");
    }

    @After
    public void tearDown() throws Exception {
        // Sign out, put back the request base URL, then drop the cached service. The service is
        // dropped last so it is not rebuilt against the base URL this test used.
        SocialHostSupport.signOut();
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    @Test
    @Config(application = MyApplication.class)
    public void startedByTheHostThePageLoadsItsCardsAfterTheUserData() throws Exception {
        backend.setMember("s1", "Sam");
        backend.setMember("m1", "Mia");
        SocialHostSupport.signIn("s1", "Sam");
        AppointmentActivity page = SocialHostSupport.matchingPage(backend, "s1");
        // The page reported its device for s1 while starting, with "Android" under "os".
        assertEquals("Android", backend.device("s1").get("os").getAsString());
        // m1 is the only other member, so it must be the front card; s1 never appears in its own
        // deck.
        assertEquals("m1", ((MatchOppSexInfo.MatchUserInfo) SocialHostSupport.cards(page).get(0)).userId);
        // the loading radar gives way to the cards (drawn to target/social-matching.png)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time the loading view is no longer shown.
        assertFalse(page.findViewById(R.id.loading).isShown());
        SocialHostSupport.draw(page.getWindow().getDecorView(), "social-matching");
    }

    @Test
    @Config(application = MyApplication.class)
    public void aTappedCardOpensTheMembersPageWhoseLikeLikesThem() throws Exception {
        backend.setMember("s1", "Sam");
        backend.setMember("m1", "Mia");
        SocialHostSupport.signIn("s1", "Sam");
        AppointmentActivity page = SocialHostSupport.matchingPage(backend, "s1");
        // the loading radar gives way to the cards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CardGroupView cards = page.findViewById(R.id.cardGroup);
        // A touch on the front card's avatar, with no drag, counts as a tap.
        SocialHostSupport.touch(cards.getChildAt(0).findViewById(R.id.iv_avatar));
        // A one-slot array lets the lambda below store the intent it finds.
        Intent[] opened = new Intent[1];
        SocialHostSupport.waitFor(() -> {
            // getNext... consumes each started activity. Any whose request code is not 11 is
            // dropped, and polling goes on until the request-11 launch appears.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            if (next != null && next.requestCode == 11) {
                opened[0] = next.intent;
            }
            return opened[0] != null;
        });
        // Robolectric does not launch started activities, so the member page is built by hand from
        // the captured intent.
        TaActivity ta = Robolectric.buildActivity(TaActivity.class, opened[0]).setup().get();
        // the page grows out of the card, then loads the member
        TextView name = ta.findViewById(R.id.tvName);
        // Waits for the loaded name and for ivTaMore to reach full alpha, which marks the end of
        // the grow-in.
        SocialHostSupport.waitFor(() -> "Mia".equals(name.getText().toString()) && ta.findViewById(R.id.ivTaMore).getAlpha() == 1f);
        // Each of the four action buttons must be shown and laid out with a nonzero width.
        for (int id : new int[]{R.id.ivTaMore, R.id.taDelete, R.id.taSayHello, R.id.taLike}) {
            SocialHostSupport.windowLaidOut(ta.findViewById(id));
            assertTrue(ta.findViewById(id).isShown() && ta.findViewById(id).getWidth() > 0);
        }
        SocialHostSupport.draw(ta.getWindow().getDecorView(), "social-member-page");

        SocialHostSupport.tap(ta.findViewById(R.id.taLike));
        SocialHostSupport.waitFor(ta::isFinishing);
        // The member page's result is handed back to the match page under the same intent. The
        // test passes only once the backend then records s1 liking m1.
        shadowOf(page).receiveResult(opened[0], shadowOf(ta).getResultCode(), shadowOf(ta).getResultIntent());
        SocialHostSupport.waitFor(() -> backend.likes("s1", "m1"));
    }

    @Test
    @Config(application = MyApplication.class)
    public void aLikeTappedWhileADraggedCardFliesOffSkipsNoCard() throws Exception {
        backend.setMember("s1", "Sam");
        for (String m : new String[]{"m1", "m2", "m3"}) {
            backend.setMember(m, "n" + m);
        }
        SocialHostSupport.signIn("s1", "Sam");
        AppointmentActivity page = SocialHostSupport.matchingPage(backend, "s1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("m1", ((MatchOppSexInfo.MatchUserInfo) SocialHostSupport.cards(page).get(0)).userId);

        // the front card dragged to the left past the removal point, and like tapped as it flies off
        dragFrontCard(page, MotionEvent.ACTION_UP, -120, -240, -360, -480, -600, -600);
        SocialHostSupport.like(page);
        // Ten 100 ms idles, one second in all, let the fly-off and the like finish before the deck
        // is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // only the dragged card left: the next member is at the front
        assertEquals("m2", ((MatchOppSexInfo.MatchUserInfo) SocialHostSupport.cards(page).get(0)).userId);
    }

    @Test
    @Config(application = MyApplication.class)
    public void aTapAfterACancelledDragOpensTheMembersPage() throws Exception {
        backend.setMember("s1", "Sam");
        backend.setMember("m1", "Mia");
        SocialHostSupport.signIn("s1", "Sam");
        AppointmentActivity page = SocialHostSupport.matchingPage(backend, "s1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // a short sideways drag of the card that the system cancels before the finger lifts
        View avatar = dragFrontCard(page, MotionEvent.ACTION_CANCEL, 40, 40);
        // One second for the card to settle back before the next touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SocialHostSupport.touch(avatar);
        SocialHostSupport.waitFor(() -> {
            // peek leaves the intent queued, so the assertion below can still take it with
            // getNext...
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
            return next != null && next.requestCode == 11;
        });
        assertEquals(TaActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** touches the front card's avatar and moves the finger by each dx in turn; the last move ends the touch with endAction */
    private static View dragFrontCard(AppointmentActivity page, int endAction, float... dx) {
        CardGroupView cards = page.findViewById(R.id.cardGroup);
        View card = cards.getChildAt(0).findViewById(R.id.iv_avatar);
        SocialHostSupport.windowLaidOut(card);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The centre of the avatar in window coordinates. For example, at (10, 20) with a size of
        // 100 by 80 the touch lands at (60, 60).
        float x = at[0] + card.getWidth() / 2f, y = at[1] + card.getHeight() / 2f;
        // Events go to the root view, so they pass through every parent's touch handling as a real
        // finger's would.
        View root = card.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < dx.length; i++) {
            // Only the last offset uses endAction. With a single offset the gesture is a down
            // followed straight by the end event.
            int action = i == dx.length - 1 ? endAction : MotionEvent.ACTION_MOVE;
            // The down time stays fixed at now so that all events form one gesture, while each
            // event time steps forward by 40 ms.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 40 * (i + 1), action, x + dx[i], y, 0));
        }
        return card;
    }

    /**
     * A card entry whose nickname "n"+id matches the names the tests give the same members with
     * setMember.
     */
    private static MatchOppSexInfo.MatchUserInfo member(String id) {
        MatchOppSexInfo.MatchUserInfo u = new MatchOppSexInfo.MatchUserInfo();
        u.userId = id;
        u.nickName = "n" + id;
        return u;
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each round idles 100 ms of looper time and sleeps
     * 20 ms of real time so backend responses can arrive. It returns quietly on timeout, and the
     * caller's assertions then fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void aSkipSendsADislikeAndALikedBackLikeOpensTheMatch() throws Exception {
        for (String m : new String[]{"m1", "m2", "m3"}) {
            backend.setMember(m, "n" + m);
        }
        // Both m1 and m2 like s1. Skipping m1 must still open nothing, even though a like back
        // exists.
        backend.setLike("m1", "s1");
        backend.setLike("m2", "s1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentActivity.class);
        // The test runs under the plain Application and is started directly, not through the host.
        // The deck is therefore pushed in below rather than loaded.
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MatchOppSexInfo deck = new MatchOppSexInfo();
        deck.userInfo = new ArrayList<>();
        deck.userInfo.add(member("m1"));
        deck.userInfo.add(member("m2"));
        deck.userInfo.add(member("m3"));
        deck.surplus = 10;
        deck.today_surplus = 10;
        // The locally built three-card deck, with m1 at the front, goes straight into the page.
        activity.refreshCardContainer(deck, 1);
        CardGroupView cards = activity.findViewById(R.id.cardGroup);
        // Matching must be allowed before the swipes below.
        assertTrue(cards.getAllowMatch());

        cards.doDislike();
        // Waits for either wrong outcome, a like of m1 or a started page. It then idles one more
        // second so that a late response would still show before both are ruled out.
        waitFor(() -> backend.likes("s1", "m1") || shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(backend.likes("s1", "m1"));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // With m1 gone, m2 is at the front. Because m2 liked back, this like must open
        // MatchTwoActivity with m2 as its userinfo.
        cards.doLike();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent match = shadowOf(activity).getNextStartedActivity();
        assertNotNull(match);
        assertTrue(backend.likes("s1", "m2"));
        assertEquals(MatchTwoActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("m2", ((MatchLikeInfo.UserInfo) match.getSerializableExtra("userinfo")).user_id);
    }

    @Test
    public void thePostedPositionGetsTheNearestMembersAndAHiOpensTheChat() throws Exception {
        // a member whose profile is complete (a new one is asked to complete it first)
        backend.setMember("s1", "Sam");
        backend.setMember("far", "Bea");
        backend.setMember("near", "Ann");
        // "near" sits 0.01 from the posted position (113.26, 23.12) in each coordinate, while
        // "far" is several degrees away. The posted position should therefore bring "near" first.
        backend.setPosition("far", 116.40, 39.90);
        backend.setPosition("near", 113.27, 23.13);
        Application app = RuntimeEnvironment.getApplication();
        SharePreferenceUtils.put(app, "IsFillInfo", true);
        SharePreferenceUtils.put(app, "MatchMode", 1);
        AppointmentActivity activity = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the position a location fix hands the page's presenter (the map SDK finds none here)
        Field presenter = AppointmentActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((AppointmentContract.Presenter) presenter.get(activity)).requestPostLocation("113.26", "23.12");
        CardGroupView cards = activity.findViewById(R.id.cardGroup);
        // The card group's private list of loaded cards, polled until it is not empty.
        Field deck = CardGroupView.class.getDeclaredField("mAllCardData");
        deck.setAccessible(true);
        waitFor(() -> {
            try {
                return !((java.util.List<?>) deck.get(cards)).isEmpty();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so an access failure becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
        java.util.List<?> shown = (java.util.List<?>) deck.get(cards);
        assertEquals("near", ((MatchOppSexInfo.MatchUserInfo) shown.get(0)).userId);
        assertEquals("far", ((MatchOppSexInfo.MatchUserInfo) shown.get(1)).userId);

        // The hi goes to the front card, "near".
        cards.doSayHi();
        // the first hi is sent from its tip's confirm button
        android.widget.PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertNotNull(tip);
        tip.getContentView().findViewById(R.id.rlConfirm).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // Exactly one greeting is recorded, written as sender>receiver.
        assertEquals(java.util.List.of("s1>near"), backend.greetings());
        assertEquals("com.elnenor.socialitylib.chat.IMChatActivity", chat.getComponent().getClassName());
        assertEquals("near", chat.getStringExtra("user_id"));
        // Default 0, so a missing extra fails the check.
        assertEquals(1, chat.getIntExtra("is_new", 0));
    }
}
