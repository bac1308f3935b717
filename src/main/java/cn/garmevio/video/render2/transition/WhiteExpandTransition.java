/*
 * White-mask linear transition that swaps in the expand fragment shader resource in place of the
 * default one. TransitionItem creates it for WHITE_EXPAND, a non-blend id, so it runs as a pair of
 * items.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;

import cn.garmevio.interphoto2.R;

public class WhiteExpandTransition extends LinearTransition {
    public WhiteExpandTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() {
        return TransitionItem.MASK_WHITE;
    }

    @Override
    protected int getFragmentShaderRes() {
        return R.raw.fragment_transition_expand;
    }
}
