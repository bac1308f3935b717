package com.mellarix.pickphotoview;

import android.app.Activity;
import android.content.Intent;

import com.mellarix.pickphotoview.activity.PickPhotoActivity;

/**
 * Opens the photo picker (PickPhotoActivity) for a result: request code PICK_PHOTO_DATA, the
 * chosen paths as an ArrayList of String under INTENT_IMG_LIST_SELECT.
 */
public class PickPhotoView
{
	public static final int PICK_PHOTO_DATA = 21793;
	public static final String INTENT_IMG_LIST_SELECT = "intent_img_list_select";

	public static final String EXTRA_PICK_SIZE = "pick_photo_size";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SPAN_COUNT = "span_count";
	public static final String EXTRA_LIGHT_STATUS_BAR = "light_status_bar";

	public static class Builder
	{
		private final Activity activity;
		private int pickPhotoSize = 9;
		private boolean showCamera;
		private int spanCount = 4;
		private boolean lightStatusBar;

		public Builder(Activity activity)
		{
			this.activity = activity;
		}

		/** how many photos may be chosen */
		public Builder setPickPhotoSize(int size)
		{
			pickPhotoSize = size;
			return this;
		}

		/** a camera cell first in the grid */
		public Builder setShowCamera(boolean showCamera)
		{
			this.showCamera = showCamera;
			return this;
		}

		/** columns of the grid */
		public Builder setSpanCount(int spanCount)
		{
			this.spanCount = spanCount;
			return this;
		}

		public Builder setLightStatusBar(boolean lightStatusBar)
		{
			this.lightStatusBar = lightStatusBar;
			return this;
		}

		public void start()
		{
			Intent intent = new Intent(activity, PickPhotoActivity.class);
			intent.putExtra(EXTRA_PICK_SIZE, pickPhotoSize);
			intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
			intent.putExtra(EXTRA_SPAN_COUNT, spanCount);
			intent.putExtra(EXTRA_LIGHT_STATUS_BAR, lightStatusBar);
			activity.startActivityForResult(intent, PICK_PHOTO_DATA);
		}
	}
}
