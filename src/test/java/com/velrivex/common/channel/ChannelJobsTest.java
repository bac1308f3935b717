package com.velrivex.common.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.channel.detail.ChannelDetailActivity;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.vidstream.VideoListActivity;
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

    private static RecyclerView gridOf(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof StaggerGridLayoutAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = gridOf(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWorkOfTheChannelsGridOpensItsDetailPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LinkOpener.getInstance().openUrl(from, "sns://circle?type=inner_app&pid=1280502&category_id=1&tag=1");
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(1500));
        // the newest works' tab (tag 1): a grid of works
        RecyclerView works = gridOf(channel.getWindow().getDecorView());
        assertNotNull(works);
        assertTrue(CommunityStubSupport.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0));
        works.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        works.layout(0, 0, 1080, 1920);
        View item = works.getChildAt(0);
        assertTrue(item.getWidth() > 0 && item.getHeight() > 0);
        item.performClick();
        StartTestSupport.idle(Duration.ofMillis(500));
        Intent detail = shadowOf(channel).getNextStartedActivity();
        assertNotNull(detail);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().equals(ImgStreamActivity.class.getName())
                || detail.getComponent().getClassName().equals(VideoListActivity.class.getName()));
    }
}
