/*
 * Checks how TransitionDataInfo classifies a transition id, and how it derives the minimum
 * duration and the video duration limit from the id and the speed.
 */
package cn.garmevio.video.sequenceMosaics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionDataInfoTest {

    @Test
    public void aBlendTransitionNeedsTwiceTheTimeOfACut() {
        TransitionDataInfo overlap = new TransitionDataInfo(4099);
        TransitionDataInfo black = new TransitionDataInfo(1);
        assertTrue(overlap.isBlendTransition());
        assertFalse(black.isBlendTransition());

        // With the same speed on both, the blend's minimum is 1000 ms against 500 ms for the
        // other, and each duration limit equals its minimum.
        overlap.mTransitionSpeed = 1;
        black.mTransitionSpeed = 1;
        assertEquals(1000, overlap.getMinDuration());
        assertEquals(500, black.getMinDuration());
        assertEquals(1000, overlap.getDurationLimitForVideo());
        assertEquals(500, black.getDurationLimitForVideo());
    }

    @Test
    public void anUnknownIdBecomesNoTransition() {
        // An id the class does not know is reset to 0, which then allows no duration.
        TransitionDataInfo info = new TransitionDataInfo(777);
        assertEquals(0, info.mID);
        assertEquals(0, info.getDurationLimitForVideo());
    }
}
