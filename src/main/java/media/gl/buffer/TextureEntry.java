package media.gl.buffer;

import gl.common.framebuffer.TextureSource;

/**
 * A texture lent by a FrameBufferPool: drawn into between bind and unbind, or by a pass that
 * targets its framebuffer (getOutputTexture); release hands it back to the pool.
 */
public class TextureEntry {
    private final TextureSource source;

    TextureEntry(TextureSource source) {
        this.source = source;
    }

    public int getTextureId() {
        return source.getTextureId();
    }

    /** The framebuffer that draws into this texture, for a pass that binds its own target. */
    public int getOutputTexture() {
        return source.getFrameBufferId();
    }

    public void bind() {
        source.bind();
    }

    public void unbind() {
        source.unbind();
    }

    public void release() {
        source.recycle();
    }
}
