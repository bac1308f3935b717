/*
 * Robolectric tests for the two cover-choosing pages, each started directly with the video-path
 * extra its own code reads. A shadow retriever returns a blue frame for times before 5 s and a
 * green one after, so the centre colour of a shown bitmap tells which half of the 10 s clip a
 * cursor or slider points at. Tests drag the page's widget with synthetic touch events, then poll
 * or idle until the picked frame is drawn. A third test shows that the first-frame page finishes
 * when no path is given.
 */
package com.velrivex.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.editvideo.setvideocover.SetVideoCoverActivity;
import com.velrivex.common.editvideo.setvideocover.widght.SlidingCursorView;
import com.velrivex.common.video.widget.SliderView;
import com.velrivex.common.video.widget.VideoFirstFrameSeekBar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.res2.ViewIds;

/**
 * Picking a video's cover frame: the first-frame page (SelectVideoFirstFrameActivity) and the cover page
 * (editvideo.SetVideoCoverActivity). No page of the program opens either (no caller names them or sends the video
 * path they read): each is started with the extra its own code reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = VideoFramePagesTest.DeviceDecoder.class)
public class VideoFramePagesTest {

    /** The device's decoder: the clip's first half is blue, its second half green. */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceDecoder extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Every call makes a new 64x36 bitmap and ignores the option, so only the requested
            // time picks the colour.
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(timeUs < 5_000_000L ? Color.BLUE : Color.GREEN);
            return frame;
        }
    }

    /** A 640x360 H.264 clip of 10 s. */
    private static String clip(Application app) throws IOException {
        File file = new File(app.getCacheDir(), "cover-" + System.nanoTime() + ".mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 8, 'm', 'o', 'o', 'v', 0, 0, 0, 8, 'm', 'd', 'a', 't'});
        String path = file.getAbsolutePath();
        // The duration is 10000 ms here and 10,000,000 µs in the track format: both say 10 s.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 10_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // 100 samples of 16 bytes, one per 100 ms over the 10 s clip.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[100 * 16]);
        return path;
    }

    private static int colourOf(Drawable drawable) {
        // The cast assumes the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel is enough because each frame is one flat colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down, move and up all share one y, the view's vertical middle, and are stamped 0, 50 and
        // 100 ms after now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        // Idling between move and up lets work posted by the move run before the gesture ends.
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void theCoverPageShowsTheFrameUnderTheCursor() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SetVideoCoverActivity.class);
        // This page reads "video_path", while the first-frame page reads "VIDEO_PATH".
        intent.putExtra("video_path", clip(app));
        ActivityController<SetVideoCoverActivity> controller = Robolectric.buildActivity(SetVideoCoverActivity.class, intent).setup();
        SetVideoCoverActivity page = controller.get();
        ImageView cover = page.findViewById(ViewIds.iv_cover);
        // the first frame, then the frame where the cursor is dragged to (three quarters in)
        assertTrue(CommunityStubSupport.idleUntil(() -> cover.getDrawable() != null));
        assertEquals(Color.BLUE, colourOf(cover.getDrawable()));

        SlidingCursorView cursor = CommunityStubSupport.find(page.getWindow().getDecorView(), SlidingCursorView.class);
        // The drag starts in the middle of the first of six slots: with a 600 px cursor, slot is
        // 100 and it starts at 50 px, then moves to 450 px, three quarters of 10 s, which is 7.5 s
        // and past the 5 s change to green.
        int slot = cursor.getWidth() / 6;
        drag(cursor, slot / 2f, cursor.getWidth() * 0.75f);
        assertTrue(CommunityStubSupport.idleUntil(() -> colourOf(cover.getDrawable()) == Color.GREEN));

        // Tapping complete must finish the page.
        page.findViewById(ViewIds.tv_complete).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFirstFramePageShowsTheFramesAndTheOneTheSliderIsLeftOn() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SelectVideoFirstFrameActivity.class);
        intent.putExtra("VIDEO_PATH", clip(app));
        ActivityController<SelectVideoFirstFrameActivity> controller =
                Robolectric.buildActivity(SelectVideoFirstFrameActivity.class, intent).setup();
        SelectVideoFirstFrameActivity page = controller.get();
        VideoFirstFrameSeekBar bar = page.findViewById(ViewIds.first_frame_seek_bar);
        RecyclerView strip = CommunityStubSupport.find(bar, RecyclerView.class);
        // ten frames along the clip
        assertTrue(CommunityStubSupport.idleUntil(() -> strip.getAdapter().getItemCount() == 10));

        SliderView slider = CommunityStubSupport.find(bar, SliderView.class);
        // The slider moves from its own centre to 80% of the bar's width; 80% of 10 s is 8 s, in
        // the green half.
        drag(slider, slider.getWidth() / 2f, bar.getWidth() * 0.8f);
        shadowOf(Looper.getMainLooper()).idle();
        // The first ImageView inside the slider is the one showing the frame under it.
        ImageView shown = CommunityStubSupport.find(slider, ImageView.class);
        assertNotNull(shown.getDrawable());
        assertEquals(Color.GREEN, colourOf(shown.getDrawable()));
        controller.pause().stop().destroy();
    }

    @Test
    public void theFirstFramePageClosesWithoutAVideo() {
        Application app = RuntimeEnvironment.getApplication();
        SelectVideoFirstFrameActivity page = Robolectric.buildActivity(SelectVideoFirstFrameActivity.class,
                new Intent(app, SelectVideoFirstFrameActivity.class)).setup().get();
        // With no VIDEO_PATH extra, the page finishes itself during setup.
        assertTrue(page.isFinishing());
    }
}
