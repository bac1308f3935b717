/*
 * Manages OpenGL ES 3.0 offscreen render targets: one framebuffer per layer, each with an optional
 * RGBA color texture and one optional renderbuffer for depth, stencil or both. Depth together with
 * stencil is served by a single GL_DEPTH24_STENCIL8 renderbuffer attached at both the depth and
 * the stencil point. The first call to resize builds everything through allocate, and later calls
 * with a new size or layer count regenerate the names and storage. attachTexture and the texture
 * getters work on currentLayer, and every call needs a current GL context on the calling thread.
 */
package graphics.framebuffer;

import static android.opengl.GLES30.*;

class Gles30FrameBuffer extends BaseFrameBuffer {

    /**
     * One name per layer; the same index in all three arrays belongs to one layer. A texture or
     * renderbuffer array stays null when its attachment was not requested.
     */
    private volatile int[] frameBufferIds;
    private volatile int[] textureIds;
    private volatile int[] renderBufferIds;

    Gles30FrameBuffer(int width, int height, int layerCount, boolean hasColor, boolean hasDepth, boolean hasStencil) {
        super(width, height, layerCount, hasColor, hasDepth, hasStencil);
    }

    /**
     * A non-zero attachTexId becomes color attachment 0 of the layer's framebuffer, and the
     * setters get false as their first argument. Zero reattaches the layer's own texture and
     * passes true. The chosen index becomes currentLayer, and the method always returns true.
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
        currentLayer = index;

        return true;
    }

    /**
     * True only after allocation with at least one framebuffer; attachTexture and the getters
     * depend on it.
     */
    private boolean hasBuffers() {
        return isAllocated() && frameBufferIds != null && frameBufferIds.length > 0;
    }

    @Override
    public void resize(int layers, int width, int height) {
        // Repeating the same layers, width and height on an allocated target returns before any GL
        // call.
        if (isAllocated() && width == this.width && height == this.height && layerCount == layers) {
            return;
        }

        this.width = width;
        this.height = height;
        // Going from 2 to 3 layers sets changed and replaces each array with length 3; a size-only
        // change keeps the arrays and regenerates names into them.
        final boolean changed = (layerCount != layers);
        layerCount = layers;
        final boolean hasClr = hasColor;
        final boolean hasDep = hasDepth;
        final boolean hasStc = hasStencil;

        // The first call delegates to allocate, and setting allocated routes later calls to the
        // rebuild below.
        if (!isAllocated()) {
            allocate(width, height, layers, hasClr, hasDep, hasStc);
            allocated = true;
            return;
        }

        if (textureIds != null) {
            int len = textureIds.length;
            glDeleteTextures(len, textureIds, 0);

            // The old array is zeroed even when it is replaced afterwards; glGenTextures then
            // writes layers names into whichever array is current.
            for (int i = 0; i < len; i++) {
                textureIds[i] = 0;
            }
            if (changed) {
                textureIds = new int[layers];
            }
            glGenTextures(layers, textureIds, 0);
        }

        if (renderBufferIds != null) {
            int len = renderBufferIds.length;
            glDeleteRenderbuffers(len, renderBufferIds, 0);

            for (int i = 0; i < len; i++) {
                renderBufferIds[i] = 0;
            }

            if (changed) {
                renderBufferIds = new int[layers];
            }
            glGenRenderbuffers(layers, renderBufferIds, 0);
        }

        // Fresh framebuffer names have no attachments, so the loop must attach color and depth or
        // stencil again.
        if (frameBufferIds != null) {
            glDeleteFramebuffers(frameBufferIds.length, frameBufferIds, 0);

            if (changed) {
                frameBufferIds = new int[layers];
            }
            glGenFramebuffers(layers, frameBufferIds, 0);
        }

        // Rebuilds each layer exactly as allocate does, with width x height storage and no pixel
        // data.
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
                // The combined format is attached as depth here and then falls through to the
                // stencil attachment after the if chain, so one renderbuffer serves both.
                if (hasDep && hasStc) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH24_STENCIL8, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                } else if (hasDep) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                    // A depth-only layer skips the stencil attachment below.
                    continue;
                } else {
                    // Stencil-only storage also reaches the shared stencil attachment call.
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_STENCIL_INDEX8, width, height);
                }
                glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depBufId);
            }
        }

        // Unbinding keeps later GL calls from modifying these objects.
        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindRenderbuffer(GL_RENDERBUFFER, 0);
    }

    @Override
    protected void allocate(int width, int height, int layers, boolean hasClr, boolean hasDep, boolean hasStc) {
        // The only rejected combination is no attachment at all; depth with stencil is allowed
        // here.
        if (!hasClr && !hasDep && !hasStc) {
            throw new RuntimeException("构建一个颜色、深度、模板都没有挂载的 FrameBuffer 并没有意义");
        }

        // Arrays are created only for the requested attachments, and each one gets layers names in
        // a single generate call.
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
                // Same attachment logic as resize: combined storage is attached at both points,
                // depth-only continues past the stencil attachment, and stencil-only falls through
                // to it.
                if (hasDep && hasStc) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH24_STENCIL8, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                } else if (hasDep) {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_DEPTH_COMPONENT16, width, height);
                    glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_RENDERBUFFER, depBufId);
                    continue;
                } else {
                    glRenderbufferStorage(GL_RENDERBUFFER, GL_STENCIL_INDEX8, width, height);
                }
                glFramebufferRenderbuffer(GL_FRAMEBUFFER, GL_STENCIL_ATTACHMENT, GL_RENDERBUFFER, depBufId);
            }
        }

        glBindTexture(GL_TEXTURE_2D, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, 0);
        glBindRenderbuffer(GL_RENDERBUFFER, 0);
    }

    @Override
    public boolean attachTexture(int texture) {
        // False before allocation; otherwise it rebinds the current layer with the given texture,
        // or with its own texture when the argument is 0.
        return hasBuffers() && selectLayer(currentLayer, texture);
    }

    @Override
    public void release() {
        // The base class is released first, then layerCount names are deleted from each array that
        // exists.
        super.release();
        final int len = layerCount;

        if (frameBufferIds != null) glDeleteFramebuffers(len, frameBufferIds, 0);
        if (textureIds != null) glDeleteTextures(len, textureIds, 0);
        if (renderBufferIds != null) glDeleteRenderbuffers(len, renderBufferIds, 0);
    }

    @Override
    public int getTextureId() {
        // Returns 0 when the target is not allocated or has no color textures.
        return hasBuffers() && textureIds != null ? textureIds[currentLayer] : 0;
    }

    @Override
    public int getBackTextureId() {
        // Same guard, but the index comes from toBackIndex(currentLayer).
        return hasBuffers() && textureIds != null ? textureIds[toBackIndex(currentLayer)] : 0;
    }
}
