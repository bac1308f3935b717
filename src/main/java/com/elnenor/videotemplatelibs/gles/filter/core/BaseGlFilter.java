package com.elnenor.videotemplatelibs.gles.filter.core;

import android.content.Context;

/**
 * Base of the scale, mirror and picture-in-picture effect filters; the drawing itself is the effect filter's.
 */
public class BaseGlFilter extends com.elnenor.videotemplatelibs.gles.filter.effect.BaseGlFilter {

    public BaseGlFilter(Context context) {
        super(context);
    }

    public BaseGlFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
