/*
 * Linear transition whose only change is to return TransitionItem's black mask.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;

public class BlackTransition extends LinearTransition {

    public BlackTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() {
        return TransitionItem.MASK_BLACK;
    }
}
