/*
 * Holds one layer's drawing state: projection and texture matrices that start as identity, the
 * layer's start time, and optional fade-in and fade-out timeline items.
 */
package cn.garmevio.video.render;

import android.opengl.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videosupportlibs.d.TimelineItem;

public class LayerState {
    @NonNull
    public final float[] projection = new float[16];
    @NonNull
    public final float[] texMatrix = new float[16];
    public final long startTime;
    @Nullable
    public TimelineItem fadeIn, fadeOut;

    public LayerState(long t) {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(texMatrix, 0);
        startTime = t;
    }

}
