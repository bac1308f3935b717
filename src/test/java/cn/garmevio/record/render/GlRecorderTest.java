package cn.garmevio.record.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import cn.garmevio.record.i.RecordConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlRecorderTest {
    @Test
    public void aStartedRecordingIsStoppedAndReportedOnce() throws Exception {
        final AtomicInteger finishes = new AtomicInteger();
        final CountDownLatch finished = new CountDownLatch(1);
        final CountDownLatch second = new CountDownLatch(1);
        GlRecorder recorder = new GlRecorder(RuntimeEnvironment.getApplication());
        recorder.setListener(new GlRecorder.RecordListener() {
            @Override
            public void onRecordFinished(String path) {
                if (finishes.incrementAndGet() > 1) second.countDown();
                finished.countDown();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onPrepared() {
            }
        });
        // The encoder is made when the GL surface is created.
        recorder.onPause();

        // A stop with no recording started is ignored.
        recorder.releaseFrameBuffer();
        recorder.initFilters();
        recorder.initFilters();
        recorder.releaseFrameBuffer();
        recorder.releaseFrameBuffer();

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertFalse(second.await(1, TimeUnit.SECONDS));
        assertEquals(1, finishes.get());
    }

    /** The page goes right after the record surface was set up, while the record thread is still busy. */
    @Test
    public void aReleaseRightAfterPrepareDoesNotCrashTheRecordThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlRecorder recorder = new GlRecorder(app);
        recorder.onPause();
        Object controller = field(recorder, "encoder");
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        ((Thread) field(controller, "thread")).setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // the record thread is still busy, as with a large watermark, when the prepare is queued
        ((Handler) field(controller, "handler")).post(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // (its folder is not made yet, so the prepare reports an error: the stand-in has no encoder surface)
        recorder.setFrameSource(new RecordConfig(720, 1280, new File(app.getCacheDir(), "takes/take.mp4").getPath()));
        // the surface goes (the page closes): the controller is released
        recorder.onStart();
        assertEquals(Collections.emptyList(), crashes);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
