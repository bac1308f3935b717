/*
 * Supplies pager pages of NewPhotoView for items of any type, each passed unchanged as its own
 * image source, and pushes a save-allowed flag to each page. setPrimaryItem also reports the
 * current page and item to listeners that implement the extended SwitchListener.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Map;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object>
{

    /**
     * Read when each page is built; setCanSaveImg also pushes changes to pages already built.
     */
    private boolean  mCanSaveImg = true;

    public NetPhotoAdapter(PhotosViewPager vp, int screenWd, int screenHd)
    {
        super(vp, screenWd, screenHd);
    }

    @Override
    protected AbsPhotoPage initPhotoView(Context context)
    {
        NewPhotoView view =new NewPhotoView(context);
        view.setCanSaveImage(mCanSaveImg);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        // The instanceof check lets a plain base listener pass through unused; the size check
        // skips positions with no item. The page from mCacheView may be null.
        if (mSwitchListener != null && mSwitchListener instanceof SwitchListener && mItemInfos.size() > position)
        {
            ((SwitchListener) mSwitchListener).onPrimaryItem(mCacheView.get(position), mItemInfos.get(position), position);
        }
    }

    @Override
    protected Object getImgUri(Object item)
    {
        return item;
    }

    public interface SwitchListener extends AbsPhotoAdapter.SwitchListener<Object> {
        /**
         * 当前选中的
         */
        void onPrimaryItem(AbsPhotoPage page, Object item, int position);
    }

    /**
     * Updates every cached page at once; pages built later read the field in initPhotoView.
     */
    public void setCanSaveImg(boolean mCanSaveImg)
    {
        this.mCanSaveImg = mCanSaveImg;
        for (Map.Entry<Integer,AbsPhotoPage> entry : mCacheView.entrySet()) {
            NewPhotoView view=(NewPhotoView)entry.getValue();
            if (view!=null)
                view.setCanSaveImage(mCanSaveImg);
        }
    }
}
