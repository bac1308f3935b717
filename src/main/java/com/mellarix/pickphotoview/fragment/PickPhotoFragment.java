/*
 * Shows the photos of the folder named by the host PickPhotoActivity as a grid and keeps the
 * toolbar and the selection count in step with the activity's chosen paths. onCreateView inflates
 * the layout once and hands back the same view on later calls. onViewCreated then looks the folder
 * up in ImageDataManager's last loaded groups, builds the grid adapter from the activity's
 * settings, and wires the back, cancel and confirm buttons. updateSelectCount reads the activity's
 * selected paths, refreshes the counter and the confirm button, and redraws the grid.
 */
package com.mellarix.pickphotoview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.activity.PickPhotoActivity;
import com.mellarix.pickphotoview.adapter.PickGridAdapter;
import com.mellarix.pickphotoview.util.ImageDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the folder the album list opened, in a grid: tapping a photo's mark chooses it,
 * tapping the photo shows it big (BigShowPicDialog). Back returns to the album list. The host
 * activity must be a PickPhotoActivity.
 */
public class PickPhotoFragment extends Fragment
{
	private LinearLayout rootView;
	private PickGridAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Inflated only on the first call; later calls, such as a return from the back stack,
		// reuse the same view, while onViewCreated runs again and rebuilds the adapter.
		if(rootView == null)
		{
			rootView = (LinearLayout)inflater.inflate(R.layout.pick_activity_pick_photo_new, container, false);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Casts without a check, so hosting this fragment in any other activity throws here.
		final PickPhotoActivity activity = (PickPhotoActivity)getActivity();
		String dirName = activity.getDirName();

		TextView titleView = rootView.findViewById(R.id.tv_name_toolbar);
		titleView.setText(dirName);
		ImageView backView = rootView.findViewById(R.id.iv_back_toolbar);
		backView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pops this fragment off the back stack rather than closing the activity, which
				// returns to the album list.
				activity.getSupportFragmentManager().popBackStack();
			}
		});
		TextView cancelView = rootView.findViewById(R.id.tv_cancel_toolbar);
		cancelView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancel empties the chosen paths before closing, whereas confirm closes with them
				// kept.
				activity.getSelectedPaths().clear();
				activity.finish();
			}
		});
		rootView.findViewById(R.id.btn_upload_pickphoto).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				activity.finish();
			}
		});

		// A null folder name, or a folder missing from the last load(), gives null here, and the
		// empty list below then shows an empty grid.
		List<String> images = dirName != null ? ImageDataManager.getInstance(activity).getGroupImage().mGroupMap.get(dirName) : null;
		RecyclerView recyclerView = rootView.findViewById(R.id.photo_list);
		recyclerView.setLayoutManager(new GridLayoutManager(activity, activity.getSpanCount()));
		adapter = new PickGridAdapter(activity, Glide.with(this), images != null ? images : new ArrayList<String>(),
				activity.isShowCamera(), activity.getSpanCount(), activity.getMaxSelect(), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String path = (String)v.getTag(R.id.pick_image_path);
				if(path != null)
				{
					// Only views tagged with a path open the preview; a click on an untagged view
					// does nothing.
					new BigShowPicDialog(activity, path).show();
				}
			}
		});
		adapter.setSelectedPaths(activity.getSelectedPaths());
		recyclerView.setAdapter(adapter);
		// Sets the counter and the confirm state once for whatever is already chosen.
		updateSelectCount();
	}

	/**
	 * Shows how many photos are chosen; confirming needs one at least.
	 */
	public void updateSelectCount()
	{
		// There is nothing to update before the view exists or once the fragment is detached from
		// its activity.
		if(rootView == null || getActivity() == null)
		{
			return;
		}
		List<String> selectedPaths = ((PickPhotoActivity)getActivity()).getSelectedPaths();
		TextView selectSizeView = rootView.findViewById(R.id.tv_photo_has_select);
		Button confirmView = rootView.findViewById(R.id.btn_upload_pickphoto);
		// With three paths chosen, the counter shows the format string filled with "3" and confirm
		// is enabled; with none, confirm is disabled and drawn with the pressed shape.
		selectSizeView.setText(String.format(getString(R.string.pick_photo_selected), String.valueOf(selectedPaths.size())));
		confirmView.setEnabled(!selectedPaths.isEmpty());
		confirmView.setBackgroundResource(selectedPaths.isEmpty() ? R.drawable.has_selected_bg_pressed_pickphoto_shape : R.drawable.has_selected_bg_pickphoto_selector);
		if(adapter != null)
		{
			// Redraws every row so its mark follows the current choice; this is skipped before
			// onViewCreated has built the adapter.
			adapter.notifyDataSetChanged();
		}
	}
}
