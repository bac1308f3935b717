/*
 * Worker-thread task that loads at most the first three image URLs. BitmapLoader caps each image
 * at 200x200, and each is then scaled by scaleByScreenWidth(45). The results and success flags are
 * stored on the CircleProgressBar, and an ImageApplier is then posted to its handler.
 */
package com.velrivex.common.circle;

import android.graphics.Bitmap;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.CommonUtils;

class ProgressImageLoader implements Runnable
{
	final String[] urls;
	final CircleProgressBar progressBar;

	ProgressImageLoader(CircleProgressBar progressBar, String[] imageUrls)
	{
		this.progressBar = progressBar;
		urls = imageUrls;
	}

	@Override
	public void run()
	{
		int maxWidth = 200;
		int maxHeight = 200;
		// urls[0] is read without a length check. CircleProgressBar starts this task only for a
		// non-empty array.
		Bitmap bitmap = BitmapLoader.loadBitmap(progressBar.getContext(), urls[0], maxWidth, maxHeight);
		if (bitmap != null)
		{
			progressBar.firstBitmap = BitmapUtils.scaleBitmapKeepConfig(bitmap, CommonUtils.scaleByScreenWidth(45));
			progressBar.firstLoaded = true;

		}
		else
		{
			progressBar.firstLoaded = false;
		}

		//第二张
		if (urls.length > 1)
		{
			// Reached only when there are at least two URLs. With fewer, the second slot's bitmap
			// and flag are not touched, and likewise for the third slot below.
			bitmap = BitmapLoader.loadBitmap(progressBar.getContext(), urls[1], maxWidth, maxHeight);
			if (bitmap != null)
			{
				progressBar.secondBitmap = BitmapUtils.scaleBitmapKeepConfig(bitmap, CommonUtils.scaleByScreenWidth(45));
				progressBar.secondLoaded = true;
			}
			else
			{
				progressBar.secondLoaded = false;
			}
		}
		//第三张
		if (urls.length > 2)
		{
			bitmap = BitmapLoader.loadBitmap(progressBar.getContext(), urls[2], maxWidth, maxHeight);
			if (bitmap != null)
			{
				progressBar.thirdBitmap = BitmapUtils.scaleBitmapKeepConfig(bitmap, CommonUtils.scaleByScreenWidth(45));
				progressBar.thirdLoaded = true;
			}
			else
			{
				progressBar.thirdLoaded = false;
			}
		}

		// The post happens after every load has finished, so the applier sees one complete set of
		// bitmaps and flags.
		progressBar.handler.post(new ImageApplier(this));
	}

}
