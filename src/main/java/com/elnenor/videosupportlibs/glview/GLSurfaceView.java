package com.elnenor.videosupportlibs.glview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLES 2 surface view that renders on demand through a GlLifecycleListener, with the same
 * callbacks as GLTextureView: onPause when the GL surface is created, onResize when its size
 * changes, onDestroy for each frame drawn and onStart when the surface goes away.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

    private GlLifecycleListener renderer;

    public GLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public GLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(GlLifecycleListener renderer) {
        this.renderer = renderer;
        super.setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onPause();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onResize(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDestroy();
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setPreserveEGLOnPause(boolean preserve) {
        setPreserveEGLContextOnPause(preserve);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderer != null) {
            // runs on the GL thread before the surface is torn down
            queueEvent(renderer::onStart);
        }
        super.surfaceDestroyed(holder);
    }
}
