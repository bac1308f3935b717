/*
 * Linear transition that supplies TransitionItem's black mask and replaces the fragment shader
 * with the expand one. All other behaviour comes from LinearTransition.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;

import cn.garmevio.interphoto2.R;

public class BlackExpandTransition extends LinearTransition {

    public BlackExpandTransition(Context context) {
        super(context);
    }

    @Override
    protected float[] getMask() {
        return TransitionItem.MASK_BLACK;
    }

    @Override
    protected int getFragmentShaderRes() {
        return R.raw.fragment_transition_expand;
    }
}
