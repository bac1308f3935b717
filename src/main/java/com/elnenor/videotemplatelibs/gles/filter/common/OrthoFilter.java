/*
 * Copies an input texture through a fixed perspective projection. The camera sits at z = 3 looking
 * at the origin and the frustum spans -1..1 at a near plane of 3, so a -1..1 square at z = 0,
 * which lies exactly at the near distance, fills the whole viewport.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.util.BufferUtil;
import com.elnenor.videotemplatelibs.gles.util.GLConstant;
import com.elnenor.videotemplatelibs.gles.util.MatrixStack;

/**
 * 设置投影矩阵的复制滤镜
 */
public class OrthoFilter extends CopyFilter {

    public OrthoFilter(Context context) {
        super(context);
    }

    @Override
    protected boolean usesCommandQueue() {
        return false;
    }

    @Override
    protected void applyProjection(boolean isOutPut) {
        // The viewport uses the input size, not the output size.
        GLES20.glViewport(0, 0, getInputWidth(), getInputHeight());
        MatrixStack m_matrixStack = getBufferPool();
        m_matrixStack.setLookAt(0.0f, 0, 3.0f, 0, 0, 0, 0, 1f, 0);
        m_matrixStack.frustum(-1.0f, 1.0f, -1.0f, 1.0f, 3f, 7);
        m_matrixStack.push();

        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, m_matrixStack.getMvpMatrix(), 0);
        m_matrixStack.pop();
    }

    @Override
    protected void onBeforeBuild() {
        vertexBuffer = BufferUtil.toFloatBuffer(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferUtil.toShortBuffer(GLConstant.VERTEX_INDEX);
        texCoordBuffer = BufferUtil.toFloatBuffer(GLConstant.TEXTURE_INDEX_V2);
    }
}
