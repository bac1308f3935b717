/*
 * Manages a set of OpenGL ES 2.0 offscreen render targets: one framebuffer per layer, each with an
 * optional RGBA color texture and an optional renderbuffer holding either depth or stencil. The
 * first call to resize creates everything through allocate. Later calls with a new size or layer
 * count delete and regenerate the GL names and their storage. Both paths leave the texture,
 * framebuffer and renderbuffer bindings at 0. attachTexture binds the current layer's framebuffer
 * and sets its color attachment, and the getters read the per-layer texture array at currentLayer;
 * every call needs a current GL context on the calling thread.
 */
package graphics.framebuffer;

import static android.opengl.GLES20.*;

/**
 * Open GL ES2.0 标准
 */
class Gles20FrameBuffer extends BaseFrameBuffer {

    /**
     * Framebuffer names, one per layer; index i here, in textureIds and in renderBufferIds belongs
     * to the same layer. textureIds stays null without color and renderBufferIds stays null
     * without depth or stencil, which the null checks below rely on.
     */
    private volatile int[] frameBufferIds;
    private volatile int[] textureIds;
    private volatile int[] renderBufferIds;

    Gles20FrameBuffer(int width, int height, int layerCount, boolean hasColor, boolean hasDepth, boolean hasStencil) {
        super(width, height, layerCount, hasColor, hasDepth, hasStencil);
    }

    /**
     * Binds the framebuffer at toIndex(layer) and makes that index current. A non-zero attachTexId
     * replaces the layer's color attachment with that texture and passes false as the first
     * argument of the mask and state setters; zero puts the layer's own texture back and passes
     * true. The outside texture stays attached until a later call with zero. Always returns true,
     * so attachTexture's result depends only on hasBuffers.
     */
    private boolean selectLayer(int layer, int attachTexId) {
        int index = toIndex(layer);
        glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[index]);
        {
            if (attachTexId != 0) {
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, attachTexId, 0);

                setColorMask(false, true, true, true, true);
                setDepthState(false, true);
                setStencilState(false, true);
            } else {
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureIds[index], 0);

                setColorMask(true, true, true, true, true);
                setDepthState(true, true);
                setStencilState(true, true);
            }
        }
        // Stores the converted index, which getTextureId and getBackTextureId use directly as an
        // array index.
        currentLayer = index;

        return true;
    }

    /**
     * Guards attachTexture and the getters so they do nothing before allocation or with zero
     * layers.
     */
    private boolean hasBuffers() {
        return isAllocated() && frameBufferIds != null && frameBufferIds.length > 0;
    }

    @Override
    public void resize(int layers, int width, int height) {
        // Nothing is rebuilt when the target is already allocated with the same size and layer
        // count; calling resize(2, 512, 512) twice issues GL work only once.
        if (isAllocated() && width == this.width && height == this.height && layerCount == layers) {
            return;
        }

        this.width = width;
        this.height = height;
        // Decides whether the id arrays are replaced: going from 2 to 3 layers needs arrays of
        // length 3, while a size-only change such as 512x512 to 1024x768 reuses the existing
        // arrays.
        final boolean changed = (layerCount != layers);
        layerCount = layers;
        final boolean hasClr = hasColor;
        final boolean hasDep = hasDepth;
        final boolean hasStc = hasStencil;

        // On the first call, allocate creates every GL object, and setting allocated sends later
        // calls down the rebuild path below.
        if (!isAllocated()) {
            allocate(width, height, layers, hasClr, hasDep, hasStc);
            allocated = true;
            return;
        }

        // Old texture names are deleted and fresh ones are generated, so glGenTextures fills
        // exactly layers entries in either the zeroed array or the new one.
        if (textureIds != null) {
            int len = textureIds.length;
            glDeleteTextures(len, textureIds, 0);

            if (changed) {
                textureIds = new int[layers];
            } else {
                for (int i = 0; i < len; i++) {
                    textureIds[i] = 0;
                }
            }
            glGenTextures(layers, textureIds, 0);
        }

        if (renderBufferIds != null) {
            int len = renderBufferIds.length;
            glDeleteRenderbuffers(len, renderBufferIds, 0);

            if (changed) {
                renderBufferIds = new int[layers];
            } else {
                for (int i = 0; i < len; i++) {
                    renderBufferIds[i] = 0;
                }
            }
            glGenRenderbuffers(layers, renderBufferIds, 0);
        }

        // Regenerated framebuffers start with no attachments, and the loop below attaches color
        // and depth or stencil to them again.
        if (frameBufferIds != null) {
            glDeleteFramebuffers(frameBufferIds.length, frameBufferIds, 0);

            if (changed) {
                frameBufferIds = new int[layers];
            }
            glGenFramebuffers(layers, frameBufferIds, 0);
        }

        // Same per-layer setup as allocate: linear filtering and edge clamping on a width x height
        // RGBA texture whose null data only reserves storage, attached as color attachment 0.
        for (int i = 0; i < layers; i++) {
            glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[i]);

            if (hasClr) {
                final int textureId = textureIds[i];

                glBindTexture(GL_TEXTURE_2D, textureId);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
            }

            // Each layer has a single renderbuffer, so depth takes it when requested and stencil
            // gets it otherwise; allocate rejects requests for both on ES 2.0.
            if (hasDep || hasStc) {
                final int depBufId = renderBufferIds[i];

                glBindRenderbuffer(GL_RENDERBUFFER, depBufId);
                if (hasDep) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                } else {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_STENCIL_INDEX8, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                }
            }
        }

        // With everything unbound, later GL calls elsewhere cannot change these textures or
        // attachments by accident.
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindRenderbuffer(GL_RENDERBUFFER, 0);
    }

    @Override
    protected void allocate(int width, int height, int layers, boolean hasClr, boolean hasDep, boolean hasStc) {
        // Each layer gets one single-format renderbuffer, so requesting depth and stencil together
        // throws here. The message points to the ES 3.0 variant, which has a combined
        // depth-stencil format.
        if (hasDep && hasStc) {
            throw new RuntimeException("Open GL ES2.0 不能在同一个 FrameBuffer 上同时挂载深度和模板缓冲区 \n" +
                    "(原因: fbo 同时挂载深度、模板rbo, 需要的格式是 GLES30.GL_DEPTH24_STENCIL8) \n" +
                    "如需必要, 请使用 TextureFboMgr30, 使用前请确保手机支持 Open GL ES 3.0或以上 \n" +
                    " 详情请参考: https://www.khronos.org/opengl/wiki/Common_Mistakes");
        }

        // A framebuffer with no attachment at all is rejected before any GL object is created.
        if (!hasClr && !hasDep && !hasStc) {
            throw new RuntimeException("构建一个颜色、深度、模板都没有挂载的 FrameBuffer 并没有意义");
        }

        // Names for all layers are generated in one call. Texture and renderbuffer arrays are
        // created only for the attachments requested, so the others stay null.
        frameBufferIds = new int[layers];
        glGenFramebuffers(layers, frameBufferIds, 0);

        if (hasClr) {
            textureIds = new int[layers];
            glGenTextures(layers, textureIds, 0);
        }

        if (hasDep || hasStc) {
            renderBufferIds = new int[layers];
            glGenRenderbuffers(layers, renderBufferIds, 0);
        }

        for (int i = 0; i < layers; i++) {
            glBindFramebuffer(GL_FRAMEBUFFER, frameBufferIds[i]);

            if (hasClr) {
                final int textureId = textureIds[i];

                glBindTexture(GL_TEXTURE_2D, textureId);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, null);
                glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
            }

            if (hasDep || hasStc) {
                final int depBufId = renderBufferIds[i];

                glBindRenderbuffer(GL_RENDERBUFFER, depBufId);
                if (hasDep) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                } else {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_STENCIL_INDEX8, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                }
            }
        }

        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindRenderbuffer(GL_RENDERBUFFER, 0);
    }

    @Override
    public boolean attachTexture(int texture) {
        // Returns false without touching GL before allocation; passing 0 restores the layer's own
        // texture.
        return hasBuffers() && selectLayer(currentLayer, texture);
    }

    @Override
    public void release() {
        // The base class is released first. Then layerCount names are deleted from each array that
        // exists; GL ignores zero entries in these arrays.
        super.release();
        final int len = layerCount;

        if (frameBufferIds != null) glDeleteFramebuffers(len, frameBufferIds, 0);
        if (textureIds != null) glDeleteTextures(len, textureIds, 0);
        if (renderBufferIds != null) glDeleteRenderbuffers(len, renderBufferIds, 0);
    }

    @Override
    public int getTextureId() {
        // 0 means no texture. It is returned before allocation or when the target has no color
        // attachment.
        return hasBuffers() && textureIds != null ? textureIds[currentLayer] : 0;
    }

    @Override
    public int getBackTextureId() {
        // Uses the same guard as getTextureId, but reads the layer that toBackIndex derives from
        // currentLayer.
        return hasBuffers() && textureIds != null ? textureIds[toBackIndex(currentLayer)] : 0;
    }
}
