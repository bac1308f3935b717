/*
 * Drives RecordActivity under Robolectric. Before each test the AppRunTracker is reset and the
 * framework is registered again, and the record page is opened the way HomeLaunchSite does, or in
 * one test through the community function intent. field reads private state of RecordPage, its
 * bottom bar and the filter panel by reflection. take plays a recording: it taps record, reports
 * camera and encoder ready by hand, moves the clock 1.5 s, taps again and hands the page a file
 * whose metadata says 1.5 s. After each test the draft is cleared before the tracker is reset.
 */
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
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.MaterialMgr2.view.ThemeItemView;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.camera2.filterbar.FilterPanel;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.system.ThemeColors;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.MaterialBackend;
import stubserver.StubServer;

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
        // Sets the private static instance to null so the next use builds a new tracker.
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void registerTheTracker() throws Exception {
        // Reset first, so register sets up a fresh tracker rather than one fixed by an earlier
        // test.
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
        // Robolectric records the start instead of launching it, so the test reads the intent and
        // builds RecordActivity from it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        // Runs the posted work that opens the record site.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSiteManager() instanceof RecordPage);
    }

    @Test
    public void theCommunitysVideoCallOpensTheRecordPageForAnotherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the community asks the host for its video function
        Intent intent = new Intent(app.getPackageName() + ".community.action.function");
        // resolveActivity finds the manifest activity that handles this action, and setClassName
        // makes the intent explicit for buildActivity.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.putExtra("OPEN_FUNCTION_EXTRA", "video");
        CommunityOpacityActivity activity = Robolectric.buildActivity(CommunityOpacityActivity.class, intent).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));

        ArrayList<BaseSite> sites = activity.getSiteStack().getCurrentStack();
        // The top of the site stack is the community's record site.
        assertEquals(CommunityRecordSite.class, sites.get(sites.size() - 1).getClass());
        RecordPage page = (RecordPage) activity.getSiteManager();
        // another app's call: a 2 s minimum and no album button
        assertEquals(2000, field(page, "minDurationMs"));
        assertEquals(View.GONE, ((View) field(field(page, "bottomBar"), "albumButton")).getVisibility());
    }

    @Test
    public void theRecordButtonRecordsASegmentThatTheDraftKeeps() throws Exception {
        recordASegment("segment.mp4");
        // The draft's first snippet is the segment just recorded.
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
        // After this, one 1.5 s take is done on the page.
        RecordActivity activity = recordASegment("take1.mp4");
        RecordPage page = (RecordPage) activity.getSiteManager();
        Object bar = field(page, "bottomBar");
        View add = (View) field(bar, "addButton");
        // 5000 − 1500 = 3500 ms left. The 50 ms tolerance covers timing that is counted by frames.
        assertEquals(3500, ((RecordTimer) field(page, "recorder")).getRemainTime(), 50);
        assertTrue(add.isShown());
        take(activity, "take2.mp4");
        // A second take stays on the same page instead of moving on.
        assertSame(page, activity.getSiteManager());
        assertEquals(2, ((List<?>) field(page, "snippets")).size());
        // Two takes of 1500 ms leave 5000 − 3000 = 2000 ms.
        assertEquals(2000, ((RecordTimer) field(page, "recorder")).getRemainTime(), 50);
        // A width above zero shows the button was laid out, not just marked visible.
        assertTrue(add.isShown() && add.getWidth() > 0);
        StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "record-two-takes");

        ClipToolPagesTest.tap((View) field(bar, "finishButton"));
        // Waits at most 100 rounds of 20 ms sleep plus 100 ms of looper time for the editor site.
        for (int i = 0; i < 100 && !(activity.getSiteManager() instanceof VideoLifecycleHelper); i++) {
            Thread.sleep(20);
            StartTestSupport.idle(Duration.ofMillis(100));
        }
        VideoEditController editor = ((VideoLifecycleHelper) activity.getSiteManager()).getEditor();
        assertEquals(2, editor.getClipCount());
        // The second clip's 1500 ms comes from the metadata that take registered for its file.
        assertEquals(1500, editor.getClipAt(1).getDuration());
    }

    /**
     * The filter panel's edit opens the themes of the material stand-in; a theme's "use" downloads its filter, and
     * back on the record page the panel has that filter chosen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterUsedFromTheThemesIsChosenOnTheFilterPanel() throws Exception {
        Application app = StartTestSupport.setUpApp();
        StubServer.start();
        MaterialBackend backend = (MaterialBackend) StubServer.handler("/material/");
        // Filter 141 is tagged with the FILTER_INTERPLUS resource type value.
        backend.addFilter(141, "Dawn").addProperty("res_type", ResType.FILTER_INTERPLUS.GetValue());
        JsonObject theme = new JsonObject();
        theme.addProperty("id", 541);
        theme.addProperty("name", "Dawn set");
        theme.addProperty("thumb", "/material/files/theme_541_thumb.png");
        JsonArray ids = new JsonArray();
        ids.add(141);
        // The theme's interplus array lists filter 141, which ties the theme to the filter.
        theme.add("interplus", ids);
        backend.add(2, theme);
        try {
            // the material lists, as the start fetches them
            ThemeResManager.getInstance().updateData(app, null, false);
            FilterResManager.getInstance().updateData(app, null, false);
            RecordActivity activity = openRecordPage();
            RecordPage page = (RecordPage) activity.getSiteManager();
            // the first run's guide over the page: a tap shows its next hint, then it goes
            View guide = (View) field(page, "guideView");
            // Taps at most five times, stopping once the guide has left its parent.
            for (int i = 0; i < 5 && guide.getParent() != null; i++) {
                ClipToolPagesTest.tap(guide);
            }
            // Waits until the page has created its filter panel before tapping the filter button.
            for (int i = 0; i < 100 && field(page, "filterPanel") == null; i++) {
                Thread.sleep(20);
                StartTestSupport.idle(Duration.ofMillis(100));
            }
            ClipToolPagesTest.tap((View) field(field(page, "bottomBar"), "filterButton"));
            FilterPanel panel = (FilterPanel) field(page, "filterPanel");
            ArrayList<View> edit = new ArrayList<>();
            panel.findViewsWithText(edit, app.getString(R.string.camera_filter_edit), View.FIND_VIEWS_WITH_TEXT);
            ClipToolPagesTest.tap(edit.get(0));
            // The edit entry opens the theme list as the current site.
            ThemeListPage list = (ThemeListPage) activity.getSiteManager();
            ClipToolPagesTest.tap(TextOnPhotoTest.find(list, ThemeItemView.class));
            // The first theme item opens its detail page, and its use button starts the filter
            // download.
            TextOnPhotoTest.findText(TextOnPhotoTest.find(list, MaterialDetailPage.class), app.getString(R.string.photo_material_detail_use)).performClick();
            // Waits at most 300 rounds for the page to come back after the download.
            for (int i = 0; i < 300 && activity.getSiteManager() != page; i++) {
                Thread.sleep(20);
                StartTestSupport.idle(Duration.ofMillis(100));
            }
            // Waits until the panel's selected id becomes 141.
            for (int i = 0; i < 100 && (int) field(panel, "selectedUri") != 141; i++) {
                Thread.sleep(20);
                StartTestSupport.idle(Duration.ofMillis(100));
            }
            // The filter's table file was fetched exactly once.
            assertEquals(1, backend.fetchCount("filter_141_table.png"));
            assertEquals(141, field(panel, "selectedUri"));
            ArrayList<View> chosen = new ArrayList<>();
            panel.findViewsWithText(chosen, "Dawn", View.FIND_VIEWS_WITH_TEXT);
            // The chosen filter's name is drawn in the main theme color.
            assertEquals(ThemeColors.mainColor, ((TextView) chosen.get(0)).getCurrentTextColor());
            StartTestSupport.drawScreen(activity.getWindow().getDecorView(), "record-filter-used");
        } finally {
            // Runs even if an assertion fails. It removes filter 141 and theme 541 from the
            // stores, clears the managers' data and stops the server, so later tests start without
            // them.
            FilterResManager filters = FilterResManager.getInstance();
            FilterRes stored = ResourceUtils.getById(filters.getResList(filters.getDatabase()), 141);
            if (stored != null) filters.deleteItem(app, stored);
            filters.clearData();
            ThemeResManager themes = ThemeResManager.getInstance();
            ThemeRes kept = ResourceUtils.getById(themes.getResList(themes.getDatabase()), 541);
            if (kept != null) themes.deleteItem(app, kept);
            themes.clearData();
            StubServer.stop();
        }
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
        // On failure, the message shows which site manager is current instead of the editor.
        assertTrue(String.valueOf(activity.getSiteManager()), activity.getSiteManager() instanceof VideoAlbumPage);
    }

    /** Opens the record page and records one segment. */
    private static RecordActivity recordASegment(String name) throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the timer counts a take by frame callbacks: frames come only as the test's clock moves, not ahead of it
        ShadowChoreographer.setPaused(true);
        RecordActivity activity = openRecordPage();
        take(activity, name);
        return activity;
    }

    private static RecordActivity openRecordPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new HomeLaunchSite().openRecordDefault(home);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        return activity;
    }

    /** A take of 1.5 s by the record button; the encoder hands over its file, a 1.5 s video. */
    private static void take(RecordActivity activity, String name) throws Exception {
        RecordPage page = (RecordPage) activity.getSiteManager();
        View recordButton = (View) field(field(page, "bottomBar"), "recordButton");
        // The count before this take; one entry is expected while it records.
        int before = ((List<?>) field(page, "snippets")).size();
        ClipToolPagesTest.tap(recordButton);
        // The first tap starts recording.
        assertTrue((Boolean) field(page, "recording"));
        // the GL preview's camera and encoder report ready (there is no GL here)
        ((CameraListener) field(page, "cameraListener")).onRecordStateChanged(1);
        page.onPrepared();
        // 1.5 s of clock, during which the paused Choreographer delivers the frames the timer
        // counts.
        StartTestSupport.idle(Duration.ofMillis(1500));
        // The new snippet entry already exists while the take is still recording.
        assertEquals(before + 1, ((List<?>) field(page, "snippets")).size());

        // past the minimum a second tap stops, and the encoder hands over the segment's file
        ClipToolPagesTest.tap(recordButton);
        assertEquals(false, field(page, "recording"));
        File video = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only has to exist. Its length and size come from the metadata registered
            // below.
            out.write(new byte[16]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        // Metadata is keyed by the file's path, so a MediaMetadataRetriever reading that path gets
        // a 1500 ms, 720×1280, unrotated video.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Hands the page the finished file, as the encoder would, which completes the snippet.
        page.onRecordFinished(video.getPath());
        StartTestSupport.idle(Duration.ofMillis(1000));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
