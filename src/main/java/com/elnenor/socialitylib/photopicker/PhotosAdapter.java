/*
 * Feeds a three-column media grid in which each cell shows one Media item, whether it is picked
 * and in what order, and the overall pick state. Binding wires two click paths per cell. Tapping
 * the image opens a preview in mode 0, or a video or image clip screen in other modes. Tapping the
 * check mark adds the item to mCheckInfo or removes it. mCheckInfo is the shared selection state:
 * its order gives each cell's 1-based badge number, and after every check change the visible cells
 * are rebound and the OnPickListener gets the new count. Callers can replace the selection with
 * updateCheckInfo and call clear when the grid is done.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.toolspage.ImageClipAvtivity;
import com.elnenor.socialitylib.toolspage.VideoClipActivity;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosAdapter extends RecyclerView.Adapter{

    Context mContext;
    /**
     * Keeps the caller's own list object rather than a copy, so outside changes to it show up
     * here; a null list becomes a new empty one.
     */
    ArrayList<Media> mInfos;
    GridLayoutManager mManager;
    /**
     * Holds the selection in pick order; an item's index plus one is the number shown on its cell.
     */
    ArrayList<Media> mCheckInfo = new ArrayList<>();
    /**
     * Caps the size of mCheckInfo: it is enforced when checking and also used to report PICK_MAX.
     */
    final int MAX_CHOOSE = 9;
    OnPickListener mPickListener;
    /**
     * 0 selects the preview flow on an image tap; any other value selects the clip flow.
     */
    int mMode;

    /**
     * Only forwarded to the preview screen under the key "destory_after_read".
     */
    boolean isDestoryAfterRead = false;

    public PhotosAdapter(ArrayList<Media> list, Context context, GridLayoutManager manager, int type){
        if(list != null){
            this.mInfos = list;
        } else {
            this.mInfos = new ArrayList<Media>();
        }
        this.mContext = context;
        this.mManager = manager;
        this.mMode = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the cell: this picker's item (as inflated, with its click handling) in a RelativeLayout; the layout
        // photos_item is the community picker's
        RelativeLayout view = new RelativeLayout(mContext);
        PhotoPickerItemView item = new PhotoPickerItemView(mContext, null);
        item.setId(R.id.photo_items);
        view.addView(item, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ItemHolder Holder = new ItemHolder(view);
        return Holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = ((ItemHolder)holder).item;

        // Cells are square at a third of the screen width; for example, a width of 1080 px gives
        // 360 x 360.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = Utils.sScreenW/3;
        layoutParams.height = Utils.sScreenW/3;

        final Media info = mInfos.get(position);
        // Looked up on every bind because the badge depends on the current selection, not on the
        // adapter position.
        LocationInfo locationInfo = checkIsChecked(info);
        ((PhotoPickerItemView)view).setData(info, locationInfo.isCheck, locationInfo.position, mMode, checkIsPickedPhoto());
        ((PhotoPickerItemView)view).setOnItemClickListener(new PhotoPickerItemView.OnItemClickListener() {
            @Override
            public void OnClickImage(View view) {
                if (mMode == 0){
                    SocialityShenCeStat.onClickByRes(mContext,
                            R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // The preview gets the full list, the selection and the tapped index through
                    // DataTransferHelper, because the start parameters passed below are null.
                    map.put("imgs", mInfos);
                    map.put("check_imgs", mCheckInfo);
                    map.put("index", position);
                    map.put("destory_after_read", isDestoryAfterRead);
                    DataTransferHelper.getInstance().setData(map);
                    ActivityStartUtils.startActivityForResult(mContext,
                            ActivityTables.Acticity_PhotoPicker_Preview, null, 273);
                } else {
                    // Videos are gated by length before the clip screen opens. Duration is read
                    // into avInfo, and anything under 2 * 1000 or over 5 * 60 * 1000 (2 s and 5
                    // min, per the toasts) gets a toast and nothing is started.
                    if (mInfos.get(position).isVideo()){
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(mInfos.get(position).path, avInfo, false);

                        if (avInfo.duration < 2 * 1000){
                            ToastUtils.showToast(mContext, "不能选择小于2s的视频哦", Toast.LENGTH_SHORT);
                            return;
                        }

                        if (avInfo.duration > 5 * 60 * 1000){
                            ToastUtils.showToast(mContext, "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    if (mInfos.get(position).isVideo()){
                        SocialityShenCeStat.onClickByRes(mContext,
                                R.string.社交模块_注册登陆_补全信息页_视频选择页_选择视频);
                    } else {
                        SocialityShenCeStat.onClickByRes(mContext,
                                R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    }

                    // Clip screens receive only the file path, and the result comes back to the
                    // context under the request code given here.
                    if (mInfos.get(position).isVideo()){

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put(VideoClipActivity.Input_Video_Path, mInfos.get(position).path);
                        ActivityStartUtils.startActivityForResult(mContext,
                                ActivityTables.Acticity_VideoClip, params, 1092);

                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put(ImageClipAvtivity.InputPath, mInfos.get(position).path);
                        ActivityStartUtils.startActivityForResult(mContext,
                                ActivityTables.Acticity_ImageClip, params, 819);
                    }
                }

            }

            @Override
            public void OnClickCheck(View view) {
                //处理check
                LocationInfo locationInfo = checkIsChecked(info);
                if (locationInfo.isCheck == true){
                    // position is 1-based, so position - 1 is the list index. Removing an item
                    // shifts every later pick down one number, which is why the visible cells are
                    // rebound below.
                    mCheckInfo.remove(locationInfo.position - 1);
                } else {//select
                    // With nine items already picked, a dialog is shown and nothing is added.
                    if (mCheckInfo.size() >= MAX_CHOOSE){
                        DialogUtils.showChooseMaxTipsDialog(mContext, view);
                        return;
                    }

                    if (info.isVideo()){
                        AVInfo avInfo = new AVInfo();
                        AVUtils.avInfo(info.path, avInfo, false);

                        // Checking applies only the 5-minute upper limit; the 2-second lower limit
                        // is applied in the image-tap path.
                        if (avInfo.duration > 5 * 60 * 1000){
                            ToastUtils.showToast(mContext, "不能选择超过5分钟的视频哦", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    SocialityShenCeStat.onClickByRes(mContext,
                            R.string.社交模块_注册登陆_补全信息页_相册选图页_选择照片);
                    mCheckInfo.add(info);
                }

                // Rebinds before notifying the listener, so the badges and pick state on screen
                // already match the count it receives.
                updateVisiableItem();

                if (mPickListener != null){
                    mPickListener.onPick(mCheckInfo.size());
                }
            }
        });
    }

    /**
     * Maps the selection to the state every cell draws with. No picks gives PICK_NONE, one video
     * gives PICK_VIDEO, one image or two to eight items of any kind give PICK_IMAGE, and exactly
     * nine give PICK_MAX.
     */
    private int checkIsPickedPhoto(){

        int type;

        if (mCheckInfo.size() > 1 && mCheckInfo.size() < MAX_CHOOSE){
            type = MediaPickState.PICK_IMAGE;
        } else if (mCheckInfo.size() == 1){
            if (mCheckInfo.get(0).isVideo()){
                type = MediaPickState.PICK_VIDEO;
            } else {
                type = MediaPickState.PICK_IMAGE;
            }
        } else if (mCheckInfo.size() == MAX_CHOOSE){
            type = MediaPickState.PICK_MAX;
        } else {
            type = MediaPickState.PICK_NONE;
        }

        return type;
    }

    private void updateVisiableItem(){
        int start = mManager.findFirstVisibleItemPosition();
        int end = mManager.findLastVisibleItemPosition();
        // The true payload asks for a partial rebind of end - start items starting at start.
        notifyItemRangeChanged(start, end - start, true);

        try {
            // Also notifies up to five positions beyond each edge, so cells just outside the
            // reported visible range get the new badge. Positions below zero or past the end can
            // be passed here, and any exception this raises is caught and printed.
            for (int offset = 0; offset < 5; offset++){

                notifyItemChanged(start - offset, true);
                notifyItemChanged(end + offset, true);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private LocationInfo checkIsChecked(Media info){
        LocationInfo locationInfo = new LocationInfo();

        // Matches by equals first, and only if that fails by path, so a different Media object for
        // the same file still counts as picked.
        if (mCheckInfo.contains(info)){
            locationInfo.isCheck = true;
            // For example, the third item picked gets position 3.
            locationInfo.position = mCheckInfo.indexOf(info) + 1;
        } else {
            // fall back to matching by file path
            for (int index = 0; index < mCheckInfo.size(); index++){
                if (info.path.equals(mCheckInfo.get(index).path)){
                    locationInfo.isCheck = true;
                    locationInfo.position = index + 1;
                    return locationInfo;
                }
            }
        }

        return locationInfo;
    }

    @Override
    public int getItemCount() {
        return mInfos.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder{

        public PhotoPickerItemView item;
        public ItemHolder(View itemView) {
            super(itemView);
            // Finds the item by the id set in onCreateViewHolder, since itemView is the wrapping
            // RelativeLayout.
            item = (PhotoPickerItemView) itemView.findViewById(R.id.photo_items);
        }
    }

    public void updateCheckInfo(ArrayList<Media> list){
        // Copies the given entries into the existing list rather than keeping the caller's list,
        // and does not call the pick listener.
        mCheckInfo.clear();
        mCheckInfo.addAll(list);
        updateVisiableItem();
    }

    public void setIsDestoryAfterRead(boolean is){
        this.isDestoryAfterRead = is;
    }

    public void setOnPickListener(OnPickListener lis){
        this.mPickListener = lis;
    }

    public void clear(){
        // Drops the context and empties the caller's list, so the adapter must not be bound again
        // afterwards.
        mContext = null;
        if(mInfos != null){
            mInfos.clear();
            mInfos = null;
        }
    }

    public interface OnPickListener{
        /**
         * num is the selection size after each check-mark change.
         */
        void onPick(int num);
    }

}
