/*
 * Builds the creation page header: four tool entries (photo, picture edit, video edit, record) and
 * a horizontal strip that shows up to four drafts. initView inflates the layout and creates the
 * draft adapter. bindListeners then wires each entry, each draft and the check-more label to a
 * private open method. Each open method hands a map to the DataCallback set through setCallback.
 * The draft strip is filled from CommunityManager by refreshDrafts, which runs once during
 * construction and can be called again by the owner; it refills the draftItems list that
 * DraftAdapter also holds.
 */
package com.velrivex.common.creationpage.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.creationpage.util.ClickListener;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.framework.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class CreationHeadView extends FrameLayout {
	private ConstraintLayout draftContainer;
	HorizontalRecyclerView draftList;
	/**
	 * This is the same list instance that DraftAdapter displays; refreshDrafts edits it in place
	 * and then notifies the adapter.
	 */
	ArrayList<DraftAdapter.DraftData> draftItems;
	private TextView checkMoreView;
	DraftAdapter draftAdapter;

	private LinearLayout photoLayout;
	private LinearLayout picEditLayout;
	private LinearLayout videoEditLayout;
	private LinearLayout recordLayout;
	private RelativeLayout publishLayout;
	/**
	 * Receives every open request; while it is null, taps on entries, drafts and check-more are
	 * dropped.
	 */
	DataCallback callback = null;

	/**
	 * initView must run before bindListeners, because the listeners attach to views and to the
	 * adapter that initView creates.
	 */
	public CreationHeadView(@NonNull Context context) {
		super(context);
		initView();
		bindListeners();
	}

	private void initView() {
		// The layout is inflated with no parent, so it is given explicit width and height params
		// before it is added.
		LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.layout_creation_head, null);
		rootView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
		));
		addView(rootView);
		photoLayout = rootView.findViewById(ViewIds.creation_photo);
		picEditLayout = rootView.findViewById(ViewIds.creation_pic_edit);
		videoEditLayout = rootView.findViewById(ViewIds.creation_video_edit);
		recordLayout = rootView.findViewById(ViewIds.creation_record);
		publishLayout = rootView.findViewById(ViewIds.creation_publish_fr);
		// The publish entry starts hidden, and nothing in this class makes it visible again.
		publishLayout.setVisibility(View.GONE);

		draftContainer = rootView.findViewById(ViewIds.creation_draft_container);
		draftList = rootView.findViewById(ViewIds.creation_draft_list);
		LinearLayoutManager listManager = new LinearLayoutManager(getContext());
		listManager.setOrientation(RecyclerView.HORIZONTAL);
		draftList.setLayoutManager(listManager);
		checkMoreView = rootView.findViewById(ViewIds.creation_draft_check_more);

		draftItems = new ArrayList<>();

		draftAdapter = new DraftAdapter(getContext(), draftItems);
		draftList.setAdapter(draftAdapter);
		// Fills the draft strip immediately, so the header shows the current drafts as soon as it
		// is built.
		refreshDrafts();
	}

	private void bindListeners() {
		photoLayout.setOnTouchListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		picEditLayout.setOnTouchListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openBeauty();
			}
		});
		recordLayout.setOnTouchListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openRecord();
			}
		});
		videoEditLayout.setOnTouchListener(new ClickListener() {
			@Override
			public void onClick(View v) {
				openClip();
			}
		});

		draftAdapter.setOnDraftClickListener(new DraftAdapter.OnDraftClickListener() {
			@Override
			public void onDraftClick(DraftAdapter.DraftData data) {
				openDraft(data);
			}
		});
		checkMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDraftBox();
			}
		});
	}

	/**
	 * Sends the tapped DraftData under draft_data next to the draft action value, so the receiver
	 * gets the whole record of that draft.
	 */
	private void openDraft(DraftAdapter.DraftData data) {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("OPEN_FUNCTION_EXTRA", "draft");
			hashMap.put("draft_data", data);
			callback.onDataReady(hashMap);
		}
	}

	private void openDraftBox() {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("OPEN_FUNCTION_EXTRA", "draft_box");
			callback.onDataReady(hashMap);
		}
	}

	public CreationHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
		bindListeners();
	}

	/**
	 * Each open method builds a fresh map whose OPEN_FUNCTION_EXTRA value names the action: camera
	 * here, and beauty, record, clip, draft or draft_box in the others.
	 */
	private void openCamera() {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("OPEN_FUNCTION_EXTRA", "camera");
			callback.onDataReady(hashMap);
		}
	}

	private void openBeauty() {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("OPEN_FUNCTION_EXTRA", "beauty");
			callback.onDataReady(hashMap);
		}
	}


	private void openRecord() {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("OPEN_FUNCTION_EXTRA", "record");
			callback.onDataReady(hashMap);
		}
	}

	private void openClip() {
		if (callback != null) {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put(
					"OPEN_FUNCTION_EXTRA",
					"clip");
			callback.onDataReady(hashMap);
		}
	}

	/**
	 * Copies the leading drafts into draftItems and shows the container; with a null or empty
	 * result it only hides the container and leaves draftItems as they were.
	 */
	public void refreshDrafts() {
		ArrayList drafts = CommunityManager.getInstance().getDrafts();
		if (drafts != null && drafts.size() > 0) {
			draftContainer.setVisibility(View.VISIBLE);
			this.draftItems.clear();
			// At most four drafts are shown in the header
			int count = drafts.size() > 4 ? 4 : drafts.size();
			for (int i = 0; i < count; i++) {
				((ArrayList) draftItems).add(drafts.get(i));
			}
			// A full refresh, since both the number of drafts and their contents may have changed.
			draftAdapter.notifyDataSetChanged();
		} else {
			draftContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Can be set at any time after construction; later taps use the newest callback.
	 */
	public void setCallback(DataCallback callback) {
		this.callback = callback;
	}
}
