/*
 * Loads remote images into an ImageView through Glide and hands out one shared instance, created
 * on the first getInstance call. displayImage calls Glide directly with a placeholder and
 * automatic disk caching. displayCircleImage goes through ImageRequestBuilder with the same
 * placeholder plus an AvatarTransformation. Both return without loading anything when the URL is
 * null or empty or the view is null.
 */
package com.velrivex.common.morerecommend.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.res2.DrawableIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.ctrls.AvatarTransformation;
import com.velrivex.utils.image.ImageRequestBuilder;

public class ImageLoader {

	private static ImageLoader instance;

	public static ImageLoader getInstance() {
		if(instance == null){
			instance = new ImageLoader();
		}
		return instance;
	}

	public void clearMemory2(Context context) {
		// Empties Glide's in-memory cache; images already in the disk cache stay there.
		Glide.get(context).clearMemory();
	}

	public void clearImage(ImageView imageView){

	}

	public void displayImage(Context context, String url, ImageView imageView){
		if(TextUtils.isEmpty(url) || (imageView == null)){
			return;
		}
		Glide.with(context)
				.load(url)
				.placeholder(DrawableIds.slidepage_topic_icon)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(imageView);
	}

	public void displayCircleImage(Context context, String url, ImageView imageView){
		if(TextUtils.isEmpty(url) || (imageView == null)){
			return;
		}
		ImageRequestBuilder builder = ImageRequestBuilder.with(context);
		builder.load2(url);
		builder.placeholder(DrawableIds.slidepage_topic_icon);
		builder.transform(new AvatarTransformation(context));
		builder.into(imageView);
	}

}
