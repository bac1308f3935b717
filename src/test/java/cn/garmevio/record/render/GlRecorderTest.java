package cn.garmevio.record.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
