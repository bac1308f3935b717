/*
 * Drives AsynImgLoader through its callback. The test pushes uri 7, polls until the decoded bitmap
 * is cached, then idles the main looper until PopImg is posted. A second push of the same uri must
 * not call MakeBmp again.
 */
package cn.garmevio.tsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsynImgLoaderTest {
    @Test
    public void aPushedImageIsDecodedOnceCachedAndPopped() throws Exception {
        final List<Integer> decoded = new ArrayList<>();
        final List<Integer> popped = new ArrayList<>();
        // MakeBmp records each uri it is asked to decode and returns a fresh 4 by 4 bitmap. PopImg
        // records each uri the loader hands back on the main looper.
        AsynImgLoader loader = new AsynImgLoader(new AsynImgLoader.ControlCallback() {
            @Override
            public Bitmap MakeBmp(AsynImgLoader.Item item) {
                // The decoded list is only touched under its own lock, here and at the final
                // count, because the loader may call MakeBmp off the test thread.
                synchronized (decoded) {
                    decoded.add(item.m_uri);
                }
                return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void PopImg(int uri) {
                popped.add(uri);
            }
        });
        loader.PushImg(7, "res");
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s, checking every 10 ms, until the image appears in the cache.
        while (loader.GetImg(7, false) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNotNull(loader.GetImg(7, true));
        // PopImg is posted after the image is cached: wait for the post to reach the main looper
        end = System.currentTimeMillis() + 5000;
        // Each round sleeps before idling the looper, so a post made just after caching still gets
        // a chance to land before popped is checked.
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (popped.isEmpty() && System.currentTimeMillis() < end);
        assertEquals(1, popped.size());
        assertEquals(7, (int) popped.get(0));

        // A uri already in the cache is not decoded again.
        loader.PushImg(7, "res");
        // The second push gets 200 ms and one looper pass, enough time for any repeat decode to
        // show up in the count.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (decoded) {
            assertEquals(1, decoded.size());
        }
        // ClearAll releases what the loader holds once the checks are done.
        loader.ClearAll();
    }
}
