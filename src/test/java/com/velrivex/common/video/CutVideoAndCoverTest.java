/*
 * Robolectric tests for posting a video: the cut page clips it and opens the publish page, and on
 * the publish page a cover picked from the album is sent to the crop page. A shadow of
 * MediaMetadataRetriever, registered in @Config, returns a fixed sky-over-sea frame whenever
 * Robolectric has no frame for a path, so clips the app writes can still be read. Fake clips are
 * registered with the retriever and extractor shadows before a page opens. Each test redirects
 * StoragePaths.nomediaVideoDir into the cache folder before it runs and restores it afterwards, so
 * written clips can be found and checked.
 */
package com.velrivex.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnefen.circle.StoragePaths;
import com.velrivex.common.iamgeclip.VideoFrameClipActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.photopickerv2.PhotoPickerV2Activity;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.utils.PublishLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.res2.StringRes2;
import app.res2.ViewIds;

/**
 * A video posted from a topic or channel page (PublishLauncher, type 2) is first cut: the cut page clips the chosen
 * range into the app's video folder, takes the clip's cover and opens the publish page with both. On the publish page
 * the cover can be set from the album: the picked picture goes to the cover crop page at the video's size (the crop
 * itself reads the picture back from its GL view, which Robolectric does not draw).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CutVideoAndCoverTest.DeviceDecoder.class)
public class CutVideoAndCoverTest {

    /** The device's decoder: a clip the app writes has frames too (Robolectric's retriever knows only given files). */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Frames registered for a path win; the drawn frame is returned only when the parent
            // finds none.
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            return frame != null ? frame : skyOverSea();
        }
    }

    private String nomediaVideoDir;

    @Before
    public void rootTheVideoFolder() {
        // the app's start (CircleSdk.init) puts the folders under its storage root
        nomediaVideoDir = StoragePaths.nomediaVideoDir;
        // The test's folder sits under the app's cache dir, so the cut clip's parent can be
        // compared with it exactly.
        StoragePaths.nomediaVideoDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nomedia/video").getPath() + "/";
        // The flag is set to false before and after each test, so no test sees a value left by
        // another.
        CutVideoPanel.enabled = false;
    }

    @After
    public void restoreTheVideoFolder() {
        StoragePaths.nomediaVideoDir = nomediaVideoDir;
        CutVideoPanel.enabled = false;
    }

    /**
     * A 64x36 frame: rows 0 to 17 stay blue, and rows 18 to 35 are painted green.
     */
    private static Bitmap skyOverSea() {
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLUE);
        Paint sea = new Paint();
        sea.setColor(Color.GREEN);
        canvas.drawRect(0, 18, 64, 36, sea);
        return frame;
    }

    /** A 640x360 H.264 clip of the given length, a sample every 100 ms. */
    private static String clip(Application app, long durationMs) throws IOException {
        // nanoTime keeps each clip's name unique, so metadata registered for one path never
        // applies to another test's clip.
        File file = new File(app.getCacheDir(), "clip-" + System.nanoTime() + ".mp4");
        // The file only has to exist; its duration, size and track come from the shadow
        // registrations below.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 8, 'm', 'o', 'o', 'v', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One 16-byte sample per 100 ms: 4000 ms gives 40 samples (640 bytes), 1500 ms gives 15
        // (240 bytes).
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[(int) (durationMs / 100) * 16]);
        return path;
    }

    private static ActivityController<CutVideoActivity> openCutPage(Activity from, String video) {
        // The loader's activities are registered before the launcher is called.
        ActivityLoader.registerActivities();
        // Type 2 with topic "Sunset", channel "7" and request code 1010; the cut page is expected
        // first, and the publish test later finds the same topic and channel in its intent.
        PublishLauncher.openPublishByType(from, new String[]{video}, null, 2, "Sunset", "7", null, null, 1010);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CutVideoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CutVideoActivity.class, started).setup();
    }

    @Test
    public void theCutClipAndItsCoverOpenThePublishPage() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String video = clip(app, 4000);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<CutVideoActivity> controller = openCutPage(from, video);
        CutVideoActivity cutPage = controller.get();

        // The cut finishes asynchronously, so the loop idles the main looper 100 ms at a time, for
        // up to 20 s of wall time, until the publish intent shows up.
        cutPage.findViewById(ViewIds.finish).performClick();
        Intent publish = null;
        long deadline = System.currentTimeMillis() + 20_000;
        while (publish == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            publish = shadowOf(cutPage).getNextStartedActivity();
        }
        assertNotNull(publish);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("isVideo", false));
        assertEquals("Sunset", publish.getStringExtra("topic"));
        assertEquals("7", publish.getStringExtra("channel"));
        // the clip is a new file in the app's video folder, the cover a picture of its frame
        File cut = new File(publish.getStringExtra("video_path"));
        // The clip must be a new file, not the source, placed directly in the redirected folder
        // and not empty.
        assertNotEquals(video, cut.getPath());
        assertEquals(new File(StoragePaths.nomediaVideoDir), cut.getParentFile());
        assertTrue(cut.length() > 0);
        assertTrue(new File(publish.getStringExtra("image_path")).isFile());
        // Tearing the page down through its lifecycle lets it release what it opened.
        controller.pause().stop().destroy();
    }

    @Test
    public void aClipShorterThanTwoSecondsIsNotCut() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // 1500 ms is under the two-second minimum, so the finish click must be refused.
        String video = clip(app, 1500);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<CutVideoActivity> controller = openCutPage(from, video);
        CutVideoActivity cutPage = controller.get();

        cutPage.findViewById(ViewIds.finish).performClick();
        // One second of idling is enough for a start to have been recorded if the page had made
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(cutPage).getNextStartedActivity());
        assertEquals(app.getString(StringRes2.video_cut_view_min_time_tips), ShadowToast.getTextOfLatestToast());
        File[] written = new File(StoragePaths.nomediaVideoDir).listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles returns null when the folder was never created, which also counts as nothing
        // written.
        assertTrue(written == null || written.length == 0);
        controller.pause().stop().destroy();
    }

    /**
     * Searches the view tree depth first and returns the first TextView whose text equals the
     * given one, in child order, or null if none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCoverFromTheAlbumGoesToTheCropPageAtTheVideosSize() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String video = clip(app, 4000);
        // A frame is registered at 1.76 s (given in microseconds) so the retriever returns the
        // drawn picture for this clip at that time.
        ShadowMediaMetadataRetriever.addFrame(video, 1760 * 1000, skyOverSea());
        ActivityLoader.registerActivities();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // This opens the publish page directly, with the video and type 2, without going through
        // the cut page.
        PublishLauncher.openPublishWithImages(from, new String[]{video}, null, 2, null, null, null, null, 111);
        Intent opened = shadowOf(from).getNextStartedActivity();
        ActivityController<PublishActivity> publishPage = Robolectric.buildActivity(PublishActivity.class, opened).setup();
        PublishActivity page = publishPage.get();
        // Half a second of idling lets the page finish its first load before the buttons are
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The label 设置封面 means "set cover"; in the popup that follows, 从相册选取封面 means "choose cover
        // from album".
        findText(page.getWindow().getDecorView(), "设置封面").performClick();
        PopupWindow choices = shadowOf(app).getLatestPopupWindow();
        findText(choices.getContentView(), "从相册选取封面").performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PhotoPickerV2Activity.class.getName(), album.intent.getComponent().getClassName());
        // The default of 9 differs from the expected 1, so a missing extra would fail the check;
        // the album must allow a single picture.
        assertEquals(1, album.intent.getIntExtra("choose_max_key", 9));

        File picture = new File(app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            skyOverSea().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Stands in for the album returning: it delivers the chosen path as a one-element String
        // array under "path".
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", new String[]{picture.getPath()}));
        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(VideoFrameClipActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.intent.getStringExtra("IMAGE_KEY"));
        BitmapFactory.Options cover = new BitmapFactory.Options();
        cover.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size of the cover the page was opened with, and the
        // crop page must get that same width and height.
        BitmapFactory.decodeFile(opened.getStringExtra("image_path"), cover);
        assertEquals(cover.outWidth, crop.intent.getIntExtra("WIDTH_KEY", 0));
        assertEquals(cover.outHeight, crop.intent.getIntExtra("HEIGHT_KEY", 0));

        // leaving the crop page with back takes the user to the album again
        ActivityController<VideoFrameClipActivity> cropController =
                Robolectric.buildActivity(VideoFrameClipActivity.class, crop.intent).setup();
        VideoFrameClipActivity cropPage = cropController.get();
        // The back button must finish the crop page, and the page's result is then handed to the
        // publish page by hand.
        cropPage.findViewById(ViewIds.title_bar_back_btn).performClick();
        assertTrue(cropPage.isFinishing());
        shadowOf(page).receiveResult(crop.intent, shadowOf(cropPage).getResultCode(), shadowOf(cropPage).getResultIntent());
        // Given that result, the publish page is expected to open the album again.
        ShadowActivity.IntentForResult again = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(again);
        assertEquals(PhotoPickerV2Activity.class.getName(), again.intent.getComponent().getClassName());
        // The crop page is destroyed before the publish page that started it.
        cropController.pause().stop().destroy();
        publishPage.pause().stop().destroy();
    }
}
