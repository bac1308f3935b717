/*
 * Base for photo pages: a FrameLayout whose constructor creates one full-size PhotoView through
 * initPhotoView, which subclasses extend to configure that view.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Description : 图片显示页面的抽象类
 */

public abstract class AbsPhotoPage extends FrameLayout implements IPhotoPage {
	protected PhotoView photoView;

	public AbsPhotoPage(@NonNull Context context) {
		super(context);
		initPhotoView();
	}

	protected void initPhotoView() {
		photoView = new PhotoView(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(photoView, lp);
	}

	public void onActivate() {
	}

	public void resetScale() {
		if (this.photoView != null) {
			// Zooming back to the minimum scale undoes any zoom.
			this.photoView.setScale(this.photoView.getMinimumScale(), true);
		}
	}

	public void getDisplayRect() {
		photoView.getDisplayRect();
	}

	public PhotoView getPhotoView() {
		return photoView;
	}
}
