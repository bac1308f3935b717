/*
 * Keeps one process-wide store that loads the album list once and reuses it, and holds a sliding
 * window of media around the position being viewed, reloading it only when that position nears
 * either end of the window. Each public loader first confirms storage permission, then resolves
 * the album against the cached album list with checkAlbum. Album results therefore depend on
 * getAlbums having filled mAlbums first. Every config setter clears both caches when a value
 * changes, so the next calls reload with the new settings.
 */
package cn.garmevio.albumlibs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.PermissionChecker;

import cn.garmevio.albumlibs.loader.AlbumLoader;
import cn.garmevio.albumlibs.loader.MediaLoader;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Media获取辅助类，加载完相册列表后，再加载对应的媒体列表
 */
public final class MediaCenter {
	/**
	 * 既有图片又有视频
	 */
	public static final int MEDIA_ALL = 0;
	/**
	 * 只有图片
	 */
	public static final int MEDIA_IMAGE = 1;
	/**
	 * 只有视频
	 */
	public static final int MEDIA_VIDEO = 2;

	private static volatile MediaCenter sInstance;
	private Context mContext;
	/**
	 * 需要先检查是否有读取存储卡的权限，否则不应该执行加载封面和媒体列表
	 */
	private boolean hasPermission;
	/**
	 * 缓存媒体列表区间大小， 101
	 */
	private int mCacheSize;
	/**
	 * 媒体列表区间缓存两端的滑动余量，
	 * 滑动到缓存开头或结尾的余量范围内时，需要重新加载，使当前媒体位于区间中部
	 */
	private int mCacheGap;
	/**
	 * 缓存的媒体列表处于第几个相册，与mAlbums对应
	 */
	private int mAlbumIndex = 0;

	/**
	 * 缓存媒体列表数据, 最后一页不一定能够占满
	 */
	private List<Media> mCacheMedias;
	/**
	 * 缓存的相册列表
	 */
	private List<Album> mAlbums;
	/**
	 * 加载相册时的配置
	 */
	private AlbumConfig mAlbumConfig;

	private MediaCenter(Context context) {
		mContext = context.getApplicationContext();
		mCacheSize = 101;
		mCacheGap = 5;
		mCacheMedias = new ArrayList<>();
		mAlbums = new ArrayList<>();
		mAlbumConfig = new AlbumConfig();
	}

	/**
	 * Double-checked locking on the volatile field builds the instance once; the context passed on
	 * later calls is ignored.
	 */
	public static MediaCenter getInstance(Context context) {
		if (sInstance == null) {
			synchronized (MediaCenter.class) {
				if (sInstance == null) {
					sInstance = new MediaCenter(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Only a granted result is remembered, so a denied permission is checked again on every call
	 * and can start working once the user grants it.
	 */
	private boolean checkPermission() {
		if (!hasPermission) {
			hasPermission = checkPermission(mContext);
		}
		return hasPermission;
	}

	@NonNull
	public List<Album> getAlbums() {
		if (!(checkPermission())) {
			return new ArrayList<>();
		}
		// Albums are queried only while the list is empty; reset and clearAlbum empty it to force
		// a fresh query, and a copy is returned so callers cannot change the cache.
		if (mAlbums.isEmpty()) {
			mAlbums.addAll(AlbumLoader.loadAlbum(mContext, mAlbumConfig));
		}
		return new ArrayList<>(mAlbums);
	}

	/**
	 * 获取指定相册下的所有媒体
	 *
	 * @param album 指定相册
	 * @return 指定相册下的所有媒体
	 */
	@WorkerThread
	public List<Media> getAllMedias(Album album) {
		if (!(checkPermission())) {
			return new ArrayList<>();
		}
		album = checkAlbum(album);
		if (album == null) {
			return new ArrayList<>();
		}
		// A count of -1 is passed, unlike the windowed loads, and this call leaves the window
		// cache untouched.
		return MediaLoader.loadMedia(mContext, album, 0, -1, mAlbumConfig);
	}

	public List<Media> getMedias(Album album, int startIndex, int count) {
		if (count <= 0) {
			count = mCacheSize;
		}
		// startIndex is turned into a window centre, e.g. startIndex 10 and count 20 give middle
		// 20, which getMediasImpl turns back into startPos 10.
		int middleIndex = startIndex + count / 2;
		return getMediasImpl(album, middleIndex, count);
	}

	@NonNull
	public List<Media> getMedias(Album album, int startIndex) {
		// Here startIndex is used directly as the window centre: with size 101 and startIndex 200
		// the window starts at 150.
		return getMediasImpl(album, startIndex, mCacheSize);
	}

	@NonNull
	private List<Media> getMediasImpl(Album album, int middleIndex, int cacheSize) {
		if (!(checkPermission())) {
			return new ArrayList<>();
		}
		album = checkAlbum(album);
		if (album == null) {
			return new ArrayList<>();
		}

		int index = mAlbums.indexOf(album);
		// A cached window whose length differs from cacheSize, such as a final partial page or one
		// filled by loadMoreMedias, is also reloaded.
		if ((shouldLoadMedia(album, middleIndex) || mCacheMedias.size() != cacheSize)) {
			// The window is centred on middleIndex and clamped at 0, so near the start, e.g.
			// middle 20 with size 101, it loads from 0.
			int startPos = middleIndex - cacheSize / 2;
			if (startPos < 0) {
				startPos = 0;
			}
			List<Media> medias = MediaLoader.loadMedia(mContext, album, startPos, cacheSize, mAlbumConfig);
			mCacheMedias.clear();
			mCacheMedias.addAll(medias);
			// 只有media被缓存时，才更新相册角标
			mAlbumIndex = index;
			// The freshly loaded list is returned, while the cache keeps its own copy of the
			// items.
			return medias;
		}
		// 当前media处于缓存中，直接读取缓存中的图片，（可能缓存中某个图片文件缺失）
		return new ArrayList<>(mCacheMedias);
	}

	public List<Media> loadMoreMedias(Album album, int endIndex, int count) {
		if (!(checkPermission())) {
			return new ArrayList<>();
		}
		album = checkAlbum(album);
		if (album == null) {
			return new ArrayList<>();
		}

		int index = mAlbums.indexOf(album);

		if (endIndex < 0) {
			endIndex = 0;
		}
		// The new page replaces the cache instead of extending it, so after this call the cache
		// holds only the newest page.
		List<Media> newMedias = MediaLoader.loadMedia(mContext, album, endIndex, count, mAlbumConfig);
		// 只有新数据的第一项不大于缓存中的最后一项时才需要检测
		// 此时新数据的开头可能与缓存的结尾有交集，去掉开头重复的部分
		int cacheSize = mCacheMedias.size();
		int size = newMedias.size();
		if (cacheSize > 0 && size > 0 && mCacheMedias.get(cacheSize - 1).albumIndex >= newMedias.get(0).albumIndex) {
			List<Media> remove_medias = new ArrayList<>();
			// Only the leading run of items already in the cache is dropped; removeAll then
			// removes every equal element, including later duplicates.
			for (Media media : newMedias) {
				// 如果一个交集都没有就不处理，相当于缓存的数据都是新的了需要全部更新
				if (mCacheMedias.lastIndexOf(media) >= 0) {
					remove_medias.add(media);
				} else {
					// 遍历直到没有交集则中断
					break;
				}
			}
			if (!remove_medias.isEmpty()) {
				newMedias.removeAll(remove_medias);
			}
		}
		// 仅在加载到新媒体时，才保存缓存
		if (!newMedias.isEmpty()) {
			mCacheMedias.clear();
			mCacheMedias.addAll(newMedias);
		}
		// The album position is updated even when nothing new was loaded and the cache kept its
		// old contents.
		mAlbumIndex = index;
		return newMedias;
	}

	/**
	 * Resolves by equality first, then by id. With no match or a null album it falls back to the
	 * first album, and it returns null only when the album list is empty.
	 */
	private Album checkAlbum(Album album) {
		int index = mAlbums.indexOf(album);
		if (index >= 0) {
			return album;
		} else {
			index = 0;
			if (album != null) {
				String id = album.getId();
				for (int i = 0; i < mAlbums.size(); i++) {
					if (id.equals(mAlbums.get(i).getId())) {
						index = i;
						break;
					}
				}
			}
		}
		if (index < mAlbums.size()) {
			return mAlbums.get(index);
		}
		return null;
	}

	public boolean shouldLoadMedia(Album album, int middleIndex) {
		// The cached album is compared by reference, so an equal but different Album object also
		// forces a reload.
		if (mCacheMedias.isEmpty() || mAlbumIndex >= mAlbums.size() || mAlbums.get(mAlbumIndex) != album) {
			return true;
		}
		if (middleIndex < 0) {
			middleIndex = 0;
		}
		// 缓存列表开头的检测边界
		int topEnd = mCacheMedias.get(0).albumIndex + mCacheGap;
		// 缓存列表结尾的检测边界
		int bottomEnd = mCacheMedias.get(mCacheMedias.size() - 1).albumIndex - mCacheGap;
		// 缓存范围过小，需要重新加载
		if (topEnd >= bottomEnd) {
			// With gap 5, a window covering positions 0 to 8 gives topEnd 5 and bottomEnd 3, too
			// narrow to hold a safe middle.
			return true;
		}
		// With cache 100 to 200 and gap 5, middle 103 reloads, 150 does not. An edge at the
		// album's first or last item never triggers, since there is nothing beyond it.
		return (((mCacheMedias.get(0).albumIndex != 0) && (middleIndex < topEnd))
				|| ((mCacheMedias.get(mCacheMedias.size() - 1).albumIndex != album.getCount() - 1) && (middleIndex > bottomEnd)));
	}

	@Nullable
	public Media getMedia(Album album, String path) {
		if (!(checkPermission())) {
			return null;
		}
		album = checkAlbum(album);
		if (album == null) {
			return null;
		}
		// A missing file yields null before any media query is made.
		if (!MediaLoader.isFileExist(path)) {
			return null;
		}
		return MediaLoader.getMedia(mContext, album, path, mAlbumConfig);
	}

	/**
	 * 返回缓存的媒体列表的开始角标
	 *
	 * @return 返回缓存的媒体列表的开始角标
	 */
	public int getCacheStartIndex() {
		// An empty cache also reports 0, the same as a window starting at the album's first item.
		return mCacheMedias.isEmpty() ? 0 : mCacheMedias.get(0).albumIndex;
	}

	/**
	 * 返回缓存的媒体列表的结束角标（包含当前角标）
	 *
	 * @return 返回缓存的媒体列表的结束角标（包含当前角标）
	 */
	public int getCacheEndIndex() {
		return mCacheMedias.isEmpty() ? 0 : mCacheMedias.get(mCacheMedias.size() - 1).albumIndex;
	}

	public int getCacheSize() {
		return mCacheSize;
	}

	/**
	 * 缓存区间长度， 默认101
	 *
	 * @param cacheSize 缓存区间
	 */
	public void setCacheSize(int cacheSize) {
		// Non-positive sizes are ignored, keeping the previous size.
		if (cacheSize > 0) {
			this.mCacheSize = cacheSize;
		}
	}

	public int getCacheGap() {
		return mCacheGap;
	}

	/**
	 * 设置滑动缓存范围值, 默认5
	 *
	 * @param cacheGap 滑动缓存范围值
	 */
	public void setCacheGap(int cacheGap) {
		if (cacheGap > 0) {
			this.mCacheGap = cacheGap;
		}
	}

	/**
	 * 设置媒体类型，参考{@link #MEDIA_ALL}、{@link #MEDIA_IMAGE}、{@link #MEDIA_VIDEO}
	 *
	 * @param mediaType 媒体类型
	 */
	public void setMediaType(int mediaType) {
		// reset runs before the new value is stored, and it only runs on a real change, so
		// repeating a setting keeps the caches.
		if (mAlbumConfig.mMediaType != mediaType) {
			reset();
			mAlbumConfig.mMediaType = mediaType;
		}
	}

	public void setAddAllAlbum(boolean addAllAlbum) {
		if (mAlbumConfig.mAddAllAlbum != addAllAlbum) {
			reset();
			mAlbumConfig.mAddAllAlbum = addAllAlbum;
		}
	}

	public void setAllAlbumName(String allAlbumName) {
		if (!mAlbumConfig.mAllAlbumName.equals(allAlbumName)) {
			reset();
			mAlbumConfig.mAllAlbumName = allAlbumName;
		}
	}

	/**
	 * 只加载mp4视频
	 *
	 * @param isOnlyMp4 是否只加载mp4视频
	 */
	public void setOnlyMp4(boolean isOnlyMp4) {
		if (mAlbumConfig.isOnlyMp4 != isOnlyMp4) {
			reset();
			mAlbumConfig.isOnlyMp4 = isOnlyMp4;
		}
	}

	private void reset() {
		clearCache();
		clearAlbum();
	}

	public void clearCache() {
		mCacheMedias.clear();
	}

	/**
	 * mAlbumIndex goes back to 0 along with the list, so shouldLoadMedia sees an out-of-range or
	 * mismatched album and reloads.
	 */
	public void clearAlbum() {
		mAlbums.clear();
		mAlbumIndex = 0;
	}

	/**
	 * 获取第一张图片
	 *
	 * @param context 上下文
	 * @return 第一张图片，不存在时返回null
	 */
	@Nullable
	public static String getFirstImage(Context context) {
		if (!checkPermission(context)) {
			return null;
		}
		return MediaLoader.getFirstImage(context);
	}

	/**
	 * 获取第一个视频文件
	 *
	 * @param context 上下文
	 * @return 第一个视频文件，未找到返回null
	 */
	@Nullable
	public static String getFirstVideo(Context context) {
		if (!checkPermission(context)) {
			return null;
		}
		return MediaLoader.getFirstVideo(context);
	}

	/**
	 * 获取第一个媒体文件
	 *
	 * @param context 上下文
	 * @return 第一个媒体文件，未找到返回null
	 */
	@Nullable
	public static Media getFirstMedia(Context context) {
		if (!checkPermission(context)) {
			return null;
		}
		return MediaLoader.getFirstMedia(context);
	}

	public static boolean checkPermission(Context context) {
		// Value 0 (PERMISSION_GRANTED) is required; any other result stops the check before
		// querying.
		int permission_check = PermissionChecker.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
		// 0为已授权
		if (permission_check != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		Cursor cursor;
		try {
			// Beyond the runtime grant, a real MediaStore image query must succeed; any exception
			// it throws counts as no permission.
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null
					, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return true;
	}

	/**
	 * 使用MediaStore获取相册列表时的配置
	 */
	public static final class AlbumConfig {
		/**
		 * 是否额外加入“全部”相册
		 */
		private boolean mAddAllAlbum = true;
		/**
		 * “全部”相册显示的名字
		 */
		private String mAllAlbumName = "Albums";
		/**
		 * 媒体类型：
		 * {@link #MEDIA_ALL}既有图片又有视频
		 * {@link #MEDIA_IMAGE}只有图片
		 * {@link #MEDIA_VIDEO}只有视频
		 */
		private int mMediaType = 0;

		/**
		 * 是否只展示mp4类型的视频
		 */
		private boolean isOnlyMp4 = false;

		/**
		 * The private constructor means only MediaCenter creates a config, and changes reach it
		 * only through the setters that reset the caches.
		 */
		private AlbumConfig() {

		}

		public boolean isAddAllAlbum() {
			return mAddAllAlbum;
		}

		public String getAllAlbumName() {
			return mAllAlbumName;
		}

		/**
		 * With MEDIA_ALL both this and onlyShowVideos return false, meaning images and videos are
		 * both loaded.
		 */
		public boolean onlyShowImages() {
			return mMediaType == MEDIA_IMAGE;
		}

		public boolean onlyShowVideos() {
			return mMediaType == MEDIA_VIDEO;
		}

		public boolean onlyShowMp4() {
			return isOnlyMp4;
		}
	}
}
