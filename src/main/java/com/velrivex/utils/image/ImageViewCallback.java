/*
 * Base callback bound to one ImageView: subclasses supply onResourceReady, and each other hook is
 * an empty no-op. TargetAdapter wraps it in an ImageViewCallbackTarget, which gets the view from
 * getImageView(). Because getTarget returns null, clear2 rejects it.
 */
package com.velrivex.utils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

public abstract class ImageViewCallback<T> implements ImageCallback<T> {

    private ImageView imageView;

    public ImageViewCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public Target<T> getTarget() {
        return null;
    }

    @Override
    public void onLoadFail(Drawable placeholder) {

    }

    @Override
    public void onLoadClear(Drawable placeholder) {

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
    public void onLoadStart(Drawable placeholder) {

    }
}
