/*
 * Tests GifLoader.load on a GIF written to the cache directory and on a path with no file. load
 * returns the GifResource at once and reports it later to a LoadListener. Result stores whichever
 * callback arrived, and await sleeps and idles the main looper in turn so that callbacks posted to
 * the main thread are delivered. The test then reads size, frame count and per-frame delays from
 * the same resource object.
 */
package com.velrivex.ctrls.gifview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat's GIF stickers and the GifView play the frames GifLoader decodes, each for its own delay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifLoaderTest {

    /** A 1 x 1 GIF of two frames, shown 50 ms and 200 ms. */
    private static byte[] twoFrameGif() {
        // The bytes sit inline so the test needs no asset file.
        return new byte[]{
                'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                0x21, (byte) 0xf9, 4, 0, 5, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                0x21, (byte) 0xf9, 4, 0, 20, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                0x3b};
    }

    private static class Result implements GifLoader.LoadListener {
        /**
         * loaded and failed stay null until the matching callback runs, which is what await polls
         * for.
         */
        GifResource loaded;
        GifResource failed;

        @Override
        public void onLoaded(GifResource src) {
            loaded = src;
        }

        @Override
        public void onFailed(GifResource src) {
            failed = src;
        }

        void await() throws InterruptedException {
            // At most 250 rounds of 20 ms, about five seconds; if neither callback comes, await
            // returns quietly and the assertions then fail on null.
            for (int i = 0; i < 250 && loaded == null && failed == null; i++) {
                Thread.sleep(20);
                // Idling the main looper runs work the loader posted there; without it such a
                // callback would not run while the test thread sleeps.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void aGifFileIsDecodedIntoItsFramesAndDelays() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(twoFrameGif());
        }
        Result result = new Result();
        GifResource res = new GifLoader().load(file.getPath(), 2, result);
        result.await();

        // assertSame shows the listener receives the very object load returned.
        assertSame(res, result.loaded);
        assertTrue(res.isValid());
        assertEquals(1, res.width);
        assertEquals(1, res.height);
        assertEquals(2, res.frames.size());
        assertEquals(50, res.frames.get(0).delay);
        assertEquals(200, res.frames.get(1).delay);
        // A bitmap for the second frame shows the frames are decoded, not only counted.
        assertNotNull(res.frames.get(1).getBitmap());
    }

    @Test
    public void aMissingFileIsReportedAsFailed() throws Exception {
        Result result = new Result();
        GifResource res = new GifLoader().load("/no/such/file.gif", 2, result);
        result.await();

        // A path with no file still yields a resource object, which is passed to onFailed and
        // reports itself as not valid.
        assertSame(res, result.failed);
        assertFalse(res.isValid());
    }
}
