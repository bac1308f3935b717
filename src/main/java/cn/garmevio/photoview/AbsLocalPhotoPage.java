/*
 * Shows one local image file in the inherited PhotoView. setData accepts a PhotoInfo and chooses
 * between its cached bitmap, its loaded bitmap, or a subclass placeholder for a missing, failed or
 * not-yet-loaded image. Subclasses implement the placeholder and loading hooks. getCriticalScale
 * derives a zoom threshold from the view's scale range.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Description : 本地图片图片的page
 */

public abstract class AbsLocalPhotoPage extends AbsPhotoPage {
	protected PhotoInfo data;
	public float criticalScale = (ScaleDefaults.DEFAULT_MAX_SCALE + ScaleDefaults.DEFAULT_MID_SCALE) / 2f;

	public AbsLocalPhotoPage(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initPhotoView() {
		super.initPhotoView();
		// This override runs from the AbsPhotoPage constructor, before this class's field
		// initializers, so it must touch only photoView.
		photoView.setBaseMaxScale(3);
		photoView.setIsResetMatrix(false);
	}

	protected abstract void showDefault();
	protected abstract void loadBitmap();
	protected abstract void showMissing();
	protected abstract void showFailed();

	public float getCriticalScale() {
		if (photoView != null) {
			// Takes the midpoint of the medium and maximum scale, e.g. medium 2 and max 3 give
			// 2.5, and keeps the result in the field.
			criticalScale = (photoView.getMediumScale() + photoView.getMaximumScale()) / 2f;
		}
		return criticalScale;
	}

	public PhotoInfo getData() {
		return data;
	}

	@Override
	public void onActivate() {

	}

	@Override
	public void onClose() {
		data = null;
	}

	@Override
	public void setData(Object data) {
		if (data instanceof PhotoInfo) {
			setAndCheckData((PhotoInfo) data);
		}
	}

	protected void setAndCheckData(PhotoInfo data) {
		this.data = data;
		// With null data or an empty path, the data is stored but the view is left as it was.
		if (this.data != null && !TextUtils.isEmpty(data.path)) {
			File localPhoto = new File(data.path);
			if (!localPhoto.exists()) {
				showMissing();
				return;
			}

			Bitmap b;
			// The cached bitmap wins unless ignoreCache is set. Otherwise a stale or absent bitmap
			// shows the failed or default placeholder with the image cleared.
			if (!this.data.ignoreCache && (b = this.data.cacheBitmap) != null) {
				photoView.setImageBitmap(b);
			} else if (this.data.bitmapStale || this.data.bitmap == null) {
				if (this.data.loadFailed) {
					showFailed();
					photoView.setImageBitmap(null);
				} else {
					showDefault();
					photoView.setImageBitmap(null);
				}
			} else {
				loadBitmap();
				photoView.setImageBitmap(this.data.bitmap);
			}
		}
	}

	public void setScaleChangeListener(ScaleChangeListener listener) {
		if (photoView != null) {
			photoView.setOnScaleChangeListener(listener);
		}
	}

	@Override
	public void resetScale() {
		// Clearing the cache makes the next setAndCheckData skip the cached bitmap; data must
		// already be set.
		data.cacheBitmap = null;
		if (this.photoView != null) {
			if (null != null) {
				photoView.setImageBitmap(data.bitmap);
			}
			this.photoView.setScale(this.photoView.getMinimumScale(), true);
		}
	}
}
