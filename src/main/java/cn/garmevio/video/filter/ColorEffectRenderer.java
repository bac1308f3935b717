/*
 * The filter's table is bound as a second texture beside the image, and its strength is sent as a
 * uniform. applyParams only stores the table bitmap and strength. setUniforms sends the table to
 * GL when a different bitmap object arrives, reusing one texture until release. bindTexture then
 * puts that texture on unit 1.
 */
package cn.garmevio.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

import lib.gl.util.GlUtil2;

/**
 * A colour filter: each colour is looked up in the filter's 512x512 table (FilterSource bit 1),
 * mixed with the original by the filter's strength.
 */
public class ColorEffectRenderer extends BaseFilter {

    private int lookupTableHandle;
    private int alphaHandle;
    /**
     * -1 means no GL texture has been made yet.
     */
    private int tableTexture = -1;
    private Bitmap uploaded;
    private Bitmap table;
    private float alpha = 1f;

    public ColorEffectRenderer(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_color_effect);
    }

    @Override
    public void applyParams(Snapshot param) {
        // A null snapshot drops the table and resets the strength to 1.
        table = param != null ? param.bitmap : null;
        alpha = param != null ? param.alpha : 1f;
    }

    @Override
    protected void bindLocations(int programId) {
        super.bindLocations(programId);
        lookupTableHandle = GLES20.glGetUniformLocation(programId, "lookupTable");
        alphaHandle = GLES20.glGetUniformLocation(programId, "alpha");
    }

    @Override
    protected void setUniforms() {
        // The table is sent to GL once per bitmap.
        if (table != null && table != uploaded) {
            // The texture is created on the first table and reused for every later one.
            if (tableTexture == -1) {
                tableTexture = GlUtil2.createTexture(GLES20.GL_TEXTURE_2D);
            }
            GlUtil2.loadTexture(tableTexture, table);
            uploaded = table;
        }
        // Without a table the strength sent is 0, whatever applyParams stored.
        GLES20.glUniform1f(alphaHandle, table != null ? alpha : 0f);
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Before any table is uploaded, unit 1 gets texture 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTexture == -1 ? 0 : tableTexture);
        GLES20.glUniform1i(lookupTableHandle, 1);
        // Unit 0 is made active again, so later texture calls act on the image's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        if (tableTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{tableTexture}, 0);
            tableTexture = -1;
        }
        // Forgetting the uploaded bitmap makes the next setUniforms upload the table into a new
        // texture.
        uploaded = null;
    }
}
