/*
 * Pages image items in a PhotosViewPager, with a PhotoItemView as each page and each item used
 * unchanged as its own image source. A save flag is handed to each new page and pushed to the
 * pages already cached. A PhotoBindListener set as the callback is told each time a page becomes
 * the primary one.
 */
package com.velrivex.ctrls.photoview;

import android.content.Context;
import android.view.ViewGroup;

import cn.garmevio.photoview.AbsPhotoAdapter;
import cn.garmevio.photoview.AbsPhotoPage;
import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;

import java.util.Map;

public class NetPhotoAdapter extends AbsPhotoAdapter<Object> {

    private boolean canSaveImage = true;

    public NetPhotoAdapter(PhotosViewPager viewPager, int debugPos, int waitingNum) {
        super(viewPager, debugPos, waitingNum);
    }

    @Override
    protected AbsPhotoPage initPhotoView(Context context) {
        PhotoItemView photoItemView = new PhotoItemView(context);
        photoItemView.setCanSaveImage(canSaveImage);
        return photoItemView;
    }

    @Override
    protected Object getImgUri(Object o) {
        return o;
    }

    /**
     * Stores the listener in the inherited callback field; setPrimaryItem only calls it when it is
     * a PhotoBindListener.
     */
    public void setPhotoBindListener(PhotoBindListener listener) {
        callback = listener;
    }

    /**
     * The field covers pages created later in initPhotoView, and the loop updates pages already
     * cached, skipping null entries.
     */
    public void setCanSaveImage(boolean canSaveImage) {
        this.canSaveImage = canSaveImage;
        for (Map.Entry<Integer, AbsPhotoPage> entry : mCacheView.entrySet()) {
            PhotoItemView view = (PhotoItemView) entry.getValue();
            if (view != null) {
                view.setCanSaveImage(canSaveImage);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The listener is notified only when callback implements PhotoBindListener and position is
        // inside the item list. mCacheView.get returns null when no view is stored for that position.
        if (callback != null && callback instanceof PhotoBindListener && mItemInfos.size() > position) {
            ((PhotoBindListener) callback).onPrimaryItemSet((PhotoContainer) mCacheView.get(position), mItemInfos.get(position), position);
        }
    }

    public interface PhotoBindListener extends AbsPhotoAdapter.ExportCallback<Object> {

        /**
         * 选中当前数据
         */
        void onPrimaryItemSet(PhotoContainer view, Object data, int position);
    }
}
