/*
 * Writes a two-frame GIF into the app cache, loads it through GifLoader with a listener, and polls
 * until the finish callback has fired, running the main looper's queued tasks between sleeps so
 * that callbacks posted to the main thread can run. The assertions then check that the first-frame
 * and finish callbacks hand over the same resource object, and check its size, frame count, first
 * delay and the colour of each frame's single pixel.
 */
package com.velrivex.common.gifview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifLoaderTest {

    /** A 1x1 GIF of two frames: white, then black, 100 ms each. */
    private static final byte[] TWO_FRAMES = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 0,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 1, 0,
            0x3b};

    @Test
    public void aFileLoadsEveryFrameOnceFirstFrameFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gif = new File(app.getCacheDir(), "two.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(TWO_FRAMES);
        }

        // One-element arrays let the anonymous listener store its results where the test can read
        // them after the loop, because locals captured by an inner class must be effectively
        // final.
        final GifResource[] first = new GifResource[1];
        final GifResource[] done = new GifResource[1];
        GifLoader loader = new GifLoader();
        loader.loadGif(gif.getPath(), 2, new GifLoader.GifLoaderListener() {
            @Override
            public void onFirstFrame(GifResource res) {
                first[0] = res;
            }

            @Override
            public void onFinish(GifResource res) {
                done[0] = res;
            }
        });
        // Polls for at most ten seconds. Each pass sleeps 20 ms and then runs every task queued on
        // the main looper. If the deadline passes first, done[0] stays null and assertNotNull
        // fails.
        long end = System.currentTimeMillis() + 10000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stops the loader before the assertions run, whether or not loading finished.
        loader.stopAll();

        assertNotNull(done[0]);
        assertSame(done[0], first[0]);
        assertTrue(done[0].isAvailable());
        assertEquals(1, done[0].width);
        assertEquals(1, done[0].height);
        // The first frame comes from the decoder's progress call, the rest from walking the ring:
        // each frame is there once, in order.
        assertEquals(2, done[0].frames.size());
        assertEquals(100, done[0].frames.get(0).delay);
        assertEquals(Color.WHITE, done[0].frames.get(0).getImage().getPixel(0, 0));
        assertEquals(Color.BLACK, done[0].frames.get(1).getImage().getPixel(0, 0));
    }
}
