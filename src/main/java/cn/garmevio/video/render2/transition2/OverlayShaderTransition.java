/*
 * Draws the background texture through a GlitchBurrFilter, passing progress as its time value. The
 * foreground texture is unused, and release frees the filter after the base program.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.effect.GlitchBurrFilter;

public class OverlayShaderTransition extends ResourceShaderTransition {

    private @NonNull final GlitchBurrFilter overlayFilter;

    public OverlayShaderTransition(@NonNull Context context) {
        super(context);
        overlayFilter = new GlitchBurrFilter(context);
    }

    @Override public void drawFrame(int bg, int fg) {
        beginDraw();
        overlayFilter.setTime(progress);
        overlayFilter.drawTexture(bg);
    }

    @Override public void release() {
        super.release();
        overlayFilter.release();
    }

}
