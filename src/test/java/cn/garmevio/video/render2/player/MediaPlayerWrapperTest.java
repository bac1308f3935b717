/*
 * Checks that MediaPlayerWrapper reports onFinish each time a clip plays to its end, including a
 * second start made after the first finish. Robolectric's shadow media player is used, with a clip
 * registered under a fixed path.
 */
package cn.garmevio.video.render2.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlayerWrapperTest
{
	@Test
	public void aClipPlayedAgainAfterItsEndReportsItsSecondEnd()
	{
		String path = "/sdcard/clip.mp4";
		// The shadow player treats this path as a clip of 2000 ms whose preparation takes 10 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 10));
		MediaPlayerWrapper player = new MediaPlayerWrapper(RuntimeEnvironment.getApplication());
		final int[] finished = {0};
		player.setOnPlayListener(new IPlayer.OnPlayListener()
		{
			@Override public void onStart() {}
			@Override public void onFinish() { finished[0]++; }
			@Override public void onSeekComplete(IPlayer p) {}
		});
		player.prepare(path, new Surface(new SurfaceTexture(1)));
		player.start();
		// Three seconds of idle run past the 2000 ms length, so playback completes and onFinish is
		// counted once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, finished[0]);

		// Starting again from the end must play the clip through once more, raising the count to
		// 2.
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(2, finished[0]);
	}
}
