/*
 * Draws a bitmap as a texture through the end-screen fragment shader, passing it a clamped
 * progress and a black or white mask colour. Callers set the bitmap, mask colour and progress,
 * then call draw. Every GL call here needs the thread that owns the GL context, and release
 * deletes the texture.
 */
package cn.garmevio.video.save.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.v4.math.MathUtils;

import cn.garmevio.interphoto2.R;
import cn.garmevio.video.render2.draw.BaseDraw;

import com.elnenor.gles.GlUtil;

public class EndScreenFilter extends BaseDraw {
    /**
     * -1 means no texture yet; it is passed to the upload helper and restored by release.
     */
    private int mTextureId = -1;
    private static final float[] MASK_BLACK = new float[]{0f, 0f, 0f, 1f};
    private static final float[] MASK_WHITE = new float[]{1f, 1f, 1f, 1f};
    private int uSourceImageLoc;
    private int uProgressLoc;
    private int uMaskLoc;
    private float[] mTexMatrix = new float[16];
    private boolean isWhite;
    private float mProgress;

    public EndScreenFilter(Context context) {
        super(context);
        Matrix.setIdentityM(mTexMatrix, 0);
        // Scaling Y by -1 and moving it by +1 flips texture coordinates vertically, mapping t to 1
        // - t, so 0 becomes 1.
        mTexMatrix[5] = -1.0f;
        mTexMatrix[13] = 1.0f;
        createProgram(R.raw.vertex_shader,R.raw.fragment_end_screen_shader);
    }

    public void setBitmap(Bitmap bitmap){
        mTextureId = GlUtil.setBitmapOnTexture(mTextureId,bitmap);
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public void setProgress(float progress) {
        // Clamping keeps the shader input in [0, 1]; for example 1.3 arrives as 1 and -0.2 as 0.
        mProgress = MathUtils.clamp(progress, 0f, 1f);
    }

    @Override
    protected void onGetUniformLocation(int programHandler) {
        uSourceImageLoc = GLES20.glGetUniformLocation(programHandler, "sourceImage");
        uProgressLoc = GLES20.glGetUniformLocation(programHandler, "progress");
        uMaskLoc = GLES20.glGetUniformLocation(programHandler, "mask");
    }

    @Override
    protected void onSetUniformData() {
        GLES20.glUniform1f(uProgressLoc, mProgress);

        // The mask colour is uploaded again on every draw, so a setWhite call takes effect on the
        // next frame.
        if (isWhite) {
            GLES20.glUniform4fv(uMaskLoc, 1, MASK_WHITE, 0);
        } else {
            GLES20.glUniform4fv(uMaskLoc, 1, MASK_BLACK, 0);
        }
    }

    @Override
    protected void onBindTexture(int programHandler) {
        // The texture is bound to unit 1 and the sampler is pointed at unit 1, so these two lines
        // must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(uSourceImageLoc, 1);
    }

    public void draw() {
        // Uses the vertical flip matrix for texture coordinates and the identity matrix for the
        // other transform.
        super.draw(0, GlUtil.IDENTITY_MATRIX, mTexMatrix);
    }

    @Override
    public void release() {
        super.release();
        // The guard and the reset to -1 stop a second release from deleting the same id again.
        if (mTextureId != -1){
            GLES20.glDeleteTextures(1,new int[]{mTextureId},0);
            mTextureId = -1;
        }
    }
}
