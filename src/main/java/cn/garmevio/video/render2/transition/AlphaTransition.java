/*
 * Blend transition whose program is compiled from the alpha fragment shader and the transition
 * vertex shader. It is driven by BlendTransition's progress and alpha uniforms.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;

import cn.garmevio.interphoto2.R;

public class AlphaTransition extends BlendTransition {

    public AlphaTransition(Context context) {
        super(context);
    }

    @Override
    protected int getFragmentShaderRes() {
        return R.raw.fragment_transition_alpha;
    }

    @Override
    protected int getVertexShaderRes() {
        return R.raw.vertex_transition_shader;
    }
}
