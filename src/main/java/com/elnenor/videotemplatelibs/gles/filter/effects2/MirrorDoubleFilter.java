/*
 * Wraps a two-way mirror fragment shader loaded from a raw resource and feeds it two uniforms:
 * iTime, taken from the inherited intensity field, and mirror_x, sent as an int flag. setMirrorX
 * changes both the flag sent to the shader and the type getFilterType reports: true reports
 * MIRROR2 and false reports MIRROR2_Y.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.filter.core.GlUtil2;

import app.resources.ShaderRes;

//对称 效果
public class MirrorDoubleFilter extends BaseGlFilter {
    public MirrorDoubleFilter(Context context) {
        this(context, VERTEX_SHADER, GlUtil2.loadRawResource(context, ShaderRes.libs_fragment_mirror_double));
    }

    public MirrorDoubleFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +

            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Returns the mode field, which starts as MIRROR2 and is replaced on every setMirrorX call.
     */
    @Override
    public GPUEffectFilterType getFilterType() {
        return mode;
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation=GLES20.glGetUniformLocation(programId,"iTime");
        mirrorXLocation=GLES20.glGetUniformLocation(programId,"mirror_x");
    }

    private int timeLocation;
    private int mirrorXLocation;
    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        GLES20.glUniform1f(timeLocation,intensity);
        // The boolean reaches the shader as 1 or 0 through glUniform1i.
        GLES20.glUniform1i(mirrorXLocation,mirrorX?1:0);
    }

    private boolean mirrorX = false;
    private GPUEffectFilterType mode =GPUEffectFilterType.MIRROR2;

    /**
     * Returns this so the call can be chained after construction.
     */
    public MirrorDoubleFilter setMirrorX(boolean mirrorX) {
        this.mirrorX = mirrorX;
        mode = mirrorX?GPUEffectFilterType.MIRROR2:GPUEffectFilterType.MIRROR2_Y;
        return this;
    }
}
