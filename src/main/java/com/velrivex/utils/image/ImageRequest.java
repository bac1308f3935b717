/*
 * Collects load settings on a fresh builder returned by with(); every setter overwrites its field
 * and returns this, so the last load or size call wins. Each into call turns the current fields
 * into RequestOptions and starts a Glide load. The load goes either straight into an ImageView or,
 * for a callback, is decoded as the type named by the callback's generic argument.
 */
package com.velrivex.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 一次图片加载：先用 load/size/placeholder 等记下设置，into 时才交给 Glide。
 * 回调按它的类型参数决定解码成 Bitmap 还是 Drawable。
 */
public class ImageRequest {

	private final Context mContext;
	private Object mModel;
	@DrawableRes
	private int mPlaceholder;
	private Transformation<Bitmap> mTransformation;
	private boolean mNoAnimate = false;
	private boolean mSkipCache = false;
	private int mWidth;
	private int mHeight;

	private ImageRequest(Context context) {
		mContext = context;
	}

	public static ImageRequest with(Context context) {
		return new ImageRequest(context);
	}

	public ImageRequest load(String url) {
		mModel = url;
		return this;
	}

	public ImageRequest load(File file) {
		mModel = file;
		return this;
	}

	public ImageRequest loadUrl(String url) {
		return load(url);
	}

	/** 资源id等其它来源 */
	public ImageRequest loadModel(Object model) {
		mModel = model;
		return this;
	}

	public ImageRequest placeholder(@DrawableRes int resId) {
		mPlaceholder = resId;
		return this;
	}

	public ImageRequest transform(Transformation<Bitmap> transformation) {
		mTransformation = transformation;
		return this;
	}

	public ImageRequest dontAnimate() {
		mNoAnimate = true;
		return this;
	}

	/** 不读写缓存 */
	public ImageRequest skipCache() {
		mSkipCache = true;
		return this;
	}

	public ImageRequest noCache() {
		return skipCache();
	}

	public ImageRequest size(int width, int height) {
		mWidth = width;
		mHeight = height;
		return this;
	}

	public ImageRequest override(int width, int height) {
		return size(width, height);
	}

	public ImageRequest resize(int width, int height) {
		return size(width, height);
	}

	/**
	 * A placeholder of 0 means none, and skipCache turns off memory and disk caching together. The
	 * size applies only when both sides are positive: size(300, 0) is ignored, which leaves sizing
	 * to Glide.
	 */
	private RequestOptions options() {
		RequestOptions options = new RequestOptions();
		if (mPlaceholder != 0) {
			options = options.placeholder(mPlaceholder);
		}
		if (mTransformation != null) {
			options = options.transform(mTransformation);
		}
		if (mNoAnimate) {
			options = options.dontAnimate();
		}
		if (mSkipCache) {
			options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
		}
		if (mWidth > 0 && mHeight > 0) {
			options = options.override(mWidth, mHeight);
		}
		return options;
	}

	public void into(ImageView view) {
		Glide.with(mContext).load(mModel).apply(options()).into(view);
	}

	public void intoView(ImageView view) {
		into(view);
	}

	@SuppressWarnings("unchecked")
	public <T> void into(ImageCallback<T> callback) {
		RequestBuilder<T> builder;
		if (resourceType(callback) == Bitmap.class) {
			// The cast matches T only because resourceType found Bitmap as the callback's type
			// argument. Every other outcome, including one where no argument can be read, decodes
			// as Drawable.
			builder = (RequestBuilder<T>) Glide.with(mContext).asBitmap();
		} else {
			builder = (RequestBuilder<T>) Glide.with(mContext).asDrawable();
		}
		builder.load(mModel).apply(options()).into(new CustomImageCallbackTarget<T>(callback));
	}

	public <T> void intoTarget(ImageCallback<T> callback) {
		into(callback);
	}

	/** 回调声明的资源类型（Bitmap 或 Drawable），看不出时按 Drawable */
	private static Type resourceType(Object callback) {
		// Walks from the callback's runtime class up toward Object, checking at each level the
		// generic superclass before the generic interfaces; the first single-argument Bitmap or
		// Drawable wins. An anonymous new ImageLoadCallback<Bitmap>(){} yields Bitmap at the first
		// level. A raw subclass, or an argument left as a type variable such as T, finds no match
		// and falls back to Drawable.
		Class<?> cls = callback.getClass();
		while (cls != null && cls != Object.class) {
			Type[] types = new Type[]{cls.getGenericSuperclass()};
			Type[] interfaces = cls.getGenericInterfaces();
			for (Type t : concat(types, interfaces)) {
				if (t instanceof ParameterizedType) {
					Type[] args = ((ParameterizedType) t).getActualTypeArguments();
					if (args.length == 1 && (args[0] == Bitmap.class || args[0] == Drawable.class)) {
						return args[0];
					}
				}
			}
			cls = cls.getSuperclass();
		}
		return Drawable.class;
	}

	/**
	 * Puts the superclass first, so it is checked before any interface.
	 */
	private static Type[] concat(Type[] a, Type[] b) {
		Type[] all = new Type[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
