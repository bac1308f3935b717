/*
 * Chains two GaussianBlurFilter passes into one filter. The pass set to 2 renders the input into
 * its own texture, and that texture id becomes the input of the pass set to 1, which either draws
 * or renders again. Every lifecycle call (init, setSize, initFrameBuffer, releaseFrameBuffers,
 * onDestroy) runs on the base class first and then on both passes in the same order. Callers can
 * therefore drive this wrapper like any single BaseGlFilter.
 */
package com.elnenor.videotemplatelibs.gles.filter.effect2;

import android.content.Context;

import com.elnenor.videotemplatelibs.gles.filter.GPUEffectFilterType;
import com.elnenor.videotemplatelibs.gles.filter.core.BaseGlFilter;

import java.nio.FloatBuffer;

public class GaussianBlurFilter2 extends BaseGlFilter {

    public GaussianBlurFilter2(Context context) {
        super(context, null, null);
        // The passes are created here in the constructor, so they already exist when init, setSize
        // or initFrameBuffer is forwarded to them.
        nextFrameIndex();
    }

    private void nextFrameIndex() {
        firstPass = new GaussianBlurFilter(context);
        firstPass.setPass(2);
        secondPass = new GaussianBlurFilter(context);
        secondPass.setPass(1);
    }

    /**
     * Both fields are set to null only by onDestroy. The null checks below mean that calls made
     * after destroy skip the passes instead of throwing.
     */
    private GaussianBlurFilter firstPass, secondPass;

    @Override
    public void initFrameBuffer(int width, int height) {
        super.initFrameBuffer(width, height);
        if (firstPass != null) {
            firstPass.initFrameBuffer(width, height);
        }
        if (secondPass != null) {
            secondPass.initFrameBuffer(width, height);
        }
    }

    @Override
    public boolean drawTexture(int textureId) {
        // -1 marks a missing texture
        if (textureId == -1) {
            return false;
        }
        if (firstPass != null) {
            // The first pass returns the id of the texture it rendered into, and that id replaces
            // the input. The second pass therefore samples the first pass's result, not the
            // original frame.
            textureId = firstPass.renderToTexture(textureId);
        }
        // After onDestroy this returns false. Otherwise it returns whatever the second pass's draw
        // reports.
        return secondPass != null && secondPass.drawTexture(textureId);
    }

    @Override
    public boolean drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (textureId == -1) {
            return false;
        }
        if (firstPass != null) {
            // The same vertex and texture buffers go to both passes, so both sample with identical
            // geometry.
            textureId = firstPass.renderToTexture(textureId, vertexBuffer, textureBuffer);
        }
        return secondPass != null && secondPass.drawTexture(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public int renderToTexture(int textureId) {
        if (textureId == -1) {
            // The -1 marker is handed back unchanged, so the next stage also sees a missing
            // texture.
            return textureId;
        }
        if (firstPass != null) {
            textureId = firstPass.renderToTexture(textureId);
        }
        if (secondPass != null) {
            textureId = secondPass.renderToTexture(textureId);
        }
        // If both passes have been destroyed, the input id comes back as is.
        return textureId;
    }

    @Override
    public int renderToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (textureId == -1) {
            return textureId;
        }
        if (firstPass != null) {
            textureId = firstPass.renderToTexture(textureId, vertexBuffer, textureBuffer);
        }
        if (secondPass != null) {
            textureId = secondPass.renderToTexture(textureId, vertexBuffer, textureBuffer);
        }
        return textureId;
    }

    @Override
    public void releaseFrameBuffers() {
        super.releaseFrameBuffers();
        if (firstPass != null) {
            firstPass.releaseFrameBuffers();
        }
        if (secondPass != null) {
            secondPass.releaseFrameBuffers();
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (firstPass != null) {
            firstPass.setSize(width, height);
        }
        if (secondPass != null) {
            secondPass.setSize(width, height);
        }
    }

    @Override
    public GPUEffectFilterType getFilterType() {
        return GPUEffectFilterType.GAUSSIAN_BLUR;
    }

    @Override
    public void init() {
        super.init();
        if (firstPass != null) {
            firstPass.init();
        }
        if (secondPass != null) {
            secondPass.init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (firstPass != null) {
            // Each pass is destroyed before its field is cleared, so a later onDestroy call cannot
            // destroy it twice.
            firstPass.destroy();
            firstPass = null;
        }
        if (secondPass != null) {
            secondPass.destroy();
            secondPass = null;
        }
    }
}
