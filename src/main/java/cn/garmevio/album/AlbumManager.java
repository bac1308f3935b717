/*
 * Process-wide cache of albums from MediaRepository, with the selected album's position and its
 * media pages converted to MediaItem. loadAlbums reloads only when the dirty flag is set or the
 * list is empty; refreshAlbums always reloads and tries to keep the same album selected by id. The
 * async methods run on a private thread pool and call the listener on that pool thread. Only
 * loadAlbums and refreshAlbums are synchronized; the other methods read albums and currentIndex
 * without a lock.
 */
package cn.garmevio.album;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.album.MediaRepository;
import cn.garmevio.album.listener.AlbumSelectListener;
import cn.garmevio.album.state.MediaItem;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlbumManager {
    private volatile static AlbumManager instance;
    private MediaRepository dataSource;
    private List<Album> albums = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * Starts true so the first loadAlbums queries the repository; selectAlbum sets it again.
     */
    private boolean dirty = true;

    private Executor executor;

    private AlbumManager(Context context) {
        dataSource = MediaRepository.getInstance(context);
        dataSource.setMode(1);
        // The queue is unbounded, so once three threads are busy further tasks wait in the queue
        // and the pool never grows to five.
        executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>() );
    }


    /**
     * Double-checked locking on the volatile field; only the first call's context builds the
     * repository, and contexts passed later are ignored.
     */
    public static AlbumManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * For example, clamp(7, 0, 4) gives 4 and clamp(-2, 0, 4) gives 0.
     */
    private static int clamp(int val, int min, int max) {
        return val < min ? min : (val > max ? max : val);
    }

    private static List<MediaItem> convertMedia(List<Media> rawList) {
        List<MediaItem> out = new ArrayList<>();
        for (Media m : rawList) {
            MediaItem item = MediaItem.fromMedia(m);
            // Media that fromMedia turns into null is dropped, so the result can be shorter than
            // the input.
            if (item != null) out.add(item);
        }
        return out;
    }

    public List<MediaItem> loadPhotos(int page) {
        if (albums.isEmpty()) {
            loadAlbums();
        }

        // For example, with 3 albums and currentIndex 3 this returns an empty list instead of
        // throwing.
        if (albums.isEmpty() || currentIndex >= albums.size()) {
            return new ArrayList<>();
        }

        Album current = albums.get(currentIndex);
        List<Media> raw = dataSource.loadMediaPage(current, page);
        return convertMedia(raw);
    }

    public List<MediaItem> loadPhotosPaged(int page, int pageSize) {
        if (albums.isEmpty()) {
            loadAlbums();
        }
        if (albums.isEmpty() || currentIndex >= albums.size()) {
            return new ArrayList<>();
        }
        Album album = albums.get(currentIndex);
        // Unlike loadPhotos, this fetches through refreshMedia with an explicit page size.
        List<Media> rawItems = dataSource.refreshMedia(album, page, pageSize);
        return convertMedia(rawItems);
    }

    public void release() {
        dataSource.clearMediaList();
    }

    @WorkerThread
    public void loadPhotosAsync(int page, AlbumSelectListener albumSelectListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so onPhotosChanged is not called on the main thread.
                List<MediaItem> list = loadPhotos(page);
                if (albumSelectListener != null) {
                    albumSelectListener.onPhotosChanged(list);
                }

            }
        });
    }

    public void loadAlbumsAsync(AlbumSelectListener albumSelectListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadAlbums();
                if (albumSelectListener != null) {
                    // Passes the manager's own list, which a later refreshAlbums replaces with a
                    // new list.
                    albumSelectListener.onAlbumsLoaded(albums);
                }
            }
        });
    }
    public void selectAlbum(String id) {
        // Only marks the cache stale; currentIndex is unchanged until the caller sets it.
        dirty = true;
        dataSource.setAlbumName(id);
    }
    public int getCurrentIndex() {
        return currentIndex;
    }
    public void setCurrentIndex(int index) {
        // With no albums the index is left unchanged; otherwise, for example, index 10 with 4
        // albums becomes 3.
        if (albums.isEmpty()) return;
        this.currentIndex = clamp(index, 0, albums.size() - 1);
    }

    public void refreshAlbumsAsync(AlbumSelectListener albumSelectListener){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean selectionReset = refreshAlbums();
                if (albumSelectListener != null) {
                    albumSelectListener.onAlbumsRefreshed(selectionReset);
                }
            }
        });
    }

    public synchronized List<Album> loadAlbums() {
        if (dirty || albums.isEmpty()) {
            dirty = false;
            // Clears the repository's album cache first so getAlbums queries again.
            dataSource.clearAlbums();
            albums = dataSource.getAlbums();
        }
        return albums;
    }

    public boolean isSelectable(int position) {
        // An index past the end answers true without asking the repository.
        if (currentIndex < albums.size()) {
            Album current = albums.get(currentIndex);
            return dataSource.needsReload(current, position);
        }
        return true;
    }
    public int getPhotoCount() {
        return dataSource.getPageSize();
    }

    public int getVideoCount() {
        return dataSource.getCurrentAlbumIndex();
    }

    @Nullable
    public Album getCurrentAlbum() {
        if (currentIndex >= albums.size())  return null;
        return albums.get(currentIndex);
    }

    public boolean hasPhotos() {
        // Looks only at the first album's count.
        return !albums.isEmpty() && albums.get(0).getCount() > 0;
    }

    public synchronized boolean refreshAlbums() {
        dataSource.clearAlbums();
        List<Album> newAlbums = dataSource.getAlbums();
        int newIndex = -1;
        // When the old list is empty or the index is out of range, newIndex stays -1 and the
        // selection resets.
        if (currentIndex < albums.size()) {
            String currentId = albums.get(currentIndex).getId();
            for (int i = 0; i < newAlbums.size(); i++) {
                // For example, if the selected album "X" sat at index 2 and is at index 0 in the
                // new list, currentIndex becomes 0 and false is returned; if "X" is gone,
                // currentIndex becomes 0 and true is returned.
                if (currentId.equals(newAlbums.get(i).getId())) {
                    newIndex = i;
                    break;
                }
            }
        }
        albums = newAlbums;
        boolean selectionReset = false;
        if (newIndex < 0) {
            selectionReset = true;
            currentIndex = 0;
        }
        else currentIndex = newIndex;
        dirty = false;
        // Cached media of the previous album list is dropped after the swap.
        dataSource.clearMediaList();
        return selectionReset;
    }
}
