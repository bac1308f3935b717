/*
 * Base class for two-texture OpenGL ES 2.0 transitions. A subclass gives it a program through
 * createProgram or setProgram. Each call to draw then runs a fixed chain of overridable steps:
 * viewport, program, uniforms, texture binding, a triangle-strip draw over mDrawable2d, and
 * handing both textures back. Progress arrives through onProgressChanged, is shaped by an optional
 * Interpolator, is clamped, and is then read from mProgress by subclasses. Offscreen buffers are
 * not held here: getBuffer and resetBuffer go through the OnDrawListener, and the static sBuffer
 * is one buffer shared by every instance.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.CallSuper;
import android.support.annotation.RawRes;
import android.support.v4.math.MathUtils;
import android.view.animation.Interpolator;

import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.Drawable2d;
import com.elnenor.gles.GlUtil;
import com.elnenor.gles.OffscreenBuffer;

/**
 * 处理转场效果
 */
public abstract class AbsTransition {
    /**
     * Handle of the linked program. A value of 0 means there is none, and release relies on this
     * so it never deletes the same program twice.
     */
    private int mProgram = 0;

    /**
     * Size used by onGlViewport. While either value is 0, the viewport stays as it was.
     */
    protected int mWidth;

    protected int mHeight;

    private Drawable2d mDrawable2d = new Drawable2d();

    private int aPositionLoc;

    private int aTextureCoordLoc;

    private int uFirstImageLoc;

    private int uSecondImageLoc;


    /**
     * Locations of the optional left and top uniforms. Each is -1 when the shader lacks it, and
     * onSetUniformData then skips it.
     */
    private int uLeftLoc;
    private int uTopLoc;
    /**
     * When false, draw leaves the viewport to the subclass, which can size it for an offscreen
     * buffer instead.
     */
    private boolean useViewPort = true;
    private float mLeft;
    private float mTop;

    // 转场的进度[0,1]
    protected float mProgress;

    private Interpolator mInterpolator;

    private OnDrawListener mOnDrawListener;

    protected Context mContext;

    public AbsTransition(Context context) {
        mContext = context;
    }

    /**
     * Locations can only be looked up on a linked program, so the lookup runs after the program is
     * created.
     */
    protected void createProgram(@RawRes int vertexShaderRes, @RawRes int fragmentShaderRes) {
        mProgram = GlUtil.createProgram(mContext, vertexShaderRes, fragmentShaderRes);
        onGetUniformLocation(mProgram);
    }

    protected void setProgram(int program) {
        this.mProgram = program;
        onGetUniformLocation(program);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    /**
     * Subclasses that add uniforms must call this first, or the shared attribute and texture
     * locations stay unset.
     */
    @CallSuper
    protected void onGetUniformLocation(int program) {
        aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");

        uFirstImageLoc = GLES20.glGetUniformLocation(program, "firstImage");
        uSecondImageLoc = GLES20.glGetUniformLocation(program, "secondImage");
        uLeftLoc = GLES20.glGetUniformLocation(program, "left");
        uTopLoc = GLES20.glGetUniformLocation(program, "top");
    }

    /**
     * glUniform writes to the program in use, so uniforms must come after onUseProgram. The
     * textures are handed back only after the draw has used them.
     */
    public void draw(int firstTexture, int secondTexture) {
        if (useViewPort) {
            onGlViewport();
        }
        onUseProgram();
        onSetUniformData();
        onBindTexture(firstTexture, secondTexture);
        onDraw();
        onResetTexture(firstTexture, secondTexture);
    }

    protected void onGlViewport() {
        if (mWidth != 0 && mHeight != 0) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
        }
    }

    protected void onUseProgram() {
        GLES20.glUseProgram(mProgram);
    }

    @CallSuper
    protected void onSetUniformData() {
        if (uLeftLoc >= 0) {
            GLES20.glUniform1f(uLeftLoc, mLeft);
        }
        if (uTopLoc >= 0) {
            GLES20.glUniform1f(uTopLoc, mTop);
        }
    }

    protected void onBindTexture(int firstTexture, int secondTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
        // The first texture always goes to unit 0, with no location check.
        GLES20.glUniform1i(uFirstImageLoc, 0);

        if (uSecondImageLoc >= 0) { // -1代表shader中没有这个变量
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
            GLES20.glUniform1i(uSecondImageLoc, 1);
        }
    }

    protected void onDraw() {
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        GLES20.glVertexAttribPointer(aPositionLoc, mDrawable2d.getCoordsPerVertex(), GLES20.GL_FLOAT, false, mDrawable2d.getVertexStride(), mDrawable2d.getVertexArray());

        GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, mDrawable2d.getTexCoordStride(), mDrawable2d.getTexCoordArray());

        // After the draw, both attribute arrays are disabled and program 0 is bound, so later GL
        // code does not inherit them.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());

        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    private void onResetTexture(int firstTexture, int secondTexture) {
        resetBuffer(firstTexture);
        resetBuffer(secondTexture);
    }

    /**
     * Interpolation happens before the clamp. An interpolator that overshoots to 1.1 still leaves
     * mProgress at 1.
     */
    public void onProgressChanged(float progress) {
        if (mInterpolator != null) {
            progress = mInterpolator.getInterpolation(progress);
        }
        mProgress = progress;
        mProgress = MathUtils.clamp(mProgress, 0, 1);
    }

    /**
     * 设置宽高
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getBlurType() {
        return 0;
    }

    /**
     * 设置模糊实现类
     */
    public void setBlur(IBlur blur) {

    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Each value is scaled by 1.002 and then clamped to [0, 1]. For example, left 0.5 gives 0.501,
     * and left 1.0 gives 1.002, which is cut to 1.
     */
    public void setLeftAndTop(float left, float top) {
        mLeft = MathUtils.clamp(left * 1.002f, 0f, 1f);
        mTop = MathUtils.clamp(top * 1.002f, 0f, 1f);
    }

    protected void setUseViewPort(boolean useViewPort) {
        this.useViewPort = useViewPort;
    }


    /**
     * 是否切换下一个转场
     */
    public boolean shouldRenderNext() {
        return false;
    }

    /**
     * 重置离屏缓冲器
     * 一般在不需要使用时调用
     */
    protected final void resetBuffer(int textureId) {
        if (mOnDrawListener != null) mOnDrawListener.resetBuffer(textureId);
    }

    /**
     * 获取离屏缓存器
     */
    protected final OffscreenBuffer getBuffer() {
        // resetBuffer quietly does nothing without a listener, but this method throws, so a
        // listener must be set before any subclass asks for a buffer.
        if (mOnDrawListener == null) throw new RuntimeException("the mOnDrawListener is null.");
        return mOnDrawListener.getBuffer();
    }

    @CallSuper
    public void reset() {
        mLeft = 0;
        mTop = 0;
    }

    @CallSuper
    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * Never assigned in this class. The blur transitions read it directly, bypassing the listener,
     * so it must be set before they draw mid-transition.
     */
    public static OffscreenBuffer sBuffer;

    /**
     * Lets the owner lend offscreen buffers and take them back. Buffers are returned by texture
     * id.
     */
    public interface OnDrawListener {
        void resetBuffer(int textureId);

        OffscreenBuffer getBuffer();
    }
}
