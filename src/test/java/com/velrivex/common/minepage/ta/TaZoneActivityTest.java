/*
 * Drives a visited user's space (TaZoneActivity) end to end under Robolectric against a
 * CommunityBackend, starting from the mine tab's fan count, through the fan list, to a fan's row
 * and into their space. Each page is built from the Intent the previous page started, read off
 * that page's shadow, so the tests follow the app's own navigation and its extras. Every wait goes
 * through CommunityStubSupport.idleUntil wrapped in assertTrue, so a condition that never holds
 * fails the test there. The checks then cover the works grid, the profile name, the follow and
 * chat buttons, the like counts, and that an empty user id launches nothing.
 */
package com.velrivex.common.minepage.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.FollowListActivity;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.minepage.mine.MineZoneFragment;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import com.velrivex.common.news.chat.ChatActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import stubserver.CommunityBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaZoneActivityTest {

    /**
     * Searches the view tree depth first for the first RecyclerView whose adapter is an instance
     * of the given class and returns that adapter's item count. It returns -1 when no such list
     * exists. Because any count of 0 or more ends the search, an empty matching list stops the
     * search with 0 rather than being skipped. Children are visited in index order, so if two
     * lists match, the first one reached wins.
     */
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

    /** A finger's tap at the middle of the view, given to the row that holds it (as the screen hands it on). */
    private static void touch(View row, View at) {
        // Both locations are on screen, so subtracting the row's origin gives the target's offset
        // inside the row, and adding half its size aims at its centre. For example, an avatar at
        // screen x 40 and 96 wide, in a row starting at x 0, is hit at x 88.
        int[] r = new int[2], a = new int[2];
        row.getLocationOnScreen(r);
        at.getLocationOnScreen(a);
        float x = a[0] - r[0] + at.getWidth() / 2f, y = a[1] - r[1] + at.getHeight() / 2f;
        // Both events share one down time, and the up event is stamped 50 ms later, so the pair
        // reads as a short tap.
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The click is handled through the main looper, so idling it lets any startActivity happen
        // before the caller reads the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFanRowsAvatarOpensTheirSpaceWithTheirWorksAndTheFollowButtonFollows() throws Exception {
        // Lin (101) is followed by Mei (103), who has two works
        CommunityBackend server = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "101");
        // A one-slot array that mineTabFromStart fills with the home activity; that activity's
        // shadow later yields the intent the fan-count tap starts.
        PocoCamera[] home = new PocoCamera[1];
        MineZoneFragment mine = MineZoneFragmentTest.mineTabFromStart("101", home);
        View fans = mine.delegate.getView().findViewById(ViewIds.fans_count_relative_layout);
        // The fan count must read 1 before the tap, so the fan list is opened only after the
        // profile has loaded from the backend.
        assertTrue(CommunityStubSupport.idleUntil(() -> "1".contentEquals(((TextView) mine.delegate.getView().findViewById(ViewIds.fans_count_text_view)).getText())));
        MineZoneFragmentTest.tap(fans);
        Intent started = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        FollowListActivity fansPage = Robolectric.buildActivity(FollowListActivity.class, started).setup().get();
        RecyclerView list = fansPage.findViewById(ViewIds.recyclerview);
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            // Each poll measures the list and lays it out at a fixed 720 by 1280, so rows get
            // created and sized. Polling ends once the first row exists and has a click listener,
            // meaning it has been bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() > 0 && list.getChildAt(0).hasOnClickListeners();
        }));
        // Mei's row: her avatar
        View avatar = list.getChildAt(0).findViewById(ViewIds.ivAvatar);
        // The avatar needs a real size, or touch would aim at a zero-sized point.
        assertTrue(avatar.isShown() && avatar.getWidth() > 0 && avatar.getHeight() > 0);
        // The tap goes to the row rather than to the avatar, so the row's own touch dispatch picks
        // the child that handles it.
        touch(list.getChildAt(0), avatar);
        started = shadowOf(fansPage).getNextStartedActivity();
        assertEquals(TaZoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("user_id"));

        TaZoneActivity space = Robolectric.buildActivity(TaZoneActivity.class, started).setup().get();
        View root = space.getWindow().getDecorView();
        // The space counts as loaded once the works grid under the decor view holds 2 items.
        assertTrue(CommunityStubSupport.idleUntil(() -> shownCount(root, StaggerGridLayoutAdapter.class) == 2));
        // requests() records the backend paths that were hit, so this shows the profile came from
        // the masterdetail call.
        assertTrue(server.requests().contains("uservisitor/masterdetail"));
        assertEquals("Mei", ((TextView) space.findViewById(ViewIds.user_name_text_view)).getText().toString());
        // Mei follows me and I don't follow her: the follow button, no chat
        View follow = space.findViewById(ViewIds.follow_linear_layout);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(View.GONE, space.findViewById(ViewIds.chat_text_view).getVisibility());
        // her space as drawn
        View decor = space.getWindow().getDecorView();
        // The whole decor view is drawn into an ARGB_8888 bitmap of its own size and written as a
        // PNG to target/ta-space.png.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/ta-space.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Following makes the relation two-way, so the chat button becoming visible marks the end
        // of the follow round trip.
        MineZoneFragmentTest.tap(follow);
        assertTrue(CommunityStubSupport.idleUntil(() -> space.findViewById(ViewIds.chat_text_view).getVisibility() == View.VISIBLE));
        // her first fan: me
        assertEquals("1", ((TextView) space.findViewById(ViewIds.fans_count_text_view)).getText().toString());
        assertTrue(server.requests().contains("friend/follow"));

        // now friends both ways: the chat button opens the chat with her
        MineZoneFragmentTest.tap(space.findViewById(ViewIds.chat_text_view));
        // The chat page must be opened for user 103, passed as receiver_id.
        Intent chat = shadowOf(space).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("103", chat.getStringExtra("receiver_id"));
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWorkNoOneLikedShowsNoLikeCountInTheirSpace() {
        // Mei (103), my fan, has two works: 502, which I (Lin, 101) liked, and 508, which no one liked
        CommunityStubSupport.start(RuntimeEnvironment.getApplication(), null);
        // startOnTab opens the home activity for user 101 on the mine tab. The fan count must be
        // both on screen and equal to 1 before the tap.
        PocoCamera home = CommunityStubSupport.startOnTab("101", cn.garmevio.interphoto2.R.string.nav_tab_mine);
        assertTrue(CommunityStubSupport.idleUntil(() -> cn.garmevio.interphoto2.StartTestSupport.onScreen(home.findViewById(ViewIds.fans_count_relative_layout))
                && "1".contentEquals(((TextView) home.findViewById(ViewIds.fans_count_text_view)).getText())));
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.fans_count_relative_layout));
        FollowListActivity fans = Robolectric.buildActivity(FollowListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = fans.findViewById(ViewIds.recyclerview);
        assertTrue(CommunityStubSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1
                && cn.garmevio.interphoto2.StartTestSupport.onScreen(list.getChildAt(0))));
        // Here the whole row is tapped, unlike the avatar tap in the first test.
        MineZoneFragmentTest.tap(list.getChildAt(0));

        TaZoneActivity space = Robolectric.buildActivity(TaZoneActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            // frame runs on every poll so the space is laid out before its grid's attached
            // children are counted. The like counts are read from those child views, not from the
            // adapter.
            cn.garmevio.interphoto2.StartTestSupport.frame(space);
            RecyclerView works = MineZoneFragmentTest.listOf(space.getWindow().getDecorView(), StaggerGridLayoutAdapter.class);
            return works != null && works.getChildCount() == 2;
        }));
        RecyclerView works = MineZoneFragmentTest.listOf(space.getWindow().getDecorView(), StaggerGridLayoutAdapter.class);
        java.util.List<String> counts = new java.util.ArrayList<>();
        for (int i = 0; i < works.getChildCount(); i++) {
            // Each work's like-count view must be shown even when it is empty, so an empty text
            // means a blank label rather than a hidden one.
            TextView count = works.getChildAt(i).findViewById(ViewIds.tv_zan_count);
            assertTrue(count.isShown());
            counts.add(count.getText().toString());
        }
        // Sorting removes any dependence on the grid's order; the empty string sorts before "1".
        java.util.Collections.sort(counts);
        // the work no one liked shows no count, not "0"
        assertEquals(java.util.Arrays.asList("", "1"), counts);
    }

    @Test
    public void openingWithoutAUserIdStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Both entry points are tried, once with an empty id string and once with a freshly
        // constructed UserInfo, and neither may start an activity.
        TaZoneActivity.open(app, "");
        TaZoneActivity.launch(app, new UserInfo());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
