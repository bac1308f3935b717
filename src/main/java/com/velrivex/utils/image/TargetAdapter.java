/*
 * Picks the Glide Target for a callback. SimpleImageCallback is tested first, then
 * ImageViewCallback and then ProgressTarget. The first and any unmatched type become a
 * CustomImageCallbackTarget, an ImageViewCallback becomes an ImageViewCallbackTarget bound to its
 * view, and a ProgressTarget is cast and used directly.
 */
package com.velrivex.utils.image;

import com.bumptech.glide.request.target.Target;

import com.velrivex.ctrls.progress.ProgressTarget;

public class TargetAdapter {
    public static <T> Target<T> toTarget(ImageCallback<T> callback) {
        Target<T> target;
        if (callback instanceof SimpleImageCallback) {
            target = new CustomImageCallbackTarget<>(callback);
        } else if (callback instanceof ImageViewCallback) {
            target = new ImageViewCallbackTarget(((ImageViewCallback) callback));
        } else if(callback instanceof ProgressTarget){
            target=(Target<T>) callback;
        }else {
            target = new CustomImageCallbackTarget<>(callback);
        }

        return target;
    }
}
