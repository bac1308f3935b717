package graphics.gl.base;

import android.opengl.GLES20;

/**
 * One colour texture of a FrameBuffer pool with the framebuffer object it is attached to.
 * bind() makes it the draw target; recycle() hands it back to its pool.
 */
public class TextureSource {

    private final FrameBuffer owner;
    private final int framebufferId;
    private final int textureId;
    boolean inUse;

    TextureSource(FrameBuffer owner, int framebufferId, int textureId) {
        this.owner = owner;
        this.framebufferId = framebufferId;
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, owner.getWidth(), owner.getHeight());
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Ends drawing into this texture and makes the given framebuffer (0: the surface) the target.
     */
    public void unbindTo(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public void recycle() {
        owner.recycle(this);
    }
}
