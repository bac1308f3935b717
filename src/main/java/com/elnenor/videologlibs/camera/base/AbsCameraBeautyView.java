/*
 * An abstract FrameLayout base with only a context constructor; subclasses supply all behaviour.
 */
package com.elnenor.videologlibs.camera.base;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbsCameraBeautyView extends FrameLayout {

    public AbsCameraBeautyView(@NonNull Context context) {
        super(context);
    }
}
