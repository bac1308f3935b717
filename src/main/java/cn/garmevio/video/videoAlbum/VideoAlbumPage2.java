/*
 * A full-screen page that lists videos in a three-column grid below a folder selector, with a
 * preview overlay on top. MediaRepository drives it. Its album observer fills the folder view and
 * picks which album to load, and its media observer feeds paged lists to the adapter and switches
 * between the grid and the empty view. Tapping a cell opens a VideoPreviewPage added as a child,
 * and while it exists, back, pause, resume and close go to it first. A long press, or a request
 * from the preview, extracts the video's audio in the background and hands the file to the site.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.MediaRepository;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStat;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.check.TranscodeHelper;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.helper.GridSpacingItemDecoration;
import cn.garmevio.video.site.AlbumSite;
import cn.garmevio.video.site.VideoAlbumSite;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.MainHandler;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频片段选择界面
 */
public class VideoAlbumPage2 extends KeyHandlingPage {
	private int                             topOffset;
	private RecyclerView                    recyclerView;
	private EmptyView                       emptyView;
	/**
	 * Set by the layout manager after each layout pass; while false, back presses are ignored and
	 * touches are intercepted before they reach children.
	 */
	private boolean                         layoutReady = true;
	private AlbumFolderView                 folderView;

	private VideoAlbumAdapter adapter = null;

	/**
	 * The constructor casts the given site, so it must be an AlbumSite.
	 */
	private AlbumSite site;
	private Context   context;

	public VideoAlbumPage2(Context context, BaseSite baseSite) {
		super(context, baseSite);
		site = (AlbumSite) baseSite;
		this.context = context;
		// allLabel must be set before initPaging, which passes it to the repository. initPaging
		// must run before initViews, which uses topOffset and starts loading.
		allLabel = getResources().getString(R.string.video_album_all);
		initPaging();
		initViews();
		PageStat.onPageStart(context, "MusicVideoAlbumPage");
		MyBeautyStat.onEventById(getContext(), R.string.视频相册页);
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
	}

	@Override
	public void onBack() {
		// Back goes first to an open preview, then to the folder view; only if the folder view
		// does not consume it does the page leave through the site.
		if (layoutReady) {
			if (previewPage != null) {
				previewPage.onBack();
			} else if(!folderView.onBackPressed()){
				MyBeautyStat.startPageById(getContext(), R.string.视频相册页_退出视频相册);
				site.openAlbum(getContext());
			}
		}
	}

	@Override
	public void onClose() {
		PageStat.onPageEnd(context, "MusicVideoAlbumPage");
		MyBeautyStat.endPageById(getContext(), R.string.视频相册页);
		MainHandler.cancelPending();
		// An open preview is closed along with the page.
		if (previewPage != null) {
			previewPage.onClose();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true keeps every touch from reaching children, so the grid cannot be used
		// until layout completes.
		if (!layoutReady) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onPause() {
		// While a preview is shown it gets the lifecycle call instead of this page's statistics.
		if (previewPage != null) {
			previewPage.onPause();
		} else {
			PageStat.onPagePause(context, "MusicVideoAlbumPage");
		}
	}

	@Override
	public void onResume() {
		if (previewPage != null) {
			previewPage.onResume();
		} else {
			PageStat.onPageResume(context, "MusicVideoAlbumPage");
		}
	}

	private AlbumFolderView.FolderCallback folderCallback = new AlbumFolderView.FolderCallback() {
		@Override
		public void onBack() {
			VideoAlbumPage2.this.onBack();
		}

		@Override
		public void onAlbumSelected(Album album, int index) {
			if (album != null) {
				// Scrolls to the top before switching so the new album starts at its first item,
				// then loads it from offset 0.
				selectedIndex = index;
				recyclerView.scrollToPosition(0);
				pagingLoader.selectAlbum(album, 0);
				selectedIndex = index;
			}
		}

		@Override
		public void onDraftClick() {

		}
	};
	//adapter点击事件
	private VideoAlbumAdapter.ItemClickListener adapterCallback = new VideoAlbumAdapter.ItemClickListener() {
		@Override
		public void onItemClick(@NonNull VideoAlbumItemView2 itemView, int position, @NonNull Media media) {
			if(media != null){
				MediaItem videoData = toVideoData(media);
				videoData.probeVideo();
				if (!TranscodeHelper.isSizeSupported(videoData)) {
					Toast.makeText(context, R.string.video_album_size_unsupported, Toast.LENGTH_SHORT).show();
					return;
				}
				showPreview(videoData, itemView.getCoverImage());
			}
		}

		@Override
		public void onItemLongClick(@NonNull VideoAlbumItemView2 itemView, int position, @NonNull Media media) {
			if(media != null){
				extractMusic(media.path);
			}
		}
	};

	/**
	 * MediaItems are cached by path, so a file is probed on creation and later taps reuse the same
	 * object.
	 */
	private MediaItem toVideoData(Media media) {
		MediaItem videoData;
		if (videoCache.containsKey(media.path)) {
			videoData = videoCache.get(media.path);
		} else {
			videoData = new MediaItem(media);
			videoData.probeVideo();
			videoCache.put(media.path, videoData);
		}
		return videoData;
	}

	private VideoPreviewPage previewPage;

	/**
	 * The preview gets the item and, when a cover is given, whether it has a drawable, its size
	 * and its screen position. It is added last at full size so it covers the grid, and it is
	 * clickable so taps do not fall through.
	 */
	private void showPreview(MediaItem videoData, ImageView coverImage) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("video", videoData);
		params.put("singleVideo", true);
		if (coverImage != null) {
			params.put("has_drawable", coverImage.getDrawable() != null);
			params.put("width", coverImage.getWidth());
			params.put("height", coverImage.getHeight());
			int[] outLocation = new int[2];
			coverImage.getLocationOnScreen(outLocation);
			params.put("location", outLocation);
		}
		previewPage = new VideoPreviewPage(getContext(), previewListener);
		previewPage.SetData(params);
		previewPage.setClickable(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(previewPage, lp);
	}

	private HashMap<String, MediaItem> videoCache = new HashMap<>();

	/**
	 * Callbacks from the preview. Leaving removes and closes it and clears previewPage, which
	 * sends back and lifecycle calls to this page again.
	 */
	private VideoAlbumSite previewListener = new VideoAlbumSite() {
		@Override
		public void startFadeSwitch(Context context, HashMap<String, Object> params) {
			removeView(previewPage);
			if (previewPage != null) {
				previewPage.onClose();
				previewPage = null;
			}
		}

		@Override
		public boolean canHandle(MediaItem videoData) {
			// Starts extraction for the previewed video and returns false.
			extractMusic(videoData.videoPath);
			return false;
		}
	};

	private void extractMusic(String videoPath ) {
		// The dialog stays up until the worker posts its result back.
		LoadingDialog dialog = new LoadingDialog(getContext(),R.style.waitDialog);
		dialog.setMessage("");
		dialog.show();
		TaskExecutor.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				// Runs on the executor. The result is posted back to the UI thread, where the
				// dialog and toast must be handled.
				String  audioFile = VideoFileCache.createCacheFile(4, ".wav");
				final boolean success = VideoUtils.extractAudio(videoPath, audioFile);
				post(new Runnable() {
					@Override
					public void run() {
						// Success needs both a true result and a non-empty output file; the site
						// then gets the audio path and the video's file name.
						if (success && FileUtils2.isNonEmptyFile(audioFile)) {
							dialog.dismiss();
							String fileName = FileUtils.getFileName(videoPath);
							site.openAlbumFile(getContext(), audioFile, fileName);
						} else {
							dialog.dismiss();
							Toast.makeText(context, R.string.video_music_extract_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	//paging加载
	private int selectedIndex = -1;
	/**
	 * The latest album list; selectedIndex, which starts at -1, indexes it.
	 */
	private ArrayList<Album> albums = new ArrayList<>();

	private final String allLabel;

	private MediaRepository.AlbumObserver albumListener = new MediaRepository.AlbumObserver() {
		@Override
		public void onAlbumsChanged(@NonNull List<Album> newAlbums) {
			// An empty album list hides the folder title and loads nothing. Otherwise, while
			// selectedIndex is still -1, the folder saved under VIDEO_ALBUM_FOLDER_NAME is looked
			// up by display name, and the first match wins.
			if (newAlbums.isEmpty()) {
				folderView.setTitleVisibility(GONE);
			} else {
				folderView.setTitleVisibility(VISIBLE);
				albums.clear();
				albums.addAll(newAlbums);
				if (selectedIndex == -1) {
					//首次进入，并且已经记录选择的文件夹，查找然后定位到其位置
					String recordName = SettingsStorage.getRaw(getContext(), VIDEO_ALBUM_FOLDER_NAME);
					for (int i = 0; i < albums.size(); i++) {
						if (albums.get(i) != null && albums.get(i).displayName != null
								&& albums.get(i).displayName.equals(recordName)) {
							selectedIndex = i;
							break;
						}
					}
				}
				// An index that is still -1 or past the end falls back to 0, e.g. a kept 4 with
				// three albums gives 0; the chosen album then loads from offset 0.
				if (selectedIndex < 0 || selectedIndex >= newAlbums.size()) {
					selectedIndex = 0;
				}
				folderView.setAlbums(newAlbums, selectedIndex);
				pagingLoader.selectAlbum(newAlbums.get(selectedIndex), 0);
			}
		}
	};
	/**
	 * Makes the saved scroll position apply only once, on the first non-empty list.
	 */
	private boolean restored = false;
	private MediaRepository.MediaObserver pagedListListener = new MediaRepository.MediaObserver() {
		@Override
		public void onMediaChanged(@NonNull PagedList<Media> list) {
			if(adapter != null) {
				adapter.submitList(list);
			}
			int position = 0;
			int offset = 0;
			// An empty page shows the empty view in place of the grid.
			if ( list.size()== 0) {
				recyclerView.setVisibility(GONE);
				emptyView.setVisibility(VISIBLE);
			} else {
				emptyView.setVisibility(GONE);
				recyclerView.setVisibility(VISIBLE);
				if (site.extras.containsKey("position")) {
					// The values in site.extras for position and offset must be Integers, or the
					// unboxing cast fails.
					position = (int) site.extras.get("position");
				}
				if (!restored) {
					restored = true;
					if (site.extras.containsKey("offset")) {
						offset = (int) site.extras.get("offset");
					}
					// Scrolls only when something differs from the top; e.g. position 12 with
					// offset -40 puts item 12 forty pixels above the grid's top edge.
					if (position != 0 || offset != 0) {
						((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
					}
				}
			}
		}
	};

	private MediaRepository pagingLoader;

	/**
	 * The settings key that holds the display name of the folder to select on first load.
	 */
	private static final String VIDEO_ALBUM_FOLDER_NAME = "video_album_folder_name";


	private void initPaging() {
		setClickable(true);
		MainHandler.ensureHandler();
		pagingLoader = new MediaRepository(getContext());
		pagingLoader.setMediaType(2);
		pagingLoader.setTitle(allLabel);
		pagingLoader.addAlbumObserver(albumListener);
		pagingLoader.addMediaObserver(pagedListListener);
		// Height reserved above the grid for the folder header: 132 scaled px, plus the status bar
		// when content draws behind it.
		topOffset = ScreenUtils2.toScaledPx(132);
		if (ScreenUtils2.translucentStatusBar) {
			topOffset += ScreenUtils2.statusBarHeight;
		}
	}

	private void initViews() {
		setBackgroundColor(0xff0e0e0e);
		//空页
		emptyView = new EmptyView(context);
		FrameLayout.LayoutParams  emptyViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		emptyView.setLayoutParams(emptyViewParams);
		addView(emptyView);
		// Hidden until an empty list arrives.
		emptyView.setVisibility(GONE);
		//视频列表
		int columnCount = 3;
		recyclerView = new RecyclerView(context);
		GridLayoutManager layoutParam = new GridLayoutManager(context, columnCount){

			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);
				// Each finished layout pass enables back presses and touches again.
				layoutReady = true;
			}
		};
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.setLayoutManager(layoutParam);
		// Spacing of 2 real px between cells across the three columns.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, ScreenUtils2.toRealPx(2)));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
		// The grid starts below the header area.
		params.topMargin = topOffset;
		recyclerView.setLayoutParams(params);
		addView(recyclerView);
		adapter = new VideoAlbumAdapter();
		recyclerView.setAdapter(adapter);
		adapter.setListener(adapterCallback);
		// Added after the grid, so it draws over it.
		folderView = new AlbumFolderView(getContext(), topOffset);
		folderView.setOnFolderCallBack(folderCallback);
		FrameLayout.LayoutParams folderParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(folderView,folderParams);
		// Loading starts only after the observers and every view they touch exist.
		pagingLoader.load();
	}

}
