package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{
	public NetPhotoAdapter(PhotosViewPager pager, int pagerMargin, int maxSrcLength){
		super(pager, pagerMargin, maxSrcLength);
	}

	/**
	 * Applied to each item view when it is created; nothing here changes it after construction.
	 */
	private boolean canSaveImage = true;

	@Override
	protected PhotoContainer createItemView(Context context){
		MediaItemView mediaItemView = new MediaItemView(context);
		mediaItemView.setCanSaveImage(canSaveImage);
		return mediaItemView;
	}

	/**
	 * Notifies only a PhotoPageListener, and only when position indexes into dataList.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		super.setPrimaryItem(container, position, object);
		if(listener != null && listener instanceof PhotoPageListener && dataList.size() > position){
			((PhotoPageListener) listener).onPhotoSelected(itemViews.get(position), dataList.get(position), position);
		}
	}

	/**
	 * Items are passed through unchanged.
	 */
	@Override
	protected Object toPhotoData(Object o){
		return o;
	}

	public interface PhotoPageListener extends PhotoListener<Object>{
		public void onPhotoSelected(PhotoContainer container, Object t, int position);
	}


}
