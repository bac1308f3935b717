/*
 * Draws a camera texture into the current GL target at a set size. It uses a pass-through filter
 * with an optional 90-degree rotation, then may blend a watermark bitmap on top, placed for one of
 * four orientations. setSize must be called before setWatermark, because the placement math
 * divides by width and height. Blend state is cached, so GL calls are issued only when it changes.
 */
package cn.garmevio.record.i;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.render.GlFilter;
import lib.gl.util.GlUtil2;
import cn.garmevio.video.filter.BaseFilter;
import cn.garmevio.video.filter.OriginFilter;

public class RecordRenderer {
    private float[] matrix;
    private BaseFilter filter;
    private GlFilter watermarkFilter;
    private int width, height;
    private boolean blendEnabled;

    public RecordRenderer(Context context, boolean mirror) {
        matrix = new float[16];
        filter = new OriginFilter(context);
        Matrix.setIdentityM(matrix, 0);
        // The worker passes its front-camera flag here, and that flag rotates the texture matrix
        // 90 degrees about z.
        if (mirror) {
            Matrix.rotateM(matrix, 0, 90, 0, 0, 1);
        }
    }

    /**
     * Returns early when the requested state matches the cached one. That cache stays correct only
     * while no other code changes GL blending on this context.
     */
    private void setBlendEnabled(boolean enabled) {
        if (enabled == blendEnabled) {
            return;
        }
        blendEnabled = enabled;
        if (enabled) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Colour uses source plus destination scaled by one minus source alpha. Alpha is
            // summed. Depth writes are off while blending.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    public void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
        if (watermarkFilter != null) {
            watermarkFilter.release();
            watermarkFilter = null;
        }
    }

    /**
     * The clear and viewport run on every frame, so each frame starts opaque black at the full
     * width and height before the base filter draws.
     */
    public void draw(int texture) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glViewport(0, 0, width, height);
        filter.draw(texture, matrix, GlUtil2.IDENTITY_MATRIX);

        if (watermarkFilter != null) {
            setBlendEnabled(true);
            watermarkFilter.draw();
            setBlendEnabled(false);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Sizes are fractions of the frame scaled by the longer side over 1920, offset from an edge by
     * small margins, and rotated by r. Example: 1920x1080 at orientation 0 with a 200x100 bitmap
     * gives scale 1 and ratioScale 1, so w = 0.104, h = 0.0926, x = 0.8815 and y = -0.875.
     */
    public void setWatermark(Context context, int orientation, Bitmap bitmap) {
        watermarkFilter = new GlFilter(context);
        float scale = Math.max(width, height) / 1920F;
        float x, y, w, h;
        int r;
        if (orientation == 0) {
            // 横屏
            float ratio = (float) width / height;
            float ratioScale = 1.4F;
            // The float equality holds for sizes like 720x1280, where 720f/1280 and 9f/16f are
            // both exactly 0.5625. Square frames keep 1.4.
            if (ratio == 9f / 16f) {
                ratioScale = 0.8F;
            } else if (width != height) {
                ratioScale = 1;
            }
            w = (bitmap.getWidth() / (float) width * ratioScale) * scale;
            h = (bitmap.getHeight() / (float) height * ratioScale) * scale;
            x = 1 - w - 0.0145F;
            y = h - 1 + width * 0.018F / height;
            r = 0;
        } else if (orientation == 90) {
            // 竖屏
            w = bitmap.getHeight() / (float) width * scale;
            h = bitmap.getWidth() / (float) height * scale;
            x = w + 0.018F - 1;
            y = h - 1 + width * 0.0145F / height;
            r = 270;
        } else if (orientation == 180) {
            // 反向横屏
            float ratio = (float) width / height;
            float ratioScale = 1.4F;
            if (ratio == 9f / 16f) {
                ratioScale = 0.8F;
            } else if (width != height) {
                ratioScale = 1;
            }
            w = (bitmap.getWidth() / (float) width * ratioScale) * scale;
            h = (bitmap.getHeight() / (float) height * ratioScale) * scale;
            x = w + 0.0145F - 1;
            y = 1 - h - width * 0.018F / height;
            r = 180;
        } else if (orientation == 270) {
            // 反向竖屏
            w = bitmap.getHeight() / (float) width * scale;
            h = bitmap.getWidth() / (float) height * scale;
            x = 1 - w - 0.018F;
            y = 1 - h - width * 0.0145F / height;
            r = 90;
        } else {
            // Other orientations keep the filter's default placement
            watermarkFilter.uploadBitmap(bitmap);
            return;
        }
        watermarkFilter.setTransformWithRotation(x, y, w, h, r);
        watermarkFilter.uploadBitmap(bitmap);
    }
}
