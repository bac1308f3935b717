/*
 * Checks TransitionChecker's pair builder and its static lookups by numeric id. Id 1 at slow speed
 * is split into two halves of SLOW_TIME, does not overlap the clips, counts as a tail transition
 * and shares its group with id 2. Id 4100 at quick speed is one blend entry of QUICK_TIME that
 * overlaps the clips. Id 0 yields no entries.
 */
package cn.garmevio.video.render2.transition2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TransitionCheckerTest {
    @Test
    public void cutTransitionsPlayAsTwoHalvesAndBlendsOverlapTheClips() {
        TransitionChecker[] black = TransitionChecker.buildPair(1, TransitionSpeed.SLOW, false);
        assertEquals(TransitionChecker.SLOW_TIME / 2, black[0].getTime());
        assertEquals(TransitionChecker.SLOW_TIME / 2, black[1].getTime());
        assertFalse(TransitionChecker.hasOverlap(1));
        assertTrue(TransitionChecker.isTailTransition(1));
        // black and white are drawn by the same transition
        assertEquals(TransitionChecker.getGroup(1), TransitionChecker.getGroup(2));

        TransitionChecker[] fuzzy = TransitionChecker.buildPair(4100, TransitionSpeed.QUICK, false);
        assertEquals(TransitionChecker.QUICK_TIME, fuzzy[0].getTime());
        assertNull(fuzzy[1]);
        assertTrue(fuzzy[0].isBlendTransition());
        assertTrue(TransitionChecker.hasOverlap(4100));
        // Id 4100 overlaps the clips but still does not count as full progress.
        assertFalse(TransitionChecker.isFullProgress(4100));

        // Id 0 gives two empty slots even with the last argument set to true.
        TransitionChecker[] none = TransitionChecker.buildPair(0, TransitionSpeed.NORMAL, true);
        assertNull(none[0]);
        assertNull(none[1]);
    }
}
