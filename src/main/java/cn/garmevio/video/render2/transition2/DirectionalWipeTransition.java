/*
 * Wraps a native wipe filter held in nativeHandle. Each renderFilter call sends direction,
 * softness and progress, then renders the from and to textures into outputBuffer. Release frees
 * the handle once.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import cn.garmevio.pgles.EditProcessNative;

public class DirectionalWipeTransition extends FramebufferTransition {
    /**
     * Softness 0.2 and direction (1, -1) are fixed in this class and sent unchanged every frame.
     */
    private float softness=0.2f;
    private float[] direction = new float[]{
            1, -1
    };

    public DirectionalWipeTransition(Context context) {
        super(context);

        //底层创建 filter
        nativeHandle = EditProcessNative.initDirectionalWipeFilter();
    }

    @Override protected void renderFilter() {
        //刷新filter参数
        EditProcessNative.updateDirectionalWipeParams(nativeHandle, direction, softness, progress);

        //运行filter
        EditProcessNative.RenderDirectionalWipeFilter(nativeHandle, outputBuffer, fromTexture, toTexture);
    }


    @Override public void release() {
        super.release();
        //释放底层
        if (nativeHandle != 0) {
            EditProcessNative.releaseDirectionalWipeFilter(nativeHandle);
            nativeHandle = 0;
        }
    }
}
