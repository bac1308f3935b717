package graphics.framebuffer;

import android.opengl.GLES20;

/**
 * Off-screen render target with one or more layers (frame buffer objects), each with an optional
 * colour texture and a depth or stencil render buffer. bind() moves to the next layer, so two
 * layers ping-pong: the previous layer's texture stays readable while the next is drawn.
 * GL calls must run on the thread that holds the GL context.
 */
public abstract class BaseFrameBuffer {

    protected volatile int width;
    protected volatile int height;
    protected volatile int layerCount;
    protected final boolean hasColor;
    protected final boolean hasDepth;
    protected final boolean hasStencil;
    protected volatile boolean allocated;
    /** Index (not layer number) of the layer bound last. */
    protected volatile int currentLayer;

    private final float[] clearColor = {0f, 0f, 0f, 0f};

    BaseFrameBuffer(int width, int height, int layerCount, boolean hasColor, boolean hasDepth, boolean hasStencil) {
        this.width = width;
        this.height = height;
        this.layerCount = Math.max(1, layerCount);
        this.hasColor = hasColor;
        this.hasDepth = hasDepth;
        this.hasStencil = hasStencil;
    }

    protected boolean isAllocated() {
        return allocated;
    }

    protected int toIndex(int layer) {
        int count = Math.max(1, layerCount);
        return ((layer % count) + count) % count;
    }

    /** The layer drawn before the given one. */
    protected int toBackIndex(int layer) {
        return toIndex(layer - 1);
    }

    protected abstract void allocate(int width, int height, int layers, boolean hasClr, boolean hasDep, boolean hasStc);

    /** Binds the current layer with the given texture as its colour (0: the layer's own). */
    public abstract boolean attachTexture(int texture);

    public abstract int getTextureId();

    public abstract int getBackTextureId();

    public abstract void resize(int layers, int width, int height);

    /** Moves to the next layer and binds it, allocating the buffers on first use. */
    public boolean bind() {
        if (!isAllocated()) {
            resize(layerCount, width, height);
        }
        currentLayer = toIndex(currentLayer + 1);
        boolean bound = attachTexture(0);
        GLES20.glViewport(0, 0, width, height);
        return bound;
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /** Sets the colour write mask; clears the colour buffer first when clear. */
    public void setColorMask(boolean clear, boolean r, boolean g, boolean b, boolean a) {
        GLES20.glColorMask(true, true, true, true);
        if (clear && hasColor) {
            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glColorMask(r, g, b, a);
    }

    /** Turns the depth test on or off; clears the depth buffer first when clear. */
    public void setDepthState(boolean clear, boolean enable) {
        if (!hasDepth) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            return;
        }
        if (clear) {
            GLES20.glDepthMask(true);
            GLES20.glClearDepthf(1f);
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }
        if (enable) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }

    /** Turns the stencil test on or off; clears the stencil buffer first when clear. */
    public void setStencilState(boolean clear, boolean enable) {
        if (!hasStencil) {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
            return;
        }
        if (clear) {
            GLES20.glStencilMask(0xff);
            GLES20.glClearStencil(0);
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        }
        if (enable) {
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

    /** The texture of the layer drawn before the current one. */
    public int getPreviousTextureId() {
        return getBackTextureId();
    }

    /** The texture target of the layers' colour textures. */
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    public int getTextureCount() {
        return layerCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasDepth() {
        return hasDepth;
    }

    public boolean hasStencil() {
        return hasStencil;
    }

    /** Whether the buffer is multisampled; plain buffers are not. */
    public boolean hasMultisample() {
        return false;
    }

    public void updateSize(int width, int height) {
        resize(layerCount, width, height);
    }

    /** Gives the buffer mode layers of the given size. */
    public void update(int mode, int width, int height) {
        resize(mode, width, height);
    }

    public void release() {
        allocated = false;
    }
}
