/*
 * Checks that CenterCropTransformation, given a 200 by 100 bitmap and a 100 by 100 target, returns
 * a square cut from the middle. It uses native graphics so that real pixels can be read back.
 */
package cn.garmevio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CenterCropTransformationTest
{
	/** A wide cover for a square cell comes out square, cut to its middle. */
	@Test
	public void aWideCoverIsCutToTheSquare()
	{
		Application app = RuntimeEnvironment.getApplication();
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		// Paints the left quarter (x 0 to 49) blue over the red. A centred crop to 100 by 100
		// keeps columns 50 to 149, all red, so no blue should survive.
		for(int x = 0; x < 50; x++) for(int y = 0; y < 100; y++) wide.setPixel(x, y, Color.BLUE);
		// The input bitmap is wrapped in a resource backed by Glide's bitmap pool, as the
		// transformation expects, and its output is unwrapped with get().
		Bitmap out = new CenterCropTransformation(app).transform(app,
				BitmapResource.obtain(wide, Glide.get(app).getBitmapPool()), 100, 100).get();
		assertEquals(100, out.getWidth());
		assertEquals(100, out.getHeight());
		// Pixel (0, 50) of the output comes from source column 50, the first kept column. It is
		// red only if the crop is centred and not taken from the left edge.
		assertEquals(Color.RED, out.getPixel(0, 50));
	}
}
