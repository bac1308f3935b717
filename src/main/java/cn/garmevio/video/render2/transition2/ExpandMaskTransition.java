/*
 * Resource shader transition that loads the expand fragment shader and gives it a four-component
 * mask uniform chosen by index. Index 19 selects the horizontal mask and 20 the vertical one.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;

public class ExpandMaskTransition extends ResourceShaderTransition {

    private float[] maskVector;
    private int maskLocation;

    public ExpandMaskTransition(@NonNull Context context) {
        super(context);
    }

    /**
     * Caches the mask uniform location each time a program is linked.
     */
    @Override protected void onProgramLinked(int programId) {
        super.onProgramLinked(programId);
        maskLocation = GLES20.glGetUniformLocation(programId, "mask");
    }

    /**
     * Any other index keeps the previous mask. Until 19 or 20 arrives, the mask uniform is never
     * set.
     */
    @Override public void setIndex(int index) {
        if (index == 19) {
            maskVector = TransitionChecker.horizontalMask;
        } else if (index == 20) {
            maskVector = TransitionChecker.verticalMask;
        }
    }

    @Override protected void onBindUniforms() {
        super.onBindUniforms();
        if (maskVector != null) {
            GLES20.glUniform4fv(maskLocation, 1, maskVector, 0);
        }
    }

    @Override protected int getFragmentRes() {
        return R.raw.fragment_transition_expand;
    }

    @Override protected int getVertexRes() {
        return R.raw.vertex_transition_shader;
    }
}
