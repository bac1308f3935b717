/*
 * Wraps a native stereo filter held in nativeHandle. Each renderFilter call sends progress, eye
 * separation and convergence, then renders the from and to textures into outputBuffer. Release
 * frees the handle once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class StereoViewerTransition extends FramebufferTransition {

    /**
     * Eye separation 0.88 and convergence 0.22 are fixed and sent after progress on every frame.
     */
    private float eyeSeparation=0.88f;
    private float  convergence=0.22f;

public StereoViewerTransition(Context context){
    super(context);

    //底层创建 filter
    nativeHandle= EditProcessNative.initStereoViewerFilter();
}
    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateStereoViewerParams(nativeHandle, progress, eyeSeparation,convergence);

        //运行filter
        EditProcessNative.RenderStereoViewerFilter(nativeHandle, outputBuffer, fromTexture, toTexture);

    }

    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseStereoViewerFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
