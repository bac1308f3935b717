package cn.garmevio.album.listener;

import cn.garmevio.album.state.MediaItem;
import cn.garmevio.albumlibs.model.Album;

import java.util.List;

/**
 * Every callback has an empty default, so subclasses override only the events they need.
 */
public abstract class AlbumSelectListener {
    /**
     * 分类目录加载完毕
     *
     * @param albums 分类引入
     */
    public void onAlbumsLoaded(List<Album> albums) {
    }

    /**
     * 图片集合
     *
     * @param photos 图片集合
     */
    public void onPhotosChanged(List<MediaItem> photos) {
    }

    /**
     * 加载
     *
     * @param isLoading 是否加载
     */
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * The album list was read again.
     *
     * @param selectionReset the selected album was gone, so the first one is selected now
     */
    public void onAlbumsRefreshed(boolean selectionReset) {
    }
}
