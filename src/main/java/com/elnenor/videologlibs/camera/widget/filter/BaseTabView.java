/*
 * Base frame for a filter tab holding what every tab shares: the filter UI callback, an integer
 * resource type set and read by the owner, and a loading view toggled by setLoadingVisible.
 * Subclasses must assign loadingView before setLoadingVisible is called, since nothing here
 * creates it.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;

import common.app.tool.ui.CameraFilterUICallback;

public abstract class BaseTabView extends FrameLayout
{
	protected CameraFilterUICallback filterCallback;
	protected int resType;
	@NonNull
	protected LoadingCircleView loadingView;

	public BaseTabView(@NonNull Context context)
	{
		super(context);
	}

	public abstract AbsAdapter getRCYAdapter();

	public int getResTypeValue()
	{
		return resType;
	}

	public void setCameraFilterUICallback(CameraFilterUICallback callback)
	{
		this.filterCallback = callback;
	}

	public void setResTypeValue(int resType)
	{
		this.resType = resType;
	}

	public void setLoadingVisible(boolean visible)
	{
		if (visible)
		{
			loadingView.setVisibility(VISIBLE);
		}
		else
		{
			loadingView.setVisibility(GONE);
		}
	}
}
