/*
 * Pairs a RotateRadialBlurFilter with a GaussianBlurFilter in a two-stage chain. processTexture
 * runs the radial filter on both input textures, then passes its result through the Gaussian pass.
 * Size, surface and view changes, release and frame draws are forwarded to the children.
 * updateTime copies the radial filter's progress into the Gaussian filter, and the class also
 * serves as that filter's Interpolator.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.view.animation.Interpolator;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.blur.GaussianBlurFilter;

import graphics.framebuffer.BaseFrameBuffer;

import javax.microedition.khronos.egl.EGLConfig;

//旋转 + 高斯模糊
public class RotateRadialBlurGroupFilter extends BaseTransitionFilter implements Interpolator {
    private RotateRadialBlurFilter radialFilter;
    private GaussianBlurFilter passFilter;

    /**
     * Uses the base constructor without shader sources, because drawing is done by the two child
     * filters.
     */
    public RotateRadialBlurGroupFilter(Context context) {
        super(context);
        this.radialFilter = new RotateRadialBlurFilter(context);
        this.passFilter = new GaussianBlurFilter(context);
    }

    @Override
    protected boolean usesExternalTexture() {
        return false;
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }

    /**
     * The size goes only to the children; this override does not call super.onSizeChanged.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        radialFilter.onSizeChanged(width,height);
        passFilter.onSizeChanged(width,height);
    }

    @Override
    public void onFrameAvailable(long timeMillisecond) {
        super.onFrameAvailable(timeMillisecond);
        radialFilter.onFrameAvailable(timeMillisecond);
    }

    /**
     * Only the radial filter receives the input buffer, and the Gaussian pass is fed by
     * processTexture instead.
     */
    @Override
    public void setInput(BaseFrameBuffer input) {
        radialFilter.setInput(input);
        radialFilter.setInput(input);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        radialFilter.onSurfaceCreated(config);
        passFilter.onSurfaceCreated(config);
        // getInterpolation below becomes the Gaussian filter's interpolator.
        passFilter.setInterpolator(this);
    }

    @Override
    public void release() {
        super.release();
        if(radialFilter!=null){
            radialFilter.release();
        }
        if(passFilter!=null){
            passFilter.release();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        radialFilter.onSurfaceChanged(width, height);
        passFilter.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(long timeMillisecond) {
        super.onDrawFrame(timeMillisecond);
        radialFilter.onDrawFrame(timeMillisecond);
    }

    @Override
    public void onViewChanged(int surfaceWidth, int surfaceHeight) {
        super.onViewChanged(surfaceWidth, surfaceHeight);
        radialFilter.onViewChanged(surfaceWidth, surfaceHeight);
        passFilter.onViewChanged(surfaceWidth,surfaceHeight);
    }

    @Override
    public void updateTime(long timeMillsecond) {
        super.updateTime(timeMillsecond);
        radialFilter.updateTime(timeMillsecond);
        // Progress is read from the radial filter after its updateTime, so the two steps must stay
        // in this order to keep both stages in step.
        passFilter.setProgress(radialFilter.getProgress());
    }

    @Override
    public int processTexture(int textureID, int secondTextureID) {
        // The radial filter mixes the two inputs, and its output texture is the only input to the
        // Gaussian pass.
        int color = radialFilter.processTexture(textureID, secondTextureID);
        color = passFilter.process(color);
        return color;
    }

    @Override
    public float getInterpolation(float t) {
        // Returns (1 - cos 2πt) / 2, the same curve as computeEase with D 0.5 but without the 0.19
        // factor: t 0.25 gives 0.5, t 0.5 gives 1, and t 1 gives 0.
        return (float) (-0.5 * (Math.cos(t * 3.141592653589793/0.5) - 1) + 0.0);
    }
}
