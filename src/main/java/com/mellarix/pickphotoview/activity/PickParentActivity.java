package com.mellarix.pickphotoview.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mellarix.pickphotoview.PickPhotoView;

import java.util.ArrayList;

/**
 * The picker's activity as its screens (album list, folder grid, big photo) use it: the chosen
 * paths, shared by all of them, and the folder open. Finishing hands the chosen paths back
 * (RESULT_OK with PickPhotoView.INTENT_IMG_LIST_SELECT), or cancels when none is chosen.
 */
public abstract class PickParentActivity extends AppCompatActivity
{
	protected final ArrayList<String> selectedPaths = new ArrayList<>();
	protected String dirName;

	private static final String STATE_SELECTED_PATHS = "pick_parent_selected_paths";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null)
		{
			ArrayList<String> saved = savedInstanceState.getStringArrayList(STATE_SELECTED_PATHS);
			if(saved != null)
			{
				selectedPaths.addAll(saved);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(STATE_SELECTED_PATHS, new ArrayList<>(selectedPaths));
	}

	public ArrayList<String> getSelectedPaths()
	{
		return selectedPaths;
	}

	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}

	public String getDirName()
	{
		return dirName;
	}

	/**
	 * The album list is shown: no folder is open.
	 */
	public void onListViewCreated()
	{
		dirName = null;
	}

	@Override
	public void finish()
	{
		if(selectedPaths.isEmpty())
		{
			setResult(RESULT_CANCELED);
		}
		else
		{
			Intent data = new Intent();
			data.putExtra(PickPhotoView.INTENT_IMG_LIST_SELECT, new ArrayList<>(selectedPaths));
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
