/*
 * A linear transition that changes only the mask colour to white and keeps the base class's
 * fragment shader.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.video.render2.transition.TransitionItem;

/**
 * 白色渐变
 *
 */
public class WhiteTransition extends LinearTransition {

    public WhiteTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() {
        return TransitionItem.MASK_WHITE;
    }
}
