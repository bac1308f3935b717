/*
 * A RequestBuilder subclass that adds nothing of its own. Its package-private constructor passes
 * the Glide instance, request manager, result class and context straight to RequestBuilder.
 */
package cn.garmevio.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The RequestBuilder that ImageRequestManager hands out for every request it builds.
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
	ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context)
	{
		super(glide, requestManager, transcodeClass, context);
	}
}
