/*
 * Checks TranscodeManager's asynchronous results through a recording listener: a photo already in
 * TranscodeCache resolves to its cached clip, and a photo path with no file ends in onError.
 */
package cn.garmevio.video.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranscodeManagerTest {

    /**
     * The fields are volatile, so the polling loop in await sees the values the callbacks set,
     * whatever thread runs them.
     */
    private static class Result implements TranscodeListener {
        volatile String[] outputs;
        volatile boolean error;

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete(String[] inputPaths, String[] outputPaths) {
            outputs = outputPaths;
        }

        @Override
        public void onError() {
            error = true;
        }
    }

    /**
     * A temp file holding three bytes, so the path exists; it is deleted when the JVM exits.
     */
    private static File file(String prefix, String suffix) throws IOException {
        File f = File.createTempFile(prefix, suffix);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        f.deleteOnExit();
        return f;
    }

    private static void await(Result result) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so posted
        // callbacks run; it ends early on output or error and returns quietly on timeout, which
        // leaves the asserts to fail.
        for (int i = 0; i < 250 && result.outputs == null && !result.error; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPhotoAlreadyMadeIntoAClipReusesThatClipForEachOfItsPicks() throws Exception {
        File photo = file("photo", ".jpg");
        File clip = file("clip", ".mp4");
        // Maps the photo to the clip, so no transcode is needed.
        TranscodeCache.getInstance().put(photo.getPath(), clip.getPath());

        TranscodeManager manager = new TranscodeManager(RuntimeEnvironment.getApplication());
        Result result = new Result();
        manager.setListener(result);
        // The same photo is picked twice, and each pick gets the cached clip.
        manager.startTranscode(new String[]{photo.getPath(), photo.getPath()});
        await(result);

        assertArrayEquals(new String[]{clip.getPath(), clip.getPath()}, result.outputs);
    }

    @Test
    public void aMissingPhotoReportsAnError() throws Exception {
        TranscodeManager manager = new TranscodeManager(RuntimeEnvironment.getApplication());
        Result result = new Result();
        manager.setListener(result);
        manager.startTranscode(new String[]{new File(System.getProperty("java.io.tmpdir"), "no-such-photo.jpg").getPath()});
        await(result);

        assertTrue(result.error);
    }
}
