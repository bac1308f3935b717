/*
 * Feeds the fragment shader from the color_r_rgb_beat_fragment resource with two uniforms. iTime
 * is recomputed on every onDrawStart from intensity alone. iRgbBeat is computed earlier, in
 * setIntensity, from intensity minus the base class's time field, and is only pushed to GL at draw
 * time. A draw therefore always uses the beat value from the most recent setIntensity call.
 */
package com.elnenor.videotemplatelibs.gles.filter.effects;

import android.content.Context;
import android.opengl.GLES20;

import app.resources.ShaderRes;
import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.gpu.BaseGlFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

public class ColorRRgbBeatFilter extends BaseGlFilter {
    private int timeLocation;
    private int rgbBeatLocation;

    /**
     * Cached fractional beat in thousandths of intensity, carried from setIntensity to the next
     * onDrawStart.
     */
    private float rgbBeatValue;

    public ColorRRgbBeatFilter(Context context) {
        this(context, "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                GlUtil2.readResourceAsString(context, ShaderRes.color_r_rgb_beat_fragment));
    }

    public ColorRRgbBeatFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Example: intensity 3700 and time 1000 give 2.7, and % 1.0 leaves 0.7. Java's % keeps the
        // sign, so a difference of -300 yields -0.3 rather than 0.7.
        rgbBeatValue = (this.intensity - this.time) / 1000.0f % 1.0f;
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.COLOR_R_RGB_BEAT;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        // iTime does not subtract time, so it keeps growing with intensity while iRgbBeat wraps
        // every 1000 units.
        GLES20.glUniform1f(timeLocation, intensity / 1000.0f);
        GLES20.glUniform1f(rgbBeatLocation, rgbBeatValue);
    }

    @Override
    protected void onInit() {
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        // Both lookups need the linked program in programId; a missing uniform gives -1, and
        // writes to it are ignored.
        rgbBeatLocation = GLES20.glGetUniformLocation(programId, "iRgbBeat");
    }
}
