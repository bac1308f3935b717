/*
 * Keeps a growing pool of same-sized RGBA colour textures, each attached to its own framebuffer
 * object and wrapped in a TextureSource. obtain() marks the first free entry in use, or creates
 * and appends a new one. TextureSource.recycle() clears that mark through recycle(). Entries are
 * never removed until release() deletes every GL object and empties the list. All methods issue
 * GLES20 calls, so they need a current GL context on the calling thread.
 */
package graphics.gl.base;

import android.opengl.GLES20;

import java.util.ArrayList;

/**
 * A pool of off-screen colour textures of one size. obtain() gives a free one (the pool grows
 * beyond its first count when every texture is taken); recycle() hands it back; release() deletes
 * them all.
 */
public class FrameBuffer {

    private final int width;
    private final int height;
    private final ArrayList<TextureSource> textures = new ArrayList<>();

    public FrameBuffer(int width, int height, int count) {
        this.width = width;
        this.height = height;
        // Pre-creates count entries; with count 0 the first obtain() creates one.
        for (int i = 0; i < count; i++) {
            textures.add(create());
        }
    }

    private TextureSource create() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        int texture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, ids, 0);
        int framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Resets the framebuffer and texture bindings to 0, so creating an entry does not change
        // where later draws go.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return new TextureSource(this, framebuffer, texture);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public TextureSource obtain() {
        for (TextureSource texture : textures) {
            if (!texture.inUse) {
                texture.inUse = true;
                return texture;
            }
        }
        // Reached only when every entry is in use: with 2 entries both taken, this third one is
        // added and the pool stays at 3.
        TextureSource texture = create();
        texture.inUse = true;
        textures.add(texture);
        return texture;
    }

    void recycle(TextureSource texture) {
        texture.inUse = false;
    }

    public void release() {
        for (TextureSource texture : textures) {
            GLES20.glDeleteFramebuffers(1, new int[]{texture.getFramebufferId()}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture.getTextureId()}, 0);
        }
        textures.clear();
    }
}
