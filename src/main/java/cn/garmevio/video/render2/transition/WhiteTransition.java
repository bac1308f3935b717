/*
 * Linear transition that uses the shared all-ones MASK_WHITE colour as its mask.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;

public class WhiteTransition extends LinearTransition {

    public WhiteTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() {
        return TransitionItem.MASK_WHITE;
    }
}
