/*
 * Binds drag-list entries into VideoListItem cells for music and text resources. Each bind first
 * clears the cell, then picks a thumbnail and title from a few special ids and adds the
 * selected-state visuals. It then runs the base bind, hides the lock and sets the download and
 * recommend badges.
 */
package cn.garmevio.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.draglistview.DragListItemInfo;
import cn.garmevio.draglistview.MyDragItemAdapter;
import cn.garmevio.draglistview.MyListItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.MusicRes;
import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.view.VideoListItem;

public class VideoDragAdapter extends MyDragItemAdapter {
    public VideoDragAdapter(Context context, boolean editable) {
        super(context, editable);
    }

    @Override
    public Bitmap createLogoBitmap(Context context) {
        // A new bitmap is decoded from the drawable on each call.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.video_mgr_logo);
    }

    @Override
    public void onBindViewHolder(DragHolder holder, int position) {
        DragListItemInfo drg_info = items.get(position);
        VideoListItem item = (VideoListItem) holder.itemView;
        // Cells are reused for other positions, so every state the branches below may set is reset
        // first; otherwise a cell would keep the previous entry's icon or title.
        item.setMusicMode(false);
        item.setDownloadIconVisible(false);
        item.setThumbnail(null);
        item.setSelectedIconVisible(false);
        item.setTitle("");
        item.textColor = 0xFFFFFFFF;

        // The -237 entry takes a selected or plain icon from its own selection, and it never gets
        // music mode, even if its data is a MusicRes.
        if (drg_info.id == -237) {  //配乐-无
            if (drg_info.isSelected) {
                item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_none_selected));
            } else {
                item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_none));
            }
            item.setTitleWithMargin(context.getText(R.string.none).toString(), ScreenUtils2.scaleSize(10));
        } else if (drg_info.data instanceof MusicRes) {
            item.setMusicMode(true);
        }

        // Ids -239, -236, -235 and -234 each replace the thumbnail and title with fixed resources;
        // these checks run whatever the branch above chose.
        if (drg_info.id == -239) {  //itunes
            item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_itunes_logo));
            item.setTitle(context.getText(R.string.local_music).toString());
        }

        if (drg_info.id == -236) {  //音乐提取
            item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_extract));
            item.setTitle(context.getText(R.string.music_video_extract).toString());
        }
        if (drg_info.id == -235) {  //歌曲下载
            item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_import));
            item.setTitle(context.getText(R.string.music_video_download).toString());
        }
        if (drg_info.id == -234) {  //音乐库
            item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_music_libs));
            item.setTitle(context.getText(R.string.music_video_libs).toString());
        }

        // Unselected entries and -238 get no selected visuals. A selected VideoTextRes whose
        // m_resTypeID is not 2 shows the edit logo and the Adjust title, while a selected one of
        // type 2 or a selected MusicRes shows the selected icon instead.
        if (drg_info.id == -238 || !drg_info.isSelected) {
        } else if (drg_info.data instanceof VideoTextRes && ((VideoTextRes) drg_info.data).m_resTypeID != 2) {
            item.setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.video_text_edit_logo));
            item.setTitleWithMargin(context.getText(R.string.Adjust).toString(), ScreenUtils2.scaleSize(16));
        } else if (drg_info.data instanceof VideoTextRes || drg_info.data instanceof MusicRes) {
            item.setSelectedIconVisible(true);
        }
        super.onBindViewHolder(holder, position);
        // Set after the base bind, so the lock is hidden whatever that bind chose.
        item.setLockVisible(false);

        if (drg_info.id != -239 || drg_info.id != -237 || drg_info.id != -236) {
            // MusicRes entries that still need a download or have an update show the download
            // icon.
            if (drg_info.data instanceof MusicRes) {
                if (drg_info.style == DragListItemInfo.Style.NEED_DOWNLOAD || drg_info.needUpdate) {
                    item.setDownloadIconVisible(true);
                }
            }
        }

        // -238 never gets the recommend badge; a VideoTextRes that needs a download or an update
        // does.
        if (drg_info.id == -238) {
            //屏蔽字体更多
        } else if (drg_info.data instanceof VideoTextRes) {
            if (drg_info.style == DragListItemInfo.Style.NEED_DOWNLOAD || drg_info.needUpdate) {
                item.setRecommendVisible(true);
            }
        }
    }

    @Override
    public MyListItem createItemView(Context context) {
        VideoListItem item = new VideoListItem(context);
        // Cell, head and margin sizes go through scaleSize, while text sizes and ring padding are
        // set as plain numbers; createViews comes after every value is set.
        item.itemWidth = item.itemHeight = ScreenUtils2.scaleSize(140);
        item.headWidth = item.headHeight = ScreenUtils2.scaleSize(60);
        item.infoHeight = ScreenUtils2.scaleSize(10);
        item.titleTextSize = 11;
        item.subtitleTextSize = 9;
        item.topOffset = ScreenUtils2.scaleSize(20);
        item.lockMargin = ScreenUtils2.scaleSize(5);
        item.selectedTextColor = item.textColor = 0xFFFFFFFF;
        item.paddingLeft = item.paddingRight = ScreenUtils2.scaleSize(10);
        item.arrowMargin = ScreenUtils2.scaleSize(10);
        item.ringPadding = 2;
        item.createViews();
        return item;
    }
}
