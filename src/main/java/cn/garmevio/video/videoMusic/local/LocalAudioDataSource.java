/*
 * Pages audio rows from the device media store, newest first by date added, with each item's
 * position as its key. loadInitial counts the rows, clamps the start and size, and loads one
 * forward window. loadAfter and loadBefore continue from the position next to the last or first
 * loaded item. Each load goes through loadRange, which queries a LIMIT/OFFSET window and turns
 * rows into items with the subclass's parseCursor. It records firstKey and lastKey once a window
 * reaches either end, and tops up windows that filtering left short.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class LocalAudioDataSource extends ItemKeyedDataSource<Integer, AudioItem> {

    @NonNull
    private final Context context;
    private Map<Integer, Integer> factMap = new HashMap<>();
    /**
     * Bounds found once a load reaches the start or end; they begin at the int extremes so no load
     * is refused before then.
     */
    private int firstKey = Integer.MIN_VALUE, lastKey = Integer.MAX_VALUE;
    private int totalCount;
    private int excludedCount;
    private String folder = null;

    LocalAudioDataSource(@NonNull Context context, String folder) {
        this.context = context.getApplicationContext();
        this.folder = folder;
    }

    /**
     * Example: offset 50, pageSize 20, total 60 gives 40, so a full page fits; offset 70 with
     * total 60 falls back to 0.
     */
    private static int clampOffset(int offset, int pageSize, int total) {
        if (offset > total) {
            return 0;
        }
        if (offset + pageSize > total) {
            return Math.max(total - pageSize, 0);
        }
        return offset;
    }

    /**
     * pageSize -1 means no limit. Otherwise LIMIT and OFFSET are appended to the sort order, for
     * example date_added DESC limit 20 offset 40.
     */
    static String buildSortClause(final int offset, final int pageSize) {
        if (pageSize == -1) {
            return MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC";//排序
        }
        return MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC limit " + pageSize + " offset " + offset;//排序
    }

    @Override
    public void addInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
        super.addInvalidatedCallback(onInvalidatedCallback);
    }

    @NonNull
    @Override
    public Integer getKey(@NonNull AudioItem item) {
        return item.position;
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Integer> loadParams, @NonNull LoadCallback<AudioItem> loadCallback) {
        // The key is the position of the last loaded item, so loading resumes one past it; nothing
        // more loads once lastKey or totalCount is reached.
        int nextKey = loadParams.key + 1;
        List<AudioItem> result;
        if (loadParams.key >= lastKey || nextKey >= totalCount) {
            result = Collections.emptyList();
        } else {
            result = loadRange(nextKey, loadParams.requestedLoadSize, true);
        }
        loadCallback.onResult(result);
    }

    @NonNull
    private List<AudioItem> loadRange(int startPos, int loadSize, boolean isForward) {
        final String[][] selections = LocalMusicLoader.buildSelection(folder);
        // The window touches the end when it reaches the row count plus the excluded rows.
        boolean extendEnd = startPos + loadSize >= totalCount + excludedCount, extendStart;
        int offset;
        // Backward loads end at startPos. startPos 29 with size 20 gives offset 10. startPos 9
        // would give -10, so the size shrinks to 10 from offset 0 and the window touches the
        // start.
        if (!isForward) {
            offset = startPos - loadSize + 1;
            if (offset >= 0) {
                extendStart = offset == 0;
            } else {
                loadSize = startPos + 1;
                offset = 0;
                extendStart = true;
            }
        } else {
            offset = startPos;
            extendStart = false;
        }
        Cursor cursor = null;
        try {
            // Query failures are printed and treated as an empty result.
            cursor = ContactsMonitor.query(context.getContentResolver(),
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, LocalMusicLoader.COLUMNS,
                    selections[0][0], selections[1],
                    buildSortClause(offset, loadSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return Collections.emptyList();
        }
        try {
            // parseCursor numbers rows from offset, so positions equal query offsets.
            List<AudioItem> result = parseCursor(cursor, offset);
            int resultSize = result.size();
            // An empty window at the end sets lastKey just before startPos, which stops further
            // loadAfter calls.
            if (extendEnd) {
                if (resultSize > 0) {
                    lastKey = result.get(resultSize - 1).position;
                } else {
                    lastKey = startPos - 1;
                }
            }
            // An empty window at the start sets firstKey just after startPos, which stops further
            // loadBefore calls.
            if (extendStart) {
                if (resultSize > 0) {
                    firstKey = result.get(0).position;
                } else {
                    firstKey = startPos + 1;
                }
            }
            // A short window away from both edges means parseCursor dropped rows. Example: forward
            // from 40 with size 20 and 3 rows dropped yields 17, so 3 more are loaded from offset
            // 60 and appended.
            if (resultSize >= loadSize || extendStart || extendEnd) {
                return result;
            }
            // Some rows were filtered out; load the missing amount from the neighbouring range
            int newLoadSize = loadSize - resultSize;
            if (isForward) {
                offset += loadSize;
            } else {
                // Backward, the next window ends just before this window's first offset.
                offset -= 1;
            }
            List<AudioItem> appendResult = loadRange(offset, newLoadSize, isForward);
            if (!appendResult.isEmpty()) {
                if (isForward) {
                    result.addAll(appendResult);
                } else {
                    result.addAll(0, appendResult);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path once a cursor was obtained, including parse failures.
            cursor.close();
            cursor = null;
        }
        return Collections.emptyList();
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> loadParams, @NonNull LoadCallback<AudioItem> loadCallback) {
        // The key is the position of the first loaded item; loading stops at firstKey or below
        // position 0.
        int nextKey = loadParams.key - 1;
        List<AudioItem> result;
        if (loadParams.key <= firstKey || nextKey < 0) {
            result = Collections.emptyList();
        } else {
            result = loadRange(nextKey, loadParams.requestedLoadSize, false);
        }
        loadCallback.onResult(result);
    }

    @NonNull
    abstract List<AudioItem> parseCursor(@NonNull Cursor cursor, int initialOffset);

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> loadInitialParams, @NonNull LoadInitialCallback<AudioItem> loadInitialCallback) {
        // A total of 0 or less gives an empty list with no placeholders.
        int total = LocalMusicLoader.countLocalMusic(context, folder) - excludedCount;
        if (total < 0) {
            total = excludedCount = 0;
        }
        if (total == 0) {
            //没有数据
            loadInitialCallback.onResult(Collections.emptyList(), 0, 0);
            return;
        }
        totalCount = total;
        int startPosition = loadInitialParams.requestedInitialKey != null ? loadInitialParams.requestedInitialKey : 0;
        // Example: total 60 and page 20 with key 0 gives offset 0 and size 20; with key 50 it
        // gives offset 40 and size 20.
        int offset = clampOffset(startPosition, loadInitialParams.requestedLoadSize, total);
        int loadSize = calcLoadSize(offset, total, loadInitialParams.requestedLoadSize);
        List<AudioItem> result = loadRange(offset, loadSize, true);
        int size = result.size();
        // A short first page that does not end at the known last row means rows were dropped
        // mid-list. The source is then invalidated without delivering a result, so the paging
        // library asks the factory for a new one.
        if (size > 0 && size != loadSize && lastKey != result.get(size - 1).position) {//重试
            invalidate();
        } else if (size == 0) {
            // Every row was filtered out or the query failed: an empty list (paging refuses an
            // empty first page with leading placeholders).
            loadInitialCallback.onResult(Collections.<AudioItem>emptyList(), 0, 0);
        } else {
            // A short page ends the list at offset plus size; otherwise placeholders cover the
            // rest up to total.
            loadInitialCallback.onResult(result, offset, size != loadSize ? offset + size : total);
        }
    }

    @Override
    public void removeInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
        super.removeInvalidatedCallback(onInvalidatedCallback);
    }

    /**
     * Returns the smaller of pageSize and the rows left; total 60, offset 50 and page 20 give 10.
     */
    private static int calcLoadSize(int offset, int total, int pageSize) {
        int loadSize;
        int rest = total - offset;
        if (rest > pageSize) {//加载下一页够一页
            loadSize = pageSize;
        } else {
            loadSize = rest;//加载到最后
        }
        return loadSize;
    }
}
