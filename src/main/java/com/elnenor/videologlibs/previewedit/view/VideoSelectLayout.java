/*
 * Stacks a horizontal frame list pinned to the bottom center under a full-size DragView. setData
 * feeds the same ClipInfo to both, so the thumbnails and the crop overlay describe one clip.
 * DragView is added after the list, so it draws over it and gets touches first.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.previewedit.adapter.VideoSelectViewAdapter;
import com.elnenor.videologlibs.previewedit.adapter.WrapContentLinearLayoutManager;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 视频选择
 */
public class VideoSelectLayout extends RelativeLayout
{

	private RecyclerView recyclerView;

	private VideoSelectViewAdapter adapter;

	private LayoutParams listParams;

	private DragView dragView;

	public VideoSelectLayout(Context context)
	{
		super(context);
		initViews();
	}



	public void initViews(){
		recyclerView = new RecyclerView(getContext());
		LinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		adapter = new VideoSelectViewAdapter();
		recyclerView.setAdapter(adapter);
		// The list is 512 by 96 scaled units, centered horizontally and 4 units above the bottom
		// edge.
		listParams = new LayoutParams(ScreenUtils2.scale(512),ScreenUtils2.scale(96));
		listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		listParams.bottomMargin = ScreenUtils2.scale(4);
		addView(recyclerView,listParams);

		dragView = new DragView(getContext());
		// Overwrites the params field, which afterwards refers to the DragView's params rather
		// than the list's.
		listParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		addView(dragView,listParams);
	}


	public void setData(CropPanelView.ClipInfo clipInfo){
		adapter.loadFrames(clipInfo);
		dragView.setCropInfo(clipInfo);
	}

	/**
	 * Replaces any previously set drag listener.
	 */
	public void setVideoSelectListen(DragView.DragListener dragListener){
		if(dragView!=null){
			dragView.setDragViewListen(dragListener);
		}
	}
}
