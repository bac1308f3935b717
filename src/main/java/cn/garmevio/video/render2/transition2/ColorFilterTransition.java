/*
 * Draws the transition by running the from texture through a color effect filter whose progress
 * and image size are refreshed every frame. The to texture is ignored.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.effect.Douyin70sFilter;

public class ColorFilterTransition extends ResourceShaderTransition {

    private @NonNull final Douyin70sFilter colorFilter;

    public ColorFilterTransition(@NonNull Context context) {
        super(context);
        colorFilter = new Douyin70sFilter(context);
    }

    @Override public void drawFrame(int fromTexture, int toTexture) {
        beginDraw();
        colorFilter.setProgress(progress);
        // The size is copied from the transition on each draw, so a change of bounds takes effect
        // on the next frame.
        colorFilter.setImageWidth(width);
        colorFilter.setImageHeight(height);
        colorFilter.drawTexture(fromTexture);
    }

    @Override public void release() {
        super.release();
        colorFilter.release();
    }
}
