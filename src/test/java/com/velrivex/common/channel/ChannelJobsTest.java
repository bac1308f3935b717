package com.velrivex.common.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.channel.member.ChannelMemberActivity;
import com.velrivex.utils.LinkOpener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelJobsTest {

    private CommunityBackend backend;

    @Before
    public void signIn() {
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    @Test
    public void aChannelLinkOpensTheChannelWhichCanBeFollowedAndShowsItsMembers() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), started.getComponent().getClassName());

        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, started).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertEquals("Travel", ((TextView) channel.findViewById(ViewIds.channel_detail_top_channel_name)).getText().toString());

        channel.findViewById(ViewIds.channel_detail_top_follow).performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertTrue(backend.followedChannels("102").contains("1"));

        channel.findViewById(ViewIds.channel_detail_top_channel_member_layout).performClick();
        Intent members = shadowOf(channel).getNextStartedActivity();
        assertEquals(ChannelMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("1", members.getStringExtra("category_id"));
        ChannelMemberActivity list = Robolectric.buildActivity(ChannelMemberActivity.class, members).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        androidx.recyclerview.widget.RecyclerView rv = list.findViewById(ViewIds.activity_list_recycler_view);
        assertNotNull(rv.getAdapter());
        assertTrue(rv.getAdapter().getItemCount() > 0);
    }
}
