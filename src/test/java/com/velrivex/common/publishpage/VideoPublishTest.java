/*
 * Drives a video publish end to end under Robolectric. A 40-byte MP4 is written, its metadata,
 * cover frames and track are registered with Robolectric's media shadows, and the publish page is
 * launched from it. The test types a text, clicks send and hands the compress service its start
 * command by hand. It then polls the community backend until the work appears, and checks that the
 * cover and an MP4 byte-identical to the input lie under the cache's cos-storage directory. The
 * reflective reset around each test makes every run start with a fresh publish manager and a fresh
 * default EventBus.
 */
package com.velrivex.common.publishpage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.EditText;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.res2.ViewIds;
import stubserver.CommunityBackend;
import stubserver.StubServer;

/**
 * Publishing a video as a topic or channel page opens the publish page (PublishLauncher, type 2): the compress
 * service checks the clip (an H.264 clip within 720p and 30 fps is only remuxed), then the cover and the video go
 * to the storage stand-in and the work is created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPublishTest {

    /**
     * Polls done until it holds or 30 s of real time pass. Each round sleeps 30 ms so worker
     * threads can run, then advances the paused main looper by 50 ms so posted and delayed
     * callbacks fire. It returns quietly on timeout, so callers assert afterwards. An interrupt is
     * re-flagged rather than swallowed, and the loop goes on.
     */
    private static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs both before and after each test. It nulls PostOpusManagerV2's static "instance" and
     * EventBus's "defaultInstance", so a manager or bus made in one test, with its bindings and
     * subscribers, is not reused by the next. Both field names are looked up by string, so a
     * rename makes getDeclaredField throw NoSuchFieldException and fails every test.
     */
    @Before
    @After
    public void dropThePublishManager() throws Exception {
        Field instance = PostOpusManagerV2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A 4 s 640x360 H.264 clip at 30 fps whose index comes first, as the phone's camera saves it. */
    private static String clip(Application app) throws IOException {
        // Three boxes in order: ftyp, moov, mdat. Each starts with a 4-byte big-endian size that
        // counts its own 8-byte header. ftyp is 8 + 8 = 16, the empty moov is 8, and mdat is 8 + 8
        // payload bytes = 16, so the file is 40 bytes. Writing moov before mdat is what puts the
        // index first.
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        byte[] ftyp = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        byte[] moov = {0, 0, 0, 8, 'm', 'o', 'o', 'v'};
        byte[] mdat = {0, 0, 0, 16, 'm', 'd', 'a', 't', 1, 2, 3, 4, 5, 6, 7, 8};
        mp4.write(ftyp);
        mp4.write(moov);
        mp4.write(mdat);
        // nanoTime makes each call write its own file, and the shadows below key their data by
        // this exact absolute path.
        File file = new File(app.getCacheDir(), "clip-" + System.nanoTime() + ".mp4");
        Files.write(file.toPath(), mp4.toByteArray());
        String path = file.getAbsolutePath();

        // The retriever shadow answers these keys only for a data source set to this path string.
        // 4000 ms at 30 fps gives the 120 frames declared two lines down, and the bitrate is
        // 800,000 bit/s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "120");
        // a frame of sky over sea, for the cover
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLUE);
        Paint sea = new Paint();
        sea.setColor(Color.GREEN);
        canvas.drawRect(0, 18, 64, 36, sea);
        // the cover is looked for from 1760 ms on, a second at a time
        for (long ms : new long[]{0, 1760, 2760, 3760}) {
            // addFrame takes microseconds, so 1760 ms is registered as 1,760,000 µs. Every time
            // from 1760 ms in one-second steps that stays below the 4000 ms length gets a frame,
            // plus time 0.
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
        // The extractor shadow's single track is H.264 at 640x360 and 30 fps. Its 4,000,000 µs
        // duration matches the retriever's 4000 ms. Staying within 720p and 30 fps is the case the
        // class comment says is only remuxed.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        return path;
    }

    @Test
    public void aVideoIsCheckedUploadedWithItsCoverAndPosted() throws IOException {
        // The handler is reset before anything is posted, and worksOf below is queried for the
        // same user id set here.
        StubServer.start();
        CommunityBackend server = (CommunityBackend) StubServer.handler("/community/");
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        SharedPrefsUtils.setUserData(app, "phoneNumber", "13800000000");
        ActivityLoader.registerActivities();
        // The service is created directly and its binder registered with the shadow application,
        // so binding to VideoCompService reaches this instance. Robolectric only records started
        // services, which is why onStartCommand is called by hand below.
        VideoCompService compService = Robolectric.buildService(VideoCompService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCompService.class),
                compService.onBind(new Intent(app, VideoCompService.class)));
        String video = clip(app);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The clip is passed as the only path, with type 2 and the title "Sunset".
        PublishLauncher.openPublishWithImages(from, new String[]{video}, null, 2, "Sunset", null, null, null, 111);
        // Robolectric only records the start, so the page is built from this intent a few lines
        // down.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        // the cover was taken from the clip's frame
        assertTrue(new File(started.getStringExtra("image_path")).isFile());
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        // the page reads the clip's length before it takes a publish click
        long settle = System.currentTimeMillis() + 1500;
        // Real time passes while the main looper is advanced in 50 ms steps.
        waitUntil(() -> System.currentTimeMillis() > settle);
        ((EditText) page.findViewById(ViewIds.input)).setText("waves at dusk");
        page.findViewById(ViewIds.send).performClick();
        // the publish manager made at the click binds the compress service first (its connection is on the main
        // thread's queue before the start command), then the page's compress request reaches the service
        shadowOf(Looper.getMainLooper()).idle();
        // Started-service intents come back in order. The loop skips any whose action is not
        // "video_comp" until it finds one or the queue runs out and returns null.
        Intent compress = shadowOf(app).getNextStartedService();
        while (compress != null && !"video_comp".equals(compress.getAction())) {
            compress = shadowOf(app).getNextStartedService();
        }
        assertNotNull(compress);
        assertEquals("video_comp", compress.getAction());
        // Delivered with flags 0 and startId 1.
        compService.onStartCommand(compress, 0, 1);

        // Each work entry holds the text at index 0 and the cover path at index 1.
        waitUntil(() -> !server.worksOf("101").isEmpty() && "waves at dusk".equals(server.worksOf("101").get(0)[0]));
        List<String[]> works = server.worksOf("101");
        // The message prints every request the backend saw, so a failure shows where the flow
        // stopped.
        assertEquals(server.requests().toString(), "waves at dusk", works.get(0)[0]);
        assertNotNull(works.get(0)[1]);
        // the cover and the video itself went to the storage stand-in
        File storage = new File(app.getCacheDir(), "cos-storage/community");
        // The cover file is the part of the stored path from "opus/" on, resolved under the
        // storage directory. Without "opus/", indexOf gives -1 and substring throws.
        File cover = new File(storage, works.get(0)[1].substring(works.get(0)[1].indexOf("opus/")));
        assertTrue(cover.getPath(), cover.isFile());
        File stored = find(storage, ".mp4");
        assertNotNull(stored);
        // The stored MP4 must equal the 40 written bytes exactly, so the uploaded file is the clip
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), Files.readAllBytes(stored.toPath()));
    }

    /**
     * Depth-first search that returns the first file whose name ends with suffix. listFiles gives
     * no fixed order, so with several matches any one may come back. It returns null when the
     * directory is missing or unreadable (listFiles gives null) or when nothing matches.
     */
    private static File find(File dir, String suffix) {
        File[] files = dir.listFiles();
        if (files == null) return null;
        for (File f : files) {
            if (f.isDirectory()) {
                File found = find(f, suffix);
                if (found != null) return found;
            } else if (f.getName().endsWith(suffix)) {
                return f;
            }
        }
        return null;
    }
}
