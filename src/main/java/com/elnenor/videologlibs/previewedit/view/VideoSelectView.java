/*
 * Bottom strip for choosing video clips: a horizontal RecyclerView of fixed scaled size, centred
 * near the bottom edge, with a full-size DragView laid over it. setCropListener gives the same
 * crop item to both the adapter and the drag view, so they share it. setVideoSelectListen passes
 * drag callbacks on to the drag view.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.previewedit.adapter.VideoSelectViewAdapter;
import com.elnenor.videologlibs.previewedit.adapter.WrapContentLinearLayoutManager;

public class VideoSelectView extends RelativeLayout {

	private RecyclerView recyclerView;
	private RelativeLayout.LayoutParams recyclerParams;
	private VideoSelectViewAdapter adapter;
	private DragView dragView;


	public VideoSelectView(Context context) {
		super(context);
		initViews();
	}


	/**
	 * The constructor calls this, so the adapter and dragView exist before any setter runs.
	 */
	public void initViews() {

		recyclerView = new RecyclerView(getContext());
		LinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);

		adapter = new VideoSelectViewAdapter();
		recyclerView.setAdapter(adapter);

		recyclerParams = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(512), ScreenUtils.scaleSize(96));
		recyclerParams.addRule(ALIGN_PARENT_BOTTOM);
		recyclerParams.addRule(CENTER_HORIZONTAL);
		recyclerParams.bottomMargin = ScreenUtils.scaleSize(4);
		addView(recyclerView, recyclerParams);

		// As the later full-size child, the drag view is drawn above the list and is offered touch
		// events before it.
		dragView = new DragView(getContext());
		recyclerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(dragView, recyclerParams);
	}

	/**
	 * The same item goes to both the list adapter and the drag layer, so both work on one crop
	 * state.
	 */
	public void setCropListener(CropLayout.CropItem item) {
		adapter.setCropItem(item);
		dragView.setCropItem(item);
	}

	public void setVideoSelectListen(DragView.DragViewListener listen) {
		if (dragView != null) {
			dragView.setDragViewListen(listen);
		}
	}

}
