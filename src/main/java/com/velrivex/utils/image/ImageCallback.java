/*
 * Listener contract through which image loads report their results and lifecycle events. It also
 * lets a caller expose the Glide target that clear2 needs to cancel a load.
 */
package com.velrivex.utils.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.Target;

public interface ImageCallback<T> {

    void onResourceReady(@NonNull T resource);

    void onLoadStart(Drawable placeholder);

    void onLoadClear(Drawable placeholder);

    void onLoadFail(Drawable placeholder);

    Target<T> getTarget();

    void onDestroy();

    void onStart();

    void onStop();
}
