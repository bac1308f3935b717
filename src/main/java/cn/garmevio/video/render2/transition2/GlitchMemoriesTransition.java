/*
 * Wraps a native filter held in nativeHandle. Each renderFilter call pushes progress and then
 * renders the from and to textures into outputBuffer. Release frees the handle once and then
 * zeroes it.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class GlitchMemoriesTransition extends FramebufferTransition {
    public GlitchMemoriesTransition(Context context) {
        super(context);
        nativeHandle = EditProcessNative.initGlitchMemoriesFilter();
    }

    @Override protected void renderFilter() {
        EditProcessNative.updateGlitchMemoriesParams(nativeHandle, progress);
        EditProcessNative.RenderGlitchMemoriesFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseGlitchMemoriesFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
