/*
 * Checks FlingScroller two ways. After init, computeFrames samples a from/to scroll over a time
 * step. After startFling, getCurrentValue is read against Robolectric's clock, which
 * SystemClock.sleep moves forward, and the fling is capped at its target. abort ends a running
 * scroll.
 */
package app.res.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlingScrollerTest {

    @Test
    public void framesRunFromStartToEndSlowingDown() {
        FlingScroller scroller = new FlingScroller();
        // The scroll runs from 1 to 2 over 500 ms, but frames are asked for only 258 ms at 30 ms
        // steps. The assertions still expect 9 frames ending at 2.
        scroller.init(1f, 2f, 500L);
        float[] frames = scroller.computeFrames(258, 30);
        assertEquals(9, frames.length);
        assertEquals(1f, frames[0], 1e-6f);
        assertEquals(2f, frames[frames.length - 1], 1e-6f);
        // Decelerating: the first step is the largest.
        assertTrue(frames[1] - frames[0] > frames[frames.length - 1] - frames[frames.length - 2]);
    }

    @Test
    public void aFlingStopsAtItsTargetAndAnAbortEndsIt() {
        FlingScroller scroller = new FlingScroller();
        scroller.startFling(0, 300, 0L, 1200f, -1200f);
        assertFalse(scroller.isFinished());
        // With the velocity figures below, 0.4 s gives 480 − 96 = 384, which is already past 300.
        // So mid may sit at the cap; the check only bounds it.
        SystemClock.sleep(400);
        float mid = scroller.getCurrentValue();
        assertTrue(mid > 0 && mid <= 300);
        SystemClock.sleep(2000);
        assertTrue(scroller.isFinished());
        assertEquals(300f, scroller.getCurrentValue(), 1e-6f);

        // A fresh scroll that is aborted before any time passes; isFinished must turn true without
        // the clock moving.
        scroller.startScroll(0, 100, 1000L);
        scroller.abort();
        assertTrue(scroller.isFinished());
    }

    @Test
    public void aFlingsFramesFollowItsVelocity() {
        FlingScroller scroller = new FlingScroller();
        scroller.startFling(0, 300, 0L, 1200f, -1200f);
        // A 1000 ms span in 100 ms steps gives one frame at each step from 0 to 1000 inclusive, 11
        // in all.
        float[] frames = scroller.computeFrames(1000, 100);
        assertEquals(11, frames.length);
        // 1200 px/s slowed by 1200 px/s²: 120 - 6 after 0.1 s, 600 - 150 (past 300, so 300) after 0.5 s.
        assertEquals(114f, frames[1], 0.5f);
        assertEquals(300f, frames[5], 1e-6f);
        // Once capped, later frames stay at the target instead of running on.
        assertEquals(300f, frames[10], 1e-6f);
    }
}
