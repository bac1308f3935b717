/*
 * Abstract filter base whose isEnabled always returns false and whose onDrawFinished hook does
 * nothing unless a subclass overrides it.
 */
package com.elnenor.videotemplatelibs.gles.filter.common;

import android.content.Context;

public abstract class BaseTextureFilter extends TextureFilter {

    public BaseTextureFilter(Context context) {
        super(context);
    }
    @Override
    protected boolean isEnabled() {
        return false;
    }

    public void onDrawFinished() {
    }
}
