/*
 * Runs a transition whose shader samples two extra images per frame, a mask and a source, taken
 * from a paired image sequence. setData builds an ImageSequenceDecoder once from a NameLists,
 * using names as masks and aliases as sources. setProgress records progress and rewinds the
 * decoder when progress goes back. draw maps that progress to a frame index, fetches the frame
 * only when it differs from the cached one, and uploads both bitmaps through a helper
 * TextureFilter; bindTextures binds them to units 2 and 3 and onPostBind unbinds them.
 * buildProgram must run before draw or release, because the helper filter is created there.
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

public class MaskSrcTransitionFilter extends BaseTransitionFilter {

    private TextureFilter textureFilter;
    private int maskTextureId;
    private int maskLocation;
    private int srcTextureId;
    private int srcLocation;
    /**
     * Last value passed to setProgress, starting at 0; draw picks the frame from this copy.
     */
    private float lastProgress;

    private ImageSequenceDecoder frameCache;
    /**
     * Volatile because it is written in draw and cleared in setProgress and release.
     */
    private volatile ImageSequenceDecoder.SequenceFrame cachedFrame;
    /**
     * Number of name entries; stays 0 until setData builds the decoder.
     */
    private int frameCount;

    public MaskSrcTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex),
                GlUtil2.readResourceAsString(context, ShaderRes.videolibs_fragment_transiton_mask_and_src));
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Only a decrease triggers the rewind, for example 0.9 followed by 0.1; equal or rising
        // progress keeps the decoder position and the cached frame.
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
        // The decoder is built only from the first NameLists whose names and aliases are both
        // non-null; later data leaves it unchanged.
        if (frameCache == null && d instanceof NameLists) {
            NameLists maskList = (NameLists) d;
            if (maskList.names != null && maskList.aliases != null) {
                // The count comes from names while aliases is read at the same indices, so aliases
                // needs at least as many entries.
                int n = frameCount = maskList.names.size();
                ImageSequenceDecoder.SequenceSpec spec = new ImageSequenceDecoder.SequenceSpec();
                spec.maxSize = 1280;
                spec.frameIndices = new int[n];
                // Row order decides bitmap order in each decoded frame: index 0 is the mask and
                // index 1 the source, as draw expects.
                spec.paths = new String[2][n]; // 0: mask, 1: src
                for (int i = 0; i < n; i++) {
                    spec.frameIndices[i] = i;
                    spec.paths[0][i] = maskList.names.get(i);
                    spec.paths[1][i] = maskList.aliases.get(i);
                }
                frameCache = new ImageSequenceDecoder(getContext(), spec);
            }
        }
    }

    @Override
    public void buildProgram(EGLConfig eglConfig) {
        super.buildProgram(eglConfig);
        textureFilter = new TextureFilter(getContext());
        // The helper is built with a null config, independent of the config passed to this filter,
        // and is told to hold two textures because draw uploads two bitmaps through it in turn.
        textureFilter.buildProgram((EGLConfig) null);
        textureFilter.setTextureCount(2);
    }

    @Override
    public void release() {
        super.release();
        textureFilter.release();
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
            // The product is truncated toward zero; with 20 frames, progress 0.5 gives index 10.
            int requireFrameIndex = (int) (lastProgress * frameCount);
            ImageSequenceDecoder.SequenceFrame frame = null;
            // The decoder is asked only when the wanted index differs from the cached frame's; if
            // it returns null, the previously cached frame keeps being drawn.
            if (cachedFrame == null || cachedFrame.index != requireFrameIndex) {
                frame = frameCache.takeFrame(requireFrameIndex);
            }
            if (frame != null) {
                cachedFrame = frame;
            }
        }
        // Both bitmaps are required; otherwise the texture ids from the last successful upload are
        // kept, or 0 before any upload.
        if (cachedFrame != null && cachedFrame.bitmaps != null && cachedFrame.bitmaps.length > 1) {
            textureFilter.setBitmap(cachedFrame.bitmaps[0]);
            maskTextureId = textureFilter.getTextureId();
            textureFilter.setBitmap(cachedFrame.bitmaps[1]);
            srcTextureId = textureFilter.getTextureId();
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
        srcLocation = GLES20.glGetUniformLocation(getProgram(), "srcTexture");
    }

    @Override
    protected void bindTextures(int inTextureId, int targetFboId) {
        super.bindTextures(inTextureId, targetFboId);
        // 绑定mask贴图到纹理通道2, src贴图到纹理通道3
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        GLES20.glUniform1i(maskLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTextureId);
        GLES20.glUniform1i(srcLocation, 3);
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
        // 解绑mask和src贴图
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
