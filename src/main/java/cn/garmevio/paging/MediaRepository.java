/*
 * Connects MediaStore queries to paged lists and observers. load() starts an album loader that
 * runs MediaQuery.queryAlbums in the background and copies the result into albums on the main
 * thread. selectAlbum() replaces the media loader with one that builds a PagedList from an
 * AlbumMediaSourceFactory. Both loaders publish through main-thread calls that notify weakly held
 * observers, and only while the loader reports isPending(). The option setters stop both loaders
 * and clear albums when a value changes, so load() and selectAlbum() must be called again.
 */
package cn.garmevio.paging;

import android.Manifest;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MediaRepository {
    @NonNull
    private Context appContext;
    @NonNull
    private final PagedList.Config pagingConfig;

    //相册参数
    @NonNull
    private final MediaQuery.AlbumOptions albumOptions;
    //权限
    private boolean permissionGranted;
    /**
     * Weak references let observers that are otherwise unreachable be collected; cleared
     * references are skipped when notifying and stay in the list until release().
     */
    @NonNull
    private final ArrayList<WeakReference<AlbumObserver>> albumObservers;
    @NonNull
    private final ArrayList<WeakReference<MediaObserver>> mediaObservers;
    /**
     * Main-thread copy of the last published album list; observers get this same instance, so they
     * see later clear and addAll calls.
     */
    @NonNull
    private final List<Album> albums;

    private Runnable notifyMediaRunnable = new Runnable() {
        @Override
        public void run() {
            notifyMediaObservers();
        }
    };

    private Runnable notifyAlbumRunnable = new Runnable() {
        @Override
        public void run() {
            notifyAlbumObservers();
        }
    };

    @Nullable
    private ConditionalLoader<PagedList<Media>> mediaLoader;
    @Nullable
    private PagedList<Media> mediaList;
    @Nullable
    private ConditionalLoader<List<Album>> albumLoader;
    /**
     * Starts false, so assertMainThread checks nothing unless it is switched on.
     */
    private static boolean strictThreading = false;

    public MediaRepository(Context context) {
        albumObservers = new ArrayList<>();
        mediaObservers = new ArrayList<>();
        albums = new ArrayList<>();
        this.appContext = context.getApplicationContext();
        // Pages of 50 items, with the next load starting 100 items before the end of the loaded
        // data.
        pagingConfig = new PagedList.Config.Builder().setPageSize(50).setPrefetchDistance(100).build();
        albumOptions = new MediaQuery.AlbumOptions();
    }

    /**
     * 获得分页加载相册资源构造器
     *
     * @param initKey 起始key
     * @param config  加载资源配置
     * @param factory 创建相册的数据源
     */
    private ConditionalLoader<PagedList<Media>> createMediaLoader(final int initKey, final PagedList.Config config, final DataSource.Factory<Integer, Media> factory) {
        return new ConditionalLoader<PagedList<Media>>() {
            @Nullable
            private PagedList<Media> currentList;
            @Nullable
            private DataSource<Integer, Media> dataSource;
            private final DataSource.InvalidatedCallback invalidatedCallback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    // An invalidated source makes this loader recompute and also refreshes the
                    // album list, since the same content change can alter album counts and covers.
                    requestRefresh();
                    if (albumLoader != null) {
                        albumLoader.requestRefresh();
                    }
                }
            };

            @Override
            protected PagedList<Media> compute() {
                //默认就是initKey
                int lastKeyResult = initKey;
                //不是首次创建PagedList，恢复上次的起始key
                if (currentList != null) {
                    Object object = currentList.getLastKey();
                    if (object instanceof Integer) {
                        lastKeyResult = (int) object;
                    }
                }
                // The loop builds again with a fresh data source while the new list comes back
                // detached. The old source's callback is removed first so it no longer triggers
                // refreshes.
                do {
                    if (dataSource != null) {
                        dataSource.removeInvalidatedCallback(invalidatedCallback);
                    }
                    dataSource = factory.create();
                    dataSource.addInvalidatedCallback(invalidatedCallback);
                    // Pages load on the background pool and notifications arrive on the main
                    // thread, starting at the restored key.
                    currentList = new PagedList.Builder<>(dataSource, config)
                            .setNotifyExecutor(AppExecutors.getMainThreadExecutor())
                            .setFetchExecutor(AppExecutors.getBackgroundExecutor())
                            .setInitialKey(lastKeyResult)
                            .build();
                } while (currentList.isDetached());
                return currentList;
            }

            @Override
            protected void publish(@Nullable PagedList<Media> mediaPagedList) {
                if (mediaPagedList != null) {
                    // Stored before posting, so the main-thread notify reads the newest list.
                    mediaList = mediaPagedList;
                    AppExecutors.getMainThreadExecutor().execute(notifyMediaRunnable);
                }
            }

            @Override
            protected void deactivate() {
                super.deactivate();
                // Removing the callback stops a replaced loader's source from triggering refreshes
                // after selectAlbum swaps loaders.
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(invalidatedCallback);
                    dataSource = null;
                }
            }
        };
    }

    /**
     * 获得相册构造器
     *
     * @param context      上下文
     * @param albumOptions 相册参数
     */
    private ConditionalLoader<List<Album>> createAlbumLoader(@NonNull final Context context, @NonNull final MediaQuery.AlbumOptions albumOptions) {
        return new ConditionalLoader<List<Album>>() {
            @Override
            protected List<Album> compute() {
                // Reads albumOptions when it runs, so option changes made before the next compute
                // take effect.
                return MediaQuery.queryAlbums(context, albumOptions);
            }

            @Override
            protected void publish(@Nullable final List<Album> list) {
                if (list != null) {
                    AppExecutors.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The list is swapped on the main thread, so observers holding albums
                            // never see it change off that thread.
                            albums.clear();
                            albums.addAll(list);
                            notifyAlbumObservers();
                        }
                    });
                }
            }
        };
    }

    /**
     * 加载资源
     *
     * @param factory 资源数据源工厂
     * @param initKey 起始key
     * @param start   是否开始加载
     */
    private void loadMedia(@NonNull AlbumMediaSourceFactory factory, int initKey, boolean start) {
        // The old loader is deactivated first so it stops publishing into mediaList once the new
        // one takes over.
        if (mediaLoader != null) {
            mediaLoader.deactivate();
        }
        mediaLoader = createMediaLoader(initKey, pagingConfig, factory);
        // With start false the loader exists but waits for setObserving(true) before its first
        // compute.
        if (start) {
            mediaLoader.setObserving(true);
        }
    }

    /**
     * 检测当前是否有存储权限
     */
    public static boolean hasStoragePermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    //向指定观察者分发相册信息
    @MainThread
    private void notifyAlbumObserver(@NonNull AlbumObserver observer) {
        assertMainThread();
        // isPending() is false until the current loader has run a pass, so an observer gets
        // nothing before the first result.
        if (albumLoader != null && albumLoader.isPending()) {
            observer.onAlbumsChanged(albums);
        }
    }

    //向指定观察者分发资源信息
    @MainThread
    private void notifyMediaObserver(@NonNull MediaObserver observer) {
        assertMainThread();
        // Read once into a local so the check and the callback use the same list.
        PagedList<Media> list = mediaList;
        if (list != null && mediaLoader != null && mediaLoader.isPending()) {
            observer.onMediaChanged(list);
        }
    }

    private void assertMainThread() {
        if (strictThreading && !AppExecutors.getInstance().isMainThread()) {
            throw new AssertionError("not in the main thread.");
        }
    }

    private boolean checkPermission() {
        // Once permission is granted, the flag stays set and is not checked again; a denial is
        // checked again on every call.
        if (!permissionGranted) {
            permissionGranted = hasStoragePermission(appContext);
        }
        return permissionGranted;
    }

    //向所有相册观察者广播albums的数据
    @MainThread
    private void notifyAlbumObservers() {
        assertMainThread();
        if (albumLoader != null && albumLoader.isPending()) {
            ArrayList<WeakReference<AlbumObserver>> observers;
            synchronized (albumObservers) {
                // Iterates a shallow copy, so callbacks that add observers do not modify the list
                // being looped over.
                observers = (ArrayList<WeakReference<AlbumObserver>>) albumObservers.clone();
            }
            for (WeakReference<AlbumObserver> wr : observers) {
                AlbumObserver observer = wr.get();
                if (observer != null) {
                    observer.onAlbumsChanged(albums);
                }
            }
            observers.clear();
        }
    }

    //向所有资源观察者广播资源的数据
    @MainThread
    private void notifyMediaObservers() {
        assertMainThread();
        PagedList<Media> list = mediaList;
        if (list != null && mediaLoader != null && mediaLoader.isPending()) {
            ArrayList<WeakReference<MediaObserver>> observers;
            synchronized (mediaObservers) {
                observers = (ArrayList<WeakReference<MediaObserver>>) mediaObservers.clone();
            }
            for (WeakReference<MediaObserver> wr : observers) {
                MediaObserver observer = wr.get();
                if (observer != null) {
                    observer.onMediaChanged(list);
                }
            }
            observers.clear();
        }
    }

    //停止当前的加载工作，所有的设置前需要先调用
    private void resetLoaders() {
        if (mediaLoader != null) {
            mediaLoader.setObserving(false);
        }
        if (albumLoader != null) {
            albumLoader.setObserving(false);
        }
        // albums is cleared without notifying anyone; observers hear nothing until a loader
        // publishes again.
        albums.clear();
    }

    public Album getAllAlbum(Context context, String showTitle) {
        return MediaQuery.buildAllAlbum(context, showTitle);
    }

    //添加相册观察者
    public void addAlbumObserver(final AlbumObserver observer) {
        if (observer != null) {
            synchronized (albumObservers) {
                albumObservers.add(new WeakReference<>(observer));
            }
            //相册列表已准备好，直接传送给观察者
            if (albumLoader != null && albumLoader.isPending()) {
                if (AppExecutors.getInstance().isMainThread()) {
                    notifyAlbumObserver(observer);
                } else {
                    AppExecutors.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyAlbumObserver(observer);
                        }
                    });
                }
            }
        }
    }

    //添加资源观察者
    public void addMediaObserver(MediaObserver observer) {
        if (observer != null) {
            synchronized (mediaObservers) {
                mediaObservers.add(new WeakReference<>(observer));
            }
            if (mediaLoader != null && mediaLoader.isPending()) {
                if (AppExecutors.getInstance().isMainThread()) {
                    notifyMediaObserver(observer);
                } else {
                    AppExecutors.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyMediaObserver(observer);
                        }
                    });
                }
            }
        }
    }

    //选择指定相册
    @MainThread
    public void selectAlbum(Album album, int page) {
        if (album == null) {
            throw new IllegalArgumentException("the album is null.");
        }
        // A negative page is clamped to 0 and becomes the loader's initial key.
        if (page < 0) {
            page = 0;
        }
        assertMainThread();
        Context context = appContext;
        // The factory gets the shared albumOptions instance, and the setters reset the loaders
        // whenever it changes.
        AlbumMediaSourceFactory factory = new AlbumMediaSourceFactory(context, album, albumOptions);
        loadMedia(factory, page, true);
    }

    @NonNull
    public boolean isVideoMode() {
        return albumOptions.mediaType == 3;
    }

    @MainThread
    public boolean setMaxSize(float maxSize) {
        assertMainThread();
        // Each option setter follows this pattern: on a real change it stops both loaders, clears
        // albums, stores the value and returns true; an equal value returns false and leaves the
        // loaders running.
        if (albumOptions.maxSize != maxSize) {
            resetLoaders();
            albumOptions.maxSize = maxSize;
            return true;
        }
        return false;
    }

    //设置媒体类型
    @MainThread
    public boolean setMediaType(int mediaType) {
        assertMainThread();
        if (albumOptions.mediaType != mediaType) {
            resetLoaders();
            albumOptions.mediaType = mediaType;
            return true;
        }
        return false;
    }

    //All特殊相册的名称
    @MainThread
    public boolean setTitle(String title) {
        assertMainThread();
        if (!albumOptions.title.equals(title)) {
            resetLoaders();
            albumOptions.title = title;
            return true;
        }
        return false;
    }

    //设置单选模式
    @MainThread
    public boolean setSingleSelect(boolean singleSelect) {
        assertMainThread();
        if (albumOptions.singleSelect != singleSelect) {
            resetLoaders();
            albumOptions.singleSelect = singleSelect;
            return true;
        }
        return false;
    }

    public Album getFirstVideoAlbum(Context context, String showTitle) {
        return MediaQuery.buildVideoAlbum(context, showTitle);
    }

    /**
     * 加载相册资源
     */
    @MainThread
    public void load() {
        // Without storage permission, albums is cleared and a notify is attempted, but it only
        // sends when an album loader is pending.
        if (!checkPermission()) {
            albums.clear();
            notifyAlbumObservers();
            return;
        }
        // Each call creates a fresh loader and turns observing on, which schedules a query at
        // once.
        albumLoader = createAlbumLoader(appContext, albumOptions);
        albumLoader.setObserving(true);
    }

    //设置是否排除gif模式
    @MainThread
    public boolean setExcludeGif(boolean excludeGif) {
        assertMainThread();
        if (albumOptions.excludeGif != excludeGif) {
            resetLoaders();
            albumOptions.excludeGif = excludeGif;
            return true;
        }
        return false;
    }

    //一定要在销毁activity,frag时调用release函数
    public void release() {
        if (mediaLoader != null) {
            mediaLoader.deactivate();
        }
        if (albumLoader != null) {
            albumLoader.deactivate();
        }
        // Shuts down the AppExecutors pools.
        AppExecutors.getInstance().shutdownPools();
        synchronized (albumObservers) {
            albumObservers.clear();
        }
        synchronized (mediaObservers) {
            mediaObservers.clear();
        }
    }

    /**
     * Receives each newly published paged list on the main thread.
     */
    public interface MediaObserver {
        void onMediaChanged(@NonNull PagedList<Media> mediaList);
    }

    /**
     * Receives the shared albums list on the main thread.
     */
    public interface AlbumObserver {
        void onAlbumsChanged(@NonNull List<Album> albums);
    }
}
