/*
 * Wraps a native morph filter held in nativeHandle. Each renderFilter call sends progress and the
 * morph factor, then renders the from and to textures into outputBuffer. Release frees the handle
 * once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class MorphTransition extends FramebufferTransition {
    /**
     * Fixed at 0.1 and sent with every frame.
     */
    private float morphFactor = 0.1f;

    public MorphTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initMorphFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateMorphParams(nativeHandle, progress, morphFactor);

        //运行filter
        EditProcessNative.RenderMorphFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseMorphFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
