/*
 * Abstract picker screen that shows device media in a three-column grid above a strip of slots run
 * by a BaseRhythmAdapter, and fills those slots as the user taps media. onCreate reads the intent,
 * builds every view in code, configures and loads a MediaRepository, then seeds the slots from
 * musicData images and scene durations. The repository's album observer rebuilds the album panel
 * and picks an album, and its media observer feeds the grid and toggles the empty view. Taps go to
 * the subclass's selectMedia, whose returned slot index starts a fly-to-slot animation. The back
 * key and the panel's close both go through finishPicking.
 */
package com.elnenor.videoalbumlibs.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.paging.MediaRepository;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the abstract hooks, which onCreate calls in this order: handleIntent,
 * setupCallback, createRhythmAdapter, onPagerCreated, attachExtraViews.
 */
public abstract class AbsMediaActivity2 extends ModuleBaseActivity
{
    protected FrameLayout rootLayout;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Built by the subclass in onCreate; each slot item holds an optional media item plus a scene
     * duration.
     */
    protected BaseRhythmAdapter rhythmAdapter;
    private AlbumAdapter3 mediaAdapter;

    private AlbumPanelView albumSelector;
    private String defaultAlbumName;

    /**
     * onCreate reads the "musicTemplate" extra only when this is still null, so a value already
     * set when onCreate runs wins over the intent.
     */
    public MusicRhythmData musicData;
    private MediaRepository pager;

    protected int topMargin;
    protected int bottomMargin;
    /**
     * Slot i uses duration i; onDragEnd re-applies these by position, so durations stay with the
     * slot and not with the media dragged into it.
     */
    protected ArrayList<Float> sceneDurations;

    // 顶部 标签
    protected String[] tabTitles;

    /**
     * Copy of the repository's album list; in video mode two extra entries are inserted at indexes
     * 1 and 2.
     */
    private ArrayList<Album> albums = new ArrayList<>();

    /**
     * Set from the "music_from" extra; it picks which branch finishPicking takes.
     */
    protected boolean musicFrom = false;
    /**
     * Seeded from musicData.images in onCreate; finishPicking writes this list back to musicData
     * and hands it to onImagesConfirmed.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Maps an image's original path to its resize path, only for images whose two paths differ.
     */
    protected HashMap<String, String> resizePaths = new HashMap<>();

    /**
     * Stays -1 until the first non-empty album list arrives, which triggers the default-album
     * lookup; later refreshes keep the index, not the album itself.
     */
    private int selectedAlbumIndex = -1;
    /**
     * Empty implementation handed to setupCallback, since the interface declares no methods.
     */
    private ActivityCallback placeholderCallback = new ActivityCallback()
    {
    };
    protected abstract void setupCallback(ActivityCallback callback);

    public interface ActivityCallback
    {
    }

    // 调整分解镜头合成（选择时间）界面回调事件监听 插入/拖动/删除
    private AbsDragAdapter.DragListener dragListener = new AbsDragAdapter.DragListener()
    {
        @Override
        public void onItemSelected(AbsDragAdapter.ItemInfo item, int position)
        {
            // Safe to cast because the listener is only attached to the adapter from
            // createRhythmAdapter, whose items are BaseRhythmAdapter.ItemInfo.
            BaseRhythmAdapter.ItemInfo rhythmItem = (BaseRhythmAdapter.ItemInfo) item;

            //删除
            rhythmItem.setMedia(null);

            // The slot and its duration stay; only the media is removed. The subclass sees the
            // item already emptied, then the count is recomputed before the onMediaRemoved hook
            // runs.
            onItemCleared(rhythmItem, position);
            updateSelectionCount();
            onMediaRemoved();
        }

        @Override
        public void onItemMoved(AbsDragAdapter.ItemInfo item, int from, int to)
        {
            AbsMediaActivity2.this.onItemMoved();
        }

        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo item, int position)
        {

        }

        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo item, int position)
        {
            // 排序完成后 需要复原场景时长（会因为顺序改变而改变）
            int size = Math.min(sceneDurations.size(), rhythmAdapter.getItems().size());
            // Bounded by the shorter list: with 5 durations and 4 slots, only slots 0 to 3 are
            // reset.
            for (int i = 0; i < size; i++)
            {
                ((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i)).setSceneDurationSecond(sceneDurations.get(i));
            }

            // A full refresh, because any slot's duration may have changed after the reorder.
            rhythmAdapter.notifyDataSetChanged();
        }
    };

    /**
     * As written it returns true, so onCreate never reads template scene durations unless a
     * subclass in this package overrides it.
     */
    boolean isTemplateLocked()
    {
        return true;
    }

    protected abstract BaseRhythmAdapter createRhythmAdapter();

    protected abstract void onImagesConfirmed(ArrayList<Image> images);
    /**
     * Returns the slot position the media went into; a negative value means nothing was placed,
     * and the click handler then skips the count update and the animation.
     */
    abstract int selectMedia(@NonNull MediaCellView createdView, int position, @NonNull Media media);
    abstract void onItemCleared(BaseRhythmAdapter.ItemInfo item, int position);
    protected abstract void onSelectionChanged(int selectedCount, int totalCount, int selectedIndex);
    protected abstract void handleIntent(Intent intent);
    protected abstract void attachExtraViews(ViewGroup rootView);
    protected abstract void onPagerCreated(MediaRepository pager);
    protected void onMediaRemoved()
    {
    }
    protected void onItemMoved()
    {
    }

    protected void onVideoSelected(boolean video)
    {
    }

    public int getBackIconRes()
    {
        return R.drawable.back_icon;
    }

    private AlbumPanelView.PanelListener albumSelectListener = new AlbumPanelView.PanelListener()
    {
        @Override
        public void onClose()
        {
            finishPicking();
        }

        @Override
        public void onAlbumSelected(Album album, int position)
        {
            // A null album is ignored and leaves the current selection and query unchanged.
            if (album == null)
            {
                return;
            }
            selectedAlbumIndex = position;

            // Jumps the grid back to the top so the newly chosen album starts at its first item.
            recyclerView.scrollToPosition(0);

            selectedAlbumIndex = position;

            // Only in video mode: index 1 is the inserted all-images entry and index 2 the
            // first-video entry, each mapped to its own media type; any other index uses type 3,
            // the default set in onCreate.
            if (tabTitles != null)
            {
                //根据当前选中的那个列表，设置查询id类型
                if (selectedAlbumIndex == 1)
                {
                    pager.setMediaType(1);
                }
                else if (selectedAlbumIndex == 2)
                {
                    pager.setMediaType(2);
                }
                else
                {
                    pager.setMediaType(3);
                }
            }
            pager.selectAlbum(album, 0);
        }
    };

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fullscreen here is why the overlay's screen-coordinate translations in
        // animateSelectedMedia line up with the root layout.
        setFullscreen(true);

        if (getIntent() != null)
        {
            if (musicData == null)
            {
                musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
            }
            musicFrom = getIntent().getBooleanExtra("music_from", false);
            // 样片选择索引
            getIntent().getIntExtra("musicTemplateIndex", 0);
            // Runs before any view exists, so a subclass must not touch views from handleIntent.
            handleIntent(getIntent());
        }

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF0E0E0E);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        setContentView(rootLayout);

        // Design sizes are converted with getRealPixel; the grid is inset by both margins, and the
        // margins are kept in fields for subclasses to read.
        bottomMargin = ScreenUtils2.getRealPixel(334);
        topMargin = ScreenUtils2.getRealPixel(88);
        if (ScreenUtils2.translucentStatusBar)
        {
            // With a translucent status bar the top inset grows by the bar's height so the grid
            // starts below it.
            topMargin = topMargin + ScreenUtils2.statusBarHeight;
        }

        // 空页面
        emptyView = new TextView(this);
        FrameLayout.LayoutParams emptyParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        emptyView.setLayoutParams(emptyParams);
        rootLayout.addView(emptyView);
        emptyView.setVisibility(View.GONE);

        // 视频和图片List
        recyclerView = new RecyclerView(this);
        int column = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, column);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(column, ScreenUtils2.getRealPixel(2)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        recyclerView.setLayoutParams(params);
        rootLayout.addView(recyclerView);

        mediaAdapter = new AlbumAdapter3();
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setClickListener(mediaClickListener);

        // Called before the rhythm adapter is created, so a subclass can prepare state that
        // createRhythmAdapter relies on.
        setupCallback(placeholderCallback);

        rhythmAdapter = createRhythmAdapter();
        rhythmAdapter.setListener(dragListener);
        rhythmAdapter.setOnItemClickListener(itemClickListener);

        // Added after the grid at full size, so the album panel draws over it.
        albumSelector = new AlbumPanelView(this, topMargin)
        {
            @Override
            public int getCloseIconRes()
            {
                return AbsMediaActivity2.this.getBackIconRes();
            }
        };
        albumSelector.setPanelListener(albumSelectListener);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(albumSelector, params);

        defaultAlbumName = getString(R.string.album);

        // Repository setup: GIFs excluded, single select, max size 4, default media type 3.
        // onPagerCreated can change any of this before isVideoMode is checked and load runs.
        pager = new MediaRepository(this);
        pager.setExcludeGif(true);
        pager.setSingleSelect(true);
        pager.setMaxSize(4f);
        pager.setTitle(defaultAlbumName);
        pager.addAlbumObserver(albumListListener);
        pager.addMediaObserver(mediaListListener);
        pager.setMediaType(3);
        onPagerCreated(pager);
        if (pager.isVideoMode())
        {
            // A non-null tabTitles is the flag the album code checks to insert the two extra
            // albums and to switch media types.
            tabTitles = new String[2];
            tabTitles[0] = getString(R.string.album_all_image);
            tabTitles[1] = getString(R.string.album_all_video);
        }
        pager.load();

        // 分解镜头界面选时长 Init here
        int defaultSelectedIndex = 0;

        sceneDurations = new ArrayList<>();

        if (musicData != null)
        {
            if (musicData.images != null)
            {
                images.addAll(musicData.images);
            }

            // When musicData is present no slot starts selected, unless template durations are
            // read below.
            defaultSelectedIndex = -1;
            if (!isTemplateLocked())
            {
                if (musicData.templateData != null && musicData.templateData.sceneList != null)
                {
                    for (int i = 0; i < musicData.templateData.sceneList.size(); i++)
                    {
                        sceneDurations.add(musicData.templateData.sceneList.get(i).getDurationSecond());
                    }
                    defaultSelectedIndex = 0;
                }
            }
        }
        // 没有场景时长时，按已选图片数量补齐
        if (sceneDurations.size() == 0)
        {
            // Fallback gives one zero-duration slot per image: 3 images give 3 slots and no
            // selection (-1). With no images there is a single 0f slot, and the index stays 0
            // without musicData or -1 with it.
            for (int i = 0; i < images.size(); i++)
            {
                sceneDurations.add(0f);
            }
            if (sceneDurations.size() == 0)
            {
                sceneDurations.add(0f);
            }
            else
            {
                defaultSelectedIndex = -1;
            }
        }

        // One slot per duration, all empty until images are paired with them below.
        ArrayList<BaseRhythmAdapter.ItemInfo> displayItems = new ArrayList<>();
        for (int i = 0; i < sceneDurations.size(); i++)
        {
            BaseRhythmAdapter.ItemInfo info = new BaseRhythmAdapter.ItemInfo(sceneDurations.get(i));
            displayItems.add(info);
        }

        // Pairs images with slots by position; images beyond the slot count get no slot, and with
        // the fallback the two counts are equal.
        int size = Math.min(images.size(), displayItems.size());
        for (int i = 0; i < size; i++)
        {
            Image image = images.get(i);

            // A null path is skipped, and so is an image whose resize path equals its path.
            if (image.getPath() != null && !image.getPath().equals(image.getResizePath()))
            {
                resizePaths.put(image.getPath(), image.getResizePath());
            }

            // Image type 1 marks a photo; every other type is passed as non-photo.
            boolean isPhoto = image.getImageType() == 1;
            BaseRhythmAdapter.MediaItem item = BaseRhythmAdapter.MediaItem.create(image.getPath(), image.getDuration(), isPhoto);
            displayItems.get(i).setMedia(item);
        }

        // 设置条数据
        rhythmAdapter.setData2(displayItems);
        rhythmAdapter.notifyDataSetChanged();
        // 默认选中第几个
        rhythmAdapter.selectAndScroll(defaultSelectedIndex);
        // Reports the initial count to the subclass.
        updateSelectionCount();

        // 选中素材时飞向预览条的图片
        flyImageView = new ImageView(this);
        // Overlay starts one third of the screen width square, the width of a grid column. It is
        // added after the grid and the panel so it draws above both.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth / 3, ScreenUtils2.screenWidth / 3);
        rootLayout.addView(flyImageView, imageParams);

        attachExtraViews(rootLayout);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the repository after the activity's own teardown.
        pager.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed here, so it goes through finishPicking and never reaches the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishPicking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void finishPicking()
    {
        // In the music branch the activity is not finished here, which leaves closing to
        // onImagesConfirmed. The slide transition is applied in both branches.
        if (musicFrom)//从音乐处打开图片界面，那么点击返回后就是选完了。
        {
            if (musicData != null)
            {
                musicData.images = images;
            }

            onImagesConfirmed(images);
        }
        else
        {
            //从外面进来的，返回就是返回
            finish();
        }

        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
    }

    private AbsAdapter.OnItemClickListener itemClickListener = new AbsAdapter.OnItemClickListener()
    {
        @Override
        public void onItemPressed(AbsAdapter.ItemInfo item, int position)
        {

        }

        @Override
        public void onItemSelected(AbsAdapter.ItemInfo item, int position)
        {
            // Tapping a slot changes the selected position, which is part of what
            // onSelectionChanged reports.
            updateSelectionCount();
        }

        @Override
        public void onItemReleased(AbsAdapter.ItemInfo item, int position)
        {

        }
    };

    private AlbumAdapter3.MediaClickListener mediaClickListener = new AlbumAdapter3.MediaClickListener()
    {
        @Override
        public void onMediaClick(@NonNull MediaCellView createdView, int position, @NonNull Media media)
        {
            // The subclass places the media and returns its slot; only a non-negative result
            // updates the video flag and the count and starts the flight.
            int newPos = selectMedia(createdView, position, media);
            if (newPos >= 0)
            {
                onVideoSelected(media.isVideo());
                updateSelectionCount();

                animateSelectedMedia(createdView, newPos);
            }
        }

    };


    private MediaRepository.AlbumObserver albumListListener = new MediaRepository.AlbumObserver()
    {
        @Override
        public void onAlbumsChanged(@NonNull List<Album> albumList)
        {
            // An empty list only hides the title bar; albums, selection and the current query stay
            // as they were.
            if (albumList.isEmpty())
            {
                albumSelector.setTitleBarVisibility(View.GONE);
            }
            else
            {
                albumSelector.setTitleBarVisibility(View.VISIBLE);
                // Replaced wholesale on each refresh.
                albums.clear();
                albums.addAll(albumList);

                if (tabTitles != null)
                {
                    // Inserts shift repository albums from index 1 on by two: [A, B, C] becomes
                    // [A, all images, first video, B, C].
                    albums.add(1, pager.getAllAlbum(AbsMediaActivity2.this, tabTitles[0]));
                    albums.add(2, pager.getFirstVideoAlbum(AbsMediaActivity2.this, tabTitles[1]));
                }

                // Picks the first album whose display name equals the default title; if none
                // matches, the clamp below falls back to 0.
                if (selectedAlbumIndex == -1)
                {
                    String defName = defaultAlbumName;
                    for (int i = 0; i < albums.size(); i++)
                    {
                        Album item = albums.get(i);
                        if (item.displayName.equals(defName))
                        {
                            selectedAlbumIndex = i;
                            break;
                        }
                    }
                }

                // Out-of-range index falls back to 0, for example index 5 after the list shrinks
                // to 4 albums.
                if (selectedAlbumIndex < 0 || selectedAlbumIndex > albums.size() - 1)
                {
                    selectedAlbumIndex = 0;
                }

                if (tabTitles != null)
                {
                    // On a list refresh, the inserted entries get media type 1 (index 1) and 2
                    // (index 2); every other index gets 3.
                    if (selectedAlbumIndex == 1)
                    {
                        pager.setMediaType(1);
                    }
                    else if (selectedAlbumIndex == 2)
                    {
                        pager.setMediaType(2);
                    }
                    else
                    {
                        pager.setMediaType(3);
                    }
                }

                // The panel gets the final list and index before the query starts, so both show
                // the same album.
                albumSelector.setAlbums(albums, selectedAlbumIndex);

                pager.selectAlbum(albums.get(selectedAlbumIndex), 0);
            }
        }
    };

    private MediaRepository.MediaObserver mediaListListener = new MediaRepository.MediaObserver()
    {
        @Override
        public void onMediaChanged(@NonNull PagedList<Media> mediaList)
        {
            if (mediaAdapter != null)
            {
                // The grid gets the new page list before visibility is toggled.
                mediaAdapter.submitList(mediaList);
            }

            // An empty result hides the grid and shows the empty view; any other size does the
            // reverse.
            if (mediaList.size() == 0)
            {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    // 从选择某个素材到剪辑某个动画
    private void animateSelectedMedia(@NonNull MediaCellView createdView, int newPos)
    {
        if (newPos >= 0 && newPos <= rhythmAdapter.getItemCount())
        {
            // Scale and alpha are reset because the previous flight ended with the overlay faded
            // to 0.
            flyImageView.setScaleX(1f);
            flyImageView.setScaleY(1f);
            flyImageView.setAlpha(1f);

            // 设置图片
            flyImageView.setImageDrawable(createdView.getImageDrawable());

            // FROM
            int[] fromLocation = new int[2];
            // Start and end are screen coordinates used directly as translations of the overlay,
            // which sits at the root layout's top-left corner.
            createdView.getLocationOnScreen(fromLocation);

            // TO
            int[] toLocation = rhythmAdapter.getLocationOnScreen(newPos);

            AnimatorSet animatorSet = new AnimatorSet();//组合动画

            // Size goes linearly from a third of the screen to the slot width. With a 1080 px
            // screen and a 150 px slot it is 360, then 255 at half, then 150 at the end.
            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0, 1);
            sizeAnimator.setDuration(250);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float val = (Float) animation.getAnimatedValue();
                    int size = (int) (ScreenUtils2.screenWidth / 3 + (rhythmAdapter.layoutConfig.width - ScreenUtils2.screenWidth / 3) * val);
                    ViewGroup.LayoutParams params = flyImageView.getLayoutParams();
                    params.width = size;
                    params.height = size;

                    flyImageView.setLayoutParams(params);
                }
            });

            ObjectAnimator animatorCopy = ObjectAnimator.ofFloat(flyImageView, "translationX", fromLocation[0], toLocation[0]);
            animatorCopy.setDuration(250);

            ObjectAnimator animatorCopy2 = ObjectAnimator.ofFloat(flyImageView, "translationY", fromLocation[1], toLocation[1]);
            animatorCopy2.setDuration(250);

            ObjectAnimator animatorCopy3 = ObjectAnimator.ofFloat(flyImageView, "alpha", 1f, 0.0f);
            // Fade starts at 200 ms and lasts 50 ms, so it ends together with the 250 ms move and
            // resize.
            animatorCopy3.setStartDelay(200);
            animatorCopy3.setDuration(50);

            animatorSet.playTogether(sizeAnimator, animatorCopy, animatorCopy2, animatorCopy3);// 动画同时开始

            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // After the flight, the adapter's currently selected slot is redrawn.
                    rhythmAdapter.notifyItemChanged(rhythmAdapter.getSelectedPosition());
                }
            });
        }
    }

    // 预览缩放时飞的View(提前就在定点位置准备好了 漂浮效果用)
    private ImageView flyImageView;

    private void updateSelectionCount()
    {
        // Counts slots that hold media and reports it with the slot total and the selected
        // position: 5 slots with 2 filled give (2, 5, selected).
        int count = 0;
        for (int i = 0; i < rhythmAdapter.getItems().size(); i++)
        {
            if (((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i)).getMedia() != null)
            {
                count++;
            }
        }
        onSelectionChanged(count, rhythmAdapter.getItems().size(), rhythmAdapter.getSelectedPosition());
    }
}
