/*
 * Draws a texture to the current GL target at a fixed size through a pass-through filter,
 * optionally rotated 90°, then blends a watermark logo on top. setSize must come before
 * initLogoFilter, because the logo size and position are computed from mWidth and mHeight. The
 * logo's corner and its own rotation depend on the recording rotation. drawFrame is called once
 * per frame, and release frees both filters.
 */
package cn.garmevio.record.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.garmevio.video.render2.filter.AbstractFilter;
import cn.garmevio.video.render2.filter.NoneFilter;
import cn.garmevio.video.save.watermark.WatermarkFilter;

import com.elnenor.gles.GlUtil;

public class EncodeRenderer {

    private int mWidth;
    private int mHeight;

    private float[] modelMatrix = new float[16];

    private AbstractFilter mFilter;

    private WatermarkFilter mLogo;

    /**
     * Mirrors the GL blend state so that blendEnable skips redundant state changes.
     */
    private boolean mBlendEnable;

    public EncodeRenderer(Context context, boolean isNeedRotate) {
        mFilter = new NoneFilter(context);

        Matrix.setIdentityM(modelMatrix, 0);
        if (isNeedRotate) {
            Matrix.rotateM(modelMatrix, 0, 90, 0, 0, 1);
        }
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void initLogoFilter(Context context, int rotation, Bitmap logo) {
        mLogo = new WatermarkFilter(context);
        // Scale is taken relative to a 1920 long side: 1080x1920 gives 1.0 and 720x1280 gives
        // 0.667.
        float scale = Math.max(mWidth, mHeight) / 1920F;
        // Example, 1080x1920 with a 300x100 logo: scaleRatio 0.8, logoWidth 0.222, logoHeight
        // 0.0417, and marginVer 0.0101. This gives position (0.763, -0.948), near the right and
        // bottom edges in -1..1 coordinates.
        if (rotation == 0) {
            float scaleRatio = 1.4F;
            float r = (float) mWidth / mHeight;
            // Exact comparison works here: 1080/1920 and 720/1280 are both exactly 0.5625. Square
            // sizes keep 1.4, and every other ratio uses 1.
            if (r == 0.5625f) {
                scaleRatio = 0.8F;
            } else if (mWidth != mHeight) {
                scaleRatio = 1;
            }
            float logoWidth = (float) logo.getWidth() / mWidth * scaleRatio * scale;
            float logoHeight = (float) logo.getHeight() / mHeight * scaleRatio * scale;
            float marginHor = 0.0145F;
            float marginVer = 0.018F;
            marginVer = marginVer * mWidth / mHeight;
            mLogo.calculatePosition(-logoWidth + 1.0f - marginHor, logoHeight - 1f + marginVer, logoWidth, logoHeight, 0);
        } else if (rotation == 90) {
            // The logo is drawn turned (270 here, 90 below), so its height spans the buffer width
            // and its width spans the buffer height.
            float logoWidth = logo.getHeight() / (float) mWidth * scale;
            float logoHeight = logo.getWidth() / (float) mHeight * scale;
            float marginHor = 0.018F;
            float marginVer = 0.0145F;
            marginVer = marginVer * mWidth / mHeight;
            mLogo.calculatePosition(marginHor + logoWidth - 1.0f, logoHeight - 1f + marginVer, logoWidth, logoHeight, 270);
        } else if (rotation == 180) {
            float scaleRatio = 1.4F;
            float r = (float) mWidth / mHeight;
            if (r == 0.5625f) {
                scaleRatio = 0.8F;
            } else if (mWidth != mHeight) {
                scaleRatio = 1;
            }
            float logoWidth = (float) logo.getWidth() / mWidth * scaleRatio * scale;
            float logoHeight = (float) logo.getHeight() / mHeight * scaleRatio * scale;
            float marginHor = 0.0145F;
            float marginVer = 0.018F;
            marginVer = marginVer * mWidth / mHeight;
            mLogo.calculatePosition(marginHor + logoWidth - 1.0f, 1.0f - logoHeight - marginVer, logoWidth, logoHeight, 180);
        } else if (rotation == 270) {
            float logoWidth = logo.getHeight() / (float) mWidth * scale;
            float logoHeight = logo.getWidth() / (float) mHeight * scale;
            float marginHor = 0.018F;
            float marginVer = 0.0145F;
            marginVer = marginVer * mWidth / mHeight;
            mLogo.calculatePosition(1.0f - logoWidth - marginHor, 1.0f - logoHeight - marginVer, logoWidth, logoHeight, 90);
        }
        mLogo.changeBitmap(logo);
    }

    /**
     * Clears to opaque black and fills the whole viewport with the filtered texture. Blending is
     * turned on only for the logo and off again, so the next frame's base draw does not blend.
     */
    public void drawFrame(int texture) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mFilter.draw(texture, modelMatrix, GlUtil.IDENTITY_MATRIX);
        if (mLogo != null) {
            blendEnable(true);
            mLogo.draw();
            blendEnable(false);
        }
    }

    private void blendEnable(boolean enable) {
        if (enable == mBlendEnable) {
            return;
        }
        mBlendEnable = enable;
        if (enable) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Premultiplied-alpha blending: color = src + dst*(1-srcAlpha), alpha = src + dst.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    public void release() {
        if (mFilter != null) {
            mFilter.release();
            mFilter = null;
        }
        if (mLogo != null) {
            mLogo.release();
            mLogo = null;
        }
    }
}
