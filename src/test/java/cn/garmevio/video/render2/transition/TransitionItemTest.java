/*
 * Checks the two-slot array that getTransitionItem returns. NONE leaves both slots empty, BLACK at
 * normal speed puts half of DEFAULT_TIME in each slot, and ALPHA at quick speed fills only the
 * first slot with all of QUICK_TIME.
 */
package cn.garmevio.video.render2.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TransitionItemTest {
    @Test
    public void colourTransitionsTakeTwoHalvesAndBlendsOneSlot() {
        TransitionItem[] none = TransitionItem.getTransitionItem(TransitionItem.NONE, TransitionSpeed.NORMAL, false);
        assertNull(none[0]);
        assertNull(none[1]);

        TransitionItem[] black = TransitionItem.getTransitionItem(TransitionItem.BLACK, TransitionSpeed.NORMAL, false);
        assertEquals(TransitionItem.DEFAULT_TIME / 2, black[0].time);
        assertEquals(TransitionItem.DEFAULT_TIME / 2, black[1].time);
        // getTransitionTime reports the whole length of the transition, not the half stored in one
        // slot's time.
        assertEquals(TransitionItem.DEFAULT_TIME, black[0].getTransitionTime());

        TransitionItem[] alpha = TransitionItem.getTransitionItem(TransitionItem.ALPHA, TransitionSpeed.QUICK, false);
        assertEquals(TransitionItem.QUICK_TIME, alpha[0].time);
        assertNull(alpha[1]);
        assertEquals(TransitionItem.QUICK_TIME, alpha[0].getTransitionTime());
    }
}
