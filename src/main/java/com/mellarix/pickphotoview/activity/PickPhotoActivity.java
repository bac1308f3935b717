package com.mellarix.pickphotoview.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mellarix.pickphotoview.PickPhotoView;
import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.fragment.PickListFragment;
import com.mellarix.pickphotoview.fragment.PickPhotoFragment;
import com.mellarix.pickphotoview.util.ImageDataManager;
import com.mellarix.pickphotoview.util.PickUtil;

import java.io.File;

/**
 * The photo picker: the album list (PickListFragment) first, a folder's photos in a grid
 * (PickPhotoFragment) when one is tapped. Its options come from PickPhotoView.Builder: how many
 * photos (at most), a camera cell, the grid's columns.
 */
public class PickPhotoActivity extends PickParentActivity
{
	public static final int REQUEST_CAMERA = 39241;

	private int maxSelect;
	private boolean showCamera;
	private int spanCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		maxSelect = intent.getIntExtra(PickPhotoView.EXTRA_PICK_SIZE, 9);
		showCamera = intent.getBooleanExtra(PickPhotoView.EXTRA_SHOW_CAMERA, false);
		spanCount = Math.max(1, intent.getIntExtra(PickPhotoView.EXTRA_SPAN_COUNT, 4));

		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.fl_pickphoto_container);
		setContentView(container);

		ImageDataManager.getInstance(this).load();
		if(savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_pickphoto_container, new PickListFragment()).commit();
		}
	}

	public int getMaxSelect()
	{
		return maxSelect;
	}

	public boolean isShowCamera()
	{
		return showCamera;
	}

	public int getSpanCount()
	{
		return spanCount;
	}

	/**
	 * The number of chosen photos changed (the grid tells it as text).
	 */
	public void updateSelectCount(String count)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_pickphoto_container);
		if(fragment instanceof PickPhotoFragment)
		{
			((PickPhotoFragment)fragment).updateSelectCount();
		}
	}

	/**
	 * A camera shot joins the chosen photos (within the limit) and the picker hands them back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CAMERA && resultCode == RESULT_OK)
		{
			File file = PickUtil.getInstance(this).getCameraFile();
			if(file.exists() && file.length() > 0)
			{
				MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
				if(selectedPaths.size() < maxSelect)
				{
					selectedPaths.add(file.getAbsolutePath());
					finish();
				}
				else
				{
					Toast.makeText(this, String.format(getString(R.string.pick_photo_size_limit), String.valueOf(maxSelect)), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
