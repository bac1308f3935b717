/*
 * Binds the caller's list of followed users to recycled FriendListItem rows and loads their
 * avatars through one shared ListViewImgLoader. A tap on a row's follow area goes to the
 * OnCancelClickListener. The list is held by reference, so the caller changes it and calls
 * notifyDataSetChanged to update the rows.
 */
package com.velrivex.common.mypage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.ListViewImgLoader;

import java.util.List;

/**
 * Rows of the follow list (CareFriendListPage.FriendListItem). A tap on a row's follow label asks
 * the OnCancelClickListener to unfollow that user.
 */
public class CareFriendListAdapter extends BaseAdapter {

    public interface OnCancelClickListener {
        void onCancelCilck(PageDataInfo.FriendInfo info);
    }

    private List<PageDataInfo.FriendInfo> mList;
    private ListViewImgLoader mLoader = new ListViewImgLoader();
    private Context mContext;
    private OnCancelClickListener mOnCancelClickListener;

    public CareFriendListAdapter(Context context, List<PageDataInfo.FriendInfo> objects) {
        mContext = context;
        mList = objects;
        // The loader keeps about 1 MB of images in memory and is told that six rows are visible at
        // a time.
        mLoader.setMemoryCacheSize(1024 * 1024);
        mLoader.setVisibleItemCount(6);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new CareFriendListPage.FriendListItem(mContext);
        }
        CareFriendListPage.FriendListItem item = (CareFriendListPage.FriendListItem) convertView;
        final PageDataInfo.FriendInfo info = mList.get(position);
        item.setData(info, mLoader);
        // The grey spacer strip is shown only above the first row.
        item.setBlankVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind because a recycled row would otherwise keep the
        // listener, and so the user, of its earlier position.
        item.mFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelCilck(info);
                }
            }
        });
        return convertView;
    }

    /**
     * Call this when the list page goes away, to close the loader the rows share.
     */
    public void closeLoader() {
        mLoader.close();
    }
}
