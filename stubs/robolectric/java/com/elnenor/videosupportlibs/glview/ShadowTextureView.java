package com.elnenor.videosupportlibs.glview;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for a device's hardware drawing of a TextureView, a Robolectric shadow that
 * robolectric.properties puts in force for every run. A phone gives a TextureView its
 * SurfaceTexture (and its listener onSurfaceTextureAvailable) when the view is first drawn on
 * screen; Robolectric draws without a GPU, so none ever came. Here the view gets it once it is
 * attached, shown and laid out. Its size changes and its release on detach are the view's own.
 * Nothing is drawn into it (EGL and GLES are Robolectric's no-ops).
 */
@Implements(TextureView.class)
public class ShadowTextureView extends ShadowView {

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, realView).onAttachedToWindow();
        makeSurface();
    }

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        reflector(TextureViewReflector.class, realView).onSizeChanged(w, h, oldw, oldh);
        makeSurface();
    }

    @Implementation
    protected void onVisibilityChanged(View changedView, int visibility) {
        reflector(TextureViewReflector.class, realView).onVisibilityChanged(changedView, visibility);
        makeSurface();
    }

    /** No hardware layer to draw into. */
    @Implementation(methodName = "getTextureLayer")
    protected @ClassName("android.graphics.TextureLayer") Object getTextureLayer() {
        return null;
    }

    private void makeSurface() {
        TextureView view = (TextureView) realView;
        int w = view.getWidth();
        int h = view.getHeight();
        if (view.getSurfaceTexture() != null || !view.isAttachedToWindow() || !view.isShown() || w <= 0 || h <= 0) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(w, h);
        reflector(TextureViewReflector.class, view).setSurface(surface);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, w, h);
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);

        @Direct
        void onVisibilityChanged(View changedView, int visibility);

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);
    }
}
