/*
 * Keeps one shared cache of the media store: the album list, filled lazily by getAlbums, and a
 * window of media for one album, both read through AlbumLoader and MediaLoader with the current
 * Settings. getAlbums must run first, because each media load resolves its album against that list
 * and returns an empty list while it is empty. loadMediaPage reuses the cached window until
 * needsReload sees the selection near an edge, while refreshMedia loads from a given position and
 * drops items already cached. Changing any setting clears both caches.
 */
package app.album;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.PermissionChecker;

import app.media.AlbumLoader;
import app.media.MediaLoader;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Media library state management
 */
public final class MediaRepository {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built repository.
     */
    @Nullable
    private static volatile MediaRepository instance = null;
    private final Settings settings;
    private Context appContext;
    /**
     * Window size for loadMediaPage; at 101 the window reaches 50 items either side of the
     * selection.
     */
    private int pageSize;
    /**
     * How close, in album positions, the selection may come to a window edge before needsReload
     * asks for a new window.
     */
    private int preloadMargin;
    /**
     * Only a granted result is cached; while false, each load asks the system again.
     */
    private boolean permissionGranted;
    @NonNull
    private List<Media> mediaList;
    @NonNull
    private List<Album> albumList;
    /**
     * Position in albumList of the album whose media fill mediaList; needsReload uses it to detect
     * an album switch.
     */
    private int albumIndex = 0;

    /**
     * Filters handed to the loaders; mode 1 means images only, 2 videos only, any other value
     * neither.
     */
    public static final class Settings {
        private boolean enabled = true;
        private String albumName = "Albums";
        private int mode = 0;
        private boolean showVideos = false;

        private Settings() {
        }

        public String getAlbumName() {
            return albumName;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isImagesOnly() {
            return mode == 1;
        }

        public boolean isShowVideos() {
            return showVideos;
        }

        public boolean isVideosOnly() {
            return mode == 2;
        }
    }


    public MediaRepository(Context context) {
        appContext = context.getApplicationContext();
        pageSize = 101;
        preloadMargin = 5;
        mediaList = new ArrayList<>();
        albumList = new ArrayList<>();
        settings = new Settings();
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Returns the argument when the list holds an equal album, else the entry with the same id,
     * else the first album; null only when the list is empty.
     */
    private Album findAlbum(Album album) {
        if (albumList.indexOf(album) >= 0) {
            return album;
        }
        int iAlbum = 0;
        if (album != null) {
            String albumId = album.getId();
            for (int i = 0; i < albumList.size(); i++) {
                if (albumId.equals(albumList.get(i).getId())) {
                    iAlbum = i;
                    break;
                }
            }
        }
        return iAlbum < albumList.size() ? albumList.get(iAlbum) : null;
    }

    @Nullable
    public static String getImagePath(Context context) {
        if (!hasStoragePermission(context)) {
            return null;
        }
        return MediaLoader.findFirstImagePath(context);
    }

    @NonNull
    private List<Media> loadWindow(Album album, int selectIndex, int windowSize) {
        if (!ensurePermission()) {
            return new ArrayList<>();
        }

        Album resolvedAlbum = findAlbum(album);
        if (resolvedAlbum == null) {
            return new ArrayList<>();
        }

        int nextAlbumIndex = albumList.indexOf(resolvedAlbum);
        if (!needsReload(resolvedAlbum, selectIndex) && mediaList.size() == windowSize) {
            return new ArrayList<>(mediaList);
        }

        int startOffset = selectIndex - windowSize / 2;
        if (startOffset < 0) startOffset = 0;

        List<Media> result = MediaLoader.loadMedia(appContext, resolvedAlbum, startOffset, windowSize, settings);
        mediaList.clear();
        mediaList.addAll(result);
        albumIndex = nextAlbumIndex;
        return result;
    }

    @Nullable
    public static String getLatestVideoPath(Context context) {
        if (!hasStoragePermission(context)) {
            return null;
        }
        return MediaLoader.findFirstVideoPath(context);
    }

    /**
     * The context matters only to the call that creates the instance.
     */
    public static MediaRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaRepository.class) {
                if (instance == null) {
                    instance = new MediaRepository(context);
                }
            }
        }
        return instance;
    }

    private boolean ensurePermission() {
        if (!permissionGranted) {
            permissionGranted = hasStoragePermission(appContext);
        }
        return permissionGranted;
    }

    private void resetState() {
        clearMediaList();
        clearAlbums();
    }

    @WorkerThread
    public List<Media> loadAllMedia(Album album) {
        if (!ensurePermission()) {
            return new ArrayList<>();
        }
        Album resolved = findAlbum(album);
        if (resolved == null) {
            return new ArrayList<>();
        }
        return MediaLoader.loadMedia(appContext, resolved, 0, -1, settings);
    }

    @NonNull
    public List<Media> loadMediaPage(Album album, int targetIndex) {
        return loadWindow(album, targetIndex, pageSize);
    }

    /**
     * The albumIndex parameter is a start position within the album and shadows the field. If the
     * cache ends at or past the first loaded position, the leading run of already cached items is
     * dropped: cache 0..100 and 20 loaded from 95 keeps 101..114.
     */
    public List<Media> refreshMedia(Album album, int albumIndex, int count) {
        if (!ensurePermission()) {
            return new ArrayList<>();
        }

        Album resolvedAlbum = findAlbum(album);
        if (resolvedAlbum == null) {
            return new ArrayList<>();
        }

        int nextAlbumIndex = albumList.indexOf(resolvedAlbum);
        if (albumIndex < 0) albumIndex = 0;

        List<Media> result = MediaLoader.loadMedia(appContext, resolvedAlbum, albumIndex, count, settings);

        int oldSize = mediaList.size();
        int newSize = result.size();
        if (oldSize > 0 && newSize > 0 && mediaList.get(oldSize - 1).albumIndex >= result.get(0).albumIndex) {
            List<Media> duplicates = new ArrayList<>();
            for (Media media : result) {
                if (mediaList.lastIndexOf(media) < 0) break;
                duplicates.add(media);
            }
            if (!duplicates.isEmpty()) {
                result.removeAll(duplicates);
            }
        }

        if (!result.isEmpty()) {
            mediaList.clear();
            mediaList.addAll(result);
        }
        this.albumIndex = nextAlbumIndex;
        return result;
    }

    public void clearAlbums() {
        albumList.clear();
        albumIndex = 0;
    }

    /**
     * Each setter clears albums and media before storing a changed value and returns whether
     * anything changed.
     */
    public boolean setMode(int mode) {
        if (settings.mode != mode) {
            resetState();
            settings.mode = mode;
            return true;
        }
        return false;
    }

    public boolean setAlbumName(String name) {
        if (!settings.albumName.equals(name)) {
            resetState();
            settings.albumName = name;
            return true;
        }
        return false;
    }

    public boolean setShowVideos(boolean show) {
        if (settings.showVideos != show) {
            resetState();
            settings.showVideos = show;
            return true;
        }
        return false;
    }

    public void clearMediaList() {
        mediaList.clear();
    }

    /**
     * Drops the loaded albums and media, so the next load reads the store again (after a save).
     */
    public void refresh() {
        clearMediaList();
        clearAlbums();
    }

    public boolean needsReload(Album album, int selectIndex) {
        // The album is compared by identity, so an equal but distinct Album object counts as a
        // switch.
        if (mediaList.isEmpty() || albumIndex >= albumList.size() || albumList.get(albumIndex) != album) {
            return true;
        }

        if (selectIndex < 0) selectIndex = 0;

        int lastIndex = mediaList.size() - 1;
        // With margin 5 and a window at 70..170 the thresholds are 75 and 165, so selecting 74 or
        // 166 reloads unless that edge is the album's first or last item; a span of 10 or less
        // always reloads.
        int startThreshold = mediaList.get(0).albumIndex + preloadMargin;
        int endThreshold = mediaList.get(lastIndex).albumIndex - preloadMargin;

        if (startThreshold >= endThreshold) return true;
        if (mediaList.get(0).albumIndex != 0 && selectIndex < startThreshold) return true;
        if (mediaList.get(lastIndex).albumIndex != album.getCount() - 1L && selectIndex > endThreshold)
            return true;

        return false;
    }

    @NonNull
    public List<Album> getAlbums() {
        if (!ensurePermission()) {
            return new ArrayList<>();
        }
        if (albumList.isEmpty()) {
            albumList.addAll(AlbumLoader.loadAlbums(appContext, settings));
        }
        return new ArrayList<>(albumList);
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Gives the in-album position of the first cached item, not an albumList index; 0 when nothing
     * is cached.
     */
    public int getCurrentAlbumIndex() {
        if (mediaList.isEmpty()) {
            return 0;
        }
        return mediaList.get(0).albumIndex;
    }
}
