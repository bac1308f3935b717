/*
 * A linear transition that gives its base class the white mask colour and the expand fragment
 * shader from raw resources.
 */
package cn.garmevio.video.save.transition2;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.render2.transition.TransitionItem;

/**
 * 白色扩张转场
 *
 */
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
