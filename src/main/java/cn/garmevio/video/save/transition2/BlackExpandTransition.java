/*
 * Configures LinearTransition with the black mask constant and swaps in the
 * fragment_transition_expand shader resource; everything else is inherited unchanged from
 * LinearTransition and AbsTransition.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.render2.transition.TransitionItem;

/**
 * 黑场展开
 */

public class BlackExpandTransition extends LinearTransition {

    public BlackExpandTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() // 为了区分 mask
    {
        return TransitionItem.MASK_BLACK;
    }

    @Override
    protected int getFragmentShaderRes() {
        return R.raw.fragment_transition_expand;
    }
}
