/*
 * Checks that VideoSpeedInfo stores cached paths under a flag and a speed, and that cleanup
 * removes files no clip uses. Three one-byte files are stored under three flag and speed pairs,
 * and each is read back. A pair never stored reads as null. After deleteCacheFile runs with one
 * clip, the files the clip names remain and the 2x file is gone.
 */
package cn.garmevio.video.videoFeature.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.video.sequenceMosaics.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSpeedInfoTest {

    /**
     * Writes one byte so that exists() is true before the cleanup runs. The same name always maps
     * to the same file in the app's cache directory, so reusing a name overwrites it.
     */
    private static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(1);
        }
        return f;
    }

    @Test
    public void versionsNoClipPlaysAreDeletedButTheOriginalStays() throws Exception {
        File original = file("orig.mp4");
        File fast = file("fast.mp4");
        File reversed = file("reversed.mp4");
        VideoSpeedInfo info = new VideoSpeedInfo();
        // Keys are (flag, speed) pairs: (false, 1.0) holds the original, (false, 2.0) holds a
        // faster copy, and (true, 1.0) is set through putPath instead of putVideoPath.
        info.putVideoPath(false, 1.0f, original.getPath());
        info.putVideoPath(false, 2.0f, fast.getPath());
        info.putPath(true, 1.0f, reversed.getPath());
        assertEquals(fast.getPath(), info.getVideoPath(false, 2.0f));
        assertEquals(reversed.getPath(), info.getPath(true, 1.0f));
        // The pair (true, 2.0) was never stored, so the lookup must give null.
        assertNull(info.getVideoPath(true, 2.0f));

        VideoInfo clip = new VideoInfo();
        clip.initPath(original.getPath());
        // The clip gets the original through initPath and the reversed file as mPath. The asserts
        // below expect both files kept, and the 2x file, which the clip never names, removed.
        clip.mPath = reversed.getPath();
        info.deleteCacheFile(Collections.singletonList(clip));

        assertTrue(original.exists());
        assertTrue(reversed.exists());
        assertFalse(fast.exists());
    }
}
