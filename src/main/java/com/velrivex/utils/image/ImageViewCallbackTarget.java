/*
 * Glide ImageViewTarget that forwards each load and lifecycle event to an ImageViewCallback after
 * the superclass has handled it. This keeps Glide's placeholder, error and cleared drawables on
 * the view. Decoded images are not set on the view here. setResource passes them to the callback
 * instead, which decides how to show them.
 */
package com.velrivex.utils.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageViewCallbackTarget<T> extends ImageViewTarget<T> {
    private ImageViewCallback<T> callback;

    public ImageViewCallbackTarget(ImageViewCallback<T> callback) {
        super(callback.getImageView());
        this.callback = callback;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        callback.onDestroy();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        callback.onLoadClear(placeholder);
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
    protected void setResource(@Nullable T resource) {
        // ImageViewTarget calls setResource with null when a load starts, fails or is cleared.
        // Only non-null resources reach the callback.
        if (resource != null) {
            callback.onResourceReady(resource);
        }
    }
}
