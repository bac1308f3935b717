/*
 * A plain FrameLayout subtype that adds only a context constructor.
 */
package com.elnenor.videologlibs.camera.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class AbsAppUserModeView extends FrameLayout {

    public AbsAppUserModeView(@NonNull Context context) {
        super(context);
    }
}
