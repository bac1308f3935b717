/*
 * A GLSurfaceView that acts as its own renderer. The bitmap is uploaded to a texture on the GL
 * thread and drawn through a FitImageProgram. The public setters forward the frame ratio,
 * transform, scale factor, capture flag and callback to that program from the caller's thread.
 */
package com.velrivex.common.iamgeclip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import com.velrivex.common.iamgeclip.gl.FrameCallback;
import com.velrivex.common.iamgeclip.gl.GlContextHelper;
import com.velrivex.common.iamgeclip.gl.render.FitImageProgram;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlImageView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private Bitmap bitmap;
    private int textureId;
    private boolean bitmapChanged;
    private FitImageProgram renderer;
    public GlImageView(Context context)
    {
        this(context, null);
    }
    public GlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setEGLContextClientVersion(GlContextHelper.getClientVersion(context));
        setRenderer(this);
        renderer = new FitImageProgram();
    }

    public void setTransform(float accelerate,float offsetX,float offsetY)
    {
        renderer.setTransform(accelerate, offsetX, offsetY);
    }

    /**
     * Ends the user transform so that frames use the saved offsets; a hard reset also saves the
     * calculator's state and changes the filter mode.
     */
    public void resetTransform(boolean hard)
    {
        renderer.clearTransformPending();
        if(hard)
        {
            renderer.releaseResources();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Until a bitmap is set, each frame returns before clearing or drawing.
        if (bitmap == null)
        {
            return;
        }
        // A new texture is made when none exists for the current context or when setBitmap was
        // called. The old texture is deleted first, and the program's output size is set to the
        // bitmap size.
        if (textureId == 0 || bitmapChanged)
        {
            bitmapChanged = false;
            if (textureId != 0)
            {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = GlContextHelper.createTexture(false);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            renderer.setOutputSize(bitmap.getWidth(), bitmap.getHeight());
        }
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderer.draw(textureId);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        renderer.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Texture names from an earlier context are no longer valid, so resetting to 0 makes
        // onDrawFrame upload the bitmap again.
        textureId = 0;
        renderer.init();
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        bitmapChanged = true;
    }
    public void setCallback(FrameCallback callback)
    {
        renderer.setCallback(callback);
    }

    public void setFrameRatio(float ratio)
    {
        renderer.setRatio(ratio);
    }

    public void setFrameScaleFactor(float factor)
    {
        renderer.setScaleFactor(factor);
    }
    /**
     * Passing true asks for one read-back of the frame area on the next drawn frame.
     */
    public void setFrameSizeCut(boolean cut)
    {
        renderer.setCaptureRequested(cut);
    }
}
