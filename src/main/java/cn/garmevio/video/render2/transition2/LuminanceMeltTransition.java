/*
 * Wraps a native melt filter held in nativeHandle. Each renderFilter call sends progress and the
 * melt settings, then renders the from and to textures into outputBuffer. Release frees the handle
 * once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class LuminanceMeltTransition extends FramebufferTransition {
    /**
     * Radius 1.0, amount 1.0 and offset 0.0 are fixed here and passed after progress on every
     * frame.
     */
    private float meltRadius=1.0f;
    private float meltAmount =1.0f;
    private float meltOffset = 0.0f;
    public LuminanceMeltTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initLuminanceMeltFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateLuminanceMeltParams(nativeHandle,progress, meltRadius,meltAmount,meltOffset);

        //运行filter
        EditProcessNative.RenderLuminanceMeltFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseLuminanceMeltFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
