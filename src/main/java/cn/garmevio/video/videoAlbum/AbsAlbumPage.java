/*
 * Lets the user browse device videos and photos in a two-page ViewPager, where each page is a
 * three-column grid. The photo grid is filled by showMedia and the video grid by updateMedia, both
 * with paged Media lists. A dropdown folder list, animated open and closed, picks the album;
 * folderIndex together with the videoMode flag decides which VideoAlbumPresenter query runs.
 * Tapping an item wraps its Media in a cached MediaItem and may overlay a full-screen
 * VideoPreviewPage, which removes itself through previewListener. saveState writes mode, folder
 * and scroll position into the site's extras so loadIfReady can restore them later; subclasses
 * decide which media are supported.
 */
package cn.garmevio.video.videoAlbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.base.BasePage2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.paging.AbsMediaAdapter;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.BaseAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.helper.GridSpacingItemDecoration;
import cn.garmevio.video.site.AlbumListSite;
import cn.garmevio.video.site.VideoAlbumSite;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.check.TranscodeHelper;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.util.HashMap;
import java.util.List;

public abstract class AbsAlbumPage extends BasePage2<AlbumListSite, VideoAlbumView, VideoAlbumPresenter> implements VideoAlbumView {
    @BindView(R.id.mSelectedRecyclerView)
    protected DragRecycleView mSelectedRecyclerView;
    @BindView(R.id.mTopBar)
    FrameLayout mTopBar;
    @BindView(R.id.mDraftBtn)
    FrameLayout mDraftBtn;
    @BindView(R.id.mDraftNum)
    TextView mDraftNum;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mNextBtn)
    TextView mNextBtn;
    @BindView(R.id.mBackBtn)
    ImageView mBackBtn;
    @BindView(R.id.mFolderBtn)
    LinearLayout mFolderBtn;
    @BindView(R.id.mFolderName)
    TextView mFolderName;
    @BindView(R.id.mFolderArrow)
    ImageView mFolderArrow;
    @BindView(R.id.mFolderList)
    RecyclerView mFolderList;
    @BindView(R.id.mVideoType)
    TextView mVideoType;
    @BindView(R.id.mImageType)
    TextView mImageType;
    @BindView(R.id.mTipText)
    protected TextView mTipText;
    @BindView(R.id.mBottomFr)
    protected FrameLayout mBottomFr;
    @BindView(R.id.mFolderMask)
    View mFolderMask;
    /**
     * Empty-state views, one per pager page, created in instantiateItem and shown when that page
     * receives an empty list.
     */
    private EmptyView videoEmptyView;
    private EmptyView photoEmptyView;
    private AlbumAdapter2 albumListAdapter;
    /**
     * True while either fold animator runs; setFoldState, onBack and the back button ignore input
     * during that time, so the hidden flag and the running animation cannot disagree.
     */
    private boolean folderAnimating;
    /**
     * Starts true because the folder list begins hidden; setFoldState updates it before starting
     * the animation.
     */
    private boolean folderListHidden = true;
    private AnimatorSet foldOpenAnimator;
    private AnimatorSet foldCloseAnimator;
    private MediaAdapter2 photoAdapter;
    private VideoAlbumAdapter videoAdapter;
    /**
     * Non-null only while a preview overlay is attached; onBack forwards to it and startFadeSwitch
     * clears it.
     */
    private VideoPreviewPage previewView;
    /**
     * Assigned by the pager's instantiateItem, so each stays null until the pager builds that
     * page.
     */
    private RecyclerView videoRecyclerView, photoRecyclerView;
    /**
     * Position in the folder list; passed to every presenter select call and scrolled to when the
     * list closes.
     */
    private int folderIndex = 0;
    private AlbumListSite dataModel;
    /**
     * When false, onInterceptTouchEvent claims every touch, so child views receive none.
     */
    protected boolean touchInterceptable = true;
    /**
     * Passed to the presenter in onPrepare together with the media mode.
     */
    protected boolean needsRestore;
    private ImageView placeholderView;
    /**
     * Pair of first visible adapter position and that row's top offset in pixels, as produced by
     * getScrollPosition and read back by loadIfReady.
     */
    private int[] scrollPosition;
    /**
     * Makes the saved scroll position apply once, on the first non-empty list delivered to either
     * page.
     */
    private boolean scrollRestored = false;
    /**
     * Text colours the tabs had in the layout, used for the inactive tab.
     */
    private ColorStateList tabTextColors;
    /**
     * True means the video page (pager page 0) is active; saved under the "videoMode" key.
     */
    protected boolean videoMode = true;
    /**
     * MediaItems keyed by file path, so each path is probed once per page instance.
     */
    protected HashMap<String, MediaItem> itemCache = new HashMap<>();

    public AbsAlbumPage(Context context, AlbumListSite dataModel) {
        super(context, dataModel);
        this.dataModel = dataModel;
    }

    @NonNull
    @Override
    public VideoAlbumPresenter createPresenter() {
        return new VideoAlbumPresenter(getContext());
    }

    /**
     * Returns the cached MediaItem for m.path, or builds one, probes it and caches it. A later
     * Media with the same path gets the first probe result back.
     */
    private MediaItem getVideoItem(Media m) {
        MediaItem videoItem;
        if (itemCache.containsKey(m.path)) {
            videoItem = itemCache.get(m.path);
        } else {
            videoItem = new MediaItem(m);
            videoItem.probeVideo();
            itemCache.put(m.path, videoItem);
        }
        return videoItem;
    }

    /**
     * Photo-page callbacks: a plain tap sends supported items to onCoverDrawn, while the preview
     * button opens the preview with the add control shown.
     */
    private MediaAdapter2.MediaClickListener photoItemListener = new MediaAdapter2.MediaClickListener() {
        @Override
        public void onItemClick(@NonNull MediaItemView view, int position, @NonNull Media item) {
            if (item != null) {
                MediaItem videoItem = getVideoItem(item);
                if (isVideoSupported(videoItem)) {
                    Drawable drawable = view.getCoverImage().getDrawable();
                    onCoverDrawn(position, drawable, view);
                }
            }
        }

        @Override
        public void onPreviewClick(MediaItemView view, int position, Media item) {
            if (item != null) {
                MediaItem videoItem = getVideoItem(item);
                openPreview(videoItem, view.getCoverImage(), false);
            }
        }

    };
    /**
     * Video-page callbacks: a tap previews the item only if TranscodeHelper accepts its size and
     * otherwise shows a toast; a long press sends supported items to onCoverDrawn.
     */
    private VideoAlbumAdapter.ItemClickListener videoItemListener = new VideoAlbumAdapter.ItemClickListener() {
        @Override
        public void onItemClick(@NonNull VideoAlbumItemView2 view, int position, @NonNull Media item) {
            if (item != null) {
                MediaItem videoItem = getVideoItem(item);
                if (TranscodeHelper.isSizeSupported(videoItem)) {
                    openPreview(videoItem, view.getCoverImage(), false);
                } else {
                    Toast.makeText(context, R.string.video_album_size_unsupported, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onItemLongClick(@NonNull VideoAlbumItemView2 view, int position, @NonNull Media item) {
            if (item != null) {
                MediaItem videoItem = getVideoItem(item);
                if (isVideoSupported(videoItem)) {
                    Drawable drawable = view.getCoverImage().getDrawable();
                    onCoverDrawn(position, drawable, view);
                }
            }
        }
    };

    private void onCoverDrawn(int position, Drawable drawable, View view) {
    }

    /**
     * Passed to each VideoPreviewPage. startFadeSwitch detaches and closes the overlay; canHandle
     * asks the subclass whether the item is supported and, when it is, also closes the preview
     * before returning true.
     */
    private VideoAlbumSite previewListener = new VideoAlbumSite() {

        @Override
        public void startFadeSwitch(Context c, HashMap<String, Object> params) {
            removeView(previewView);
            // onClose runs after the view is detached, and the field is cleared so onBack stops
            // routing to the preview.
            if (previewView != null) {
                previewView.onClose();
                previewView = null;
            }
        }

        @Override
        public boolean canHandle(MediaItem videoItem) {
            boolean support = isVideoSupported(videoItem);
            if (support) {
                startFadeSwitch(getContext(), null);
            }
            return support;
        }
    };

    /**
     * Subclass rule for which MediaItems may be picked; consulted by both grids' listeners and by
     * the preview's canHandle.
     */
    protected abstract boolean isVideoSupported(MediaItem videoItem);

    @Override
    public void onPrepare(Context context) {
        super.onPrepare(context);
        // Selecting a page sets the mode and asks the presenter for that page's album at the
        // current folderIndex.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    setMediaType(true);
                    if (getPresenter() != null) {
                        getPresenter().selectAllAlbum(folderIndex);
                    }
                } else {
                    setMediaType(false);
                    if (getPresenter() != null) {
                        getPresenter().selectImageAlbum(folderIndex);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. As a drag starts, the other page's
                // album is requested ahead of time; for example, dragging while in video mode
                // calls selectImageAlbum, and onPageSelected queries again once the page settles.
                if (state == 1) {
                    boolean videoMode = AbsAlbumPage.this.videoMode;
                    VideoAlbumPresenter presenter = getPresenter();
                    if (videoMode) {
                        presenter.selectImageAlbum(folderIndex);
                    } else {
                        presenter.selectAllAlbum(folderIndex);
                    }
                }
            }
        });
        // Applies the current videoMode to the tab styling and pager page, then tells the
        // presenter the mode and the restore flag.
        setMediaType(videoMode);
        mViewPager.setCurrentItem(videoMode ? 0 : 1);
        getPresenter().setFolderOptions(videoMode, needsRestore);
    }

    /**
     * Photo-page data path. A null or empty list shows the empty view in photo style; a null list
     * is not submitted, but an empty one is, so the adapter clears. A non-empty list hides the
     * empty view, is submitted, and on the first such delivery applies the saved scroll position.
     * scrollRestored is shared with updateMedia, so whichever page receives data first uses the
     * saved position.
     */
    @Override
    public void showMedia(@NonNull PagedList<Media> pagedList) {
        if (pagedList == null || pagedList.size() == 0) {
            if (photoEmptyView != null) {
                photoEmptyView.setVisibility(View.VISIBLE);
                photoEmptyView.setShowVideo(false);
            }
            if (pagedList != null) {
                if (photoAdapter != null) {
                    photoAdapter.submitList(pagedList);
                }
            }
        } else {
            if (photoEmptyView != null) {
                photoEmptyView.setVisibility(View.GONE);
            }
            if (photoAdapter != null) {
                photoAdapter.submitList(pagedList);
            }
            if (!scrollRestored) {
                scrollRestored = true;
                if (scrollPosition != null && scrollPosition.length >= 2) {
                    int index = scrollPosition[0];
                    int offset = scrollPosition[1];
                    // The cast holds because instantiateItem gives every pager page a
                    // GridLayoutManager.
                    GridLayoutManager layoutManager = (GridLayoutManager) photoRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(index, offset);
                }
            }
        }
    }

    /**
     * Opens the full-screen preview for an item, or shows a toast and returns early when the item
     * is a video with an unsupported codec.
     */
    protected void openPreview(MediaItem item, ImageView view, boolean hideAdd) {
        // For a non-image item the condition reduces to an unsupported codec check, so images
        // always pass and videos need VideoUtils.isSupportedCodec on videoPath.
        if (!item.isImage() && (item.isImage() || !VideoUtils.isSupportedCodec(item.videoPath))) {
            Toast.makeText(getContext(), getResources().getString(R.string.video_album_format_unsupported), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("video", item);
        // Cover geometry (size, on-screen location, whether a drawable is loaded) is sent only
        // when a cover view is given; otherwise the preview gets just the item.
        if (view != null) {
            params.put("has_drawable", view.getDrawable() != null);
            params.put("width", view.getWidth());
            params.put("height", view.getHeight());
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            params.put("location", location);
            params.put("hide_add", hideAdd);
        }
        previewView = new VideoPreviewPage(getContext(), previewListener);
        previewView.SetData(params);
        // Clickable so taps on the overlay do not fall through to the grid underneath.
        previewView.setClickable(true);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(previewView, lps);
    }

    /**
     * Sets folderIndex and the folder label from albums[index]; index must lie within the list or
     * get throws.
     */
    @Override
    public void showAlbums(List<Album> albums, int index) {
        this.folderIndex = index;
        mFolderName.setText(albums.get(index).displayName);
        albumListAdapter.setAlbums(albums, index);
    }

    /**
     * Returns {first visible position, that view's top}; with nothing visible (index -1, such as
     * an empty list) it returns {0, 0}, which restores to the top. For example, a row starting at
     * item 6, scrolled 40 px above the top, gives {6, -40}.
     */
    public int[] getScrollPosition(RecyclerView recyclerView) {
        int[] position = new int[2];
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        if (index >= 0) {
            int offset = layoutManager.findViewByPosition(index).getTop();
            position[0] = index;
            position[1] = offset;
        }
        return position;
    }

    @Override
    public void onLayoutReady(Context context) {
        super.onLayoutReady(context);
        placeholderView = new ImageView(getContext());
        placeholderView.setVisibility(GONE);
        // Hidden placeholder, one third of the screen width square, about the size of one grid
        // cell.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth / 3, ScreenUtils2.screenWidth / 3);
        addView(placeholderView, params);
        // The tabs and the back button use the LongPressTouchDefaultB touch listener, which
        // forwards clicks to onViewClicked.
        mVideoType.setOnTouchListener(clickListener);
        mImageType.setOnTouchListener(clickListener);
        mBackBtn.setOnTouchListener(clickListener);
        mFolderName.getPaint().setFakeBoldText(true);
        mSelectedRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mFolderList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false));
        // Exactly two pages: page 0 is the video grid and page 1 the photo grid. Each is a
        // FrameLayout holding a three-column RecyclerView with 2 dp spacing and a centred, hidden
        // EmptyView; the recycler, empty view and adapter are stored in that page's fields. If the
        // pager rebuilds a page, those fields are replaced with a fresh adapter that stays empty
        // until the next delivery.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the layout itself as the page key, so identity
                // comparison is enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout layout = new FrameLayout(getContext());
                RecyclerView recyclerView = new RecyclerView(getContext());
                FrameLayout.LayoutParams rlps = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils2.dpToPx(2)));
                layout.addView(recyclerView, rlps);
                EmptyView emptyView = new EmptyView(getContext());
                emptyView.setVisibility(GONE);
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                layout.addView(emptyView, lps);
                AbsMediaAdapter adapter;
                if (position == 0) {
                    videoRecyclerView = recyclerView;
                    videoEmptyView = emptyView;
                    videoAdapter = new VideoAlbumAdapter();
                    videoAdapter.setListener(videoItemListener);
                    adapter = videoAdapter;
                } else {
                    photoRecyclerView = recyclerView;
                    photoEmptyView = emptyView;
                    photoAdapter = new MediaAdapter2();
                    photoAdapter.setListener(photoItemListener);
                    adapter = photoAdapter;
                }
                recyclerView.setAdapter(adapter);
                container.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
                super.destroyItem(container, position, object);
            }
        });
        albumListAdapter = new AlbumAdapter2(0);
        mFolderList.setAdapter(albumListAdapter);
        // Any album click closes the list; only a different position updates the selection and
        // label and queries the presenter for the current mode.
        albumListAdapter.setListener(new AlbumAdapter2.AlbumClickListener() {
            @Override
            public void onAlbumClick(@NonNull View view, int position, @NonNull Album album) {
                setFoldState(true);
                if (folderIndex != position) {
                    folderIndex = position;
                    albumListAdapter.setSelectedPosition(position);
                    mFolderName.setText(album.displayName);
                    boolean videoMode = AbsAlbumPage.this.videoMode;
                    VideoAlbumPresenter presenter = getPresenter();
                    if (videoMode) {
                        presenter.selectAllAlbum(position);
                    } else {
                        presenter.selectImageAlbum(position);
                    }
                }
            }
        });
        // Opening fades the mask in, slides the list down from one screen height above and rotates
        // the arrow to 180 degrees, all together over 200 ms.
        foldOpenAnimator = new AnimatorSet();
        ObjectAnimator openAnimator1 = ObjectAnimator.ofFloat(mFolderMask, "alpha", 0, 1);
        ObjectAnimator openAnimator2 = ObjectAnimator.ofFloat(mFolderList, "translationY", -ScreenUtils2.screenHeight, 0);
        ObjectAnimator openAnimator3 = ObjectAnimator.ofFloat(mFolderArrow, "rotation", 0, 180);
        foldOpenAnimator.setDuration(200);
        foldOpenAnimator.playTogether(openAnimator1, openAnimator2, openAnimator3);
        foldOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
                // Views are made visible at the start so the slide-in is seen.
                mFolderMask.setVisibility(VISIBLE);
                mFolderList.setVisibility(VISIBLE);
                folderAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                folderAnimating = false;
            }
        });
        // Closing runs the opening animation in reverse; the mask and list are hidden only at the
        // end, so the slide-out stays visible.
        foldCloseAnimator = new AnimatorSet();
        ObjectAnimator closeAnimator1 = ObjectAnimator.ofFloat(mFolderMask, "alpha", 1, 0);
        ObjectAnimator closeAnimator2 = ObjectAnimator.ofFloat(mFolderList, "translationY", 0, -ScreenUtils2.screenHeight);
        ObjectAnimator closeAnimator3 = ObjectAnimator.ofFloat(mFolderArrow, "rotation", 180, 0);
        foldCloseAnimator.setDuration(200);
        foldCloseAnimator.playTogether(closeAnimator1, closeAnimator2, closeAnimator3);
        foldCloseAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator arg0) {
                folderAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mFolderMask.setVisibility(GONE);
                mFolderList.setVisibility(GONE);
                folderAnimating = false;
            }
        });
        // The next button starts disabled, with no touch listener.
        setNextBtnState(false);
    }

    /**
     * Video-page counterpart of showMedia, with the same empty-list handling and the same shared
     * one-time scroll restore.
     */
    @Override
    public void updateMedia(@NonNull PagedList<Media> pagedList) {
        if (pagedList == null || pagedList.size() == 0) {
            if (videoEmptyView != null) {
                videoEmptyView.setVisibility(View.VISIBLE);
                videoEmptyView.setShowVideo(true);
            }
            if (pagedList != null) {
                if (videoAdapter != null) {
                    videoAdapter.submitList(pagedList);
                }
            }
        } else {
            if (videoEmptyView != null) {
                videoEmptyView.setVisibility(View.GONE);
            }
            if (videoAdapter != null) {
                videoAdapter.submitList(pagedList);
            }
            if (!scrollRestored) {
                scrollRestored = true;
                if (scrollPosition != null && scrollPosition.length >= 2) {
                    int index = scrollPosition[0];
                    int offset = scrollPosition[1];
                    GridLayoutManager layoutManager = (GridLayoutManager) videoRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(index, offset);
                }
            }
        }
    }

    @Override
    public void updateAlbums(List<Album> albums, int index) {
        this.folderIndex = index;
        mFolderName.setText(albums.get(index).displayName);
        albumListAdapter.setAlbums(albums, index);
    }

    @Override
    public void onPageCreated(Context context) {
        super.onPageCreated(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_album_layout;
    }

    /**
     * Subclasses may return an adapter for the selected-items strip; the base returns null.
     */
    protected BaseAdapter getSelectedAdapter() {
        return null;
    }

    // Restores the folder, scroll position and media type stored by saveState()
    protected void loadIfReady() {
        // Each key is applied only if present, so missing entries keep the current field values;
        // the casts expect the types saveState writes.
        if (dataModel.extras.containsKey("folderIndex"))
            this.folderIndex = (int) dataModel.extras.get("folderIndex");
        if (dataModel.extras.containsKey("position"))
            this.scrollPosition = (int[]) dataModel.extras.get("position");
        if (dataModel.extras.containsKey("videoMode"))
            this.videoMode = (boolean) dataModel.extras.get("videoMode");
    }

    /**
     * The folder index comes from the presenter, not from folderIndex: getSelectedIndex in video
     * mode and getDisplayedIndex in photo mode. The scroll position is read from the active page's
     * recycler, which the pager must already have created.
     */
    protected void saveState() {
        dataModel.extras.put("videoMode", videoMode);
        RecyclerView recyclerView;
        if (videoMode) {
            dataModel.extras.put("folderIndex", getPresenter().getSelectedIndex());
            recyclerView = videoRecyclerView;
        } else {
            dataModel.extras.put("folderIndex", getPresenter().getDisplayedIndex());
            recyclerView = photoRecyclerView;
        }
        int[] position = getScrollPosition(recyclerView);
        dataModel.extras.put("position", position);
    }

    @Override
    public void onBack() {
        if (!folderAnimating) {
            if (previewView != null) {
                previewView.onBack();
            } else if (!folderListHidden) {
                setFoldState(true);
            } else {
                TaskExecutor.getInstance().shutdown();
                MyBeautyStat.startPageById(getContext(), R.string.视频相册页_退出视频相册);
                dataModel.openAlbumDefault(getContext());
            }
        }
    }

    @Override
    public void onBackResult(int destPageId, HashMap<String, Object> params) {
        super.onBackResult(destPageId, params);
        boolean isRestore = true;
        if (params != null) {
            Object obj = params.get("is_restore");
            if (obj != null) {
                isRestore = (boolean) obj;
            }
        }
        if (isRestore) {
            loadIfReady();
        } else {
            dataModel.extras.clear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Default interception applies unless touchInterceptable was turned off.
        if (touchInterceptable)
            return super.onInterceptTouchEvent(ev);
        else
            return true;
    }

    @OnClick({2131231724, 2131231745, 2131231733, 2131231747})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mFolderBtn:
                setFoldState(!folderListHidden);
                break;
            case R.id.mFolderMask:
                setFoldState(true);
                break;
            case R.id.mVideoType:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.mImageType:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.mBackBtn:
                if (!folderAnimating) {
                    TaskExecutor.getInstance().shutdown();
                    MyBeautyStat.startPageById(getContext(), R.string.视频相册页_退出视频相册);
                    dataModel.openAlbumDefault(getContext());
                }
                break;
            case R.id.mDraftBtn:
                saveState();
                MyBeautyStat.startPageById(getContext(), R.string.视频相册页_点击草稿箱);
                dataModel.openVideoInfo(getContext());
                break;
        }
    }

    /**
     * Ignored while an animation runs, so a call made during one is dropped rather than queued.
     * When hiding, the list first scrolls to folderIndex so the selected folder is in view the
     * next time it opens.
     */
    private void setFoldState(boolean hide) {
        if (!folderAnimating) {
            this.folderListHidden = hide;
            AnimatorSet animator;
            if (hide) {
                mFolderList.scrollToPosition(folderIndex);
                animator = foldCloseAnimator;
            } else {
                animator = foldOpenAnimator;
            }
            animator.start();
        }
    }

    /**
     * Touch listener forwarding clicks to onViewClicked; attaching or detaching it is how the tabs
     * and the next button are enabled or disabled.
     */
    protected LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    /**
     * Records the mode and restyles the tabs: the active tab turns white and bold with an
     * IndicatorDrawable background and loses its touch listener, so tapping it again does nothing,
     * while the inactive tab regains the listener.
     */
    private void setMediaType(boolean videoType) {
        this.videoMode = videoType;
        // Captured once, from mImageType, on the first call before any recolouring, so the
        // inactive colour is the layout's own.
        if (tabTextColors == null) {
            tabTextColors = mImageType.getTextColors();
        }
        if (videoType) {
            mVideoType.setTextColor(Color.WHITE);
            mImageType.setTextColor(tabTextColors);
            mVideoType.getPaint().setFakeBoldText(true);
            mVideoType.setBackground(new IndicatorDrawable());
            mImageType.setBackground(null);
            mImageType.getPaint().setFakeBoldText(false);
            mImageType.setOnTouchListener(clickListener);
            mVideoType.setOnTouchListener(null);
        } else {
            mVideoType.setTextColor(tabTextColors);
            mVideoType.getPaint().setFakeBoldText(false);
            mVideoType.setBackground(null);
            mImageType.setTextColor(Color.WHITE);
            mImageType.getPaint().setFakeBoldText(true);
            mImageType.setBackground(new IndicatorDrawable());
            mImageType.setOnTouchListener(null);
            mVideoType.setOnTouchListener(clickListener);
        }
    }

    /**
     * Enabled shows a rounded background in the theme's primary colour and attaches clickListener;
     * disabled uses dark grey and detaches it, so taps are ignored.
     */
    protected void setNextBtnState(boolean enabled) {
        if (enabled) {
            Drawable nextBg = new RoundRectDrawable(ThemeColors.primaryColor, ScreenUtils2.scalePx(44));
            mNextBtn.setBackground(nextBg);
            mNextBtn.setOnTouchListener(clickListener);
        } else {
            Drawable nextBg = new RoundRectDrawable(0xFF333333, ScreenUtils2.scalePx(44));
            mNextBtn.setBackground(nextBg);
            mNextBtn.setOnTouchListener(null);
        }
    }
}
