/*
 * Does the background half of switching images. It first stores the current image's crop if the
 * user changed it, then decodes the target image off the main thread. Finally it posts the bitmap
 * to the activity's handler, so the apply step runs on the main thread.
 */
package com.velrivex.common.imagetag;

import android.graphics.Bitmap;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.utils.CommonUtils;

class EditImageActivity$ItemClickListener$ImageSwitchTask implements Runnable{
	
	final EditImageActivity$ItemClickListener listener;
	final int position;
	
	EditImageActivity$ItemClickListener$ImageSwitchTask(EditImageActivity$ItemClickListener listener,
	  int position){
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void run() {
		try {
			if (listener.outer.clipView.isClipChanged()) {
				// currentIndex still points at the image being left, because the apply step
				// changes it only after this load; the crop is saved scaled to at most 2048 px.
				listener.outer.imageInfos.get(listener.outer.currentIndex).clipParams = listener.outer.clipView.getClipParams();
				listener.outer.imageInfos.get(listener.outer.currentIndex).clipImagePath = CommonUtils.saveBitmapAsImage(listener.outer.clipView.getScaledBitmap(2048));
			}
			// Decoding is bounded to 2500 by 2500 px to limit memory.
			Bitmap bitmap = BitmapLoader.loadBitmap(listener.outer, listener.outer.imageInfos.get(position).imgPath, 2500, 2500);
			listener.outer.handler.post(new EditImageActivity$ItemClickListener$ImageSwitchTask$ImageApplyTask(this, bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
