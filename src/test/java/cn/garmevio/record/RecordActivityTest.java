package cn.garmevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import cn.garmevio.community.CommunityOpacityActivity;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.record.site.CommunityRecordSite;
import cn.garmevio.video.RecordDraftsInfo;
import cn.garmevio.video.clip2.ClipToolPagesTest;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.videoAlbum.VideoAlbumPage;

import com.elnenor.camerasupportlibs.CameraListener;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordActivityTest {

    // the tracker is one per process: an earlier test may have fixed it to another class
    private static void resetTracker() throws Exception {
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void registerTheTracker() throws Exception {
        resetTracker();
        // as the application does when it starts
        MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // the draft's class reads its path through the tracker: clear it first
        RecordDraftsInfo.getInstance().clear();
        resetTracker();
    }

    @Test
    public void theHomeOpensTheRecordActivityWithTheRecordPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSiteManager() instanceof RecordPage);
    }

    @Test
    public void theCommunitysVideoCallOpensTheRecordPageForAnotherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the community asks the host for its video function
        Intent intent = new Intent(app.getPackageName() + ".community.action.function");
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.putExtra("OPEN_FUNCTION_EXTRA", "video");
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));

        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        assertEquals(CommunityRecordSite.class, sites.get(sites.size() - 1).getClass());
        RecordPage page = (RecordPage) activity.getSiteManager();
        // another app's call: a 2 s minimum and no album button
        assertEquals(2000, field(page, "minDurationMs"));
        assertEquals(View.GONE, ((View) field(field(page, "bottomBar"), "albumButton")).getVisibility());
    }

    @Test
    public void theRecordButtonRecordsASegmentThatTheDraftKeeps() throws Exception {
        recordASegment("segment.mp4");
        Snippet saved = RecordDraftsInfo.getInstance().mSnippets.get(0);
        assertTrue(saved.path.endsWith("segment.mp4"));
        assertTrue(saved.finish);
    }

    /**
     * Two takes of 1.5 s on the 5 s default: each stays on the page with its time counted, "+" shows, and Finish
     * opens the editor on both clips, each of its file's length.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoTakesAreKeptAndFinishOpensTheEditorOnBoth() throws Exception {
        RecordActivity activity = recordASegment("take1.mp4");
        RecordPage page = (RecordPage) activity.getSiteManager();
        Object bar = field(page, "bottomBar");
        View add = (View) field(bar, "addButton");
        assertEquals(3500, ((RecordTimer) field(page, "recorder")).getRemainTime(), 50);
        assertTrue(add.isShown());
        take(activity, "take2.mp4");
        assertSame(page, activity.getSiteManager());
        assertEquals(2, ((List<?>) field(page, "snippets")).size());
        assertEquals(2000, ((RecordTimer) field(page, "recorder")).getRemainTime(), 50);
        assertTrue(add.isShown() && add.getWidth() > 0);
        StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "record-two-takes");

        ClipToolPagesTest.tap((View) field(bar, "finishButton"));
        for (int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++) {
            Thread.sleep(20);
            StartTestSupport.idle(Duration.ofMillis(100));
        }
        VideoEditController editor = ((VideoLifecycleHelper) activity.getSiteManager()).getEditor();
        assertEquals(2, editor.getClipCount());
        assertEquals(1500, editor.getClipAt(1).getDuration());
    }

    /** "+" opens the clip chooser to add a clip from the album. */
    @Test
    public void thePlusButtonOpensTheClipChooser() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        RecordPage page = (RecordPage) activity.getSiteManager();
        View add = (View) field(field(page, "bottomBar"), "addButton");
        assertTrue(add.isShown() && add.getWidth() > 0);
        ClipToolPagesTest.tap(add);
        assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
    }

    /** Opens the record page and records one segment. */
    private static RecordActivity recordASegment(String name) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the timer counts a take by frame callbacks: frames come only as the test's clock moves, not ahead of it
        ShadowChoreographer.setPaused(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        take(activity, name);
        return activity;
    }

    /** A take of 1.5 s by the record button; the encoder hands over its file, a 1.5 s video. */
    private static void take(RecordActivity activity, String name) throws Exception {
        RecordPage page = (RecordPage) activity.getSiteManager();
        View recordButton = (View) field(field(page, "bottomBar"), "recordButton");
        int before = ((List<?>) field(page, "snippets")).size();
        ClipToolPagesTest.tap(recordButton);
        assertTrue((Boolean) field(page, "recording"));
        // the GL preview's camera and encoder report ready (there is no GL here)
        ((CameraListener) field(page, "cameraListener")).onRecordStateChanged(1);
        page.onPrepared();
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertEquals(before + 1, ((List<?>) field(page, "snippets")).size());

        // past the minimum a second tap stops, and the encoder hands over the segment's file
        ClipToolPagesTest.tap(recordButton);
        assertEquals(false, field(page, "recording"));
        File video = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        page.onRecordFinished(video.getPath());
        StartTestSupport.idle(Duration.ofMillis(1000));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
