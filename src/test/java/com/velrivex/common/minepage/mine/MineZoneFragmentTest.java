package com.velrivex.common.minepage.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.FollowListActivity;
import com.velrivex.utils.SharedPrefsUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/** My space as the community's main page holds it (HomeTab.MINE): my profile and counts, and the fans count opens my fans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineZoneFragmentTest {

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
    public void mySpaceShowsMyProfileAndOpensMyFans() {
        StubServer.start();
        ((CommunityBackend) StubServer.handler("/community/")).reset();
        Application app = RuntimeEnvironment.getApplication();
        // Lin (101, seeded): follows Kai, followed by Mei
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        ActivityLoader.registerActivities();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineZoneFragment.newInstance()).commitNow();
        waitUntil(() -> "Lin".contentEquals(((TextView) host.findViewById(ViewIds.user_name_text_view)).getText()));
        assertEquals("Lin", ((TextView) host.findViewById(ViewIds.user_name_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.follow_count_text_view)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(ViewIds.fans_count_text_view)).getText().toString());

        host.findViewById(ViewIds.fans_count_relative_layout).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("user_id"));
        assertEquals(101, started.getIntExtra("PAGE_IN", 0));
    }
}
