/*
 * Wraps a native filter held in nativeHandle. The constructor creates it, each renderFilter call
 * pushes progress and renders the from and to textures into outputBuffer, and release frees it.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class DreamyTransition extends FramebufferTransition {
    public DreamyTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initDreamyFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateDreamyParams(nativeHandle, progress);

        //运行filter
        EditProcessNative.RenderDreamyFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseDreamyFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
