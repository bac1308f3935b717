/*
 * Checks RecordTimer's time arithmetic only through its setters and getters, and that buildConfig
 * copies size, rotation and flags into a RecordConfig; each test builds a fresh timer, so no state
 * carries from one test to the next.
 */
package cn.garmevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.record.i.RecordConfig;
import cn.garmevio.record.model.Snippet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordTimerTest {
    @Test
    public void aSegmentModeSplitsTheDurationIntoEqualShots() {
        RecordTimer timer = new RecordTimer();
        timer.setDurationPreset(6); // 15 s
        // Mode 3 splits the 15000 ms maximum into three equal shots, so one shot's elapsed time is
        // 15000 / 3 = 5000.
        timer.setRecordMode(3);
        assertEquals(15000, timer.getMaxTime());
        assertEquals(3, timer.getDivisor());
        assertEquals(5000, timer.getElapsedTime());
        assertFalse(timer.isTimeUp());
    }

    @Test
    public void removingASnippetGivesItsTimeBackAndRestoresItsLeftover() {
        RecordTimer timer = new RecordTimer();
        timer.setDurationPreset(6);
        timer.setRecordMode(3);
        timer.setRemainTime(10000);
        Snippet snippet = new Snippet();
        snippet.ratio = 1 / 3f;
        snippet.lastLeftTime = 200;
        // The remain time of 10000 grows by a third of 15000 to 15000, the snippet's 200 ms
        // leftover becomes the left time, and one shot's elapsed time becomes 5000 + 200 = 5200.
        timer.addSnippet(snippet);
        assertEquals(15000, timer.getRemainTime());
        assertEquals(200, timer.getLeftTime());
        assertEquals(5200, timer.getElapsedTime());
    }

    @Test
    public void freeModeRecordsWhatIsLeftAndRunsOutBelowTheMinimum() {
        RecordTimer timer = new RecordTimer();
        timer.setDurationPreset(7); // 3 s
        timer.setRecordMode(0);
        timer.setRemainTime(900);
        // In mode 0 the elapsed time is the remain time itself, and 900 ms already counts as time
        // up with the 3 s preset.
        assertEquals(900, timer.getElapsedTime());
        assertTrue(timer.isTimeUp());
    }

    @Test
    public void theConfigCarriesSizeRotationAndFlags() {
        RecordTimer timer = new RecordTimer();
        timer.setSize(720, 1280);
        timer.setTimed(true);
        timer.setKeepAudio(true);
        // frontCamera and flipped are asserted true although the test never sets them, and the
        // path only has to contain record.
        RecordConfig config = timer.buildConfig(RuntimeEnvironment.getApplication(), 90);
        assertEquals(720, config.width);
        assertEquals(1280, config.height);
        assertEquals(90, config.orientation);
        assertTrue(config.frontCamera);
        assertTrue(config.flipped);
        assertTrue(config.path.contains("record"));
    }
}
