/*
 * Runs a MediaStore audio query, optionally filtered by a title keyword, and delivers the results
 * as a paged list to registered observers on the main executor. search() deactivates the previous
 * holder and builds a new ComputableLiveData around a LocalAudioDataSourceFactory for the keyword.
 * That holder's compute builds a PagedList on the IO executor and stores it in pagedList, then
 * posts notifyListeners to the main executor. Observers get the list only when the holder reports
 * up to date. stopLoading, resumeLoading and destroy toggle or tear down the current holder, and
 * static helpers count matching tracks and filter audio files by duration and type.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.DataSource;
import androidx.paging.PagedList;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import cn.garmevio.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.utils.VideoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐列表加载类
 *
 * 使用方式：构造函数中实例化此类，调用 {@link #search(int, String)} 即开始加载数据，
 * 通过 {@link #addListener(ListObserver)} 接收数据 {@link #removeListener(ListObserver)} 取消接收数据
 * 在界面的 onResume 方法中调用 {@link #resumeLoading()}，即界面重新进入时重新开始加载数据
 * 在界面的 onPause 方法中调用 {@link #stopLoading()}，即界面离开时停止加载数据
 * 在界面的 onClose 方法中调用 {@link #removeListener(ListObserver)}，即界面关闭时停止接收数据
 * 在界面的 onClose 方法中调用 {@link #destroy()}，即界面关闭时停止销毁组件
 */
public class LocalMusicLoader {
    private final Context appContext;
    private final PagedList.Config pagingConfig;
    /**
     * Replaced on every search. Callers read it into a local first because it can be swapped.
     */
    private ComputableLiveData<PagedList<AudioItem>> pagedHolder;
    /**
     * Latest list from the holder, written on the IO thread in onResult and read on the main
     * thread when notifying.
     */
    private PagedList<AudioItem> pagedList;
    /**
     * Observers are held weakly, so a caller must keep its own strong reference or it stops
     * receiving updates once collected.
     */
    private ArrayList<WeakReference<ListObserver>> listeners = new ArrayList<>();
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListeners();
        }
    };
    static final String[] COLUMNS = new String[]{
            AudioColumns._ID,
            AudioColumns.TITLE,
            AudioColumns.DISPLAY_NAME,
            AudioColumns.DATA,
            AudioColumns.ALBUM_ID,
            AudioColumns.ALBUM,
            AudioColumns.ARTIST,
            AudioColumns.DURATION,
            AudioColumns.SIZE,
            AudioColumns.DATE_ADDED,
            AudioColumns.IS_MUSIC,
    };

    public LocalMusicLoader(Context context) {
        appContext = context.getApplicationContext();
        // Loads 20 items up front and 20 per page, and asks for the next page once the reader is
        // within 40 items of the end of what is loaded.
        pagingConfig = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .setPrefetchDistance(40)
                .build();
    }

    public static int countLocalMusic(Context context, String keyword) {
        Cursor cursor = null;
        int result = 0;

        try {
            // An empty keyword counts as zero without querying. A null keyword queries with no
            // selection, counting every row the provider returns.
            if (keyword == null || !keyword.equals("")) {
                // Only the selection string at [0][0] and the args array at [1] are used;
                // buildSelection leaves [1] null, so the keyword is inlined in the SQL.
                String[][] query_selection = buildSelection(keyword);

                cursor = ContactsMonitor.query(context.getContentResolver(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        COLUMNS,
                        query_selection[0][0],
                        query_selection[1],
                        AudioColumns.TITLE_KEY);
                if (cursor != null) {
                    result = cursor.getCount();
                }
            }
        } catch (Throwable e) {
            // Any query failure is logged and the count stays 0.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds the holder for one search. initialKey is only the starting position of the first
     * list. Later recomputes after an invalidation resume from the previous list's last key, so
     * the user's place is kept.
     */
    private ComputableLiveData<PagedList<AudioItem>> createPagedHolder(
            final int initialKey,
            @NonNull final PagedList.Config config,
            @NonNull final DataSource.Factory<Integer, AudioItem> factory
    ) {
        return new ComputableLiveData<PagedList<AudioItem>>() {
            @Nullable
            private PagedList<AudioItem> currentList;
            @Nullable
            private DataSource<Integer, AudioItem> dataSource;
            // Hooked to each data source. When the source is invalidated, the holder schedules a
            // recompute through the main executor.
            private final DataSource.InvalidatedCallback invalidatedCallback =
                    new DataSource.InvalidatedCallback() {
                        @Override
                        public void onInvalidated() {
                            invalidate();
                        }
                    };

            @Override
            protected PagedList<AudioItem> compute() {
                int startKey = initialKey;
                if (currentList != null) {
                    Object key = currentList.getLastKey();
                    if (key instanceof Integer) {
                        startKey = (int) key;
                    }
                }
                // The callback is moved from the old source to the new one, so only the current
                // source can trigger a recompute. If the list comes back already detached (its
                // source invalidated during the initial load), a fresh source and list are built
                // until one stays attached.
                do {
                    if (dataSource != null) {
                        dataSource.removeInvalidatedCallback(invalidatedCallback);
                    }

                    dataSource = factory.create();
                    dataSource.addInvalidatedCallback(invalidatedCallback);

                    currentList = new PagedList.Builder<>(dataSource, config)
                            .setNotifyExecutor(ThreadPoolHelper.getMainExecutor())
                            .setFetchExecutor(ThreadPoolHelper.getIoExecutor())
                            .setInitialKey(startKey)
                            .build();
                } while (currentList.isDetached());
                return currentList;
            }

            @Override
            protected void onResult(@Nullable PagedList<AudioItem> result) {
                if (result != null) {
                    pagedList = result;
                    // Notification is posted rather than run here, and isUpToDate is checked when
                    // it runs; if the holder is inactive, stale or still computing at that moment,
                    // nothing is delivered.
                    ThreadPoolHelper.getMainExecutor().execute(notifyRunnable);
                }
            }

            // Besides clearing the active flag, detaches from the data source so its invalidation
            // no longer triggers recomputes.
            @Override
            protected void deactivate() {
                super.deactivate();
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(invalidatedCallback);
                    dataSource = null;
                }
            }
        };
    }

    private void startLoad(
            LocalAudioDataSourceFactory factory,
            int initialKey, boolean resume
    ) {
        // Building the holder does not start loading; only setActive(true) queues the first
        // compute.
        pagedHolder = createPagedHolder(initialKey, pagingConfig, factory);
        if (resume) {
            pagedHolder.setActive(true);
        }
    }

    /**
     * 判断音频文件是否有效
     * 时长不少于10秒的音频文件才认为是有效的
     *
     * @param path     音频文件的路径
     * @param duration 音频文件的时长
     */
    public static boolean isValidMusic(String path, long duration) {
        // Missing or empty files fail before any duration check.
        if (!VideoFileUtils.isNonEmptyFile(path)) {
            return false;
        }

        long audioDuration;
        try {
            // A stored duration of 0 means unknown, so it is read from the file instead. Reading
            // failures count as invalid.
            audioDuration = duration == 0 ? (int) VideoUtils.getDuration(path) : duration;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The threshold is in milliseconds: 9500 fails, 10000 passes.
        return audioDuration >= 10 * 1000;
    }

    /**
     * 构造 selection和selectionArgs 参数
     *
     * @param keyword 搜索的关键子
     * @return [0]:selection, [1]:selectionArgs（始终为 null）
     */
    public static String[][] buildSelection(String keyword) {
        String[] query_selection;
        String[][] result = new String[2][];

        // 单引号需转义，避免破坏 SQL 语句
        String selection = keyword != null ?
                AudioColumns.TITLE + " like  '%" + keyword.replace("'", "''") + "%'"
                : null;
        query_selection = new String[]{selection};

        result[0] = query_selection;
        return result;
    }

    /**
     * 判断是否可以播放该类型的音频
     */
    public static boolean isAudioFile(String path) {
        String orgMime = FileUtils2.getMimeType(path);
        boolean mime_ok = false;
        String[] mimes = {
                "audio/mpeg",
                "audio/x-wav",
                "audio/mp4a-latm",
                "audio/aac",
                "audio/aac-adts"
        };
        for (String mime : mimes) {
            if (mime.equals(orgMime)) {
                mime_ok = true;
                break;
            }
        }

        // When the MIME type is unknown or not listed, falls back to the extension, compared
        // case-insensitively: Song.MP3 is accepted this way.
        if (!mime_ok) {
            path = path.toLowerCase();
            mime_ok = path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".aac") || path.endsWith(".m4a");
        }

        return mime_ok;
    }

    @MainThread
    private void notifyListener(@NonNull ListObserver listener) {
        onBeforeLoad();

        PagedList<AudioItem> list = pagedList;
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        // Delivers the current list to one new observer only if it is complete and current.
        // Otherwise the observer waits for the next notifyListeners.
        if (list != null && holder != null && holder.isUpToDate()) {
            listener.onListUpdated(list);
        }
    }

    private void onBeforeLoad() {
    }

    @MainThread
    private void notifyListeners() {
        onBeforeLoad();

        PagedList<AudioItem> list = pagedList;
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        if (list != null && holder != null && holder.isUpToDate()) {
            // Iterates over a copy so a callback can add or remove observers without disturbing
            // the loop. Entries whose observer was collected are skipped, not removed.
            List<WeakReference<ListObserver>> refList =
                    (List<WeakReference<ListObserver>>) listeners.clone();
            for (WeakReference<ListObserver> ref : refList) {
                ListObserver callback = ref.get();
                if (callback != null) {
                    callback.onListUpdated(list);
                }
            }
            refList.clear();
        }
    }

    private void cancelLoad() {
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        if (holder != null) {
            holder.setActive(false);
        }
    }

    /**
     * 停止继续读取数据
     */
    public void stopLoading() {
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        if (holder != null) {
            holder.setActive(false);
        }
    }

    /**
     * 重新开始加载数据
     *
     * @param initialKey 设置初始加载位置
     * @param keyword    搜索的关键字
     */
    @MainThread
    public void search(int initialKey, String keyword) {
        // Negative start positions are clamped to 0.
        if (initialKey < 0) {
            initialKey = 0;
        }

        // The old holder is deactivated before it is replaced, so a result it finishes late is not
        // delivered.
        cancelLoad();
        onBeforeLoad();

        startLoad(
                new LocalAudioDataSourceFactory(appContext, keyword),
                initialKey, true
        );
    }

    /**
     * 添加数据接收监听器
     */
    public void addListener(final ListObserver listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));

            ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
            // A newly added observer is served at once if a current list already exists, on the
            // main thread either way.
            if (holder != null && holder.isUpToDate()) {
                if (ThreadPoolHelper.getInstance().isMainThread()) {
                    notifyListener(listener);
                } else {
                    ThreadPoolHelper.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyListener(listener);
                        }
                    });
                }
            }
        }
    }

    /**
     * 继续加载数据
     */
    public void resumeLoading() {
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        if (holder != null) {
            holder.setActive(true);
        }
    }

    /**
     * 删除数据接收监听器
     */
    public void removeListener(ListObserver listener) {
        if (listener != null) {
            // Stops at the first match, so an observer added twice keeps its second entry.
            for (WeakReference<ListObserver> ref : listeners) {
                if (ref.get() == listener) {
                    listeners.remove(ref);
                    break;
                }
            }
        }
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        ComputableLiveData<PagedList<AudioItem>> holder = pagedHolder;
        if (holder != null) {
            // Uses deactivate, not setActive(false), so the data source's invalidation callback is
            // also removed.
            holder.deactivate();
        }
        // Shuts down the shared pools through ThreadPoolHelper, after which a search on any loader
        // that uses those executors may no longer run.
        ThreadPoolHelper.getInstance().shutdownPools();
        listeners.clear();
    }

    /**
     * 数据接收监听器，数据加载的回调都将在此监听器中接收
     */
    public interface ListObserver {
        /**
         * 当加载到数据后回调该方法
         *
         * @param list 数据集合
         */
        void onListUpdated(@NonNull PagedList<AudioItem> list);
    }
}
