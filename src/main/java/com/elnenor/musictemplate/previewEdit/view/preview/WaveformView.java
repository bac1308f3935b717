/*
 * Wraps an image view around a frame animation that runs only while the view is visible: show
 * makes it visible and starts the frames, and hide removes it from layout and stops them.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import app.common.res.Drawables;

@SuppressLint("AppCompatCustomView")
public class WaveformView extends ImageView {
    public WaveformView(Context context) {
        super(context);
        setupDrawable();
    }

    AnimationDrawable animation;

    private void setupDrawable() {
        setImageResource(Drawables.wavefrom);
        setScaleType(ScaleType.FIT_XY);
        // The cast assumes the resource set just above is an animation list, so show and hide have
        // a drawable to drive.
        animation = (AnimationDrawable) getDrawable();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        animation.start();
    }

    public void hide() {
        setVisibility(View.GONE);
        animation.stop();
    }
}
