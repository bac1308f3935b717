/*
 * Pager adapter that shows each item in a MediaItemView page, passes items through unchanged as
 * image sources, and reports the page that becomes primary to a PhotoPageListener set through
 * setPageListener.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{
	public NetPhotoAdapter(PhotosViewPager pager, int pagerMargin, int maxSrcLength){
		super(pager, pagerMargin, maxSrcLength);
	}

	/**
	 * Applied to each page as initPhotoView creates it.
	 */
	private boolean canSaveImage = true;

	@Override
	protected AbsPhotoPage initPhotoView(Context context){
		MediaItemView mediaItemView = new MediaItemView(context);
		mediaItemView.setCanSaveImage(canSaveImage);
		return mediaItemView;
	}

	public void setPageListener(PhotoPageListener listener){
		// Stored in the inherited callback, which setPrimaryItem checks against this type before
		// calling it.
		callback = listener;
	}

	public void release(){
		onClose();
	}

	/**
	 * Notifies only a PhotoPageListener, and only when position indexes into the item list.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object){
		super.setPrimaryItem(container, position, object);
		// The size check keeps position inside mItemInfos before it and mCacheView are read by
		// index.
		if(callback != null && callback instanceof PhotoPageListener && mItemInfos.size() > position){
			((PhotoPageListener) callback).onPhotoSelected((PhotoContainer) mCacheView.get(position), mItemInfos.get(position), position);
		}
	}

	@Override
	protected Object getImgUri(Object o){
		return o;
	}

	public interface PhotoPageListener extends AbsPhotoAdapter.ExportCallback<Object>{
		public void onPhotoSelected(PhotoContainer container, Object t, int position);
	}


}
