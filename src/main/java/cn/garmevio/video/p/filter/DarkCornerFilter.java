/*
 * Blends the source with a corner overlay image that is loaded once into a GL texture owned by
 * this filter. The source goes to unit 0 through the base class and the overlay to unit 1, while
 * the one strength value travels in the base values array.
 */
package cn.garmevio.video.p.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;
import graphics.gl.util.GlUtil2;

public class DarkCornerFilter extends ShaderParamFilter {

    /**
     * -1 marks that no overlay texture is held, so release deletes the texture at most once.
     */
    private int darkCornerTexture = -1;
    private int darkCornerLocation;

    public DarkCornerFilter(Context context) {
        super(context);
        Bitmap darkCorner = BitmapFactory.decodeResource(context.getResources(), R.drawable.dark_corner);
        darkCornerTexture = GlUtil2.loadTexture(darkCorner);
        // The bitmap is needed only for the upload, so it is recycled straight away; the null
        // check covers a failed decode.
        if (darkCorner != null && !darkCorner.isRecycled()) darkCorner.recycle();
        initProgram(R.raw.vertex_shader, R.raw.fragment_dark_corner);
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        // Unit 1 keeps the overlay from replacing the source that super.bindTexture put on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, darkCornerTexture);
        GLES20.glUniform1i(darkCornerLocation, 1);
    }

    @Override
    protected void applyParams(FilterParams params) {
        // This only checks the type; the strength reaches the shader through the base setUniforms
        // once setParams has stored the object.
        if (!(params instanceof DarkCornerParams))
            throw new IllegalArgumentException();
    }

    @Override
    protected void bindLocations(int program) {
        super.bindLocations(program);
        darkCornerLocation = GLES20.glGetUniformLocation(program, "darkenCornerImage");
    }

    @Override
    public void release() {
        if (darkCornerTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{darkCornerTexture}, 0);
            darkCornerTexture = -1;
        }
        super.release();
    }

    public static class DarkCornerParams extends FilterParams {
        public DarkCornerParams() {
            super(1);
        }

        @Override
        public boolean isDefault() {
            // A strength of 0 counts as default, matching fillDefault.
            return values[0] == 0f;
        }

        @Override
        public FilterParams copy() {
            DarkCornerParams copy = new DarkCornerParams();
            System.arraycopy(values, 0, copy.values, 0, values.length);
            return copy;
        }

        @Override
        protected void fillDefault(float[] values) {
            values[0] = 0f;
        }

        @Override
        public void apply(ParamChange change) {
            // Only change type 1 is accepted, and any other type throws, so a change must first be
            // routed to the matching params class.
            switch (change.type) {
                case 1: // Darken Corner
                    values[0] = change.value;
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }
}
