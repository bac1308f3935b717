/*
 * Collects image-load settings through chained setters and turns them into one Glide request when
 * into() is called. A static with() or fromAny() records the source the request is tied to, and
 * the setters only store fields. into() copies those fields onto the RequestOptions in
 * applyOptions(), then builds a bitmap, GIF or drawable request from requestType and hands it an
 * ImageView or a callback-backed target. An Integer source is resolved through RequestManagerPool,
 * so the matching Activity or Fragment must be registered there first.
 */
package com.velrivex.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder {

    private Object source;
    /**
     * asBitmap2() sets 1 and asGif2() sets 2. The default 3 falls through to the drawable branch
     * in both loadInto methods.
     */
    private int requestType = 3; // 1: bitmap, 2: gif, other: drawable
    private Object model;
    private RequestOptions options;
    @DrawableRes
    private int placeholderRes;
    private Drawable placeholderDrawable;
    private int width;
    private int height;
    /**
     * Read only in applyOptions, where a value outside 1–3 applies no scale transform. Only
     * centerCrop() changes it, so fit-center is used otherwise.
     */
    private int scaleType = 1; //1: ScaleType.FIT_CENTER, 3: ScaleType.CENTER_CROP , 2: ScaleType.CENTER_INSIDE
    private DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
    private boolean noAnimate = false;
    private boolean circular;
    private Transformation transformation;

    /**
     * The options start with the default disk cache strategy and ARGB_8888 decoding. applyOptions
     * later overwrites the cache strategy with whatever diskCacheStrategy() stored.
     */
    private ImageRequestBuilder() {
        options = new RequestOptions()
                .diskCacheStrategy(cacheStrategy)
                .format(DecodeFormat.PREFER_ARGB_8888);
    }

    public static ImageRequestBuilder with(Activity ctx) {
        ImageRequestBuilder builder = ImageRequestBuilder.create();
        builder.source = ctx;
        return builder;
    }

    public static ImageRequestBuilder with(Context ctx) {
        ImageRequestBuilder builder = ImageRequestBuilder.create();
        builder.source = ctx;
        return builder;
    }

    public static ImageRequestBuilder with(Fragment ctx) {
        ImageRequestBuilder builder = ImageRequestBuilder.create();
        builder.source = ctx;
        return builder;
    }

    public static ImageRequestBuilder with(FragmentActivity ctx) {
        ImageRequestBuilder builder = ImageRequestBuilder.create();
        builder.source = ctx;
        return builder;
    }

    /**
     * An Integer source is a hash code that getRequestManager looks up in RequestManagerPool
     * instead of passing to Glide.with. That lookup throws a RuntimeException unless a matching
     * Activity or Fragment was added to the pool.
     */
    public static ImageRequestBuilder with(Integer hashCode) {
        ImageRequestBuilder builder = ImageRequestBuilder.create();
        builder.source = hashCode;
        return builder;
    }

    private static ImageRequestBuilder create() {
        return new ImageRequestBuilder();
    }

    /**
     * Dispatches by runtime type, testing Context, Activity, Fragment, FragmentActivity and
     * Integer in that order, and the first match wins. Any other object, including null, throws.
     */
    public static ImageRequestBuilder fromAny(Object ctxObject) {
        if (ctxObject instanceof Context) {
            return with((Context) ctxObject);
        } else if (ctxObject instanceof Activity) {
            return with((Activity) ctxObject);
        } else if (ctxObject instanceof Fragment) {
            return with((Fragment) ctxObject);
        } else if (ctxObject instanceof FragmentActivity) {
            return with((FragmentActivity) ctxObject);
        } else if (ctxObject instanceof Integer) {
            return with(((Integer) ctxObject));
        } else {
            throw new RuntimeException("object must be Context,Fragment,Activity,FragmentActivity");
        }
    }

    /**
     * Cancels the Glide load attached to the view, using the same manager choice as an Integer,
     * Fragment or Context source would get.
     */
    public static void clear3(Object object, View view) {
        if (object == null) {
            throw new NullPointerException("ctxObj must be not null!");
        }
        if (view == null) {
            throw new NullPointerException("view must not be null!");
        }
        RequestManager manager;
        if (object instanceof Integer) {
            manager = RequestManagerPool.getInstance().getRequestManager(((Integer) object));
        } else {
            if (object instanceof Fragment) {
                manager = Glide.with((Fragment) object);
            } else {
                manager = Glide.with((Context) object);
            }
        }

        manager.clear(view);
    }

    /**
     * Works like clear3 but clears the Target from callback.getTarget(). A callback whose
     * getTarget returns null, as the ImageViewCallback and SimpleImageCallback defaults do, is
     * rejected with a NullPointerException.
     */
    public static void clear2(Object object, ImageCallback callback) {
        if (object == null) {
            throw new NullPointerException("ctxObj must not be null!");
        }
        if (callback == null || callback.getTarget() == null) {
            throw new NullPointerException("target or target.getTarget() must not be null!");
        }
        RequestManager manager;
        if (object instanceof Integer) {
            manager = RequestManagerPool.getInstance().getRequestManager(((Integer) object));
        } else {
            if (object instanceof Fragment) {
                manager = Glide.with((Fragment) object);
            } else {
                manager = Glide.with((Context) object);
            }
        }
        manager.clear(callback.getTarget());
    }

    /**
     * Activity is tested before Context because an Activity is also a Context, and
     * Glide.with(Activity) ties the request to that activity's lifecycle. A FragmentActivity
     * source takes the Activity branch, and a null or unknown source throws.
     */
    private RequestManager getRequestManager() {
        RequestManager requestManager;
        if (source instanceof Activity) {
            requestManager = Glide.with(((Activity) source));
        } else if (source instanceof Fragment) {
            requestManager = Glide.with(((Fragment) source));
        } else if (source instanceof Context) {
            requestManager = Glide.with(((Context) source));
        } else if (source instanceof Integer) {
            requestManager = RequestManagerPool.getInstance().getRequestManager(((Integer) source));
        } else {
            throw new RuntimeException("必须先调用with()");
        }
        return requestManager;
    }

    /**
     * Changes the RequestOptions from the constructor in place, which is why the return values of
     * these calls are ignored.
     */
    private void applyOptions() {
        if (options != null) {
            options.override(width, height);
            if (scaleType == 1) {
                options.fitCenter();
            } else if (scaleType == 3) {
                options.centerCrop();
            } else if (scaleType == 2) {
                options.centerInside();
            }
            options.diskCacheStrategy(cacheStrategy);
            if (noAnimate) {
                options.dontAnimate();
            }
            if (transformation != null) {
                options.transform(transformation);
            }
            // A placeholder resource id takes precedence. placeholderDrawable is used only while
            // the id is still 0, the int default.
            if (placeholderRes != 0) {
                options.placeholder(placeholderRes);
            } else if (placeholderDrawable != null) {
                options.placeholder(placeholderDrawable);
            }
            if (circular) {
                options.circleCrop();
            }
        }
    }

    /**
     * requestType 1 decodes a Bitmap with a cross-fade, 2 decodes a GIF with no transition, and
     * any other value loads a Drawable with a cross-fade.
     */
    private void loadInto(ImageView imageView) {
        RequestBuilder requestBuilder;
        if (requestType == 1) {
            requestBuilder = getRequestManager()
                    .asBitmap()
                    .load(model)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .apply(options);
        } else if (requestType == 2) {
            requestBuilder = getRequestManager()
                    .asGif()
                    .load(model)
                    .apply(options);
        } else {
            requestBuilder = getRequestManager()
                    .load(model)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade());
        }

        // A raw RequestBuilder is used because the three branches produce different resource
        // types.
        requestBuilder.into(imageView);
    }


    /**
     * Uses the same branching as loadInto(ImageView), but delivers the resource to the Target that
     * TargetAdapter builds from the callback. Nothing here checks A against the type that
     * requestType selects.
     */
    private <A> void loadInto(ImageCallback<A> callback) {
        RequestBuilder requestBuilder;
        if (requestType == 1) {
            requestBuilder = getRequestManager()
                    .asBitmap()
                    .load(model)
                    .apply(options)
                    .transition(BitmapTransitionOptions.withCrossFade());
        } else if (requestType == 2) {
            requestBuilder = getRequestManager()
                    .asGif()
                    .load(model)
                    .apply(options);
        } else {
            requestBuilder = getRequestManager()
                    .load(model)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade());
        }

        requestBuilder.into(TargetAdapter.toTarget(callback));
    }

    public ImageRequestBuilder placeholder(@DrawableRes int resId) {
        this.placeholderRes = resId;
        return this;
    }

    public ImageRequestBuilder override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageRequestBuilder circleCrop() {
        this.circular = true;
        return this;
    }

    public ImageRequestBuilder transform(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        this.cacheStrategy = diskCacheStrategy;
        return this;
    }

    public ImageRequestBuilder dontAnimate() {
        this.noAnimate = true;
        return this;
    }

    public ImageRequestBuilder thumbnail(float sizeMultiplier) {
        return this;
    }

    public ImageRequestBuilder asGif2() {
        this.requestType = 2;
        return this;
    }

    public ImageRequestBuilder asBitmap2() {
        this.requestType = 1;
        return this;
    }

    public ImageRequestBuilder centerCrop() {
        scaleType = 3;
        return this;
    }

    public ImageRequestBuilder load2(Object obj) {
        this.model = obj;
        return this;
    }

    /**
     * Options are applied before the request is built, because loadInto reads them through
     * apply(options).
     */
    public ImageRequestBuilder into(ImageView view) {
        applyOptions();
        loadInto(view);
        return this;
    }


    public <A> ImageRequestBuilder into(ImageCallback<A> callback) {
        applyOptions();
        loadInto(callback);
        return null;
    }


}
