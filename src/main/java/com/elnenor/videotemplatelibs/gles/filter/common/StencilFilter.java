/*
 * Composites a replacement image into a template image inside a mask rectangle using the stencil
 * buffer. drawWithMask runs up to three passes into the frame buffer: the template full-screen,
 * the mask rectangle written only to stencil, then the replacement rectangle where stencil equals
 * 1. The drawingTexture, drawingMask and drawingTarget flags, set around each draw, tell
 * applyProjection which matrix to build and onPreDraw which stencil state and alpha to use.
 * setPositionInfos supplies the rectangles, whose geometry is recomputed from vertexPots on every
 * projection, while process draws nothing and returns its input.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.TextureEffectFilter;
import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import app.resources.ShaderRes;

public class StencilFilter extends TextureEffectFilter {
    private PositionInfo maskInfo;                                  //蒙版信息
    private PositionInfo targetInfo;                                //目标信息
    private boolean hasMask, hasTarget;                             //是否有蒙版/目标
    private float centerX, centerY, halfWidth, halfHeight, rotation, maskAlpha;              //蒙版的位置参数
    private float targetCenterX, targetCenterY, targetHalfWidth, targetHalfHeight, targetRotation, targetAlpha; //目标图的位置参数

    /**
     * At most one is true, and only during the matching draw inside drawWithMask.
     */
    private boolean drawingMask, drawingTarget, drawingTexture;     //绘制阶段
    private float alpha;                                            //当前阶段透明度
    private float stencilAlpha;                                     //目标图纹理矩阵的旋转角度

    private int maskLocation, alphaLocation, frMatrixLocation;     //着色器中uniform变量的位置

    public StencilFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.stencil_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.stencil_fragment));
    }

    /**
     * 重置蒙版和目标的绘制参数
     */
    private void resetState() {
        hasMask = false;
        hasTarget = false;
        centerX = halfWidth = halfHeight = rotation = 0;
        maskAlpha = 1;
        targetCenterX = targetHalfWidth = targetHalfHeight = targetRotation = 0;
        targetAlpha = 1;
    }

    public void setStencilAlpha(float alpha) {
        this.stencilAlpha = alpha;
    }

    /**
     * 设置输出窗口尺寸
     */
    @Override
    public void setSize(int width, int height) {
        // drawWithMask returns the template unchanged until this has created the frame buffer.
        super.prepareFrameBuffer(width, height, true, false, true);
    }

    /**
     * 更新位置信息
     */
    public void setPositionInfos(PositionInfo maskInfo, PositionInfo targetInfo) {
        // Clearing first means values from an earlier pair never carry over; a null info leaves
        // its pass disabled.
        resetState();
        if (maskInfo != null) {
            hasMask = true;
        }
        if (targetInfo != null) {
            hasTarget = true;
        }
        this.targetInfo = targetInfo;
        this.maskInfo = maskInfo;
    }

    @Override
    public int process(int texture) {
        // Drawing happens only through drawWithMask.
        return texture;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * 强制使用蒙版和目标绘制
     *
     * @param templet 实景
     * @param replace 替换图
     */
    public int drawWithMask(int templet, int replace) {
        if (!GLES20.glIsProgram(getProgram()) || frameBuffer == null) {
            return templet;
        }
        frameBuffer.bind();
        if (GLES20.glIsTexture(templet)) { //1.绘制原图
            drawingTexture = true;
            drawWithTexture(templet, true);
            drawingTexture = false;
        }

        // Color writes are off, so the mask shapes only stencil, and texture 0 is passed because
        // only its area matters. This must run before the target pass, which tests the values
        // written here.
        if (hasMask) { //2.绘制蒙版信息,是Mask图片设置为设置Stencil值
            drawingMask = true;
            frameBuffer.setColorMask(false, false, false, false, false);
            frameBuffer.setStencilState(true, true);
            drawWithTexture(0, true);
            drawingMask = false;
        }

        // onPreDraw sets the equal test only if stencil testing is already enabled, which the mask
        // pass does; without a mask the target gets no such restriction from it.
        if (hasTarget && GLES20.glIsTexture(replace)) { //3.用Stencil值控制显示目标图
            drawingTarget = true;
            frameBuffer.setStencilState(false, true);
            frameBuffer.setColorMask(false, true, true, true, true);
            drawWithTexture(replace, true);
            drawingTarget = false;
        }
        frameBuffer.unbind();
        // The frame buffer texture is returned whenever the frame buffer exists, even if every
        // pass was skipped.
        templet = frameBuffer.getTextureId();
        return templet;
    }

    /**
     * 应用位置信息
     *
     * @param drawToFrame 是否绘制到帧缓冲区
     */
    @Override
    protected void applyProjection(boolean drawToFrame) {
        if (!hasValidSize(drawToFrame)) return;
        //设置矩阵的初始信息
        if (maskInfo != null && maskInfo.vertexPots != null && maskInfo.vertexPots.length == 8) {
            // vertexPots must hold 8 values read as x,y pairs; entries 0,1 and 4,5 are taken as
            // opposite corners, and y values are multiplied by h/w to match the frustum's y range.
            // For corners (-0.5,-0.5) and (0.5,0.5) on 1080x1920 the ratio is 1.778, giving centre
            // (0,0), halfWidth 0.5 and halfHeight 0.889.
            float h, w;
            if (drawToFrame) {
                h = getOutputHeight();
                w = getOutputWidth();
            } else {
                h = getInputHeight();
                w = getInputWidth();
            }
            float ratio = h / w;
            centerX = (maskInfo.vertexPots[0] + maskInfo.vertexPots[4]) / 2;
            centerY = (maskInfo.vertexPots[1] + maskInfo.vertexPots[5]) * ratio / 2;
            halfWidth = Math.abs(maskInfo.vertexPots[4] - maskInfo.vertexPots[0]) / 2;
            halfHeight = Math.abs(maskInfo.vertexPots[5] - maskInfo.vertexPots[1]) * ratio / 2;
        }
        if (maskInfo != null) {
            rotation = maskInfo.rolate;
            // Mask alpha is always 1, unlike the target's.
            maskAlpha = 1f;
        }

        if (targetInfo != null && targetInfo.vertexPots != null && targetInfo.vertexPots.length == 8) {
            float h, w;
            if (drawToFrame) {
                h = getOutputHeight();
                w = getOutputWidth();
            } else {
                h = getInputHeight();
                w = getInputWidth();
            }
            float ratio = h / w;
            targetCenterX = (targetInfo.vertexPots[0] + targetInfo.vertexPots[4]) / 2;
            targetCenterY = (targetInfo.vertexPots[1] + targetInfo.vertexPots[5]) * ratio / 2;
            targetHalfWidth = Math.abs(targetInfo.vertexPots[4] - targetInfo.vertexPots[0]) / 2;
            targetHalfHeight = Math.abs(targetInfo.vertexPots[5] - targetInfo.vertexPots[1]) * ratio / 2;
        }
        if (targetInfo != null) {
            targetRotation = targetInfo.rolate;
            // Dividing by 255 maps intAlpha 255 to 1 and 128 to about 0.502.
            targetAlpha = targetInfo.intAlpha / 255.0f;
        }

        //设置输出窗口信息
        int width, height;
        if (drawToFrame) {
            width = getOutputWidth();
            height = getOutputHeight();
        } else {
            width = getInputWidth();
            height = getInputHeight();
        }
        GLES20.glViewport(0, 0, width, height);
        MatrixStack matrixStack = getBufferPool();
        matrixStack.setLookAt(0.0f, 0.0f, 3.0f, 0, 0, 0, 0, 1f, 0);
        matrixStack.push();

        //区分原图、蒙版或者目标图设置矩阵
        if (drawingTexture) {
            // The template uses a -1..1 frustum so the quad fills the viewport; scale(1,1,1)
            // leaves it unchanged.
            matrixStack.frustum(-1.0f, 1.0f, -1.0f, 1.0f, 3.0f, 7);
            matrixStack.scale(1, 1, 1);
        } else if (drawingMask) {
            float h, w;
            if (drawToFrame) {
                h = getOutputHeight();
                w = getOutputWidth();
            } else {
                h = getInputHeight();
                w = getInputWidth();
            }
            float ratio = h / w;
            // Mask and target share the h/w frustum their centres were scaled to; in reverse order
            // the quad is scaled to the half sizes, rotated about -z, which reverses the angle's
            // direction, then moved to the centre.
            matrixStack.frustum(-1.0f, 1.0f, -ratio, ratio, 3.0f, 7);
            matrixStack.translate(centerX, centerY, 0.0f);
            matrixStack.rotate(rotation, 0.0f, 0.0f, -1.0f);
            matrixStack.scale(halfWidth, halfHeight, 1);
        } else if (drawingTarget) {
            float h, w;
            if (drawToFrame) {
                h = getOutputHeight();
                w = getOutputWidth();
            } else {
                h = getInputHeight();
                w = getInputWidth();
            }
            float ratio = h / w;
            matrixStack.frustum(-1.0f, 1.0f, -ratio, ratio, 3.0f, 7);
            matrixStack.translate(targetCenterX, targetCenterY, 0.0f);
            matrixStack.rotate(targetRotation, 0.0f, 0.0f, -1.0f);
            matrixStack.scale(targetHalfWidth, targetHalfHeight, 1);
        }
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();

        // vFrMatrix is rebuilt from a reset stack: a rotation by stencilAlpha degrees during the
        // target pass and an unrotated matrix otherwise.
        matrixStack.reset();
        matrixStack.push();
        matrixStack.rotate(drawingTarget ? stencilAlpha : 0.0f, 0, 0, 1);
        GLES20.glUniformMatrix4fv(frMatrixLocation, 1, false, matrixStack.getMvpMatrix(), 0);
        matrixStack.pop();
    }

    @Override
    protected void onPreDraw(boolean drawToFrame) {
        // Blending is enabled for every pass and turned off again in unbind.
        setBlendEnabled(true);
        if (drawingMask) {//绘制蒙版时把Stencil值写为1
            alpha = maskAlpha;
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            // Every mask fragment that passes the depth test writes reference 1 to stencil; the
            // stencil test itself always passes.
            GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 0xff);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_REPLACE);  //针对mask，是直接渲染上去
        } else if (drawingTarget) {  //绘制目标图时只渲染Stencil=1的区域
            alpha = targetAlpha;
            if (GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST)) {  //只绘制像素点为1的区域
                // Target fragments survive only where stencil is 1, and stencil stays unchanged.
                GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xff);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            }
        }
        GLES20.glUniform1f(maskLocation, drawingMask ? 1.0f : 0.0f);
        // The template always draws fully opaque; mask and target use their own alpha.
        GLES20.glUniform1f(alphaLocation, drawingTexture ? 1.0f : alpha);
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }

    @Override
    protected void onAfterBuild() {
        super.onAfterBuild();
        // Looked up after the program is built; a name missing from the shader yields -1, and GL
        // ignores uploads to location -1.
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "vAlpha");
        maskLocation = GLES20.glGetUniformLocation(getProgram(), "vMask");
        frMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "vFrMatrix");
    }

    @Override
    protected void unbind() {
        super.unbind();
        setBlendEnabled(false);
        // Stencil testing is disabled only after the target pass, so it stays enabled between the
        // mask and target passes, where the equal test relies on it.
        if (drawingTarget) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

}
