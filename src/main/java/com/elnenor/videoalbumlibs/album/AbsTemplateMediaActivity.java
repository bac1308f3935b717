/*
 * Fills a fixed row of template slots held in rhythmAdapter with picked media. selectMedia writes
 * the media into the selected slot and then moves the selection to the first slot still empty;
 * with no selection it only selects the first empty slot or reports that the row is full.
 * onItemCleared shifts every filled slot after the cleared index to the left so the filled slots
 * stay contiguous, then re-points the selection. Both methods change the adapter's ItemInfo
 * objects in place, and neither adds nor removes slots.
 */
package com.elnenor.videoalbumlibs.album;

import android.widget.Toast;

import androidx.annotation.NonNull;

import app.resource.ids.StringIds;
import cn.garmevio.paging.model.Media;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter.ItemInfo;
import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter.MediaItem;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsTemplateMediaActivity extends AbsMediaActivity2 {

    @Override
    protected int selectMedia(@NonNull MediaCellView cellView, int position, @NonNull Media media) {
        int selectedPosition = rhythmAdapter.getSelectedPosition();
        // A null result, as when nothing is selected, takes the else branch, which places no
        // media.
        ItemInfo selectedItemInfo = (ItemInfo) rhythmAdapter.getItem(selectedPosition);
        boolean gotoNext = true;
        if (selectedItemInfo != null) {
            // gotoNext is true only when the slot was empty. The search below sets it false
            // whenever an empty slot remains. So with 3 slots, filling the last empty one clears
            // the selection, while replacing media in an already full row leaves the selection
            // where it was.
            gotoNext = selectedItemInfo.getMedia() == null;
            selectedItemInfo.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
            rhythmAdapter.notifyItemChanged(selectedPosition);
            //替换了某个占位，尝试找到下一个空位置
            for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                if (((ItemInfo) rhythmAdapter.getItems().get(i)).getMedia() == null) {
                    rhythmAdapter.selectItem(i);
                    gotoNext = false;
                    break;
                }
            }
            if (gotoNext) {
                rhythmAdapter.clearSelection();
            }
        } else {
            //查找第一个空位置
            for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                if (((ItemInfo) rhythmAdapter.getItems().get(i)).getMedia() == null) {
                    // This only moves the selection so the next pick has a target; the picked
                    // media is not placed.
                    rhythmAdapter.selectPosition(i, false, false);
                    gotoNext = false;
                    break;
                }
            }
            if (gotoNext) {
                rhythmAdapter.clearSelection();
                // The row is full, so the pick is refused with a message.
                Toast.makeText(this, StringIds.album_out_of_limit, Toast.LENGTH_SHORT).show();
            }
            // Returns -1 because nothing was written into a slot in this branch.
            return -1;
        }
        // The index of the slot that received the media, taken before the selection moved.
        return selectedPosition;
    }

    @Override
    protected void onItemCleared(BaseRhythmAdapter.ItemInfo item, int index) {
        //连锁反应,往前移动
        //后面的数据全部往前移动一位
        List<MediaItem> mediaItems = new ArrayList<>();
        List<Image> images = new ArrayList<>();
        // The first pass lifts the media and image of every filled slot from index onward, keeping
        // their order, and empties those slots.
        for (int i = index; i < rhythmAdapter.getItems().size(); i++) {
            ItemInfo itemInfo = (ItemInfo) rhythmAdapter.getItems().get(i);
            if (itemInfo.getMedia() != null) {
                mediaItems.add(itemInfo.getMedia());
                images.add(itemInfo.getImage());
                itemInfo.setMedia(null);
                itemInfo.setImage(null);
            }
        }

        // The second pass writes them back starting at index. For example, with [A, _, C, D]
        // cleared at index 1, the pass lifts [C, D] and the row becomes [A, C, D, _].
        for (int i = index; i < rhythmAdapter.getItems().size(); i++) {
            ItemInfo itemInfo = (ItemInfo) rhythmAdapter.getItems().get(i);
            int itemIndex = i - index;
            if (itemIndex >= mediaItems.size()) {
                break;
            }
            itemInfo.setMedia(mediaItems.get(itemIndex));
            itemInfo.setImage(images.get(itemIndex));
        }

        // If the cleared slot was the selected one, or nothing was selected, the selection moves
        // to the first empty slot.
        if (rhythmAdapter.getSelectedPosition() == index || rhythmAdapter.getSelectedPosition() < 0) {
            //查找第一个空位置
            for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                if (((ItemInfo) rhythmAdapter.getItems().get(i)).getMedia() == null) {
                    rhythmAdapter.selectItem(i);
                    break;
                }
            }
        } else {
            // Otherwise the shift may have emptied the slot just before the selection. In that
            // case the selection steps one place left so it stays next to the filled run.
            int lastIndex = rhythmAdapter.getSelectedPosition() - 1;
            if (lastIndex >= 0) {
                //当前选中项的前一个为空（被清空的位置），则把选中的左移一个位置
                if (((ItemInfo) rhythmAdapter.getItems().get(lastIndex)).getMedia() == null) {
                    rhythmAdapter.selectPosition(rhythmAdapter.getSelectedPosition() - 1, false, false);
                }
            }
        }
        // Every slot from index on may have changed, so that whole range is redrawn.
        rhythmAdapter.notifyItemRangeChanged(index, rhythmAdapter.getItems().size());
    }

    @Override
    boolean isTemplateLocked() {
        return false;
    }

}
