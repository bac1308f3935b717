/*
 * Wraps one drawing target (a SurfaceHolder, a SurfaceTexture or a Surface) and gives back a
 * Surface for it. The generic constructor keeps whichever type the argument matches and ignores
 * any other type. getSurface prefers a given Surface, then the holder's Surface, and otherwise
 * creates one from the texture once and caches it. release drops the holder and detaches the
 * texture's frame listener. It releases the texture only when ownsTexture is set, and always
 * releases the given or cached Surface.
 */
package camera.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceTarget<SURFACE> {
    protected SurfaceHolder holder;
    protected SurfaceTexture texture;

    /**
     * Both constructors set this false; only setOwnsTexture(true) makes release also release the
     * texture.
     */
    protected boolean ownsTexture;

    private Surface surface;

    public SurfaceTarget(SURFACE drawable) {
        if (drawable instanceof SurfaceHolder) {
            this.holder = (SurfaceHolder) drawable;
        } else if (drawable instanceof SurfaceTexture) {
            this.texture = (SurfaceTexture) drawable;
        } else if (drawable instanceof Surface) {
            this.surface = (Surface) drawable;
        }
        this.ownsTexture = false;
    }

    public SurfaceTarget(SurfaceTexture texture) {
        this.texture = texture;
        this.ownsTexture = false;
    }

    public void release() {
        this.holder = null;
        if (this.texture != null) {
            this.texture.setOnFrameAvailableListener(null);
            if (this.ownsTexture) {
                try {
                    this.texture.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            this.texture = null;
        }
        if (this.surface != null) {
            try {
                this.surface.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.surface = null;
        }
    }

    public void setOwnsTexture(boolean ownsTexture) {
        this.ownsTexture = ownsTexture;
    }

    public final Surface getSurface() {
        if (this.surface != null) {
            return this.surface;
        }
        if (this.holder != null) {
            return this.holder.getSurface();
        }
        // A Surface made here is cached in the surface field, so later calls reuse it and release
        // will release it.
        if (this.surface == null && this.texture != null) {
            this.surface = new Surface(this.texture);
        }
        return this.surface;
    }

    public final SurfaceHolder getHolder() {
        return this.holder;
    }

    public final SurfaceTexture getTexture() {
        return this.texture;
    }

}
