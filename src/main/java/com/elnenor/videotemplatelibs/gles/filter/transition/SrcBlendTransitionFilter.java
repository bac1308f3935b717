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

/**
 * Blends a source image that follows progress into the transition, taken from an image sequence.
 * setData builds an ImageSequenceDecoder once from the aliases of a NameLists. setProgress keeps
 * the latest progress and rewinds the decoder when progress goes back. draw clamps the derived
 * frame index to the last frame, requests only a new index, uploads the first bitmap through a
 * helper TextureFilter and then draws. bindTextures places the source on unit 2 and onPostBind
 * releases it, and buildProgram must run before draw or release, since the helper is created
 * there.
 */
public class SrcBlendTransitionFilter extends BaseTransitionFilter {

    private int srcLocation;
    /**
     * Texture id from the last successful upload; 0 until a frame arrives.
     */
    private int textureId;
    private TextureFilter textureFilter;

    /**
     * Last progress from setProgress, starting at 0; draw reads it rather than the base's value.
     */
    private float lastProgress;

    private ImageSequenceDecoder frameCache;
    /**
     * Volatile because it is written in draw and cleared in setProgress and release.
     */
    private volatile ImageSequenceDecoder.SequenceFrame cachedFrame;
    /**
     * 0 until setData builds the decoder; with 0 frames the clamp in draw keeps the index at 0.
     */
    private int frameCount;

    public SrcBlendTransitionFilter(Context context) {
        super(context, GlUtil2.readResourceAsString(context, ShaderRes.image_default_vertex), GlUtil2.readResourceAsString(context, ShaderRes.videolibs_fragment_transiton_src_blend));
    }

    @Override
    public void setProgress(float progress) {
        super.setProgress(progress);
        // Only falling progress, such as 0.7 followed by 0.1, rewinds the decoder and clears the
        // cached frame so the next draw refetches.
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
        // Built only from the first NameLists with non-null aliases; names are not read here, and
        // later data leaves the decoder unchanged.
        if (frameCache == null && d instanceof NameLists) {
            NameLists maskList = (NameLists) d;
            if (maskList.aliases != null) {
                int n = frameCount = maskList.aliases.size();
                ImageSequenceDecoder.SequenceSpec spec = new ImageSequenceDecoder.SequenceSpec();
                spec.maxSize = 1280;
                spec.frameIndices = new int[n];
                // One path row, so each frame should hold a single bitmap at index 0.
                spec.paths = new String[1][n];
                for (int i = 0; i < n; i++) {
                    spec.frameIndices[i] = i;
                    spec.paths[0][i] = maskList.aliases.get(i);
                }
                frameCache = new ImageSequenceDecoder(getContext(), spec);
            }
        }
    }

    @Override
    public void buildProgram(EGLConfig eglConfig) {
        super.buildProgram(eglConfig);
        textureFilter = new TextureFilter(getContext());
        // Built with a null config, independent of the config passed to this filter.
        textureFilter.buildProgram((EGLConfig) null);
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
            // With 30 frames, progress 0.5 gives frame 15 and progress 1.0 is held at 29, the
            // last index.
            int requireFrameIndex = Math.min((int) (lastProgress * frameCount), Math.max(frameCount - 1, 0));
            ImageSequenceDecoder.SequenceFrame frame = null;
            // No request is made when the cached frame already matches; a null result keeps the
            // previous frame on screen.
            if (cachedFrame == null || cachedFrame.index != requireFrameIndex) {
                frame = frameCache.takeFrame(requireFrameIndex);
            }
            if (frame != null) {
                cachedFrame = frame;
            }
        }
        // Without a bitmap, textureId keeps its last value.
        if (cachedFrame != null && cachedFrame.bitmaps != null && cachedFrame.bitmaps.length > 0) {
            textureFilter.setBitmap(cachedFrame.bitmaps[0]);
            textureId = textureFilter.getTextureId();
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
        srcLocation = GLES20.glGetUniformLocation(getProgram(), "srcTexture");
    }

    @Override
    protected void bindTextures(int inTextureId, int targetFboId) {
        super.bindTextures(inTextureId, targetFboId);
        // 绑定src贴图到纹理通道2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(srcLocation, 2);
    }

    @Override
    protected void applyUniforms(boolean hasExternalTexture) {
        super.applyUniforms(hasExternalTexture);
    }

    @Override
    protected void onPostBind() {
        super.onPostBind();
        // 解绑src贴图
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected boolean isBlendEnabled() {
        return false;
    }
}
