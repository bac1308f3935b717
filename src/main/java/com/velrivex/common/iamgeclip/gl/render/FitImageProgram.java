/*
 * Positions the output texture inside the view so it lines up with a crop frame of a given
 * width/height ratio, and can read that frame's pixels back. Setters called from another thread
 * store the ratio, user zoom and offsets, filter mode and capture flag. On the GL thread,
 * onPreDraw picks a base matrix by comparing the output, view and frame ratios, flips it, and gets
 * scale and translation from a ClipTransform. It then converts the translation into the chosen
 * matrix's units. After drawing, drawQuad reads the centred capture area when a capture was
 * requested. initProgram must run before the first onPreDraw because it creates the ClipTransform.
 */
package com.velrivex.common.iamgeclip.gl.render;

import android.opengl.GLES20;

import com.velrivex.common.iamgeclip.gl.AspectRatios;
import com.velrivex.common.iamgeclip.gl.ClipTransform;
import com.velrivex.common.iamgeclip.gl.FrameCallback;
import com.velrivex.common.iamgeclip.gl.MatrixFactory;
import com.velrivex.common.iamgeclip.gl.MatrixUtils;
import com.velrivex.utils.CommonUtils;

import java.nio.ByteBuffer;

/**
 * 把图片适合的放在屏幕中间，并且可以修改显示的尺寸、偏移量等
 */
public class FitImageProgram extends TextureProgram
{
    private ClipTransform fitCalculator;
    private FrameCallback captureCallback;
    /**
     * Set from another thread and cleared on the GL thread in drawQuad, so each request gives one
     * read-back.
     */
    private volatile boolean captureRequested;
    private boolean ratioChanged;
    /**
     * Stays true from setTransform until clearTransformPending; while true, every frame recomputes
     * the layout from zoom and offsets instead of using the saved offsets.
     */
    private volatile boolean transformPending;
    private float zoom = 1.f;
    private float offsetX;
    private float offsetY;
    private float scaleFactor = 1.f;
    private int fitMode = 5;
    private float ratio = AspectRatios.getAspectRatio(5);
    private volatile int filterMode = 6666;
    private int captureWidth;
    private int captureHeight;
    private ByteBuffer pixelBuffer;

    private void setCaptureSize(int w, int h)
    {
        captureWidth = w;
        captureHeight = h;
    }
    /**
     * Sizes the capture area as the largest rectangle of the frame ratio inside the view scaled by
     * scaleFactor. For example, a 1000x800 view at factor 1 gives 800x800 for ratio 1.0, and
     * 1000x500 for ratio 2.0, because 2.0 exceeds 1.25 and so the height is cut instead.
     */
    private void computeCaptureSize()
    {
        float fitRatio = ratio;
        int maxWidth = (int) (getWidth() * scaleFactor);
        int maxHeight = (int)(getHeight() * scaleFactor);
        int width = maxWidth;
        int height = maxHeight;
        if(fitRatio > maxWidth / (float) maxHeight)
        {
            height = (int)(width / fitRatio);
        }
        else
        {
            width = (int)(height * fitRatio);
        }

        setCaptureSize(width, height);
    }

    public void setRatio(float ratio)
    {
        if(this.ratio != ratio)
        {
            this.ratio = ratio;
            ratioChanged = true;
        }
    }
    public void setTransform(float accelerate,float offsetX,float offsetY)
    {
        this.zoom = accelerate;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        transformPending = true;
    }
    public void setCallback(FrameCallback callback)
    {
        captureCallback = callback;
    }

    @Override
    protected void onPreDraw(boolean viewportChanged)
    {
        super.onPreDraw(viewportChanged);
        // On a call with a viewport change only the parent's work runs, so the capture size and
        // the vertex matrix keep their previous values until the next call.
        if(viewportChanged)
        {
            return;
        }
        computeCaptureSize();

        //计算图片充满方式 输出图片， 计算显示图片的长宽  剪切框的长宽
        float outputRatio = getOutputWidth() / (float)getOutputHeight();
        float viewRatio = getWidth() / (float)getHeight();
        float[] matrix = null;
        float fitRatio = this.ratio;
        boolean fitCenter = true;
        //确定图片的剪切大小
        if(fitRatio > viewRatio)
        {
            if(outputRatio > fitRatio)
            {
                fitCenter = true;
                matrix = MatrixUtils.getMatrix(MatrixUtils.getOriginalMatrix(), 1,
                    outputRatio, fitRatio, fitRatio);//图片进中
            }
            else
            {
                if(outputRatio < viewRatio)//以图片高充满
                    fitMode = 1;
                else
                {
                    fitMode = 2;//以控件宽充满 以控件高充满
                }
                fitCenter = false;
                matrix = MatrixUtils.getMatrix(MatrixUtils.getOriginalMatrix(), fitMode,
                    outputRatio, viewRatio);
            }
        }
        else
        {
            if(outputRatio >= fitRatio)
            {
                fitCenter = false;
                if(outputRatio > viewRatio)
                {
                    fitMode = 1;
                }
                else
                {
                    fitMode = 2;
                }
                matrix = MatrixUtils.getMatrix(MatrixUtils.getOriginalMatrix(), fitMode,
                    outputRatio, viewRatio);
            }
            else
            {
                fitCenter = true;
                matrix = MatrixUtils.getMatrix(MatrixUtils.getOriginalMatrix(), 1,
                    outputRatio, fitRatio, fitRatio);
            }
        }
        MatrixUtils.flip(matrix, false, true);
        //计算矩阵计算变化
        int imageWidth = getOutputWidth();
        int imageHeight = getOutputHeight();
        float fitScale;
        float translateX;
        float translateY;
        if(transformPending)
        {
            // updateLayout receives the view size, image size, frame ratio, filter mode, a zero
            // and the user transform; the scale and translation are then read back from the
            // calculator.
            fitCalculator.updateLayout(getWidth(),getHeight(),imageWidth,imageHeight,ratio,filterMode,0.f,
                    zoom, offsetX, offsetY);
            fitScale = fitCalculator.getScale();
            translateX = fitCalculator.getTranslateX();
            translateY = fitCalculator.getTranslateY();
            CommonUtils.scaleByDensity(60);
            CommonUtils.getScreenShortSide();
        }
        else
        {
            fitScale = fitCalculator.computeFitScale(getWidth(),getHeight(),imageWidth,imageHeight,ratio,filterMode,0.f);
            translateX = fitCalculator.getSavedOffsetXFor(filterMode);
            translateY = fitCalculator.getSavedOffsetYFor(filterMode);
        }

        imageWidth = getOutputWidth();
        imageHeight = getOutputHeight();
        float imageRatio = imageWidth/(float)imageHeight;
        // The translation is rescaled by ratios that depend on the branch taken above, and Y is
        // negated in every branch. For example, when centred with frame 0.5 in a 0.75 view and
        // output 1.5, offsets (0.1, 0.2) become (0.2, -0.6).
        if(fitCenter)
        {
            if(fitRatio < viewRatio)//剪切框竖着
            {
                translateX = translateX/fitRatio;
                translateY = -translateY*outputRatio/fitRatio;
            }
            else
            {
                translateX = (translateX*fitRatio)/outputRatio;
                translateY = -translateY*fitRatio;
            }
        }
        else
        {
            if(fitRatio < viewRatio)//剪切框竖着
            {
                translateX /= imageRatio;
                translateY = -translateY;
            }
            else
            {
                translateY = -translateY*imageRatio;
            }
        }

        // Translation is applied before the uniform scale, and the result becomes the vertex
        // matrix for this frame.
        MatrixUtils.translation(matrix,translateX,translateY);
        MatrixUtils.scale(matrix, fitScale, fitScale);
        setVertexMatrix(matrix);
    }

    public void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

    @Override
    protected void drawQuad(boolean viewportChanged)
    {
        super.drawQuad(viewportChanged);
        if(captureRequested)
        {
            captureRequested = false;
            int pixelCount = captureWidth * captureHeight;
            // The read starts at the offsets that centre the capture area in the view and takes 4
            // bytes per RGBA pixel; a 1000x800 view with an 800x800 area reads from (100, 0). A
            // new buffer is allocated for each capture and handed to the callback.
            int x = (getWidth() - captureWidth) / 2;
            int y = (getHeight() - captureHeight) / 2;
            pixelBuffer = ByteBuffer.allocate(pixelCount * 4);
            GLES20.glReadPixels(x, y, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            if(captureCallback != null)
            {
                captureCallback.onFrame(pixelBuffer,captureWidth,captureHeight);
            }
        }
    }

    public void setFilterMode(int clipMode)
    {
        filterMode = clipMode;
    }
    public void setCaptureRequested(boolean captureRequested)
    {
        this.captureRequested = captureRequested;
    }

    @Override
    protected void initProgram()
    {
        super.initProgram();
        fitCalculator = new ClipTransform();
        // The minimum scale takes scaleFactor as it is at the moment the program is initialised.
        fitCalculator.setMinScale(scaleFactor);
        new MatrixFactory();
    }

    public void clearTransformPending()
    {
        transformPending = false;
    }

    public void releaseResources()
    {
        fitCalculator.saveState();
        // Stores the calculator's state, then switches to filter mode 7777.
        setFilterMode(7777);
    }
}
