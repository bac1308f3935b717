/*
 * Base class for GL filters that sample one 2D texture through the "sourceImage" uniform. The
 * constructor sets identity MVP and texture matrices. bindTexture puts the input on unit 0.
 * drawTexture hands GlFilter.draw either those matrices or GlUtil2's identity matrix. Subclasses
 * turn a Snapshot of a FilterSource into shader values in applyParams.
 */
package cn.garmevio.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import lib.gl.util.GlUtil2;
import cn.garmevio.video.render.GlFilter;

public abstract class BaseFilter extends GlFilter {

    /**
     * Both start as identity from initMatrices. drawTexture ignores them while useIdentity is
     * true.
     */
    protected float[] mvpMatrix;
    protected float[] texMatrix;

    private boolean useIdentity = false;

    /**
     * Carries the FilterSource values a filter needs. The constructor and copy share the same
     * Bitmap and array references instead of cloning them, so every copy sees later changes to
     * those arrays.
     */
    public static class Snapshot{

        public int type;
        Bitmap bitmap;
        boolean special;
        Bitmap[] bitmaps;
        int[] ints;
        float[] floats;
        public float alpha;

        private Snapshot(){
        }

        public Snapshot(FilterSource fs){
            this.type = fs.type;
            this.bitmap = fs.bitmap;
            this.special = fs.special;
            this.bitmaps = fs.bitmaps;
            this.ints = fs.ints;
            this.floats = fs.floats;
            this.alpha = fs.alpha;
        }

        public Snapshot copy(){
            Snapshot copy = new Snapshot();
            copy.type = this.type;
            copy.bitmap = this.bitmap;
            copy.special = this.special;
            copy.bitmaps = this.bitmaps;
            copy.ints = this.ints;
            copy.floats = this.floats;
            copy.alpha = this.alpha;
            return copy;
        }
    }

    private int sourceImageHandle;

    public BaseFilter(Context context) {
        super(context);
        initMatrices();
    }

    private void initMatrices(){
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        texMatrix = new float[16];
        Matrix.setIdentityM(texMatrix, 0);
    }

    public abstract void applyParams(Snapshot param);

    public void setTexelSize(float w, float h) {
    }

    public void setUseIdentity(boolean useIdentity){
        this.useIdentity = useIdentity;
    }

    @Override
    protected void bindLocations(int programId) {
        // If the shader has no "sourceImage" uniform, this returns -1, and GL then ignores the
        // glUniform1i call in bindTexture.
        sourceImageHandle = GLES20.glGetUniformLocation(programId, "sourceImage");
    }

    @Override
    protected void bindTexture(int textureId) {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glUniform1i(sourceImageHandle, 0);
    }

    public void drawTexture(int textureId) {
        if(useIdentity){
            super.draw(textureId, GlUtil2.IDENTITY_MATRIX, GlUtil2.IDENTITY_MATRIX);
        }else {
            super.draw(textureId, mvpMatrix, texMatrix);
        }
    }

}
