package lib.gles.buffer;

/**
 * An offscreen texture with its framebuffer that one owner keeps (gl.buffer.cache's, with no pool):
 * drawn into between bind and unbind, freed by release.
 */
public class TextureSource extends gl.buffer.cache.TextureSource {

    public TextureSource(int width, int height) {
        super(width, height, null);
    }
}
