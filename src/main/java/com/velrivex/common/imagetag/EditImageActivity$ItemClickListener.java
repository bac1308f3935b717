/*
 * Handles taps in the thumbnail bar. A tap on the add-button entry (type 2) opens the picker for
 * up to 9 images. A tap on a different image locks the bar, shows the loading overlay and starts
 * the background switch, which releases the lock when it finishes.
 */
package com.velrivex.common.imagetag;

import android.view.View;

import com.velrivex.common.iamgeclip.ImageSelectBar;

class EditImageActivity$ItemClickListener implements ImageSelectBar.ItemClickListener {
	
	final EditImageActivity outer;
	
	EditImageActivity$ItemClickListener(EditImageActivity outer){
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(View v, int position) {
		if (outer.imageInfos.get(position).type == 2) {
			outer.openImagePicker(9);
		} else {
			// A reload is skipped when the tapped path is already shown or another load is still
			// running.
			if (!outer.currentImagePath.equals(outer.imageInfos.get(position).imgPath) && !outer.isLoadingImage) {
				outer.imageSelectBar.setCanClick(false);
				outer.isLoadingImage = true;
				outer.loadingLayout.setVisibility(View.VISIBLE);
				outer.progressBar.setVisibility(View.VISIBLE);
				new Thread(new EditImageActivity$ItemClickListener$ImageSwitchTask(this, position)).start();
			}
			// The path is recorded right away, before the load completes, so a second tap on the
			// same thumbnail does nothing.
			outer.currentImagePath = outer.imageInfos.get(position).imgPath;
		}
	}
	
	@Override
	public void onAddClick(View v) {
	
	}
}
