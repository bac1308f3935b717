/*
 * Rotation-blur transition with its own vertex and fragment shader pair. It passes a scale matrix,
 * a z-rotation matrix, a rotation centre, the output size and progress. applyUniforms rebuilds the
 * rotation matrix from the angle stored on the previous call, then derives a new angle from
 * progress, so the drawn rotation trails progress by one apply. bindLocations sets every location
 * itself rather than through the base class, and applyUniforms likewise sends progress itself.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.resources.ShaderRes;

//旋转模糊
public class RotateBlurV1Filter extends BaseTransitionFilter{
    private  int scaleMatrixLocation;
    /**
     * Column-major 4x4 matrix, allocated lazily on the first apply and reused afterwards.
     */
    private  float[] scaleMatrix;

    private  int rotateMatrixLocation;
    private  int widthRatioLocation;
    private  int heightRatioLocation;
    private  float[] rotateMatrix;

    private  int rotateCenterLocation;
    /**
     * Angle in radians; it is written in applyUniforms and read only at the start of the next
     * call, and it is 0 before the first one.
     */
    private float rotationAngle;
    /**
     * Rotation centre as given to the constructor, passed unchanged to the rotateCenter uniform.
     */
    private float[] center;


    /**
     * Uses its own vertex shader instead of the default one, because the matrices are applied
     * there.
     */
    public RotateBlurV1Filter(Context context, float centerX, float centerY) {
        super(context,
                GlUtil2.readResourceAsString(context, ShaderRes.vertex_transition_rotate_blur_v1_s1),
                GlUtil2.readResourceAsString(context, ShaderRes.fragment_transition_rotate_blur_v1_s1)
        );
        this.center = new float[]{centerX,centerY };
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
        // Both matrices are allocated once and reset to identity on every call, so no values carry
        // over between frames.
        if(scaleMatrix == null){
            scaleMatrix = new float[16];
        }
        Matrix.setIdentityM(scaleMatrix,0);
        if(rotateMatrix == null){
            rotateMatrix = new float[16];
        }
        Matrix.setIdentityM(rotateMatrix,0);

        // The scale stays identity, so uScaleMatrix currently leaves coordinates unscaled.
        scaleMatrix[0] = 1;
        scaleMatrix[5] = 1;
        scaleMatrix[10] = 1;
        scaleMatrix[15] = 1;

        //旋转矩阵使用上一次计算的角度
        rotateMatrix[0] =  (float) Math.cos(rotationAngle);
        // Read column-major, as with transpose false, these entries form [cos sin; -sin cos],
        // which is a rotation about z by minus rotationAngle.
        rotateMatrix[1] = (float) (-Math.sin(rotationAngle));
        rotateMatrix[4] =  (float) Math.sin(rotationAngle);
        rotateMatrix[5] =  (float) Math.cos(rotationAngle);
        rotateMatrix[10] = 1;
        rotateMatrix[15] = 1;

        //旋转角度
        float alpha = 0;
        // The angle is piecewise linear in progress times pi. At 0.1 the first segment gives
        // 0.02778π, about 0.087 rad, and so does the second. The segments also meet at 0.8 and
        // 0.9, and progress 1 gives -2π, a full turn. Progress above 1 matches no branch and
        // leaves rotationAngle as it was.
        if (progress <= 0.1f){
           alpha = (float) (0.2778 * progress *3.141592653589793);
           rotationAngle = alpha;
        }else if (progress > 0.1f && progress <= 0.4f){
            alpha = (float) (-(0.9259f * progress -0.1204f ) *3.141592653589793);
            rotationAngle = alpha;
        }else if (progress > 0.4f && progress <= 0.8f){
            alpha =  (float)(-(0.6944f * progress +1.4722f)  * 3.141592653589793);
            rotationAngle = alpha;
        }else if (progress > 0.8f && progress <= 0.9f){
            alpha =  (float)(-(-0.3889f * progress + 2.3389f) * 3.141592653589793);
            rotationAngle = alpha;
        }else if (progress > 0.9f && progress <= 1.0f){
            alpha =  (float)(-(0.1111f * progress + 1.8889f) *  3.141592653589793);
            rotationAngle = alpha;
        }

        // The progress uniform is set here because this override does not call
        // super.applyUniforms. The widthratio and heightratio uniforms get the output width and
        // height in pixels.
        GLES20.glUniform1f(progressLocation,progress);
        GLES20.glUniformMatrix4fv(scaleMatrixLocation, 1, false, scaleMatrix, 0);
        GLES20.glUniformMatrix4fv(rotateMatrixLocation, 1, false, rotateMatrix, 0);
        GLES20.glUniform1f(widthRatioLocation, getOutputWidth());
        GLES20.glUniform1f(heightRatioLocation, getOutputHeight());
        GLES20.glUniform2fv(rotateCenterLocation,1,center,0);

    }

    @Override
    protected void bindLocations() {
        // The override skips super.bindLocations and fills the inherited fields directly. Here the
        // input samplers are named inputImageTexture1 and inputImageTexture2, and the vertex
        // attribute is named position.
        positionAttrib = GLES20.glGetAttribLocation(getProgram(), "position");
        coordAttrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixUniform = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        scaleMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uScaleMatrix");
        rotateMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "uRotateMatrix");
        rotateCenterLocation = GLES20.glGetUniformLocation(getProgram(),"rotateCenter");
        widthRatioLocation = GLES20.glGetUniformLocation(getProgram(),"widthratio");
        heightRatioLocation = GLES20.glGetUniformLocation(getProgram(),"heightratio");
    }

}
