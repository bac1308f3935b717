/*
 * applyParams stores up to four layer bitmaps, their modes and opacities, and the strength.
 * setUniforms uploads each changed layer into its own lazily created texture, then sends the
 * modes, opacities, layer count and strength. bindTexture puts the layer textures on units 1 to 4
 * beside the image on unit 0. release frees them all.
 */
package cn.garmevio.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import cn.garmevio.interphoto2.R;

import lib.gl.util.GlUtil2;

/**
 * A layered filter: up to four pictures of the filter (FilterSource bit 2) laid over the image,
 * each with its blend mode (ints) and opacity (floats), mixed with the original by the filter's
 * strength.
 */
public class MaskEffectRenderer extends BaseFilter {

    /**
     * This matches the four layer samplers and the four-element mode and opacity arrays sent to
     * the shader.
     */
    public static final int MAX_LAYERS = 4;

    private final int[] layerHandles = new int[MAX_LAYERS];
    /**
     * -1 marks a slot with no GL texture yet.
     */
    private final int[] layerTextures = {-1, -1, -1, -1};
    /**
     * These are the bitmaps last sent to each slot. They are compared by identity, so only a new
     * bitmap object is re-uploaded.
     */
    private final Bitmap[] uploaded = new Bitmap[MAX_LAYERS];
    private int modesHandle;
    private int opacitiesHandle;
    private int layerCountHandle;
    private int alphaHandle;

    private Bitmap[] layers;
    private final int[] modes = new int[MAX_LAYERS];
    private final float[] opacities = new float[MAX_LAYERS];
    private float alpha = 1f;

    public MaskEffectRenderer(Context context) {
        super(context);
        initProgram(R.raw.vertex_shader, R.raw.fragment_mask_effect);
    }

    @Override
    public void applyParams(Snapshot param) {
        layers = param != null ? param.bitmaps : null;
        alpha = param != null ? param.alpha : 1f;
        for (int i = 0; i < MAX_LAYERS; i++) {
            // Missing entries default to mode 1 and opacity 1. For example, ints {3} gives modes
            // {3, 1, 1, 1}.
            modes[i] = param != null && param.ints != null && i < param.ints.length ? param.ints[i] : 1;
            opacities[i] = param != null && param.floats != null && i < param.floats.length ? param.floats[i] : 1f;
        }
    }

    private int layerCount() {
        // Six bitmaps give 4 and a null array gives 0, so later bitmaps are ignored.
        return layers == null ? 0 : Math.min(layers.length, MAX_LAYERS);
    }

    @Override
    protected void bindLocations(int programId) {
        super.bindLocations(programId);
        for (int i = 0; i < MAX_LAYERS; i++) {
            layerHandles[i] = GLES20.glGetUniformLocation(programId, "layer" + i);
        }
        modesHandle = GLES20.glGetUniformLocation(programId, "modes");
        opacitiesHandle = GLES20.glGetUniformLocation(programId, "opacities");
        layerCountHandle = GLES20.glGetUniformLocation(programId, "layerCount");
        alphaHandle = GLES20.glGetUniformLocation(programId, "alpha");
    }

    @Override
    protected void setUniforms() {
        int count = layerCount();
        for (int i = 0; i < count; i++) {
            Bitmap layer = layers[i];
            // A null layer is not uploaded, and its slot keeps whatever texture it last held.
            if (layer != null && layer != uploaded[i]) {
                if (layerTextures[i] == -1) {
                    layerTextures[i] = GlUtil2.createTexture(GLES20.GL_TEXTURE_2D);
                }
                GlUtil2.loadTexture(layerTextures[i], layer);
                uploaded[i] = layer;
            }
        }
        // All four modes and opacities are sent whatever the count.
        GLES20.glUniform1iv(modesHandle, MAX_LAYERS, modes, 0);
        GLES20.glUniform1fv(opacitiesHandle, MAX_LAYERS, opacities, 0);
        GLES20.glUniform1i(layerCountHandle, count);
        GLES20.glUniform1f(alphaHandle, alpha);
    }

    @Override
    protected void bindTexture(int textureId) {
        super.bindTexture(textureId);
        // Samplers layer0 to layer3 get units 1 to 4, and slots without a texture are bound to 0.
        for (int i = 0; i < MAX_LAYERS; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, layerTextures[i] == -1 ? 0 : layerTextures[i]);
            GLES20.glUniform1i(layerHandles[i], 1 + i);
        }
        // Unit 0 is made active again, so later texture calls act on the image's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        for (int i = 0; i < MAX_LAYERS; i++) {
            if (layerTextures[i] != -1) {
                GLES20.glDeleteTextures(1, new int[]{layerTextures[i]}, 0);
                layerTextures[i] = -1;
            }
            // Cleared so the next use uploads every layer again.
            uploaded[i] = null;
        }
    }
}
