/*
 * Checks that ListenerHelper delivers onVideoStart to every registered play listener, even when an
 * earlier listener unregisters itself inside its own onStart callback.
 */
package cn.garmevio.video.render2.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Play events of the video view reach every listener, also when one of them removes itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenerHelperTest
{
	@Test
	public void aListenerThatRemovesItselfOnStartDoesNotStopTheOthers()
	{
		final ListenerHelper helper = new ListenerHelper();
		// A one-element array, since the anonymous listener cannot assign a captured local but can
		// change an element.
		final int[] calls = {0};
		helper.addOnPlayListener(new Listener()
		{
			@Override
			public void onStart(int playWhat)
			{
				helper.removeOnPlayListener(this);
			}
		});
		helper.addOnPlayListener(new Listener()
		{
			@Override
			public void onStart(int playWhat)
			{
				calls[0]++;
			}
		});
		helper.onVideoStart(0);
		helper.onVideoStart(1);
		// On the first start both listeners run and the first one leaves; on the second only the
		// counter runs, which gives 2.
		assertEquals(2, calls[0]);
	}

	private static class Listener implements IVideoView.OnPlayListener
	{
		@Override public void onStart(int playWhat) {}
		@Override public void onFinish(int playWhat) {}
		@Override public void onSeekComplete(int playWhat, long position) {}
	}
}
