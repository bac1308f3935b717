/*
 * Base for filters whose whole state is one float array. setParams type-checks and stores a
 * FilterParams, and setUniforms uploads its values to the values uniform, with the source on unit
 * 0 under sourceImage. setParams must run before drawing, because params is null until then and
 * again after release.
 */
package cn.garmevio.video.p.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.garmevio.video.render.GlFilter;
import graphics.gl.util.GlUtil2;

public abstract class ShaderParamFilter extends GlFilter
{
    private int sourceImageLocation; // 源图片纹理的uniform位置
    private int valuesLocation; // 参数数组位置
    private FilterParams params;

    public ShaderParamFilter(Context context) {
        super(context);
    }

    @Override
    protected void setUniforms() {
        GLES20.glUniform1fv(valuesLocation, params.values.length, params.values, 0);
    }

    @Override
    protected void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sourceImageLocation, 0);
    }

    protected abstract void applyParams(FilterParams params); // 内部用，检查params类型

    @Override
    protected void bindLocations(int program) {
        sourceImageLocation = GLES20.glGetUniformLocation(program, "sourceImage");
        valuesLocation = GLES20.glGetUniformLocation(program, "values");
    }

    public void setParams(FilterParams params) {
        // applyParams runs first, so a params object of the wrong type throws before the previous
        // params are replaced.
        applyParams(params);
        // The object itself is kept, not copied, so apply calls made on it later reach the shader
        // at the next draw without calling setParams again.
        this.params = params;
    }

    public void drawTexture(int textureId) {
        super.draw(textureId, GlUtil2.identityMatrix, GlUtil2.identityMatrix);
    }

    @Override
    public void release() {
        super.release();
        this.params = null;
    }

    public static abstract class FilterParams {
        protected float[] values;

        public FilterParams(int size) {
            values = new float[size];
            // fillDefault runs inside this constructor, before any subclass constructor body, so
            // it must write only the array it is given.
            fillDefault(values);
        }

        public abstract boolean isDefault();

        public abstract FilterParams copy();

        protected abstract void fillDefault(float[] values);

        public abstract void apply(ParamChange change); // 将change应用到params中
    }
}
