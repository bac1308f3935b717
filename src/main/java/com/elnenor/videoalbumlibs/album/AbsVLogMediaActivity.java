/*
 * Builds a growing list of vlog scenes from picked media. Each pick fills the selected slot, or
 * fills the empty first slot when there is only one scene, or is appended as a new scene.
 * sceneDurations and rhythmAdapter's items are kept aligned by index, so every append or removal
 * touches both lists. Clearing a slot deletes that scene unless it is the only one.
 */
package com.elnenor.videoalbumlibs.album;

import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.paging.model.Media;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter.ItemInfo;

public abstract class AbsVLogMediaActivity extends AbsMediaActivity2 {

    @Override
    protected int selectMedia(@NonNull MediaCellView cellView, int position, @NonNull Media media) {
        // The playable-video check runs only when isTemplateLocked() is true. A rejected file
        // returns -1 and changes no slot.
        if (media.isVideo() && isTemplateLocked()) {
            //只支持mp4文件
            if (!VideoFileUtils.isPlayableVideo(media.path)) {
                Toast.makeText(this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                return -1;
            }
        }
        int selectedPosition = rhythmAdapter.getSelectedPosition();
        final ItemInfo selectedItemInfo = (ItemInfo) rhythmAdapter.getItem(selectedPosition);
        boolean gotoNext = false;
        if (selectedItemInfo != null) {
            //有选中的槽位，替换其媒体
            gotoNext = selectedItemInfo.getMedia() == null;
            selectedItemInfo.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
            rhythmAdapter.notifyItemChanged(selectedPosition);

            //查找下一个位置
            for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                if (((ItemInfo) rhythmAdapter.getItems().get(i)).getMedia() == null) {
                    rhythmAdapter.selectItem(i);
                    break;
                }
            }
            rhythmAdapter.clearSelection();
        } else {
            // With exactly one scene, an empty first slot is filled in place rather than adding a
            // second scene.
            if (sceneDurations.size() == 1) {
                ItemInfo firstItem = (ItemInfo) rhythmAdapter.getItem(0);
                if (firstItem.getMedia() == null) {
                    firstItem.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                    rhythmAdapter.notifyItemChanged(0);
                    gotoNext = true;
                }
            }
            if (!gotoNext) {
                // A new scene starts with duration 0 in both sceneDurations and its ItemInfo. It
                // is appended at the end so both lists keep matching indices.
                sceneDurations.add(0f);
                final ItemInfo itemInfo = new BaseRhythmAdapter.ItemInfo(0);
                itemInfo.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                rhythmAdapter.insertItem(rhythmAdapter.getItems().size(), itemInfo);
            }
            // Returns the last index: the appended scene, or 0 when the single slot was filled in
            // place.
            selectedPosition = rhythmAdapter.getItems().size() - 1;
        }
        return selectedPosition;
    }

    @Override
    protected void onItemCleared(BaseRhythmAdapter.ItemInfo item, int index) {
        // Removing from both lists keeps them aligned. A lone remaining scene is only redrawn, so
        // this method never removes the last scene.
        if (sceneDurations.size() > 1) {
            //多个场景的情况直接删除
            sceneDurations.remove(index);
            rhythmAdapter.removeItem(index);
        } else {
            rhythmAdapter.notifyItemChanged(index);
        }
    }


}
