/*
 * Base for shader transitions that chooses its program in the constructor, either a ready program
 * ID or a pair of shader resources. It adds two optional uniforms: alpha, taken from setAlpha, and
 * ratio, computed as width over height. Their locations are looked up at link time and are bound
 * only if the program declares them.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

public abstract class ShaderTransition extends BaseTransition {

    private int alphaLocation, ratioLocation;
    protected float alpha;

    protected ShaderTransition(@NonNull Context context) {
        super(context);
        int pro_id = getProgramRes();
        if (pro_id != 0) {
            setProgramId(pro_id);
        } else {
            loadShaders(getVertexRes(), getFragmentRes());
        }
    }

    @Override protected void onProgramLinked(int programId) {
        super.onProgramLinked(programId);
        // glGetUniformLocation returns -1 for a uniform the program lacks, and the >= 0 checks
        // skip those.
        alphaLocation = GLES20.glGetUniformLocation(programId, "alpha");
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override protected void onBindUniforms() {
        super.onBindUniforms();
        if (alphaLocation >= 0) {
            GLES20.glUniform1f(alphaLocation, alpha);
        }
        if (ratioLocation >= 0) {
            // The cast avoids integer division; for example, 1080 by 1920 gives 0.5625, not 0.
            GLES20.glUniform1f(ratioLocation, (float) width / height);
        }
    }

    @Override public boolean isReady() {
        return true;
    }

    protected int getProgramRes() {
        return 0;
    }

    @RawRes
    protected int getVertexRes() {
        return 0;
    }

    @RawRes
    protected int getFragmentRes() {
        return 0;
    }

}
