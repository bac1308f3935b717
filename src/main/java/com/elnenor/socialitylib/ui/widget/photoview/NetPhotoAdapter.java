/*
 * Pages for the viewer's pager. Each item is a raw Object (a URL string, a String[] pair or a
 * Bitmap) and is returned unchanged as its image URI, and every page is a NewPhotoView. A
 * save-enabled flag is pushed to new and cached pages. setPrimaryItem also reports the current
 * page view and its data to listeners of the extended SwitchListener.
 */
package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Map;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{
	/**
	 * Read in initPhotoView, so pages created after setCanSaveImg use the latest value.
	 */
	private boolean mCanSaveImg = true;

	public NetPhotoAdapter(PhotosViewPager phoneView, int width, int height)
	{
		super(phoneView, width, height);
	}

	@Override
	protected AbsPhotoPage initPhotoView(Context context)
	{
		NewPhotoView photoView = new NewPhotoView(context);
		photoView.setCanSaveImage(mCanSaveImg);
		return photoView;

	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		// Only listeners implementing this subinterface get onPrimaryItem; the size check skips
		// positions past the end of mItemInfos.
		if (mSwitchListener != null && (mSwitchListener instanceof SwitchListener))
		{
			if (mItemInfos.size() > position)
			{
				((SwitchListener) mSwitchListener).onPrimaryItem(mCacheView.get(position),
						mItemInfos.get(position), position);
			}
		}
	}

	public interface SwitchListener extends AbsPhotoAdapter.SwitchListener<Object>
	{
		void onPrimaryItem(AbsPhotoPage item, Object info, int position);
	}

	@Override
	protected Object getImgUri(Object info)
	{
		return info;
	}

	public void setCanSaveImg(boolean canSaveImg)
	{
		this.mCanSaveImg = canSaveImg;
		// The cast relies on every cached page having been made by initPhotoView; null entries are
		// skipped.
		for (Map.Entry<Integer, AbsPhotoPage> element : super.mCacheView.entrySet())
		{
			NewPhotoView item = (NewPhotoView) element.getValue();
			if(item != null)
			item.setCanSaveImage(canSaveImg);
		}
	}
}
