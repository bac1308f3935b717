/*
 * Wraps a Glide Target to report download progress for one load at a time. When a load starts, it
 * registers itself with OkHttpProgressGlideModule under a key made from the model. The module's
 * onProgress calls are then routed to onIndeterminate, onProgressChanged or onComplete. When the
 * resource is ready, or the load fails or is cleared, it hides progress, unregisters the key and
 * drops the model. Because finishing resets the model to null, the model must be set again before
 * each later load.
 */
package com.velrivex.ctrls.progress;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.utils.OkHttpProgressGlideModule;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.utils.image.ImageCallback;

/**
 * 自定义图片加载监听进度接口
 * <p>
 * 其中模型用来识别进度监听
 *
 * @param <T> 模型类型
 * @param <Z> 资源类型
 */
public abstract class ProgressTarget<T, Z> extends TargetWrapper<Z> implements OkHttpProgressGlideModule.ProgressListener, ImageCallback<Z> {

    private T model;
    /**
     * False only between startLoad and finishLoad; onProgress ignores every call while it is true,
     * including late callbacks after a finish.
     */
    private boolean idle = true;

    /**
     * 自定义图片加载监听
     */
    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    /**
     * 模型发生改变
     */
    public final void setModel(T model) {
        this.model = model;
    }

    /**
     * 链接转换为 key
     */
    protected String toKeyString(T model) {
        // String.valueOf turns a null model into the key "null".
        return String.valueOf(model);
    }

    private void startLoad() {
        OkHttpProgressGlideModule.addListener(toKeyString(model), this);
        idle = false;
        // A total of Long.MAX_VALUE marks an unknown size, so this first call always shows the
        // indeterminate state.
        onProgress(0, Long.MAX_VALUE);
    }

    private void finishLoad() {
        idle = true;
        T model = this.model;
        onHide();
        // The key is built before the model is cleared, so the same key that was registered is
        // removed. A reused target left without setModel registers under "null".
        OkHttpProgressGlideModule.removeListener(toKeyString(model));
        this.model = null;
    }

    @Override
    public float getWeight() {
        return 1.0f;
    }


    @Override
    public void onLoadFail(Drawable errorDrawable) {

    }

    @Override
    public void onLoadStart(Drawable placeholder) {

    }

    @Override
    public void onLoadClear(Drawable placeholder) {

    }


    //=======以下是需要实现的方法=========

    protected abstract void onProgressChanged(long bytesRead, long totalBytes);

    protected abstract void onIndeterminate();

    protected abstract void onHide();

    protected abstract void onComplete();

    //==============以下是必须重写的方法=============================
    @Override
    public Target<Z> getTarget() {
        // Returns the wrapper itself rather than the inner target.
        return this;
    }


    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Progress is stopped and unregistered before the wrapped target is told.
        finishLoad();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        finishLoad();
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // The wrapped target gets its placeholder before progress reporting starts.
        super.onLoadStarted(placeholder);
        startLoad();
    }

    @Override
    public void onProgress(long bytesRead, long totalBytes) {
        if (idle) {
            //              这里已经空闲了，但是调用了运行
            return;
        }
        // Examples: (0, MAX_VALUE) calls onIndeterminate, (512, 2048) calls onProgressChanged, and
        // (2048, 2048) or (0, 0) calls onComplete.
        if (totalBytes == Long.MAX_VALUE) {
            onIndeterminate();
        } else if (bytesRead == totalBytes) {
            onComplete();
        } else {
            onProgressChanged(bytesRead, totalBytes);
        }
    }


    @Override
    public void onResourceReady(@NonNull Z resource) {
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        finishLoad();
        super.onResourceReady(resource, transition);

    }
}
