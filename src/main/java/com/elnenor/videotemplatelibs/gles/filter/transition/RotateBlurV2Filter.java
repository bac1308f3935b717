/*
 * Radial blur transition on the default vertex shader. It scales a blur strength up and back down
 * over the middle of the progress range, and sends it together with a fixed opacity, the output
 * size and a blur centre given at construction. bindLocations adds four uniform lookups after the
 * base ones, and applyUniforms fills them after the base uniforms on every call.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

//旋转模糊
public class RotateBlurV2Filter extends BaseTransitionFilter {
    private int opacityLocation;
    /**
     * RGBA opacity passed as u_opacityA; it is set to fully opaque once and never changed.
     */
    private float[] opacityA;

    private int bufferSizeLocation;
    private int blurSpanLocation;
    /**
     * Element 0 is the blur strength and is rewritten on every apply; element 1 stays 0.0.
     */
    private float[] blurSpan;

    private int radialCenterLocation;
    private float[] radialCenter;

    public RotateBlurV2Filter(Context context, float centerX, float centerY) {
        super(context,
                GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_transition_rotate_blur_v1_s2));
        // The centre is sent to radialBlurCenter as given, with no normalisation by output size.
        this.radialCenter = new float[]{centerX,centerY };//中心点坐标

        opacityA = new float[]{1f,1f,1f,1f}; //透明度
        blurSpan = new float[]{0.19f,0.0f};  //模糊程度和 模糊的起始点
    }

    @Override
    protected boolean usesExternalTexture() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    @Override
    public void updateTime(long timeMillsecond) {
        super.updateTime(timeMillsecond);
    }

    @Override
    protected void applyUniforms(boolean isProgramUpdated) {
        super.applyUniforms(isProgramUpdated);

        //头尾都是没有效果的，所以要对动画的效果区域做出调整
        if (progress <= 0.1f){
            blurSpan[0] = 0f;
        }else if(progress > 0.1f && progress <= 0.4f){
            blurSpan[0] = (0.6333f * progress -0.06333f);
        }else if(progress > 0.4f && progress <= 0.8f){
            blurSpan[0] = (-0.475f * progress + 0.38f); //0.19/0.4
        }else if(progress > 0.8f && progress <= 0.9f){
             blurSpan[0] = 0f;
        }else if(progress > 0.9f && progress <= 1.0f){
             blurSpan[0] = 0f;
        }
        GLES20.glUniform4fv(opacityLocation,1,opacityA,0);
        // A new array is allocated on every call, holding the output width and height in pixels.
        GLES20.glUniform2fv(bufferSizeLocation,1,new float[]{getOutputWidth(),getOutputHeight() },0);
        GLES20.glUniform2fv(blurSpanLocation,1,blurSpan,0);
        GLES20.glUniform2fv(radialCenterLocation,1,radialCenter,0);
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
