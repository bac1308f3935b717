/*
 * Drives the video stream from launch to layout against the test backend. A plain activity calls
 * VideoListActivity.launch, the test takes the intent that call started and builds
 * VideoListActivity from it. It then idles until the list adapter holds the launched video plus
 * the server's twelve works and checks that the backend saw the list request. Finally it lays the
 * window out at a fixed 720 by 1280 so view heights can be checked. The @After step drops the API
 * client that CommunityStubSupport.start set up, so the next test starts with a new one.
 */
package com.velrivex.common.vidstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.ArticleDetailInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * A video work opened from a list (VideoListActivity.launch, as the feeds' video holders do)
 * plays in a stream that goes on with the works the server lists after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoStreamTest {

    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    @Test
    public void theVideoStreamStartsWithTheVideoAndGoesOnWithTheServersList() {
        Application app = RuntimeEnvironment.getApplication();
        // The backend handle is kept so the test can read which request paths the app called.
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailInfo video = new ArticleDetailInfo();
        video.art_id = "504";
        video.type = 2;
        video.stats = new ArticleDetailInfo.StatsBean();
        // The media URL is built on the address StubServer.start returns, so any fetch of the
        // video goes to the local server.
        video.video_url = StubServer.start() + "/community/media/work/504.mp4";
        VideoListActivity.launch(from, video, 0, false);
        // Robolectric records the started intent instead of opening the activity, so the test
        // builds the target itself from that intent.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), started.getComponent().getClassName());
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.recycler);
        // the launched video, then the 12 works of the server's list
        assertTrue(CommunityStubSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 13));
        assertTrue(backend.requests().contains("findpage/getarticlelist"));
        // the player takes the page and shows the video's page
        View root = activity.getWindow().getDecorView();
        // An explicit measure and layout with EXACTLY specs gives the views fixed sizes; the
        // height checks below depend on these numbers.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View player = activity.findViewById(ViewIds.video_play);
        // A height above 1000 of the 1280 pixels means the player takes most of the page.
        assertTrue(player.isShown() && player.getHeight() > 1000);
        assertTrue(list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);
    }
}
