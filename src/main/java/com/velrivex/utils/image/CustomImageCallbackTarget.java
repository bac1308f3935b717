/*
 * Adapts a Glide CustomTarget to an ImageCallback, so a load can send its decoded resource and
 * lifecycle events to a plain listener instead of a view. Each Glide hook forwards to the matching
 * callback method. The lifecycle and load hooks call the superclass first, so Glide's own handling
 * runs before the listener is told.
 */
package com.velrivex.utils.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CustomImageCallbackTarget<T> extends CustomTarget<T> {

    private ImageCallback<T> callback;

    public CustomImageCallbackTarget(ImageCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        // The transition argument is dropped, so the callback receives only the finished resource.
        callback.onResourceReady(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        callback.onLoadClear(placeholder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        callback.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        callback.onStop();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        callback.onLoadFail(errorDrawable);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        callback.onLoadStart(placeholder);
    }
}
