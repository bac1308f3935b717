/*
 * Feeds a grid of media tiles and tracks the user's choice in the ordered public list selected,
 * whose order gives each tile its one-based number. A tile tap either returns one item at once
 * through the action listener, or opens a preview screen with request code 273 when mode is not 0
 * and the item is a photo. The check button adds or removes the item under the max count and video
 * duration rules. After each change, refreshVisibleItems rebinds the tiles around the screen and
 * the count listener gets the new size.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotosAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Media> medias;
    private CountListener countListener;
    /**
     * Insertion order is the numbering order; this same list object is passed to the preview
     * screen.
     */
    public ArrayList<Media> selected = new ArrayList<>();
    private PhotoPickerLayout.PhotoActionListener actionListener;
    /**
     * Used when the constructor gets a max of 0 or less.
     */
    private int maxCount = 9;
    private GridLayoutManager layoutManager;
    private PhotoPickerLayout pickerLayout;
    /**
     * 0 means a photo tap returns that photo at once; any other value opens the preview.
     */
    int mode;
    private boolean limit;

    public interface CountListener {
        void onCountChanged(int count);
    }

    public void setActionListener(PhotoPickerLayout.PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPickerLayout(PhotoPickerLayout pickerLayout) {
        this.pickerLayout = pickerLayout;
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Rebuilds the selection from paths, keeping the order of selectList; paths not among the
     * loaded items are dropped, and a path listed twice adds the same item twice. A null or empty
     * list, or no loaded items yet, leaves the current selection untouched.
     */
    public void setSelectList(ArrayList<String> selectList) {
        if (selectList == null || selectList.size() <= 0 || medias == null || medias.size() <= 0) {
            return;
        }

        selected.clear();

        for (String path : selectList) {
            for (Media media : this.medias) {
                if (media.path.equals(path)) {
                    selected.add(media);
                    break;
                }
            }
        }

        refreshVisibleItems();
    }

    /**
     * Replaces the selection with the given list's contents; the argument list itself is not kept.
     */
    public void setSelected(ArrayList<Media> medias) {
        selected.clear();
        selected.addAll(medias);
        refreshVisibleItems();
    }

    public PhotosAdapter(ArrayList<Media> medias, Context context, GridLayoutManager layoutManager, int mode, int maxCount, boolean limit) {
        this.medias = medias != null ? medias : new ArrayList<>();
        this.context = context;
        this.layoutManager = layoutManager;
        this.mode = mode;
        this.limit = limit;
        if (maxCount > 0) this.maxCount = maxCount;
    }

    /**
     * State passed to each tile. With maxCount 9, size 0 gives NONE, a single video gives VIDEO, a
     * single photo or 2 to 8 items give SELECTING, and 9 gives FULL. FULL is tested first, so with
     * maxCount 1 a single video is FULL, not VIDEO; a size above maxCount falls through to NONE.
     */
    private int getSelectState() {
        if (selected == null) return SelectState.NONE;

        if (selected.size() == maxCount) return SelectState.FULL;
        else if (selected.size() > 1 && selected.size() < maxCount) return SelectState.SELECTING;
        else if (selected.size() == 1) {
            if (selected.get(0).isVideo()) return SelectState.VIDEO;
            else return SelectState.SELECTING;
        }

        return SelectState.NONE;
    }

    /**
     * Matches by equals first, then by path, so a different Media object for the same file still
     * counts as selected. With selected = [x, y], looking up y gives index 2.
     */
    private PhotoSelection findSelection(Media media) {
        PhotoSelection selection = new PhotoSelection();
        if (selected.contains(media)) {
            selection.selected = true;
            selection.index = selected.indexOf(media) + 1;
        } else {
            for (int i = 0; i < selected.size(); i++) {
                if (media.path.equals(selected.get(i).path)) {
                    selection.selected = true;
                    selection.index = i + 1;
                    break;
                }
            }
        }

        return selection;
    }

    /**
     * Empties and drops the item list and detaches the listener and layout; the adapter cannot be
     * used for binding afterwards.
     */
    public void clear() {
        context = null;
        if (medias != null) {
            medias.clear();
            medias = null;
        }
        actionListener = null;
        pickerLayout = null;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoPickerItemView itemView = ((PhotoViewHolder) holder).photoItem;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        // Each tile is a square one third of the screen's short side, e.g. 360 px when the short
        // side is 1080.
        lp.width = CommonUtils.screenShortSide / 3;
        lp.height = CommonUtils.screenShortSide / 3;
        final Media media = medias.get(position);
        PhotoSelection selection = findSelection(media);
        itemView.bind(media, selection.selected, selection.index, mode, getSelectState());
        itemView.setOnItemClickListener(new PhotoPickerItemView.OnItemActionListener() {
            @Override
            public void onItemClick(View view) {
                ArrayList<Media> medias;
                // position is the one captured at bind time, so this lookup relies on the list not
                // having shifted since.
                boolean isVedio = PhotosAdapter.this.medias.get(position).isVideo();
                if (isVedio) {//视频不能进大图界面
                    // A video cannot be previewed; it is sent alone, and only when nothing else is
                    // selected.
                    if (selected != null && selected.size() > 0) return;

                    AVInfo mAVInfo = new AVInfo();
                    AVUtils.avInfo(PhotosAdapter.this.medias.get(position).path, mAVInfo, false);
                    // Accepted durations run from 2000 to 30 * 60 * 1000 = 1,800,000, both ends
                    // included; onSelectClick applies the same bounds.
                    if (mAVInfo.duration < 2000) {
                        ToastDialogs.showToastDuration(context, context.getResources().getString(StringRes2.photopicker_video_time_minimum), Toast.LENGTH_SHORT);
                        return;
                    } else if (mAVInfo.duration > 30 * 60 * 1000) {
                        ToastDialogs.showToastDuration(context, context.getResources().getString(StringRes2.photopicker_video_time_maximum), Toast.LENGTH_SHORT);
                        return;
                    } else {
                        medias = new ArrayList<>();
                        medias.add(PhotosAdapter.this.medias.get(position));
                        actionListener.onSend(medias);
                    }
                } else {
                    // With limit on, images that CommonUtils.isTallImage flags are refused before
                    // any preview or send.
                    if (limit && CommonUtils.isTallImage(PhotosAdapter.this.medias.get(position).path)) {
                        ToastDialogs.showToastAt(context, context.getResources().getString(StringRes2.photopicker_photo_limit_size), Toast.LENGTH_SHORT, 1);
                        return;
                    }
                    if (mode != 0) {
                        // Selection, start index, limit and max go to the preview both through
                        // ValueHolder and as launch data; the result comes back to the activity's
                        // onActivityResult under request code 273.
                        HashMap<String, Object> data = new HashMap<>();
                        if (pickerLayout != null)
                            pickerLayout.putState(data);
                        data.put("check_imgs", PhotosAdapter.this.selected);
                        data.put("index", position);
                        data.put("limit", limit);
                        data.put("max", maxCount);

                        ValueHolder.getInstance().set(data);
                        ActivityLoader.startActivityFrom(context, "1280021113", data, 273);
                    } else {//直接选择一张
                        // Single-pick mode: with no listener the tap is ignored.
                        if (actionListener == null) return;
                        medias = new ArrayList<>();
                        medias.add(PhotosAdapter.this.medias.get(position));
                        actionListener.onSend(medias);
                    }
                }
            }

            @Override
            public void onSelectClick(View view) {
                // Looked up again at click time, because selecting or removing other items may
                // have renumbered this one since it was bound.
                PhotoSelection selection = findSelection(media);
                if (!selection.selected) {
                    // The max check comes first, so a full selection is reported even for a video
                    // that would also fail the duration check.
                    if (selected.size() >= maxCount) {
                        ToastDialogs.showToastDuration(context, context.getResources().getString(StringRes2.photopicker_photo_more_than_max) + maxCount + context.getResources().getString(StringRes2.photopicker_photo_unit), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (media.isVideo()) {
                        AVInfo mAVInfo = new AVInfo();
                        AVUtils.avInfo(media.path, mAVInfo, false);
                        if (mAVInfo.duration < 2000) {
                            ToastDialogs.showToastDuration(context, context.getResources().getString(StringRes2.photopicker_video_time_minimum), Toast.LENGTH_SHORT);
                            return;
                        } else if (mAVInfo.duration > 30 * 60 * 1000) {
                            ToastDialogs.showToastDuration(context, context.getResources().getString(StringRes2.photopicker_video_time_maximum), Toast.LENGTH_SHORT);
                            return;
                        } else {
                            selected.add(media);
                        }
                    } else {
                        selected.add(media);
                    }
                } else {
                    // index is one-based, so index - 1 is the item's slot in selected; later items
                    // move up one and are renumbered on refresh.
                    selected.remove(selection.index - 1);
                }


                refreshVisibleItems();//更新可视item

                if (countListener != null) {
                    countListener.onCountChanged(selected.size());
                }
            }

        });


    }

    /**
     * Rebinds with payload true every visible tile and eight positions beyond each end, since
     * adding or removing one item changes the numbers and state shown on many tiles.
     * notifyItemRangeChanged(first, last - first) covers first to last - 1, and the loop's i = 0
     * pass adds last. Exceptions from the notifications are caught and printed, so a refresh never
     * fails its caller.
     */
    private void refreshVisibleItems() {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        notifyItemRangeChanged(first, last - first, true);

        try {
            for (int i = 0; i < 8; i++) {
                notifyItemChanged(first - i, true);
                notifyItemChanged(last + i, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null root; onBindViewHolder sets the inner item's size itself.
        View convertView = LayoutInflater.from(context).inflate(LayoutRes.photos_item, null);
        return new PhotoViewHolder(convertView);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoPickerItemView photoItem;

        public PhotoViewHolder(View view) {
            super(view);
            photoItem = view.findViewById(ViewIds.photo_items);
        }
    }

}
