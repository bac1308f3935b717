/*
 * Sets Glide's global caches and decoding: a 5 MB memory cache, a 30 MB disk cache in a "glide"
 * folder under the sdcard image-cache path, a 5 MB bitmap pool, and ARGB_8888 decoding by default.
 * It registers no extra components.
 */
package com.velrivex.common.friendpage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Constant;

public class MyGlideModule implements GlideModule
{
	@Override
	public void applyOptions(Context context, GlideBuilder builder)
	{
		// 手机最大允许内存/8
		int memoryClass = (int) (Runtime.getRuntime().maxMemory()) / 8;
		// 1024*1024*5 is 5,242,880 bytes; the bitmap pool below uses the same size.
		builder.setMemoryCache(new LruResourceCache(1024*1024*5));
		builder.setDiskCache(new DiskLruCacheFactory( Utils.getSdcardPath() + Constant.PATH_PAGEIMGCACHE, "glide", 1024*1024*30));
		// ARGB_8888 takes 4 bytes per pixel, so a 1000x1000 image needs 4,000,000 bytes.
		builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
		builder.setBitmapPool(new LruBitmapPool(1024*1024*5));
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry)
	{

	}
}
