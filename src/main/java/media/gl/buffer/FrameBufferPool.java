package media.gl.buffer;

/**
 * The textures of one size that a renderer draws its passes through (gl.common.framebuffer's pool),
 * lent as TextureEntry.
 */
public class FrameBufferPool extends gl.common.framebuffer.FrameBufferPool {

    public FrameBufferPool(int width, int height, int capacity) {
        super(width, height, capacity);
    }

    public TextureEntry obtainTexture() {
        return new TextureEntry(obtain());
    }
}
