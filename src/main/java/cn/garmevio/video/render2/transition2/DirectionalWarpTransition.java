/*
 * Wraps a native warp filter held in nativeHandle. Each renderFilter call sends direction,
 * strength and progress, then renders the from and to textures into outputBuffer. Release frees
 * the handle once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class DirectionalWarpTransition extends FramebufferTransition {
    /**
     * Strength 0.5 and direction (1, -1) are fixed in this class and sent unchanged every frame.
     */
    private float strength=0.5f;
    private float[] direction = new float[]{
            1, -1
    };

    public DirectionalWarpTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initDirectionalWarpFilter();
    }

    @Override public void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateDirectionalWarpParams(nativeHandle, direction, strength, progress);

        //运行filter
        EditProcessNative.RenderDirectionalWarpFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseDirectionalWarpFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
