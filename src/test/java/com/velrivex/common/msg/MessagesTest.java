package com.velrivex.common.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.news.like.LikeActivity;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** The message tab as the community's main page holds it: unread likes shown, and the likes page lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagesTest {
    private Application app;
    private CommunityBackend server;

    @Before
    public void signIn() {
        StubServer.start();
        server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "102");
        SharedPrefsUtils.setUserData(app, "token", "t102");
        ActivityLoader.registerActivities();
    }

    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aLikeOfMyWorkIsCountedAndListed() {
        // Lin (101) likes Kai's (102) work 501
        server.addNotice("102", "101", "like", "501", "liked your work");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as MainFragment puts it at HomeTab.MSG
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        waitUntil(() -> {
            TextView unread = host.findViewById(ViewIds.chatlist_like_unread);
            return unread != null && "1".contentEquals(unread.getText());
        });
        TextView likeUnread = host.findViewById(ViewIds.chatlist_like_unread);
        assertEquals(View.VISIBLE, likeUnread.getVisibility());
        assertEquals("1", likeUnread.getText().toString());

        host.findViewById(ViewIds.like_linear_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LikeActivity.class.getName(), started.getComponent().getClassName());
        LikeActivity likes = Robolectric.buildActivity(LikeActivity.class, started).setup().get();
        LoadMoreRecyclerView list = likes.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void friendsNewsListsTheWorksOfThePeopleIFollow() {
        // Lin (101) follows Kai (102), who has two seeded works from today
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MsgFragment.newInstance()).commitNow();
        // the second tab, friends' news, is built beside the messages
        waitUntil(() -> {
            LoadMoreRecyclerView news = host.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
            return news != null && news.getAdapter() != null && news.getAdapter().getItemCount() >= 3;
        });
        LoadMoreRecyclerView news = host.findViewById(cn.garmevio.interphoto2.R.id.load_more_recycler_view);
        // the "today" header and Kai's two works
        assertEquals(3, news.getAdapter().getItemCount());
    }
}
