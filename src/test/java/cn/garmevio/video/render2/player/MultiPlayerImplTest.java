/*
 * Builds a MultiPlayerImpl with two clips and calls setVolume and getCurrentDuration before any
 * prepare, expecting neither to throw and the duration to read 0.
 */
package cn.garmevio.video.render2.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The two-player clip list before its first prepare (no clip is current yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPlayerImplTest
{
	@Test
	public void volumeAndDurationCanBeAskedBeforeTheFirstPrepare()
	{
		MultiPlayerImpl player = new MultiPlayerImpl(RuntimeEnvironment.getApplication());
		player.init();
		player.setPlayInfos(new PlayInfo("/sdcard/a.mp4", 3000), new PlayInfo("/sdcard/b.mp4", 4000));
		player.setVolume(0.5f);
		// With no clip current yet, the duration reported is 0.
		assertEquals(0, player.getCurrentDuration());
		player.release();
	}
}
