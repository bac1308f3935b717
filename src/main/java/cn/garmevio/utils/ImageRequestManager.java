/*
 * Narrows Glide's RequestManager so that each typed request it returns is an ImageRequestBuilder
 * and the options it stores are an ImageRequestOptions. as() is the one place a builder is
 * created; the other as..., load and download overrides only cast what the parent returns, which
 * holds because Glide's RequestManager builds those through as(). The configuration methods cast
 * back to this class so calls keep chaining on the subclass type.
 */
package cn.garmevio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager
{
	public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context)
	{
		super(glide, lifecycle, treeNode, context);
	}

	@NonNull
	@Override
	public ImageRequestManager addDefaultRequestListener(RequestListener<Object> requestListener)
	{
		// The parent returns this manager, so the cast only restores the subclass type for
		// chaining.
		return (ImageRequestManager)super.addDefaultRequestListener(requestListener);
	}

	@NonNull
	@Override
	public synchronized ImageRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions)
	{
		return (ImageRequestManager)super.applyDefaultRequestOptions(requestOptions);
	}

	@NonNull
	@CheckResult
	@Override
	public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass)
	{
		// Uses the parent's glide and context fields and passes this manager as owner, matching
		// what the parent's own as() would build.
		return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Bitmap> asBitmap()
	{
		return (ImageRequestBuilder)super.asBitmap();
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> asDrawable()
	{
		return (ImageRequestBuilder)super.asDrawable();
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<File> asFile()
	{
		return (ImageRequestBuilder)super.asFile();
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<GifDrawable> asGif()
	{
		return (ImageRequestBuilder)super.asGif();
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<File> download(@Nullable Object o)
	{
		// Goes through downloadOnly() and then loads o, yielding a File builder.
		return (ImageRequestBuilder)super.download(o);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<File> downloadOnly()
	{
		return (ImageRequestBuilder)super.downloadOnly();
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap)
	{
		// Like every load overload here, this goes through asDrawable(), so the result is a
		// Drawable builder whatever the model type.
		return (ImageRequestBuilder)super.load(bitmap);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable)
	{
		return (ImageRequestBuilder)super.load(drawable);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable Uri uri)
	{
		return (ImageRequestBuilder)super.load(uri);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable File file)
	{
		return (ImageRequestBuilder)super.load(file);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@DrawableRes @RawRes @Nullable Integer integer)
	{
		return (ImageRequestBuilder)super.load(integer);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable Object o)
	{
		return (ImageRequestBuilder)super.load(o);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable String s)
	{
		return (ImageRequestBuilder)super.load(s);
	}

	@CheckResult
	@Deprecated
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable URL url)
	{
		return (ImageRequestBuilder)super.load(url);
	}

	@CheckResult
	@NonNull
	@Override
	public ImageRequestBuilder<Drawable> load(@Nullable byte[] bytes)
	{
		return (ImageRequestBuilder)super.load(bytes);
	}

	@NonNull
	@Override
	public synchronized ImageRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions)
	{
		return (ImageRequestManager)super.setDefaultRequestOptions(requestOptions);
	}

	@Override
	protected void setRequestOptions(@NonNull RequestOptions requestOptions)
	{
		// Options that are not already ImageRequestOptions are copied into a new one by apply, so
		// the value passed to the parent is always the subclass; an ImageRequestOptions argument
		// is passed as given.
		if(!(requestOptions instanceof ImageRequestOptions))
		{
			requestOptions = new ImageRequestOptions().apply(requestOptions);
		}
		super.setRequestOptions(requestOptions);
	}
}
