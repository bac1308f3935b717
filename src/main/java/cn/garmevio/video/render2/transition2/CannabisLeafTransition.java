/*
 * Wraps a native transition filter held in nativeHandle. The constructor creates it, each
 * renderFilter call pushes progress and then renders the from and to textures into outputBuffer,
 * and release frees it.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class CannabisLeafTransition extends FramebufferTransition {

    public CannabisLeafTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initCannabisleafFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateCannabisleafParams(nativeHandle, progress);

        //运行filter
        EditProcessNative.RenderCannabisleafFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseCannabisleafFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
