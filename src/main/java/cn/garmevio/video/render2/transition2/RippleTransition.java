/*
 * Wraps a native ripple filter held in nativeHandle. Each renderFilter call sends progress,
 * wavelength and speed, then renders the from and to textures into outputBuffer. Release frees the
 * handle once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class RippleTransition extends FramebufferTransition {
    /**
     * Wavelength 100 and speed 50 are fixed here and sent after progress on every frame.
     */
    private float rippleWavelength = 100.0f;
    private float rippleSpeed = 50.0f;

    public RippleTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initRippleFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateRippleParams(nativeHandle, progress, rippleWavelength, rippleSpeed);

        //运行filter
        EditProcessNative.RenderRippleFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseRippleFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
