package cache.gl.util;

/**
 * A texture that a filter reads, with the framebuffer it was drawn into.
 */
public interface TextureSource {
    int getBufferId();

    int getTextureId();

    int getWidth();

    int getHeight();
}
