/*
 * Runs on the progress bar's handler thread after ProgressImageLoader has finished, and moves the
 * loaded bitmaps into the three thumbnail views.
 */
package com.velrivex.common.circle;

import android.view.View;
import android.widget.Toast;

import com.velrivex.utils.ToastDialogs;

class ImageApplier implements Runnable
{
	final ProgressImageLoader loader;

	ImageApplier(ProgressImageLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run()
	{
		// If any attempted load failed, the whole set is dropped with a toast and all slots are
		// hidden. Otherwise each slot is shown only when it has a bitmap.
		if (loader.progressBar.firstLoaded && loader.progressBar.thirdLoaded && loader.progressBar.secondLoaded)
		{
			loader.progressBar.showImages();

			// Slots beyond the URL count are hidden first; with two URLs, for example, the third
			// slot is hidden. The null-bitmap checks below still decide each slot's final
			// visibility.
			if(loader.urls.length<=2){
				loader.progressBar.thirdImage.setVisibility(View.GONE);
			}
			if(loader.urls.length<=1){
				loader.progressBar.secondImage.setVisibility(View.GONE);
			}
			if(loader.progressBar.firstBitmap!=null){
				loader.progressBar.firstImage.setVisibility(View.VISIBLE);
				loader.progressBar.firstImage.setImageBitmap(loader.progressBar.firstBitmap);
				// Each bitmap field is reset to null once its view holds the bitmap, so a later
				// run does not reapply it.
				loader.progressBar.firstBitmap = null;
			}else {
				loader.progressBar.firstImage.setVisibility(View.GONE);
			}
			if(loader.progressBar.secondBitmap!=null){
				loader.progressBar.secondImage.setVisibility(View.VISIBLE);
				loader.progressBar.secondImage.setImageBitmap(loader.progressBar.secondBitmap);
				loader.progressBar.secondBitmap = null;
			}else{
				loader.progressBar.secondImage.setVisibility(View.GONE);
			}
			if(loader.progressBar.thirdBitmap!=null){
				loader.progressBar.thirdImage.setVisibility(View.VISIBLE);
				loader.progressBar.thirdImage.setImageBitmap(loader.progressBar.thirdBitmap);
				loader.progressBar.thirdBitmap = null;
			}else {
				loader.progressBar.thirdImage.setVisibility(View.GONE);
			}

		}
		else
		{
			ToastDialogs.showToast(loader.progressBar.getContext(), "上传的图片已被删除", Toast.LENGTH_SHORT,0);
			loader.progressBar.hideImages();
		}
	}
}
