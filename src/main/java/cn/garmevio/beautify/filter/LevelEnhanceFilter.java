/*
 * Adds a native level-enhance pass in front of the inherited adjustment passes. When strength is
 * non-zero, render draws the input through the native filter into a new target, then hands that
 * result to the parent render. The native handle is created with the object, given the source
 * bitmap by updateContent and the strength by setStrength, and freed by release.
 */
package cn.garmevio.beautify.filter;

import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.garmevio.pgles.EditProcessNative;

import cache.opengl.gles.FrameBuffer;
import cache.opengl.gles.TextureSource;

/**
 * Runs the native level-enhance pass before the adjustments of {@link ImpressionFilter}.
 */
public class LevelEnhanceFilter extends ImpressionFilter {

    private float strength = 0f;
    /**
     * Zero after release. release checks it so the native filter is freed at most once.
     */
    private long nativeHandle2 = EditProcessNative.LevelEnhanceEditFilterInit();

    @Override
    public int render(FrameBuffer framebuffer, SparseArray<TextureSource> textures, int inputTexture) {
        // With zero strength or no frame buffer, the native pass is skipped and the input goes
        // straight to the parent.
        if (framebuffer != null && strength != 0) {
            TextureSource target = createFramebuffer(framebuffer, textures);
            target.bind();
            bindTarget(target, inputTexture);
            EditProcessNative.RenderLevelEnhanceFilter(nativeHandle2, super.framebuffer, outputTexture, 1);
            target.unbind();
            releaseFramebuffer(textures, inputTexture);
            // The native pass's output texture becomes the input of the parent's passes.
            inputTexture = super.framebuffer.texture.textureid;
        }
        return super.render(framebuffer, textures, inputTexture);
    }

    @Override
    public void release() {
        super.release();
        if (nativeHandle2 != 0) {
            EditProcessNative.releaseLevelEnhanceEditFilter(nativeHandle2);
            nativeHandle2 = 0;
        }
    }

    public void updateContent(Bitmap bitmap) {
        // Recycled or null bitmaps are ignored, so the native filter keeps its previous content.
        if (bitmap != null && !bitmap.isRecycled()) {
            EditProcessNative.edittoolLevelEnhanceContentChanged(nativeHandle2, bitmap);
        }
    }

    public void setStrength(float v) {
        // Clamps to the range 0 to 1; for example, 1.4 becomes 1 and -0.2 becomes 0.
        strength = v < 0 ? 0 : v > 1 ? 1 : v;
        EditProcessNative.updateLevelEnhanceEditParams(nativeHandle2, strength);
    }
}
