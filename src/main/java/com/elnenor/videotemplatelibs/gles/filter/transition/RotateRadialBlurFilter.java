/*
 * Radial blur transition whose strength follows a cosine ease over progress, rising from 0 to 0.19
 * at the midpoint and returning to 0 at the end. It adds four uniforms after the base ones: a
 * fixed opacity, the output size, the strength and a fixed blur centre. It also reports that no
 * second pass is needed.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

//旋转径向模糊
public class RotateRadialBlurFilter extends BaseTransitionFilter {
    private int opacityLocation;
    private int bufferSizeLocation;
    private int blurSpanLocation;
    private int radialCenterLocation;

    public RotateRadialBlurFilter(Context context) {
        super(context,
                GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_transition_rotate_radial_blur)
        );
    }

    @Override
    protected boolean usesExternalTexture() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    /**
     * Tells the base class this filter needs no second pass.
     */
    @Override
    protected boolean needsSecondPass() {
        return false;
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);
        //Y = -C/2 * (Math.cos(Math.PI*T/D) - 1) + B;
        //C 表示初始值到终点值的增减量,总量,这里只是值,并不是最终值,使用时要注意他的来源
        //B 表示初始值
        //T 表示当前动画执行的时间
        //D 表示动画执行的总时间
        //Y 表示计算的到的当前值,即最终值
        float P = (float) (computeEase(0,1, 0.5f,progress) * 0.19f);

        float opacityA[] = new float[]{1f,1f,1f,1f};
        GLES20.glUniform4fv(opacityLocation,1,opacityA,0);
        GLES20.glUniform2fv(bufferSizeLocation,1,new float[]{getOutputWidth(),getOutputHeight() },0);
        GLES20.glUniform2fv(blurSpanLocation,1,new float[]{P,0.0f },0);
        // Unlike the rotate-blur filters, this one uses a fixed blur centre of (0.5, 0) that
        // cannot be set from outside.
        GLES20.glUniform2fv(radialCenterLocation,1,new float[]{0.5f,0.0f },0);
    }

    /**
     * Cosine ease from B by total change C over duration D, evaluated at time T. It reaches B + C
     * at T = D and returns to B at T = 2D.
     */
    private float computeEase(float B, float C, float D, float T) {
        return (float) (-C / 2.0 * (Math.cos(Math.PI * T / D) - 1) + B);
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        opacityLocation = GLES20.glGetUniformLocation(getProgram(),"u_opacityA");
        bufferSizeLocation = GLES20.glGetUniformLocation(getProgram(),"bufferWH");
        blurSpanLocation = GLES20.glGetUniformLocation(getProgram(),"blurSpanStrength");
        radialCenterLocation = GLES20.glGetUniformLocation(getProgram(),"radialBlurCenter");
    }
}
