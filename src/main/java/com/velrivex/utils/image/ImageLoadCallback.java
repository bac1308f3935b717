package com.velrivex.utils.image;

/**
 * 只关心加载结果的回调：其余的加载状态回调为空（同 SimpleImageCallback）
 */
public abstract class ImageLoadCallback<T> extends SimpleImageCallback<T> {
}
