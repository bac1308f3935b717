/*
 * Runs a transition whose shader samples a mask image that changes with progress, taken from an
 * image sequence. setData builds an ImageSequenceDecoder once from the names of a NameLists.
 * setProgress keeps the last progress and rewinds the decoder when progress falls. draw turns that
 * progress into a frame index, asks the decoder only for a new index, uploads the frame's first
 * bitmap through a helper TextureFilter, then draws. bindTextures puts the mask on unit 2 and
 * onPostBind clears it, and buildProgram must come before draw or release because the helper is
 * created there.
 */
package com.elnenor.videotemplatelibs.gles.filter.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.gles.filter.BaseTransitionFilter;
import com.elnenor.videotemplatelibs.gles.filter.common.TextureFilter;
import com.elnenor.videotemplatelibs.gles.filter.lists.NameLists;
import com.elnenor.videotemplatelibs.gles.util.GlUtil2;

import app.media.source.ImageSequenceDecoder;
import app.resources.ShaderRes;

import javax.microedition.khronos.egl.EGLConfig;

public class MaskTransitionFilter extends BaseTransitionFilter {

    private TextureFilter maskFilter;
    private int maskTextureId;
    private int maskLocation;
    /**
     * Copy of the last progress given to setProgress, starting at 0; it drives frame selection in
     * draw.
     */
    private float lastProgress;

    private ImageSequenceDecoder frameCache;
    /**
     * Volatile because draw writes it while setProgress and release clear it.
     */
    private volatile ImageSequenceDecoder.SequenceFrame cachedFrame;
    /**
     * Stays 0 until setData builds the decoder.
     */
    private int frameCount;

    public MaskTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.videolibs_fragment_transiton_mask));
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // A drop such as 0.8 to 0.2 rewinds the decoder and drops the cached frame, so the next
        // draw fetches again; equal or higher progress keeps both.
        if (lastProgress > progress && frameCache != null) {
            // progress变小, 倒退/循环播放, 需要重新播放视频蒙版
            frameCache.rewind();
            cachedFrame = null;
        }
        lastProgress = progress;
    }

    @Override
    public void setData(Object d) {
        super.setData(d);
        // Only the first NameLists with non-null names builds the decoder; later data does not
        // replace it, and other data types only reach the base.
        if (frameCache == null && d instanceof NameLists) {
            NameLists maskList = (NameLists) d;
            if (maskList.names != null) {
                int n = frameCount = maskList.names.size();
                ImageSequenceDecoder.SequenceSpec spec = new ImageSequenceDecoder.SequenceSpec();
                spec.maxSize = 1280;
                spec.frameIndices = new int[n];
                // A single path row, so each decoded frame is expected to carry one bitmap.
                spec.paths = new String[1][n];
                for (int i = 0; i < n; i++) {
                    spec.frameIndices[i] = i;
                    spec.paths[0][i] = maskList.names.get(i);
                }
                frameCache = new ImageSequenceDecoder(getContext(), spec);
            }
        }
    }

    @Override
    public void buildProgram(EGLConfig eglConfig) {
        super.buildProgram(eglConfig);
        maskFilter = new TextureFilter(getContext());
        // Built with a null config, separately from the config given to this filter.
        maskFilter.buildProgram((EGLConfig) null);
    }

    @Override
    public void release() {
        super.release();
        maskFilter.release();
        if (frameCache != null) frameCache.cancel();
        cachedFrame = null;
    }

    @Override
    public void setInputSize(int width, int height) {
        super.setInputSize(width, height);
    }

    @Override
    public int draw(int inTextureId, int targetFboId) {
        if (frameCache != null) {
            // Truncated toward zero; with 40 frames, progress 0.25 asks for index 10.
            int requireFrameIndex = (int) (lastProgress * frameCount);
            ImageSequenceDecoder.SequenceFrame frame = null;
            // The decoder is skipped when the cached frame already has the wanted index; a null
            // result leaves the old frame in place.
            if (cachedFrame == null || cachedFrame.index != requireFrameIndex) {
                frame = frameCache.takeFrame(requireFrameIndex);
            }
            if (frame != null) {
                cachedFrame = frame;
            }
        }
        // Without a bitmap, maskTextureId keeps its last value, or 0 before the first upload.
        if (cachedFrame != null && cachedFrame.bitmaps != null && cachedFrame.bitmaps.length > 0) {
            maskFilter.setBitmap(cachedFrame.bitmaps[0]);
            maskTextureId = maskFilter.getTextureId();
        }
        return super.draw(inTextureId, targetFboId);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        maskLocation = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
    }

    @Override
    protected void bindTextures(int inTextureId, int targetFboId) {
        super.bindTextures(inTextureId, targetFboId);
        // 绑定mask贴图到纹理通道2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(maskLocation, 2);
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
        // 解绑mask贴图
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
