/*
 * Adapter base for the row of rhythm slots. Each slot is an ItemInfo holding a scene duration in
 * seconds plus an optional MediaItem and Image. A tap selects a slot only if it is the first slot,
 * already has media, or directly follows a filled slot, so slots fill from the left without gaps.
 * Dragging and dropping are allowed only on slots with media. MediaItem is a small value holder
 * built from a picked Media or from a raw path, duration and video flag.
 */
package com.elnenor.videoalbumlibs.album;

import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import java.util.List;

public abstract class BaseRhythmAdapter extends BaseAdapter {
    public BaseRhythmAdapter(LayoutConfig layoutConfig) {
        super(layoutConfig);
        scrollToCenterOnClick = false;
        touchListener.setDuration2(80);
        touchListener.setPressScale(0.9f);
    }

    @Override
    public void setData2(List<? extends AbsAdapter.ItemInfo> items) {
        super.setData2(items);
    }

    public void selectItem(int index) {
        // The selection is cleared first, so an index outside 0..size-1 leaves nothing selected.
        clearSelection();
        if (itemList != null && itemList.size() > index && index >= 0) {
            selectedPosition = index;
        }
    }

    @Override
    protected void onClick(View view) {
        final int position = getPosition(view);
        final AbsAdapter.ItemInfo item = getItem(position);
        // prev is fetched before the position-0 check, but that check returns first, so prev is
        // only used for position 1 and above.
        final AbsAdapter.ItemInfo prev = getItem(position - 1);
        if (position == 0) {
            //第一个位置总是可以选中
            super.onClick(view);
            return;
        }
        if (item != null && ((ItemInfo) item).getMedia() != null) {
            super.onClick(view);
            return;
        }

        //只有前一个位置有媒体，才可以点击选中下一个
        if (prev != null && ((ItemInfo) prev).getMedia() != null && ((ItemInfo) item).getMedia() == null) {
            super.onClick(view);
            return;
        }
    }

    public static class ItemInfo extends AbsDragAdapter.ItemInfo {
        private float sceneDurationSecond;
        @Nullable
        private Image image;
        private MediaItem media;

        public ItemInfo(final float sceneDurationSecond) {
            this.sceneDurationSecond = sceneDurationSecond;
            // Both flags start true; canDrag and canDrop also require media, so empty slots can be
            // neither dragged nor dropped on.
            m_canDrop = true;
            m_canDrag = true;
        }

        @Override
        public boolean canDrag() {
            return super.canDrag() && media != null;
        }

        @Override
        public boolean canDrop() {
            return super.canDrop() && media != null;
        }

        public long getDuration() {
            // Returns -1 for an empty slot or a picture; otherwise the video's duration as copied
            // from Media.duration.
            return media != null && media.isVideo() ? media.duration : -1;
        }

        public Image getImage() {
            return image;
        }

        public MediaItem getMedia() {
            return media;
        }

        public String getPath() {
            return media != null ? media.getPath2() : null;
        }

        public float getSceneDurationSecond() {
            return sceneDurationSecond;
        }

        public void setImage(final Image image) {
            this.image = image;
        }

        public void setMedia(@Nullable MediaItem media) {
            // Setting non-null media leaves any existing image in place, so a caller replacing
            // media must set the image separately.
            if (media == null) {
                //清除了媒体，则同时清除图片
                this.image = null;
            }
            this.media = media;
        }

        public void setSceneDurationSecond(final float sceneDurationSecond) {
            this.sceneDurationSecond = sceneDurationSecond;
        }
    }

    public static class MediaItem {
        private String path;
        private long duration;
        private boolean video;

        /**
         * Copies only the path, duration and video flag at call time, so later changes to the
         * Media object are not seen.
         */
        public static MediaItem fromMedia(final Media media) {
            final MediaItem mediaItem = new MediaItem();
            mediaItem.duration = media.duration;
            mediaItem.path = media.path;
            mediaItem.video = media.isVideo();
            return mediaItem;
        }

        public static MediaItem create(final String path, final long duration, final boolean video) {
            final MediaItem mediaItem = new MediaItem();
            mediaItem.duration = duration;
            mediaItem.path = path;
            mediaItem.video = video;
            return mediaItem;
        }

        public String getPath2() {
            return path;
        }

        public boolean isVideo() {
            return video;
        }

    }
}
