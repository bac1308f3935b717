/*
 * Runs on the main thread once a background image load has finished. It clears the loading state
 * set when a thumbnail was tapped, then shows the new bitmap along with any crop saved for that
 * position.
 */
package com.velrivex.common.imagetag;

import android.graphics.Bitmap;
import android.view.View;

class EditImageActivity$ItemClickListener$ImageSwitchTask$ImageApplyTask implements Runnable {
	
	final EditImageActivity$ItemClickListener$ImageSwitchTask task;
	final Bitmap bitmap;
	
	EditImageActivity$ItemClickListener$ImageSwitchTask$ImageApplyTask(EditImageActivity$ItemClickListener$ImageSwitchTask task, Bitmap bitmap){
		this.task = task;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		task.listener.outer.loadingLayout.setVisibility(View.GONE);
		task.listener.outer.progressBar.setVisibility(View.GONE);
		task.listener.outer.isLoadingImage = false;
		task.listener.outer.imageSelectBar.setCanClick(true);
		// The index is updated only here, after the load, so the switch task saves the old image's
		// crop under the old index first.
		task.listener.outer.currentIndex = task.position;
		// The old bitmap is released before the new one is set, and any saved clip params are
		// applied afterwards so they act on the new image.
		task.listener.outer.clipView.recycle();
		task.listener.outer.clipView.setImageBitmap(bitmap);
		if (task.listener.outer.imageInfos.get(task.position).clipParams != null) {
			task.listener.outer.clipView.setClipParams(task.listener.outer.imageInfos.get(task.position).clipParams);
		}
	}
}
