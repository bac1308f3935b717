/*
 * Checks one-finger panning on SimplePreviewV2. After a layout and a 100 by 100 source bitmap, a
 * down event followed by a move should shift the image's translation by exactly the finger's
 * travel and leave its rotation at zero.
 */
package cn.garmevio.display;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimplePreviewDragTest {
    @Test
    public void aOneFingerDragMovesThePictureAndLeavesItsAngle() {
        SimplePreviewV2 preview = new SimplePreviewV2(RuntimeEnvironment.getApplication(), null);
        // The view gets a 400 by 400 size before the source is set, and the starting translation
        // is read after setSource rather than assumed to be zero.
        preview.layout(0, 0, 400, 400);
        preview.setSource(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        float startX = preview.image.translateX;
        float startY = preview.image.translateY;

        long t = SystemClock.uptimeMillis();
        preview.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        // The finger moves from (200, 200) to (240, 230) 16 ms later, so the expected shift is +40
        // in x and +30 in y.
        preview.onTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 240, 230, 0));

        assertEquals(startX + 40, preview.image.translateX, 0.01f);
        assertEquals(startY + 30, preview.image.translateY, 0.01f);
        assertEquals(0f, preview.image.rotation, 0.01f);
    }
}
