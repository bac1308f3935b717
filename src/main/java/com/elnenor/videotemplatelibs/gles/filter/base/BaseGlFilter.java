package com.elnenor.videotemplatelibs.gles.filter.base;

import android.content.Context;

/**
 * Base of the glitch, micro and beauty effect filters; the drawing itself is the effect filter's.
 */
public class BaseGlFilter extends com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter {

    public BaseGlFilter(Context context) {
        super(context);
    }

    public BaseGlFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
