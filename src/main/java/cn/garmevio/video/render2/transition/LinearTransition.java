package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

/**
 * Passes through a plain colour: the first picture fades into the mask colour (getMask, rgba)
 * during the first half, then the mask fades into the second picture.
 */
public abstract class LinearTransition extends BlendTransition {

    private int uMaskLoc;

    public LinearTransition(Context context) {
        super(context);
    }

    protected abstract float[] getMask();

    @Override
    protected void onGetUniformLocation(int program) {
        super.onGetUniformLocation(program);
        uMaskLoc = GLES20.glGetUniformLocation(program, "mask");
    }

    @Override
    protected void onSetUniformData() {
        super.onSetUniformData();
        if (uMaskLoc >= 0) {
            float[] mask = getMask();
            GLES20.glUniform4f(uMaskLoc, mask[0], mask[1], mask[2], mask[3]);
        }
    }

    @Override
    protected int getVertexShaderRes() {
        return R.raw.vertex_transition_shader;
    }

    @Override
    protected int getFragmentShaderRes() {
        return R.raw.fragment_transition_linear;
    }
}
