/*
 * Pages an album's MediaStore images and videos to the Paging library, keyed by each item's
 * position in the newest-first query. loadInitial estimates the media count as the raw row count
 * minus a cached per-album correction. loadMedia then fetches pages with LIMIT and OFFSET, topping
 * up pages that the subclass's filtering left short. When no correction is cached, a background
 * count computes one, caches it and invalidates the source so the next instance starts from it.
 * Content observers, registered when an invalidation callback is added, invalidate on image or
 * video changes that the options cover.
 */
package cn.garmevio.paging;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.paging.ItemKeyedDataSource;

import cn.garmevio.paging.MediaQuery.AlbumOptions;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;

import com.tencent.qmethod.protection.monitor.ContactsMonitor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

abstract class AlbumMediaSource extends ItemKeyedDataSource<Integer, Media> {
	// Keyed by "albumId:mediaType"; rows the query counts that are not media
	@NonNull
	static final HashMap<String, Integer> cachedCounts = new HashMap<>();

	/**
	 * Runs refreshCount on the cached pool. The weak reference lets a discarded source be
	 * collected before the task runs, in which case the task does nothing.
	 */
	private static class CountRefreshTask implements Runnable {
		@NonNull
		private final WeakReference<AlbumMediaSource> sourceRef;

		CountRefreshTask(@NonNull AlbumMediaSource source) {
			sourceRef = new WeakReference<>(source);
		}

		@Override
		public void run() {
			AlbumMediaSource source = sourceRef.get();
			if(source != null) {
				refreshCount(source);
			}
		}
	}

	/**
	 * Keeps a page of dataCount items inside [0, maxCount]. With maxCount 60 and dataCount 20,
	 * offset 70 becomes 0 and offset 50 becomes 40.
	 */
	private static int clampOffset(int offset, int dataCount, int maxCount) {
		if(offset > maxCount) {
			offset = 0;
		} else if((offset + dataCount) > maxCount) {
			offset = Math.max(maxCount - dataCount, 0);
		}
		return offset;
	}

	/**
	 * Shortens the last page: offset 40, maxCount 60 and maxSize 50 give 20.
	 */
	private static int computeLoadSize(int offset, int maxCount, int maxSize) {
		return Math.min(maxCount - offset, maxSize);
	}

	/**
	 * The correction is the estimated total minus the rows isMediaRow accepts, for example 100
	 * estimated and 97 accepted gives 3. While totalCount is still 0 because loadInitial has not
	 * run, nothing is cached and nothing is invalidated. A nonzero correction invalidates, so the
	 * replacement source reads it as baseOffset.
	 */
	private static void refreshCount(@NonNull AlbumMediaSource source) {
		int countNow = source.countMedia(source.appContext, source.album, source.options);
		int offset = 0;
		if(source.totalCount != 0) {
			offset = source.totalCount - countNow;
			synchronized(cachedCounts) {
				cachedCounts.put(source.album.id + ':' + source.options.mediaType, offset);
			}
		}
		if(offset != 0) {
			source.invalidate();
		}
	}

	@NonNull
	private final Context appContext;
	@NonNull
	private final Album album;
	@NonNull
	private final AlbumOptions options;
	/**
	 * Estimated media count, set by loadInitial as the raw row count minus baseOffset.
	 */
	private int totalCount;
	/**
	 * Lowest key once the start of the data has been reached; the MIN_VALUE default means the
	 * start is not known yet, so loadBefore keeps loading.
	 */
	private int firstLoadedIndex = Integer.MIN_VALUE;
	/**
	 * Highest key once the end has been reached, checked by loadAfter; MAX_VALUE means the end is
	 * not known yet.
	 */
	private int lastLoadedIndex = Integer.MAX_VALUE;
	/**
	 * Correction read from cachedCounts; it stays 0 until a background count has cached a value
	 * for this album and media type.
	 */
	private int baseOffset = 0;
	/**
	 * Invalidates on any change under the image tree, but only when the options include images;
	 * videoObserver does the same for videos.
	 */
	private ContentObserver imageObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			if(options.hasImage()) {
				invalidate();
			}
		}
	};

	private ContentObserver videoObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			if(options.hasVideo()) {
				invalidate();
			}
		}
	};

	AlbumMediaSource(@NonNull Context context, @NonNull Album album, @NonNull AlbumOptions options) {
		// Keeps the application context so the source does not hold on to an Activity passed in.
		appContext = context.getApplicationContext();
		this.album = album;
		this.options = options;
		Integer count;
		synchronized(cachedCounts) {
			count = cachedCounts.get(album.id + ':' + options.mediaType);
		}
		// Uses a cached correction when one exists; otherwise it queues a background count that
		// may later invalidate this source.
		if(count != null) {
			baseOffset = count;
		} else {
			AppExecutors.executeOnCachedPool(new CountRefreshTask(this));
		}
	}

	@NonNull
	abstract List<Media> buildMediaList(@NonNull Cursor cursor, @NonNull Album album, int counter) throws IOException;

	/**
	 * Walks every row of the unpaged query and counts the rows isMediaRow accepts. A null cursor
	 * gives 0, and an exception returns the count reached so far.
	 */
	private int countMedia(@NonNull Context context, @NonNull Album album, @NonNull AlbumOptions options) {
		int count = 0;
		Cursor cursor = MediaQueryBuilder.queryMedia(context, album, options);
		if(cursor != null) {
			try {
				while(cursor.moveToNext()) {
					if(isMediaRow(cursor, this.album)) {
						count++;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * albumIndex is the row's position in the query order, so loadAfter and loadBefore step from
	 * it by one.
	 */
	@NonNull
	@Override
	public Integer getKey(@NonNull Media item) {
		return item.albumIndex;
	}

	abstract boolean isMediaRow(@NonNull Cursor cursor, @NonNull Album album) throws IOException;

	@NonNull
	private List<Media> loadMedia(int index, int limit, boolean asc) {
		List<Media> mediaList;
		String[][] queryArgs = MediaQueryBuilder.buildSelection(album, options);
		Cursor cursor = null;
		boolean isLast = asc && index + limit >= (totalCount + baseOffset);
		boolean isDone = false;
		int offset = index;
		if (!asc) {
			int last = index - limit + 1;
			isDone = last < 0;
			if (isDone) {
				offset = 0;
				limit = index + 1;
			} else {
				offset = last;
				isDone = last == 0;
			}
		}
		try {
			cursor = ContactsMonitor.query(appContext.getContentResolver(), MediaQueryBuilder.mediaUri, MediaQueryBuilder.projection, queryArgs[0][0], queryArgs[1], MediaQueryBuilder.buildOrderClause(offset, limit));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			try {
				mediaList = buildMediaList(cursor, album, offset);
				int count = mediaList.size();
				// If a page at a boundary comes back empty, the boundary is set just outside
				// index, so later loads in that direction stop.
				if (isLast) {
					if (count > 0) {
						lastLoadedIndex = mediaList.get(count - 1).albumIndex;
					} else {
						lastLoadedIndex = index - 1;
					}
				}
				if (isDone) {
					if (count > 0) {
						firstLoadedIndex = mediaList.get(0).albumIndex;
					} else {
						firstLoadedIndex = index + 1;
					}
				}
				// Filtered rows left the page short: load the rest from the following rows
				if (count < limit && !isDone && !isLast) {
					int diff = limit - count;
					// Ascending loads continue after the rows just queried, while descending loads
					// end just before offset and are prepended to keep the order. The recursion
					// stops once a call returns a full page or reaches the start or the end.
					int index2 = asc ? offset + limit : offset - 1;
					List<Media> mediaList2 = loadMedia(index2, diff, asc);
					if (!mediaList2.isEmpty()) {
						if (asc) {
							mediaList.addAll(mediaList2);
						} else {
							mediaList.addAll(0, mediaList2);
						}
					}
				}
				return mediaList;
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// A failed query, or an exception while building the list, gives an empty list.
		mediaList = Collections.emptyList();
		return mediaList;
	}

	private void registerObservers() {
		ContentResolver cr = appContext.getContentResolver();
		// Observes every descendant URI of the image and video tables.
		cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
		cr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
	}

	private void unregisterObservers() {
		ContentResolver cr = appContext.getContentResolver();
		cr.unregisterContentObserver(imageObserver);
		cr.unregisterContentObserver(videoObserver);
	}

	@Override
	public void addInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
		super.addInvalidatedCallback(onInvalidatedCallback);
		registerObservers();
	}

	@Override
	public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Media> callback) {
		// Loads from the item after the key, and nothing past lastLoadedIndex or the estimated
		// total.
		int mediaIndex = params.key + 1;
		int requestedSize = params.requestedLoadSize;
		List<Media> mediaList;
		if (params.key >= lastLoadedIndex || mediaIndex >= totalCount + baseOffset) {
			mediaList = Collections.emptyList();
		} else {
			mediaList = loadMedia(mediaIndex, requestedSize, true);
		}
		callback.onResult(mediaList);
	}

	@Override
	public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Media> callback) {
		// Loads backwards from the item before the key, and nothing at or before firstLoadedIndex
		// or below 0.
		int mediaIndex = params.key - 1;
		int requestedSize = params.requestedLoadSize;
		List<Media> mediaList;
		if (params.key <= firstLoadedIndex || mediaIndex < 0) {
			mediaList = Collections.emptyList();
		} else {
			mediaList = loadMedia(mediaIndex, requestedSize, false);
		}
		callback.onResult(mediaList);
	}

	@Override
	public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Media> callback) {
		int countAll = MediaQueryBuilder.countAll(appContext, album, options);
		int count = countAll - baseOffset;
		if (count == 0) {
			callback.onResult(Collections.emptyList(), 0, 0);
			return;
		}
		totalCount = count;
		int index = clampOffset(params.requestedInitialKey != null ? params.requestedInitialKey : 0, params.requestedLoadSize, totalCount);
		int mediaCount = computeLoadSize(index, totalCount, params.requestedLoadSize);
		List<Media> mediaList = loadMedia(index, mediaCount, true);
		int loadedCount = mediaList.size();
		if (loadedCount == mediaCount || (loadedCount > 0 && lastLoadedIndex == mediaList.get(loadedCount - 1).albumIndex)) {
			callback.onResult(mediaList, index, loadedCount != mediaCount ? index + loadedCount : totalCount);
		} else {
			invalidate();
		}
	}

	@Override
	public void removeInvalidatedCallback(@NonNull InvalidatedCallback onInvalidatedCallback) {
		unregisterObservers();
		super.removeInvalidatedCallback(onInvalidatedCallback);
	}
}
