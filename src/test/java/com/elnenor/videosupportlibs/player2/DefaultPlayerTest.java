/*
 * Exercises the player's handling of requests made before preparation finishes, using
 * Robolectric's shadow media player. The cases are start, seek and restart asked early, looping
 * past the file's end, and a second prepare. setUp registers a clip at PATH so the shadow player
 * can open it. newPlayer wires a recording Target plus listeners that append named events to a
 * list the test reads. Each test calls prepare and then idles the main looper, where the shadow
 * player delivers its asynchronous callbacks, so player state is read only after the idle.
 */
package com.elnenor.videosupportlibs.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.elnenor.videosupportlibs.player2.base.VideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultPlayerTest {
    /**
     * Never read from disk; the shadow player knows this path only through the media info
     * registered in setUp.
     */
    private static final String PATH = "/sdcard/clip.mp4";

    /** A render target that only records what the player tells it. */
    private static class Target implements IPlayer.PlayerCompletionListener, VideoPlayer.VideoSurface {
        /**
         * Built once per Target, so getSurface returns the same non-null surface on every call.
         */
        final Surface surface = new Surface(new SurfaceTexture(1));
        /**
         * Stays -1 until the player calls setBufferIndex; the first test expects it to become the
         * player's id.
         */
        int bufferIndex = -1;
        @Override public void lock() { }
        @Override public void unlock(int timestamp) { }
        @NonNull @Override public Surface getSurface() { return surface; }
        @Override public boolean isValid() { return true; }
        @Override public void setBufferIndex(int index) { bufferIndex = index; }
        @Override public void setTimestamp(long timestamp) { }
        @Override public void setPendingTimestamp(long timestamp) { }
        @Override public void updateTimestamp(long timestamp) { }
        @Override public void setRotation(boolean enabled, int rotation) { }
    }

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty event
     * list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // MediaInfo gives the clip a 5000 ms duration and a 10 ms preparation delay, so idling for
        // 100 ms is enough for prepare to complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(5000, 10));
    }

    private DefaultPlayer newPlayer(Target target) {
        // Looping is off here; the looping test builds its player with true instead.
        DefaultPlayer player = new DefaultPlayer(false);
        player.setRenderTarget(target);
        player.setDataSource(PATH);
        // The Target receives this id through setBufferIndex once the player is prepared.
        player.setId(7);
        // The event text carries the listener's second argument, so a test can read whether a seek
        // was queued.
        player.setOnPreparedListener((p, noSeekQueued) -> events.add("prepared " + noSeekQueued));
        player.setOnPlayListener(new IPlayer.PlayerEventListener() {
            @Override public void onReady() { events.add("ready"); }
            @Override public void onPositionChanged(int position) { }
            @Override public void onStart() { events.add("start"); }
            @Override public void onFinish() { events.add("finish"); }
            @Override public void onSeekCompleted(@NonNull IPlayer p) { events.add("seeked"); }
            @Override public void onBeforeSeekFinish(boolean delayInitNext) { }
            @Override public void onLoopStart() { events.add("loop"); }
        });
        return player;
    }

    @Test
    public void aStartAskedBeforePreparingRunsOncePrepared() {
        Target target = new Target();
        DefaultPlayer player = newPlayer(target);

        player.prepare();
        player.start();
        // prepare only begins an asynchronous preparation, so the start is held back and nothing
        // plays until the looper is idled.
        assertFalse(player.isPlaying());

        // 100 ms covers the 10 ms preparation delay, after which the queued start runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        assertTrue(player.isPrepared());
        assertTrue(player.isPlaying());
        assertEquals(7, target.bufferIndex);
        assertEquals("prepared true", events.get(0));
        assertTrue(events.contains("start"));
    }

    @Test
    public void aSeekAskedBeforePreparingIsAppliedBeforeTheStart() {
        DefaultPlayer player = newPlayer(new Target());

        player.prepare();
        player.seekTo(2000, false);
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        // A queued seek makes the prepared listener's second argument false.
        assertEquals("prepared false", events.get(0));
        assertTrue(events.contains("seeked"));
        // At least 2000 rather than exactly 2000, since playback may already have moved on from
        // the seek target during the idle.
        assertTrue(player.getCurrentPosition() >= 2000);
        assertTrue(player.isPlaying());
    }

    @Test
    public void aRestartAskedBeforeAResetIsNotRunAtTheNextPrepare() {
        DefaultPlayer player = newPlayer(new Target());

        player.prepare();
        // The restart is asked while preparing, and the reset that follows must drop it. The
        // second prepare therefore ends prepared but idle, with no start event.
        player.restart();
        player.reset();
        player.prepare();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        assertTrue(player.isPrepared());
        assertFalse(player.isPlaying());
        assertFalse(events.contains("start"));
    }

    @Test
    public void aLoopingPlayerPlaysOnPastTheEndOfTheFile() {
        DefaultPlayer player = new DefaultPlayer(true);
        player.setRenderTarget(new Target());
        player.setDataSource(PATH);
        player.prepare();
        player.start();
        // 5100 ms of idle runs the 5000 ms clip past its end, so the player has looped once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
        long afterLoop = player.getCurrentPosition();

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));

        // The second loop moves on from its start instead of standing at the loop start.
        assertTrue(player.isPlaying());
        // The further 1000 ms of idle must move the position on by at least 500 ms, which leaves
        // room for timing slack.
        assertTrue(player.getCurrentPosition() >= afterLoop + 500);
    }

    @Test(expected = IllegalStateException.class)
    public void preparingTwiceWithoutAResetIsRefused() {
        DefaultPlayer player = newPlayer(new Target());
        player.prepare();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The first prepare completed during the idle. This second one, with no reset in between,
        // is expected to throw IllegalStateException.
        player.prepare();
    }
}
