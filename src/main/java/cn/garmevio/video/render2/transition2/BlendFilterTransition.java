/*
 * Draws each transition frame by running the background texture through a LinearGlitchFilter that
 * is driven by the current progress. The foreground texture is not used.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.p.effect.LinearGlitchFilter;

public class BlendFilterTransition extends ResourceShaderTransition {

    private @NonNull final LinearGlitchFilter blendFilter;

    public BlendFilterTransition(@NonNull Context context) {
        super(context);
        blendFilter = new LinearGlitchFilter(context);
    }

    @Override public void drawFrame(int bg, int fg) {
        beginDraw();
        blendFilter.setProgress(progress);
        blendFilter.drawTexture(bg);
    }

    @Override public void release() {
        // The base program is released before the filter this class created.
        super.release();
        blendFilter.release();
    }
}
