/*
 * Runs a media picker that shows a three-column grid of device media from a MediaRepository next
 * to a strip of slots managed by a BaseRhythmAdapter; tapping a grid cell fills the selected slot
 * or appends a new one, and animates a thumbnail flying into it. onCreate builds the whole view
 * tree in code, reads the rhythm data and extras from the Intent, seeds the slots from any images
 * already carried, then starts loading. The album observer picks an album, and the media observer
 * feeds its pages into the grid. The confirm path walks the filled slots in order, probes each
 * file's size, rotation and duration, and passes the resulting Image list to the subclass through
 * onImagesConfirmed.
 */
package com.elnenor.videoalbumlibs.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.resource.ids.AnimIds;
import app.resource.ids.DrawableIds;
import app.resource.ids.StringIds;

import cn.garmevio.paging.MediaRepository;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsMediaActivity extends ModuleBaseActivity {

    /**
     * Full-screen container created in onCreate. Every other view is added to it, and it reaches
     * onRootReady only after the grid, album panel and fly image exist.
     */
    protected FrameLayout rootLayout;

    private RecyclerView recyclerView;
    private AlbumAdapter3 mediaAdapter;
    private View emptyView;

    /**
     * One entry per strip slot, passed to each slot's ItemInfo. In the fixed-scene mode, entries
     * are added and removed together with strip items so indices stay aligned.
     */
    protected ArrayList<Float> sceneDurations;
    /**
     * Pixel insets for the grid. topMargin also sizes the AlbumPanelView and grows by the status
     * bar height when the status bar is translucent.
     */
    protected int bottomMargin;
    protected int topMargin;

    private BaseRhythmAdapter rhythmAdapter;
    /**
     * A single overlay view reused for every fly animation. Each run ends at alpha 0, so the click
     * handler restores alpha and scale before starting the next one.
     */
    private ImageView flyImage;

    /**
     * May already be set before onCreate; it is read from the "musicTemplate" extra only when
     * still null. Its images list is replaced on confirm and when exiting in music mode.
     */
    public MusicRhythmData musicData;

    private AlbumPanelView albumSelectView;
    private String albumName;
    /**
     * The repository's albums, plus two synthetic entries inserted at indices 1 and 2 when
     * filterNames is set. selectedIndex indexes into this list.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    private MediaRepository mediaLoader;
    protected boolean fromMusic = false;
    public int musicTemplateIndex = 0;
    /**
     * Images carried in by musicData. They seed the slots and are returned unchanged by
     * exitWithResult. The drag and confirm listeners declare local lists with the same name that
     * shadow this field.
     */
    private ArrayList<Image> images = new ArrayList<>();
    /**
     * Maps an original path to its resize path for seeded images whose two paths differ. This lets
     * confirm put the resize path back onto any Image for that path.
     */
    protected HashMap<String, String> resizePaths = new HashMap<>();
    /**
     * Non-null only when the loader reports video mode after onLoaderReady. It then holds the
     * labels for the two synthetic albums and turns on media-type switching by album index.
     */
    protected String filterNames[];

    /**
     * Called after the loader gets its defaults, including media type 3, but before isVideoMode is
     * read and load() runs. Settings changed here therefore affect the first load.
     */
    protected abstract void onLoaderReady(MediaRepository musicRhythmTimeEditor);

    protected abstract void onRootReady(ViewGroup rootLayout);

    /**
     * Receives the debounced confirm listener before the strip adapter is created.
     */
    protected abstract void onConfirmListenerReady(OnConfirmListener onConfirmListener);

    /**
     * Called only when getIntent() is non-null, after musicData, fromMusic and musicTemplateIndex
     * have been read.
     */
    protected abstract void onIntentReceived(Intent intent);

    /**
     * Called after each click that places or appends media in a slot, with whether that media is a
     * video.
     */
    protected void onMediaTypeSelected(boolean isVideo) {

    }

    /**
     * Closing the panel behaves like the back key. Choosing an album scrolls the grid to the top,
     * then maps the position to a media type when filterNames exist: 1 gives 1, 2 gives 2,
     * anything else gives 3. Finally it selects the album in the repository.
     */
    private AlbumPanelView.PanelListener albumSelectListener = new AlbumPanelView.PanelListener() {
        @Override
        public void onClose() {
            exitWithResult();
        }

        @Override
        public void onAlbumSelected(Album album, int position) {
            if (album != null) {
                selectedIndex = position;
                recyclerView.scrollToPosition(0);
                selectedIndex = position;
                if (filterNames != null) {
                    if (selectedIndex == 1) {
                        mediaLoader.setMediaType(1);
                    } else if (selectedIndex == 2) {
                        mediaLoader.setMediaType(2);
                    } else {
                        mediaLoader.setMediaType(3);
                    }
                }
                mediaLoader.selectAlbum(album, 0);
            }
        }
    };

    /**
     * Called once in onCreate. The returned adapter owns the slot list that every listener in this
     * class reads and edits.
     */
    protected abstract BaseRhythmAdapter createRhythmAdapter();

    private AbsDragAdapter.DragListener dragListener = new AbsDragAdapter.DragListener() {
        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo itemInfo, int position) {

        }

        // Selecting a slot clears its media. In the free mode, later media slide left to close the
        // gap: with A, B, C where B at position 1 is cleared, C is gathered from 2, cleared there
        // and written to 1, leaving 2 empty. In the fixed mode, the slot and its duration are
        // removed instead.
        @Override
        public void onItemSelected(AbsDragAdapter.ItemInfo itemInfo, int position) {
            ((BaseRhythmAdapter.ItemInfo) itemInfo).setMedia(null);

            if (!isSceneFixed()) {
                ArrayList<BaseRhythmAdapter.MediaItem> datas = new ArrayList<>();
                ArrayList<Image> images = new ArrayList<>();
                for (int i = position; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    if (item.getMedia() != null) {
                        datas.add(item.getMedia());
                        images.add(item.getImage());
                        item.setMedia(null);
                        item.setImage(null);
                    }
                }

                for (int i = position; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    int index = i - position;
                    if (index < datas.size()) {
                        item.setMedia(datas.get(index));
                        item.setImage(images.get(index));
                    } else {
                        break;
                    }
                }
                // If the cleared slot was the selected one, or nothing was selected, the first
                // empty slot becomes selected. Otherwise the selection moves back by one when the
                // slot before it is now empty.
                if (rhythmAdapter.getSelectedPosition() == position || rhythmAdapter.getSelectedPosition() < 0) {
                    for (int index = 0; index < rhythmAdapter.getItems().size(); index++) {
                        BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(index);
                        if (info.getMedia() == null) {
                            rhythmAdapter.selectItem(index);
                            break;
                        }
                    }
                } else {
                    if ((rhythmAdapter.getSelectedPosition() - 1) >= 0) {
                        BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(rhythmAdapter.getSelectedPosition() - 1);
                        if (item.getMedia() == null) {
                            rhythmAdapter.selectPosition(rhythmAdapter.getSelectedPosition() - 1, false, false);
                        }
                    }
                }

                // Redraws from the cleared position onward, since any later slot may have received
                // shifted media.
                rhythmAdapter.notifyItemRangeChanged(position, rhythmAdapter.getItems().size());

            } else {
                // The fixed mode never removes the last slot; it only redraws it as empty.
                if (sceneDurations.size() > 1) {
                    sceneDurations.remove(position);
                    rhythmAdapter.removeItem(position);
                } else {
                    rhythmAdapter.notifyItemChanged(position);
                }
            }


            // Both modes end by recounting filled slots and notifying the subclass.
            refreshSelectionState();
            onSelectionUpdated();
        }


        @Override
        public void onItemMoved(AbsDragAdapter.ItemInfo itemInfo, int from, int to) {
            AbsMediaActivity.this.onItemMoved();
        }

        // After a reorder, durations are written back by index, so each position keeps its
        // duration while the media move. minsize guards against the two lists differing in length.
        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo itemInfo, int position) {
            int minsize = Math.min(sceneDurations.size(), rhythmAdapter.getItems().size());
            for (int i = 0; i < minsize; i++) {
                BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                info.setSceneDurationSecond(sceneDurations.get(i));
            }
            rhythmAdapter.notifyDataSetChanged();
        }
    };

    private AbsAdapter.OnItemClickListener adapterItemListener = new AbsAdapter.OnItemClickListener() {
        @Override
        public void onItemPressed(AbsAdapter.ItemInfo info, int pos) {

        }

        @Override
        public void onItemReleased(AbsAdapter.ItemInfo info, int pos) {

        }

        // Tapping a slot only refreshes the counts and the selected index reported to the
        // subclass.
        @Override
        public void onItemSelected(AbsAdapter.ItemInfo info, int pos) {
            refreshSelectionState();
        }
    };

    /**
     * Handles three cases: a slot is selected, so it is filled; no selection in the free mode, so
     * the first empty slot is selected without placing media; no selection in the fixed mode, so
     * the media fills a lone empty slot or is appended as a new slot. Only the first and third
     * cases set index, which triggers the fly animation.
     */
    private AlbumAdapter3.MediaClickListener mediaClickListener = new AlbumAdapter3.MediaClickListener() {
        @Override
        public void onMediaClick(MediaCellView cell, int position, @NonNull Media media) {
            // In the fixed mode, a video that VideoFileUtils rejects shows a toast, and nothing
            // changes.
            if (media.isVideo() && isSceneFixed() && !VideoFileUtils.isPlayableVideo(media.path)) {
                Toast.makeText(AbsMediaActivity.this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                return;
            }
            int index = -1;
            int selectedPosition = rhythmAdapter.getSelectedPosition();
            BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItem(selectedPosition);
            if (info != null) {
                // mediaNull starts as whether the target slot was empty and is reset once another
                // empty slot is selected. The selection is therefore cleared when no empty slot
                // remains after filling an empty one, and always in the fixed mode. Replacing
                // media in a slot of a full strip keeps that slot selected.
                boolean mediaNull = info.getMedia() == null;
                info.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                rhythmAdapter.notifyItemChanged(selectedPosition);
                for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    if (item.getMedia() == null) {
                        rhythmAdapter.selectItem(i);
                        mediaNull = false;
                        break;
                    }
                }
                if (mediaNull || isSceneFixed()) {
                    rhythmAdapter.clearSelection();
                }
                index = selectedPosition;

            } else {
                // No slot is selected in the free mode: the media is not placed and index stays
                // -1, so no animation runs. A full strip clears the selection and shows the
                // out-of-limit toast.
                if (!isSceneFixed()) {
                    boolean mediaNull = true;
                    for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                        BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                        if (item.getMedia() == null) {
                            mediaNull = false;
                            rhythmAdapter.selectPosition(i, false, false);
                            break;
                        }
                    }
                    if (mediaNull) {
                        rhythmAdapter.clearSelection();
                        Toast.makeText(AbsMediaActivity.this, StringIds.album_out_of_limit, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // With no selection in the fixed mode, a single empty slot is filled in place.
                    // Otherwise a slot with duration 0 is appended, e.g. two filled slots get a
                    // third at index 2. In both cases index is the last slot.
                    boolean mediaNull = false;
                    if (sceneDurations.size() == 1) {
                        BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItem(0);
                        if (item.getMedia() == null) {
                            item.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                            rhythmAdapter.notifyItemChanged(0);
                            mediaNull = true;
                        }
                    }
                    if (!mediaNull) {
                        sceneDurations.add(0f);
                        BaseRhythmAdapter.ItemInfo item = new BaseRhythmAdapter.ItemInfo(0);
                        item.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                        rhythmAdapter.insertItem(rhythmAdapter.getItems().size(), item);
                    }
                    index = rhythmAdapter.getItems().size() - 1;
                }
            }

            if (index >= 0) {
                onMediaTypeSelected(media.isVideo());
                refreshSelectionState();

                // Only alpha is animated away, but scale is reset as well so the view starts at
                // full size and opacity.
                flyImage.setScaleX(1f);
                flyImage.setScaleY(1f);
                flyImage.setAlpha(1f);
                flyImage.setImageDrawable(cell.getImageDrawable());

                int[] srcLoc = new int[2];
                cell.getLocationOnScreen(srcLoc);
                // The adapter reports the screen location of the target slot, and the flight runs
                // from the tapped cell's location to it.
                int[] tarLoc = rhythmAdapter.getLocationOnScreen(index);

                AnimatorSet set = new AnimatorSet();
                ValueAnimator sizeValue = ValueAnimator.ofFloat(0, 1);
                sizeValue.setDuration(250);
                sizeValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Size is interpolated from one grid cell, a third of the screen width, to
                        // the slot width. For example, with a screen of 1080 and a slot width of
                        // 180, value 0.5 gives 360 + 0.5 × (180 − 360) = 270.
                        int realSize = (int) (ScreenUtils2.screenWidth / 3 + value * (rhythmAdapter.layoutConfig.width - ScreenUtils2.screenWidth / 3));
                        ViewGroup.LayoutParams lp = flyImage.getLayoutParams();
                        lp.width = realSize;
                        lp.height = realSize;
                        flyImage.setLayoutParams(lp);
                    }
                });
                ObjectAnimator obvX = ObjectAnimator.ofFloat(flyImage, "translationX", srcLoc[0], tarLoc[0]);
                obvX.setDuration(250);
                ObjectAnimator obvY = ObjectAnimator.ofFloat(flyImage, "translationY", srcLoc[1], tarLoc[1]);
                obvY.setDuration(250);
                // The fade starts at 200 ms and lasts 50 ms, so it ends with the 250 ms move.
                ObjectAnimator alphaObv = ObjectAnimator.ofFloat(flyImage, "alpha", 1f, 0f);
                alphaObv.setStartDelay(200);
                alphaObv.setDuration(50);
                set.playTogether(sizeValue, obvX, obvY, alphaObv);
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the flight lands, the currently selected slot is redrawn.
                        rhythmAdapter.notifyItemChanged(rhythmAdapter.getSelectedPosition());
                    }
                });
            }
        }
    };


    /**
     * Stays -1 until the first album list arrives; after that it indexes albums and is kept across
     * later album updates.
     */
    private int selectedIndex = -1;

    /**
     * The default is the fixed mode, where clicks append slots and clearing removes them.
     * Returning false switches to the free mode, where slots come from the template's scenes and
     * their count stays the same.
     */
    protected boolean isSceneFixed() {
        return true;
    }

    protected void onItemMoved() {
    }

    protected void onSelectionUpdated() {

    }

    /**
     * Receives the number of filled slots, the total number of slots and the adapter's selected
     * position, which can be negative when nothing is selected.
     */
    protected abstract void onSelectionChanged(int selectedCount, int totalCount, int currentIndex);

    /**
     * Scans every slot instead of assuming filled slots are contiguous, because clearing in the
     * fixed mode and replacing media can leave gaps.
     */
    private void refreshSelectionState() {
        int count = 0;
        for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
            BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
            if (info.getMedia() != null) {
                count++;
            }
        }

        onSelectionChanged(count, rhythmAdapter.getItems().size(), rhythmAdapter.getSelectedPosition());
    }

    /**
     * The album panel's anonymous subclass uses this as its close icon.
     */
    public int getBackIconResId() {
        return DrawableIds.back_icon;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen(true);

        // musicData is only taken from the Intent when nothing set it earlier, while the two other
        // extras are always re-read.
        if (getIntent() != null) {
            if (musicData == null) {
                musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
            }
            fromMusic = getIntent().getBooleanExtra("music_from", false);
            musicTemplateIndex = getIntent().getIntExtra("musicTemplateIndex", 0);

            onIntentReceived(getIntent());
        }

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF0E0E0E);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp);
        setContentView(rootLayout);

        topMargin = ScreenUtils2.scaleSize(88);
        bottomMargin = ScreenUtils2.scaleSize(334);

        // With a translucent status bar, content draws under it, so the grid and panel are pushed
        // down by its height.
        if (ScreenUtils2.statusBarTranslucent) {
            topMargin += ScreenUtils2.statusBarHeight;
        }

        {
            emptyView = new TextView(this);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            emptyView.setLayoutParams(lp2);
            rootLayout.addView(emptyView);
            emptyView.setVisibility(View.GONE);

            recyclerView = new RecyclerView(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils2.scaleSize(2)));
            FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
            lp5.topMargin = topMargin;
            lp5.bottomMargin = bottomMargin;
            recyclerView.setLayoutParams(lp5);
            rootLayout.addView(recyclerView);

            mediaAdapter = new AlbumAdapter3();
            recyclerView.setAdapter(mediaAdapter);
            mediaAdapter.setClickListener(mediaClickListener);

            // The confirm listener is handed out before the strip adapter exists. Its callbacks
            // read rhythmAdapter only when invoked, so this order works.
            onConfirmListenerReady(confirmListener);
            rhythmAdapter = createRhythmAdapter();
            rhythmAdapter.setListener(dragListener);
            rhythmAdapter.setOnItemClickListener(adapterItemListener);

            // Added after the grid, so the panel draws above it at full size.
            albumSelectView = new AlbumPanelView(this, topMargin) {
                @Override
                public int getCloseIconRes() {
                    return getBackIconResId();
                }
            };
            albumSelectView.setPanelListener(albumSelectListener);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(albumSelectView, lp3);

            albumName = getString(StringIds.album);
            mediaLoader = new MediaRepository(this);
            // Loader defaults are set before onLoaderReady, so the subclass can override any of
            // them before load() starts the album and media observers.
            mediaLoader.setExcludeGif(true);
            mediaLoader.setSingleSelect(true);
            mediaLoader.setMaxSize(4);
            mediaLoader.setTitle(albumName);
            mediaLoader.addAlbumObserver(albumsLoadListener);
            mediaLoader.addMediaObserver(pagedListListener);

            mediaLoader.setMediaType(3);
            onLoaderReady(mediaLoader);

            if (mediaLoader.isVideoMode()) {
                filterNames = new String[2];
                filterNames[0] = getString(StringIds.album_all_image);
                filterNames[1] = getString(StringIds.album_all_video);
            }
            mediaLoader.load();

        }

        // Seeds the strip slots. defaultPosition becomes -1 whenever musicData exists, unless the
        // free-mode scene list supplies the durations.
        sceneDurations = new ArrayList<>();
        int selectedPosition = -1;//默认选中项
        int defaultPosition = 0;
        if (musicData != null) {
            if (musicData.images != null)
                images.addAll(musicData.images);
            defaultPosition = -1;
            // In the free mode, each template scene becomes one slot with its duration, and slot 0
            // is selected.
            if (!isSceneFixed() && musicData.templateData != null && musicData.templateData.sceneList != null) {

                for (int i = 0; i < musicData.templateData.sceneList.size(); i++) {
                    sceneDurations.add(musicData.templateData.sceneList.get(i).getDurationSecond());
                }
                defaultPosition = 0;
            }
        }

        // Without scene durations, one zero-duration slot is made per carried image, and nothing
        // is selected. With no images either, a single slot is made and selected at
        // defaultPosition: 0 without musicData, -1 with it.
        if (sceneDurations.size() == 0) {//匹配不到音乐节奏图片数为0时，重新默认创建
            for (int i = 0; i < images.size(); i++) {
                sceneDurations.add(0f);
            }
            if (sceneDurations.size() == 0) {
                sceneDurations.add(0f);
                selectedPosition = defaultPosition;
            }
        } else {
            selectedPosition = defaultPosition;
        }
        ArrayList<BaseRhythmAdapter.ItemInfo> models = new ArrayList<>();
        for (int i = 0; i < sceneDurations.size(); i++) {
            models.add(new BaseRhythmAdapter.ItemInfo(sceneDurations.get(i)));
        }

        // Only the first min(images, slots) slots get media. An image's type 1 becomes a video
        // item, matching confirm, which writes type 1 for videos.
        int minsize = Math.min(images.size(), models.size());
        for (int i = 0; i < minsize; i++) {
            Image image = images.get(i);
            BaseRhythmAdapter.ItemInfo newBean = models.get(i);
            if (image.getPath() != null) {
                if (!image.getPath().equals(image.getResizePath())) {
                    resizePaths.put(image.getPath(), image.getResizePath());
                }
            }
            newBean.setMedia(BaseRhythmAdapter.MediaItem.create(image.getPath(), image.getDuration(), image.getImageType() == 1));

        }

        rhythmAdapter.setData2(models);
        rhythmAdapter.notifyDataSetChanged();

        // selectedPosition is -1 when the slots were built from carried images, so none starts
        // selected.
        rhythmAdapter.selectAndScroll(selectedPosition);

        refreshSelectionState();
        // Added after the panel so the flight draws above it, and sized to one grid cell, a third
        // of the screen width.
        flyImage = new ImageView(this);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth / 3, ScreenUtils2.screenWidth / 3);
        rootLayout.addView(flyImage, lp4);
        onRootReady(rootLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository that onCreate created and that the observers were registered on.
        mediaLoader.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through exitWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds albums on each update. The first time, it picks the album whose displayName matches
     * the "album" string, which was also set as the loader's title.
     */
    private MediaRepository.AlbumObserver albumsLoadListener = new MediaRepository.AlbumObserver() {

        @Override
        public void onAlbumsChanged(@NonNull List<Album> data) {
            // With an empty list, only the title bar is hidden; albums and the current selection
            // stay as they were.
            if (data.isEmpty()) {
                albumSelectView.setTitleBarVisibility(View.GONE);
            } else {
                albumSelectView.setTitleBarVisibility(View.VISIBLE);
                albums.clear();
                albums.addAll(data);
                if (filterNames != null) {
                    // The two synthetic albums go in right after the first repository album,
                    // shifting the rest. Indices 1 and 2 therefore map to media types below.
                    albums.add(1, mediaLoader.getAllAlbum(AbsMediaActivity.this, filterNames[0]));
                    albums.add(2, mediaLoader.getFirstVideoAlbum(AbsMediaActivity.this, filterNames[1]));
                }
                if (selectedIndex == -1) {
                    String name = albumName;
                    for (int i = 0; i < albums.size(); i++) {
                        Album info = albums.get(i);
                        if (info.displayName.equals(name)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                // Falls back to 0 when no name matched or a shorter list left the old index out of
                // range.
                if (selectedIndex < 0 || selectedIndex > (albums.size() - 1)) {
                    selectedIndex = 0;
                }

                if (filterNames != null) {
                    if (selectedIndex == 1) {
                        mediaLoader.setMediaType(1);
                    } else if (selectedIndex == 2) {
                        mediaLoader.setMediaType(2);
                    } else {
                        mediaLoader.setMediaType(3);
                    }
                }

                albumSelectView.setAlbums(albums, selectedIndex);
                mediaLoader.selectAlbum(albums.get(selectedIndex), 0);
            }

        }
    };

    private MediaRepository.MediaObserver pagedListListener = new MediaRepository.MediaObserver() {
        @Override
        public void onMediaChanged(@NonNull PagedList<Media> data) {
            if (mediaAdapter != null)
                mediaAdapter.submitList(data);
            // An empty page list hides the grid and shows the empty view, which has no text set
            // here.
            if (data.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    protected abstract void onImagesConfirmed(ArrayList<Image> arrays);

    /**
     * Debounces by the time of the previous call, including ignored ones. Taps at 0, 1000 and 2000
     * ms run only the first, because each later gap is 1000 ms from the tap before it.
     */
    private OnConfirmListener confirmListener = new OnConfirmListener() {
        private long lastClickTime;

        @Override
        public void onConfirm() {

            long nowTime = System.currentTimeMillis();
            long between = nowTime - lastClickTime;
            lastClickTime = nowTime;
            if (between < 1500) {//防止快速重复点击
                return;
            }

            ArrayList<Image> images = new ArrayList<>();
            HashMap<String, MediaMeta> datas = new HashMap<>();
            // Walks slots in order and stops at the first empty one, so only the leading run of
            // filled slots is confirmed. For example, filled, empty, filled yields one image.
            for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                final BaseRhythmAdapter.MediaItem media = item.getMedia();
                if (media == null) {
                    break;
                }

                Image image;
                // Slots without an Image get one built from the path. Probe results are cached per
                // path in datas, so a file used in several slots is read once.
                if (item.getImage() == null) {
                    image = new Image(item.getPath(), item.getMedia().isVideo() ? 1 : 0, new CoverFrame());
                    MediaMeta meta;
                    if (datas.containsKey(item.getPath())) {
                        meta = datas.get(item.getPath());
                    } else {
                        meta = new MediaMeta();
                        if (media.isVideo()) {
                            // Any parse or read failure is caught, so fields not yet assigned keep
                            // the default of 0 from MediaMeta.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(media.getPath2());
                                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                String rotate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                dur = String.valueOf(dur);
                                meta.width = Integer.valueOf(width);
                                meta.height = Integer.valueOf(height);
                                meta.rotation = Integer.valueOf(rotate);
                                meta.duration = Long.valueOf(dur);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    retriever.release();
                                } catch (java.io.IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Only the bounds are decoded, so no pixel buffer is allocated.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(item.getPath(), options);
                            meta.width = options.outWidth;
                            meta.height = options.outHeight;
                            // EXIF orientation is read only for JPEG. FileUtils2 converts it, and
                            // element 0 of the result is used as the rotation.
                            if (options.outMimeType != null && options.outMimeType.equals("image/jpeg")) {
                                try {
                                    ExifInterface e = new ExifInterface(item.getPath());
                                    String val = e.getAttribute(ExifInterface.TAG_ORIENTATION);
                                    if (val != null && val.length() > 0) {
                                        meta.rotation = FileUtils2.exifOrientationToTransform(Integer.parseInt(val))[0];
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        datas.put(item.getPath(), meta);
                    }
                    image.setWidth(meta.width);
                    image.setHeight(meta.height);
                    image.setRotate(meta.rotation);
                    image.setDuration((int) meta.duration);
                } else {
                    image = item.getImage();
                }

                // Restores the resize path recorded while seeding for this path, whether the Image
                // was carried in or built here.
                if (resizePaths.containsKey(image.getPath())) {
                    image.setResizePath(resizePaths.get(image.getPath()));
                }

                images.add(image);

            }
            // Writes the confirmed list back into musicData, then hands it to the subclass.
            if (musicData != null) {
                musicData.images = images;
            }
            onImagesConfirmed(images);
            overridePendingTransition(AnimIds.translation_right_in, AnimIds.translation_left_out);
        }

        // Per-path probe results, cached in datas. Each field stays 0 when probing fails before
        // reaching it.
        class MediaMeta {
            int width;
            int height;
            int rotation;
            long duration;
        }
    };

    /**
     * In music mode, the original carried images go back to onImagesConfirmed, and finish() is not
     * called here. Otherwise the activity finishes. Both paths apply the left-in, right-out
     * transition.
     */
    protected void exitWithResult() {
        if (fromMusic) {//返回音乐
            if (musicData != null) {
                musicData.images = images;
            }
            onImagesConfirmed(images);
        } else {
            finish();
        }
        overridePendingTransition(AnimIds.translation_left_in, AnimIds.translation_right_out);
    }

    public interface OnConfirmListener {
        void onConfirm();

    }

}
