/*
 * Shows the device's media in a three-column grid grouped into albums, and extracts the audio
 * track of a picked item to a temporary WAV file that is handed to ExtractSite. The constructor
 * sets up AlbumLoader before the views, and initViews starts loadAlbums. albumListener then
 * chooses an album and loads it, and pagedListListener fills the grid and restores the saved
 * scroll once. Tapping a cell extracts at once, while the preview button opens a VideoPreviewPage
 * overlay whose use action extracts the same way; while previewPage is set, back, pause and resume
 * go to it.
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

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.AlbumLoader;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.FileCheckUtils;
import cn.garmevio.video.checker.VideoChecker2;
import cn.garmevio.video.helper.GridSpacingItemDecoration;
import cn.garmevio.video.model.VideoInfo2;
import cn.garmevio.video.site.ExtractSite;
import cn.garmevio.video.site.VideoSite;
import cn.garmevio.video.task.VideoTaskExecutor;
import cn.garmevio.video.utils.VideoAlbumHelper;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoFileUtils;
import cn.garmevio.video.utils.VideoInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAlbumExtractPage extends IPage {
    private Context context;

    private RecyclerView recyclerView;
    private VideoAlbumAdapter adapter;
    private int titleHeight;
    private VideoFolderView folderView;
    private EmptyAlbumView emptyView;
    private VideoPreviewPage previewPage;
    private ExtractSite extractSite;

    private AlbumLoader albumLoader;
    /**
     * While false, onBack returns early and onInterceptTouchEvent swallows every touch; it is set
     * to true after each grid layout pass.
     */
    private boolean canNavigate = true;
    /**
     * -1 means no album has been chosen yet, which lets onAlbumsLoaded look up the stored folder
     * name.
     */
    private int selectedAlbumIndex = -1;
    private ArrayList<Album> albums = new ArrayList<>();
    private final String allAlbumName;
    //存放视频info;防止重复new
    private HashMap<String, VideoInfo2> videoCache = new HashMap<>();

    public VideoAlbumExtractPage(Context context, BaseSite site) {
        super(context, site);
        extractSite = (ExtractSite) site;
        this.context = context;
        allAlbumName = getResources().getString(R.string.video_album_all);
        // initAlbumLoader must run first, because initViews uses titleHeight and calls
        // albumLoader.loadAlbums.
        initAlbumLoader();
        initViews();
        PageStatistics.onPageStart(context, "MusicVideoAlbumPage");
        MyBeautyStat.onPageStart(getContext(), R.string.视频相册页);
    }

    private VideoFolderView.FolderCallback folderListener = new VideoFolderView.FolderCallback() {
        @Override
        public void onBackClick() {
            onBack();
        }

        @Override
        public void onExpand() {
        }

        @Override
        public void onAlbumSelected(Album album, int pos) {
            if (album != null) {
                selectedAlbumIndex = pos;
                // The grid is scrolled to the top before the new album's first page loads, so it
                // does not keep the old album's position.
                recyclerView.scrollToPosition(0);
                albumLoader.loadAlbum(album, 0);
                selectedAlbumIndex = pos;
            }
        }
    };

    private AlbumLoader.AlbumListener albumListener = new AlbumLoader.AlbumListener() {
        @Override
        public void onAlbumsLoaded(@NonNull List<Album> album) {
            // An empty result only hides the title bar; the grid and the empty view are left as
            // they are.
            if (album.isEmpty()) {
                folderView.setTitleVisibility(GONE);
            } else {
                folderView.setTitleVisibility(VISIBLE);
                albums.clear();
                albums.addAll(album);
                String selectedDisplayName = "";

                // On the first load, the album whose displayName equals the stored
                // "video_album_folder_name" value is picked. An index that is still out of range,
                // for example because none matched or the list shrank, falls back to 0.
                if (selectedAlbumIndex == -1) {
                    selectedDisplayName = EventStatHelper.getValue(getContext(), "video_album_folder_name");
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i) != null) {
                            if (albums.get(i).displayName != null) {
                                if (albums.get(i).displayName.equals(selectedDisplayName)) {
                                    selectedAlbumIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (selectedAlbumIndex < 0 || selectedAlbumIndex >= album.size()) {
                    selectedAlbumIndex = 0;
                }
                folderView.setAlbumList(album, selectedAlbumIndex);
                albumLoader.loadAlbum(album.get(selectedAlbumIndex), 0);
            }
        }
    };

    private boolean scrollRestored = false;
    private AlbumLoader.PagedListListener pagedListListener = new AlbumLoader.PagedListListener() {
        @Override
        public void onMediaLoaded(@NonNull PagedList<Media> videoList) {
            // Each new paged list replaces the adapter's list, and its size decides whether the
            // grid or the empty view is shown.
            if (adapter != null) {
                adapter.submitList(videoList);
            }
            if (videoList.size() == 0) {
                recyclerView.setVisibility(GONE);
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                int position = 0;
                if (extractSite.params.containsKey("position")) {
                    position = (int) extractSite.params.get("position");
                }
                // scrollRestored makes the saved position and offset from site params apply only
                // to the first non-empty list, not to later album switches.
                if (!scrollRestored) {
                    scrollRestored = true;

                    int offset = 0;
                    if (extractSite.params.containsKey("offset")) {
                        offset = (int) extractSite.params.get("offset");
                    }
                    //有，滑动到此处
                    if (position != 0 || offset != 0) {
                        ((GridLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                    }
                }
            }
        }
    };

    private void initAlbumLoader() {
        setClickable(true);
        VideoAlbumHelper.init();
        albumLoader = new AlbumLoader(getContext());
        albumLoader.setMediaType(2);
        albumLoader.setAllAlbumName(allAlbumName);
        albumLoader.setAlbumListener(albumListener);
        albumLoader.setPagedListListener(pagedListListener);
        // The title takes scaled 132 pixels, plus the status bar height in full-screen mode, and
        // the grid's top margin is set to this height.
        titleHeight = ScreenUtils.getScaledPixel(132);
        if (ScreenUtils.isFullScreen) {
            titleHeight += ScreenUtils.statusBarHeight;
        }
    }

    private void initViews() {
        setBackgroundColor(0xff0e0e0e);
        //空的时候显示
        emptyView = new EmptyAlbumView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        emptyView.setLayoutParams(params);
        addView(emptyView);
        emptyView.setVisibility(GONE);
        recyclerView = new RecyclerView(context);
        // Each layout pass of the grid sets canNavigate back to true.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                canNavigate = true;
            }
        };
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.getRealPixel(2)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = titleHeight;
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
        adapter = new VideoAlbumAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setCellListener(cellListener);

        // folderView is added last, so it is drawn above the grid and the empty view.
        folderView = new VideoFolderView(getContext(), titleHeight);
        folderView.setOnFolderCallBack(folderListener);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(folderView, layoutParams);

        albumLoader.loadAlbums();
    }

    /**
     * Each path gets one VideoInfo2, whose loadInfo runs when it is first created; later calls
     * return the cached object.
     */
    private VideoInfo2 getVideoItem(Media data) {
        VideoInfo2 info;
        if (videoCache.containsKey(data.path)) {
            info = videoCache.get(data.path);
        } else {
            info = new VideoInfo2(data);
            info.loadInfo();
            videoCache.put(data.path, info);
        }
        return info;
    }

    private VideoAlbumAdapter.VideoCellListener cellListener = new VideoAlbumAdapter.VideoCellListener() {
        @Override
        public void onSelect(@NonNull VideoCell view, int position, @NonNull Media data) {
            if (data != null) {
                extractAudio(data.path);
            }
        }

        @Override
        public void onPreviewClick(@NonNull VideoCell view, int position, @NonNull Media media) {
            if (media != null) {
                VideoInfo2 data = getVideoItem(media);
                data.loadInfo();
                // Unsupported videos get a toast and no preview.
                if (!VideoChecker2.isSupported(data)) {
                    Toast.makeText(context, R.string.video_album_size_unsupported, Toast.LENGTH_SHORT).show();
                    return;
                }
                showPreview(data, view.getCoverImage());
            }
        }
    };

    /**
     * The preview page receives the clip in single mode, plus the thumbnail's size, its on-screen
     * location and whether it has a drawable, and it is added on top of the whole page.
     */
    private void showPreview(VideoInfo2 data, ImageView bmp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("video", data);
        params.put("singleVideo", true);
        if (bmp != null) {
            params.put("has_drawable", bmp.getDrawable() != null);
            params.put("width", bmp.getWidth());
            params.put("height", bmp.getHeight());
            int[] location = new int[2];
            bmp.getLocationOnScreen(location);
            params.put("location", location);
        }
        previewPage = new VideoPreviewPage(getContext(), previewListener);
        previewPage.SetData(params);
        previewPage.setClickable(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(previewPage, layoutParams);
    }

    VideoSite previewListener = new VideoSite() {
        @Override
        public void onClosePreview(Context context, HashMap<String, Object> params) {
            // previewPage is cleared so that back, pause and resume are routed to this page again.
            removeView(previewPage);
            if (previewPage != null) {
                previewPage.onClose();
                previewPage = null;
            }
        }

        @Override
        public boolean onUseVideo(VideoInfo2 video) {
            extractAudio(video.path);
            return false;
        }
    };

    /**
     * The dialog is shown on the calling thread and extraction runs on VideoTaskExecutor. The
     * result is posted back so that the dialog, the toast and the site call run on the view's
     * thread.
     */
    private void extractAudio(final String path) {
        final WaitDialog dialog = new WaitDialog(getContext(), R.style.waitDialog);
        dialog.setText("");
        dialog.show();
        VideoTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array holds the result because locals captured by the inner class
                // must be final.
                final boolean[] success = {false};
                final String outPath = VideoFileCache.getTempPath(4, ".wav");
                success[0] = VideoInfoUtils.extractAudio(path, outPath);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs both a true return from extractAudio and a valid output
                        // file; the site then gets the WAV path plus the source file's name.
                        if (success[0] && VideoFileUtils.isFileValid(outPath)) {
                            dialog.dismiss();
                            extractSite.onExtractFinish(getContext(), outPath, FileCheckUtils.getFileName(path));
                        } else {
                            dialog.dismiss();
                            Toast.makeText(context, R.string.video_music_extract_fail, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void onBack() {
        // Back is ignored while canNavigate is false. An open preview takes it first, then
        // folderView, and the page exits only if folderView does not consume it.
        if (!canNavigate) {
            return;
        }
        if (previewPage != null) {
            previewPage.onBack();
        } else {
            if (!folderView.handleBackPress()) {
                MyBeautyStat.onClick(getContext(), R.string.视频相册页_退出视频相册);
                extractSite.onBack(getContext());
            }
        }
    }

    @Override
    public void onClose() {
        PageStatistics.onPageEnd(context, "MusicVideoAlbumPage");
        MyBeautyStat.onPageEnd(getContext(), R.string.视频相册页);
        // Pairs with VideoAlbumHelper.init in initAlbumLoader.
        VideoAlbumHelper.release();
        if (previewPage != null) {
            previewPage.onClose();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canNavigate) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPause() {
        // Pause and resume go to the preview when it is open, otherwise to the page statistics.
        if (previewPage != null) {
            previewPage.onPause();
        } else {
            PageStatistics.onPagePause(context, "MusicVideoAlbumPage");
        }
    }

    @Override
    public void onResume() {
        if (previewPage != null) {
            previewPage.onResume();
        } else {
            PageStatistics.onPageResume(context, "MusicVideoAlbumPage");
        }
    }
}
