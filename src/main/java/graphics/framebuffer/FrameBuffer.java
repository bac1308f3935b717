/*
 * Wraps a GL frame buffer whose backing is chosen at construction: a Gles30FrameBuffer when depth
 * and stencil are both wanted, otherwise a Gles20FrameBuffer, each with colour on and at least one
 * layer. Every texture, bind and clear-colour call is forwarded to that backing. This object
 * copies the backing's size, layer count, allocation flag and current layer into the fields it
 * inherits. The backing gets storage lazily: bind() sizes it when it has none yet, and resize()
 * resizes it at once.
 */
package graphics.framebuffer;

import android.content.Context;

/**
 * The frame buffer the filters draw into: always with colour textures, optionally with a depth or
 * stencil buffer. GL ES 2.0 buffers are used, or ES 3.0 ones when both depth and stencil are
 * asked for (ES 2.0 can't hold the two on one buffer).
 */
public class FrameBuffer extends BaseFrameBuffer {

    private final BaseFrameBuffer impl;
    private final boolean multisample;
    private final boolean offScreen;
    private final boolean enabled;

    /**
     * Takes hasDepth before multisample, the reverse of the main constructor, and passes enabled
     * as true.
     */
    public FrameBuffer(Context context, int width, int height, int layers, boolean hasDepth,
                       boolean multisample, boolean hasStencil, boolean offScreen) {
        this(context, width, height, layers, multisample, hasDepth, hasStencil, offScreen, true);
    }

    public FrameBuffer(Context context, int width, int height, int layers, boolean multisample,
                       boolean hasDepth, boolean hasStencil, boolean offScreen, boolean enabled) {
        super(width, height, layers, true, hasDepth, hasStencil);
        this.multisample = multisample;
        this.offScreen = offScreen;
        this.enabled = enabled;
        // A layer count of 0 or less becomes 1 for the backing: layers 0 gives count 1, though the
        // superclass still receives the raw value.
        int count = Math.max(1, layers);
        if (hasDepth && hasStencil) {
            impl = new Gles30FrameBuffer(width, height, count, true, true, true);
        } else {
            impl = new Gles20FrameBuffer(width, height, count, true, hasDepth, hasStencil);
        }
    }

    @Override
    protected void allocate(int width, int height, int layers, boolean hasClr, boolean hasDep, boolean hasStc) {
        // The argument order differs here: resize takes the layer count first, then width and
        // height.
        impl.resize(layers, width, height);
    }

    @Override
    public boolean attachTexture(int texture) {
        return impl.attachTexture(texture);
    }

    @Override
    public boolean bind() {
        // A backing without storage is sized from the stored layer count, width and height before
        // it is bound.
        if (!impl.isAllocated()) {
            impl.resize(layerCount, width, height);
        }
        allocated = true;
        boolean bound = impl.bind();
        // Copies the backing's layer after its bind, so currentLayer read from this object matches
        // the backing.
        currentLayer = impl.currentLayer;
        return bound;
    }

    @Override
    public void setClearColor(float r, float g, float b, float a) {
        super.setClearColor(r, g, b, a);
        impl.setClearColor(r, g, b, a);
    }

    @Override
    public int getTextureId() {
        return impl.getTextureId();
    }

    @Override
    public int getBackTextureId() {
        return impl.getBackTextureId();
    }

    @Override
    public void resize(int layers, int width, int height) {
        int count = Math.max(1, layers);
        this.width = width;
        this.height = height;
        this.layerCount = count;
        impl.resize(count, width, height);
        allocated = impl.isAllocated();
    }

    @Override
    public void release() {
        super.release();
        if (impl.isAllocated()) {
            impl.release();
        }
    }

    @Override
    public boolean hasMultisample() {
        return multisample;
    }

    public boolean isOffScreen() {
        return offScreen;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
