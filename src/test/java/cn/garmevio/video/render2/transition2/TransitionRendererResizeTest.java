package cn.garmevio.video.render2.transition2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.video.render.TransitionRenderer;
import gl.buffer.cache.TextureSource;

/**
 * The player view's renderer, its view turned after the picture's ratio was set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionRendererResizeTest
{
	@Test
	public void aRatioSetBeforeARotationLetterboxesTheNewSize()
	{
		Context context = RuntimeEnvironment.getApplication();
		TransitionRenderer renderer = new TransitionRenderer(context);
		renderer.onResize(1080, 1920);
		renderer.setScale(2f);
		renderer.onResize(1920, 1080);
		// ratio 2 in 1920x1080 leaves 270 px bars above and below
		TextureSource frame = new NoneTransition(context).obtainTextureSource();
		assertEquals(1920, frame.getWidth());
		assertEquals(540, frame.getHeight());
	}
}
