/*
 * Wraps a MediaCenter set to media type 1, caching its album list and the index of the selected
 * album. getAlbums reloads only when the list is marked stale or is empty, and setAllAlbumName
 * marks it stale. updateAlbums reloads the list and keeps the selection by album id, falling back
 * to index 0 when that album is gone. The photo queries read from the selected album and turn each
 * Media into a PhotoInfo, dropping those that give null.
 */
package cn.garmevio.album;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.garmevio.album.model.PhotoInfo;
import cn.garmevio.albumlibs.MediaCenter;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.util.ArrayList;
import java.util.List;

public class ImageStoreNew {
    private MediaCenter mMediaCenter;
    private List<Album> mAlbums = new ArrayList<>();
    private int mAlbumIndex = 0;
    /**
     * Set true by setAllAlbumName and cleared by each reload.
     */
    private boolean mUpdate = true; // 需要更新数据

    private volatile static ImageStoreNew sInstance;

    private ImageStoreNew(Context context) {
        mMediaCenter = MediaCenter.getInstance(context);
        mMediaCenter.setMediaType(1);
    }

    /**
     * Double-checked locking on a volatile field, so one instance is built; the context matters
     * only on that first call.
     */
    public static ImageStoreNew getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageStoreNew.class) {
                if (sInstance == null)
                    sInstance = new ImageStoreNew(context);
            }
        }
        return sInstance;
    }

    public void setAllAlbumName(String allAlbumName) {
        mUpdate = true;
        mMediaCenter.setAllAlbumName(allAlbumName);
    }

    /**
     * An empty result is fetched again on every call. mAlbumIndex is not changed here and may
     * point past a shorter list.
     */
    public List<Album> getAlbums() {
        if (mUpdate || mAlbums.isEmpty()) {
            mUpdate = false;
            mMediaCenter.clearAlbum();
            mAlbums = mMediaCenter.getAlbums();
        }
        return mAlbums;
    }

    @Nullable
    public Album getCurAlbum() {
        if (mAlbumIndex >= mAlbums.size())
            return null;
        return mAlbums.get(mAlbumIndex);
    }

    /**
     * Ignored while the list is empty. With 3 albums, 5 becomes 2 and -1 becomes 0.
     */
    public void setAlbumIndex(int albumIndex) {
        if (mAlbums.isEmpty())
            return;
        this.mAlbumIndex = clamp(albumIndex, 0, mAlbums.size() - 1);
    }

    public int getAlbumIndex() {
        return mAlbumIndex;
    }

    public boolean hasImage() {
        // Looks only at the first album's count.
        return !mAlbums.isEmpty() && (mAlbums.get(0).getCount() > 0);
    }

    /**
     * 更新相册信息
     *
     * @return 如果updateIndex为true, 表示当前相册无效,
     * 相册索引已重置. 请及时更新UI, 以免不对称时导致的数组越界错误
     */
    public boolean updateAlbums() {
        mMediaCenter.clearAlbum();
        List<Album> newAlbums = mMediaCenter.getAlbums();
        int idx = -1;
        if (mAlbumIndex < mAlbums.size()) {
            String id = mAlbums.get(mAlbumIndex).getId();
            for (int i = 0; i < newAlbums.size(); ++i) {
                if (id.equals(newAlbums.get(i).getId())) {
                    idx = i;
                    break;
                }
            }
        }

        mAlbums = newAlbums;
        boolean updateIndex = idx < 0;
        if (updateIndex)
            mAlbumIndex = 0;
        else
            mAlbumIndex = idx;
        mUpdate = false;
        // The media cache belongs to the old list, so it is cleared after the swap.
        mMediaCenter.clearCache();

        return updateIndex;
    }

    /**
     * Returns true when there is no valid selected album.
     */
    public boolean shouldLoadMedia(int position) {
        if (mAlbumIndex < mAlbums.size()) {
            Album album = mAlbums.get(mAlbumIndex);
            return mMediaCenter.shouldLoadMedia(album, position);
        }
        return true;
    }

    public int getCacheStartIndex() {
        return mMediaCenter.getCacheStartIndex();
    }

    public int getCacheEndIndex() {
        return mMediaCenter.getCacheEndIndex();
    }

    public void clearCache() {
        mMediaCenter.clearCache();
    }

    /**
     * Loads the albums lazily and returns a new empty list when there is still no valid selection.
     */
    public List<PhotoInfo> getPhotoInfos(int offset) {
        if (mAlbums.isEmpty())
            getAlbums();

        if (mAlbums.isEmpty() || mAlbumIndex >= mAlbums.size()) {
            return new ArrayList<>();
        }

        Album album = mAlbums.get(mAlbumIndex);
        return changePhotoInfo(mMediaCenter.getMedias(album, offset));
    }

    public List<PhotoInfo> getPhotoInfos(int start, int count) {
        if (mAlbums.isEmpty())
            getAlbums();

        if (mAlbums.isEmpty() || mAlbumIndex >= mAlbums.size()) {
            return new ArrayList<>();
        }

        Album album = mAlbums.get(mAlbumIndex);
        return changePhotoInfo(mMediaCenter.loadMoreMedias(album, start, count));
    }

    public int getCacheSize() {
        return mMediaCenter.getCacheSize();
    }

    private static List<PhotoInfo> changePhotoInfo(List<Media> srcList) {
        List<PhotoInfo> list = new ArrayList<>();
        for (Media m: srcList) {
            PhotoInfo pi = PhotoInfo.valueOf(m);
            if (pi != null) {
                list.add(pi);
            }
        }
        return list;
    }

    /**
     * Assumes min <= max, which setAlbumIndex guarantees by calling it only for a non-empty list.
     */
    private static int clamp(int number, int min, int max) {
        if (number < min)
            return min;
        return number > max ? max : number;
    }
}
