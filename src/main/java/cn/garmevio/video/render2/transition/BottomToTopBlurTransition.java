/*
 * Blend transition with a program loaded through EditProcessNative. It passes fixed repeat and
 * zoom vectors to the shader and, between the ends of the transition, runs a directional blur over
 * the result. mProgress is shaped by one ease curve and alpha by a second curve. Mid-transition,
 * draw renders into sBuffer at the buffer's size, then blurs that texture onto the current target
 * at this transition's size.
 */
package cn.garmevio.video.render2.transition;

import android.content.Context;
import android.graphics.Path;
import android.opengl.GLES20;
import android.support.v4.math.MathUtils;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

import cn.garmevio.pgles.EditProcessNative;
import cn.garmevio.video.render2.blur.DirectionBlur;
import cn.garmevio.video.render2.blur.IBlur;

import com.elnenor.gles.OffscreenBuffer;

public class BottomToTopBlurTransition extends BlendTransition {

    /**
     * These are assigned from onGetUniformLocation while the super constructor runs. They must
     * keep no field initializer, or the initializer would overwrite them afterwards.
     */
    private int uRepeatLoc;
    private int uZoomLoc;

    private float[] mRepeats = new float[2];
    private float[] mZooms = new float[2];

    private DirectionBlur mBlur;
    /**
     * Separate from the base class's interpolator; this one drives only alpha.
     */
    private Interpolator mInterpolator;

    public BottomToTopBlurTransition(Context context) {
        super(context);

        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(1f, 0f, 0.0f, 1f, 1f, 1f);
        setInterpolator(PathInterpolatorCompat.create(path));

        Path interPath = new Path();
        interPath.moveTo(0f, 0f);
        // The first control point has a negative y, so the curve can dip below 0 early. The clamp
        // in onProgressChanged keeps alpha within [0, 1].
        interPath.cubicTo(0.76f, -0.5f, 0.0f, 1f, 1f, 1f);
        mInterpolator = PathInterpolatorCompat.create(interPath);

        mRepeats[0] = mRepeats[1] = 18f;
        mZooms[0] = mZooms[1] = 0.5f;

        // draw sets the viewport itself: the buffer size when rendering offscreen, and
        // onGlViewport otherwise.
        setUseViewPort(false);
    }

    @Override
    protected void onGetUniformLocation(int program) {
        super.onGetUniformLocation(program);
        uRepeatLoc = GLES20.glGetUniformLocation(program, "repeat");
        uZoomLoc = GLES20.glGetUniformLocation(program, "zoom");
    }

    @Override
    protected void onSetUniformData() {
        super.onSetUniformData();
        GLES20.glUniform2f(uRepeatLoc, mRepeats[0], mRepeats[1]);
        GLES20.glUniform2f(uZoomLoc, mZooms[0], mZooms[1]);
    }

    @Override
    public void onProgressChanged(float progress) {
        float progress1 = progress;
        super.onProgressChanged(progress1);
        // Replaces the raw progress that BlendTransition stored as alpha with the second curve
        // applied to the same raw input.
        mAlpha = mInterpolator.getInterpolation(progress);
        mAlpha = MathUtils.clamp(mAlpha, 0, 1);
    }

    @Override
    public void draw(int first, int second) {
        float progress = mProgress;
        if (progress >= 1 || progress <= 0) {
            onGlViewport();
            super.draw(first, second);
            return;
        }

        OffscreenBuffer buffer = sBuffer;
        GLES20.glViewport(0, 0, buffer.getWidth(), buffer.getHeight());
        // 把转场图片绘制到离屏缓冲器
        buffer.bind();
        super.draw(first, second);
        buffer.unbind();

        int textureId = buffer.getTextureId();
        // The radius peaks at the midpoint and is then divided by 5: progress 0.25 gives 0.5 and
        // then 0.1, and 0.5 gives 1 and then 0.2.
        float radius = progress < 0.5 ? progress * 2 : (1 - progress) * 2;

        onGlViewport();
        mBlur.setSize(mWidth, mHeight);
        mBlur.setBlurRadius(radius / 5);
        mBlur.draw(textureId);
    }

    @Override
    public void setBlur(IBlur blur) {
        if (!(blur instanceof DirectionBlur)) throw new IllegalArgumentException();
        mBlur = (DirectionBlur) blur;
        // Uses direction 1. The left-to-right variant uses 2 and the radial wrapper uses 0.
        mBlur.setDirection(1);
    }

    @Override
    protected int getProgram() {
        return EditProcessNative.loadTransition_BottomToTop_Blur_Program();
    }

    @Override
    public int getBlurType() {
        return 2;
    }
}
