/*
 * Base for callbacks not tied to a view: subclasses implement only onResourceReady, and each other
 * hook is an empty no-op. TargetAdapter wraps it in a CustomImageCallbackTarget. Because getTarget
 * returns null, clear2 rejects it.
 */
package com.velrivex.utils.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

public abstract class SimpleImageCallback<T> implements ImageCallback<T> {
    @Override
    public Target<T> getTarget() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onLoadFail(Drawable placeholder) {

    }

    @Override
    public void onLoadClear(Drawable placeholder) {

    }

    @Override
    public void onLoadStart(Drawable placeholder) {

    }
}
