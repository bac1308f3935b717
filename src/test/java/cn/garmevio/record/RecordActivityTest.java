package cn.garmevio.record;

import static org.junit.Assert.assertEquals;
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
import cn.garmevio.video.guide.VideoLifecycleHelper;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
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

    /** A recorded segment that uses up the time goes on to the editor as a clip of its file's length. */
    @Test
    public void aRecordedClipReachesTheEditorWithItsLength() throws Exception {
        RecordActivity activity = recordASegment("segment2.mp4");
        for (int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++) {
            Thread.sleep(20);
            StartTestSupport.idle(Duration.ofMillis(100));
        }
        VideoInfo clip = ((VideoLifecycleHelper) activity.getSiteManager()).getEditor().getClipAt(0);
        assertEquals(2400, clip.getDuration());
        assertEquals(2400, clip.getClipEndTime());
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

    /** Records one segment; the encoder hands over its file, a 2.4 s video. */
    private static RecordActivity recordASegment(String name) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        RecordPage page = (RecordPage) activity.getSiteManager();
        View recordButton = (View) field(field(page, "bottomBar"), "recordButton");

        recordButton.performClick();
        assertTrue((Boolean) field(page, "recording"));
        // the GL preview's camera and encoder report ready (there is no GL here)
        ((CameraListener) field(page, "cameraListener")).onRecordStateChanged(1);
        page.onPrepared();
        StartTestSupport.idle(Duration.ofMillis(1500));
        List<?> snippets = (List<?>) field(page, "snippets");
        assertEquals(1, snippets.size());

        // past the minimum a second tap stops, and the encoder hands over the segment's file
        recordButton.performClick();
        assertEquals(false, field(page, "recording"));
        File video = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2400");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        page.onRecordFinished(video.getPath());
        return activity;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
