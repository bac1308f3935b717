/*
 * Builds a screen for picking media into an ordered strip of slots. A three-column grid pages
 * through the chosen album from MediaRepository, an album panel switches albums, and tapping a
 * grid item places it into the slot strip (a BaseRhythmAdapter from the subclass) with a thumbnail
 * fly-in animation. onCreate reads the intent and an optional MusicRhythmData, builds the views in
 * drawing order, configures and loads the repository, and creates one slot per scene duration or
 * incoming image. durations runs parallel to the slots, and the slot callbacks empty, compact or
 * reorder slots and report counts through onSelectionChanged. Subclasses supply the strip adapter,
 * extra views, pager settings and the confirm step.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base; subclasses must implement the abstract hooks below, and onCreate calls each of
 * them in a fixed order.
 */
@Deprecated
abstract public class AbsMediaActivity3 extends ModuleBaseActivity {

    /**
     * Icon for the album panel's close button, read by the anonymous AlbumPanelView in onCreate;
     * subclasses may override it.
     */
    public int getBackIconResId() {
        return DrawableIds.back_icon;
    }

    /**
     * Root content view built in code; children added later draw above earlier ones, so the fly
     * image and the subclass container sit over the grid and the panel.
     */
    protected FrameLayout rootLayout;
    /**
     * Top margin of the grid in scaled pixels, including the status bar height when that bar is
     * transparent; also passed to the album panel.
     */
    protected int topOffset;
    protected int bottomOffset;
    private AlbumPanelView albumPopup;
    private RecyclerView recyclerView;
    private BaseRhythmAdapter rhythmAdapter;
    private View emptyView;//空页面
    private AlbumAdapter3 mediaAdapter;
    private MediaRepository pager;
    private String albumName;
    /**
     * Albums shown in the panel; when tabTitles is set, positions 1 and 2 hold the all-image and
     * first-video albums inserted by albumListener.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    protected boolean fromMusic = false;
    /**
     * Images carried in by musicData; they fill the first slots in onCreate and are handed back by
     * finishWithResult.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Maps an incoming image's path to its resized path, recorded only when the path is non-null
     * and differs from the resized one.
     */
    protected HashMap<String, String> resizedPaths = new HashMap<>();
    public MusicRhythmData musicData;
    private ImageView flyImage;
    /**
     * One scene duration per slot; in video mode entries are added and removed in step with slots,
     * so index i stays matched with slot i.
     */
    protected ArrayList<Float> durations;
    /**
     * Non-null only when the pager reports video mode after bindPager; the two strings name the
     * extra albums.
     */
    protected String[] tabTitles;
    /**
     * Closing the panel finishes like Back; picking an album scrolls the grid to the top and loads
     * that album.
     */
    private AlbumPanelView.PanelListener albumPopupListener = new AlbumPanelView.PanelListener() {

        @Override
        public void onClose() {
            finishWithResult();
        }

        @Override
        public void onAlbumSelected(Album album, int index) {
            if (album != null) {
                selectedAlbumIndex = index;
                recyclerView.scrollToPosition(0);
                selectedAlbumIndex = index;
                if (tabTitles != null) {
                    // The value equals the index for the two inserted entries (1 or 2) and is 3
                    // for any other album, the same mapping albumListener uses.
                    pager.setMediaType(selectedAlbumIndex == 1 ? 1 : (selectedAlbumIndex == 2 ? 2 : 3));
                }
                pager.selectAlbum(album, 0);
            }
        }
    };

    /**
     * Strip callbacks; onItemSelected empties the tapped slot.
     */
    private AbsDragAdapter.DragListener dragListener = new AbsDragAdapter.DragListener() {
        @Override
        public void onItemSelected(AbsDragAdapter.ItemInfo info, int position) {
            BaseRhythmAdapter.ItemInfo slot = (BaseRhythmAdapter.ItemInfo) info;
            slot.setMedia(null);
            if (!isVideoMode()) {
                //把之后的图片补齐
                ArrayList<BaseRhythmAdapter.MediaItem> medias = new ArrayList<>();
                // In image mode the later slots slide left to close the gap. Example: slots
                // A,B,C,D at position 1: B is cleared, C and D are collected and cleared, then
                // rewritten at 1 and 2, giving A,C,D,empty.
                ArrayList<Image> images = new ArrayList<>();
                for (int i = position; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    if (item.getMedia() != null) {
                        medias.add(item.getMedia());
                        images.add(item.getImage());
                        item.setMedia(null);
                        item.setImage(null);
                    }
                }
                for (int i = position; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    int index = i - position;
                    if (index >= medias.size()) {
                        break;
                    }
                    item.setMedia(medias.get(index));
                    item.setImage(images.get(index));
                }
                // If the emptied slot was selected, or nothing was, selection jumps to the first
                // empty slot. Otherwise compaction shifted contents left, so selection moves back
                // one when the slot before it is now empty.
                if (rhythmAdapter.getSelectedPosition() == position || rhythmAdapter.getSelectedPosition() < 0) {
                    //定位到第一个空白的
                    for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                        BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                        if (item.getMedia() == null) {
                            rhythmAdapter.selectItem(i);
                            break;
                        }
                    }
                } else {
                    if (rhythmAdapter.getSelectedPosition() - 1 >= 0) {
                        BaseRhythmAdapter.ItemInfo anotherItem = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(rhythmAdapter.getSelectedPosition() - 1);
                        if (anotherItem.getMedia() == null) {
                            rhythmAdapter.selectPosition(rhythmAdapter.getSelectedPosition() - 1, false, false);
                        }
                    }
                }
                rhythmAdapter.notifyItemRangeChanged(position, rhythmAdapter.getItems().size());
            } else {
                // In video mode the slot and its duration are removed together, except when only
                // one slot is left; that slot stays, emptied.
                if (durations.size() > 1) {
                    durations.remove(position);
                    rhythmAdapter.removeItem(position);
                } else {
                    rhythmAdapter.notifyItemChanged(position);
                }
            }
            // Subclasses get the new filled count after every removal, then the onAdapterChanged
            // hook.
            updateSelectionCount();
            onAdapterChanged();
        }

        @Override
        public void onItemMoved(AbsDragAdapter.ItemInfo info, int sourcePosition, int targetPosition) {
            AbsMediaActivity3.this.onItemMoved();
        }

        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {
        }

        // Durations stay with positions, not with media: after a drag, slot i gets durations[i]
        // again. Example: durations 2 and 3 with the two items swapped still read 2 then 3.
        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {
            //保存场景时长
            int len = Math.min(durations.size(), rhythmAdapter.getItems().size());
            for (int i = 0; i < len; i++) {
                BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                item.setSceneDurationSecond(durations.get(i));
            }
            rhythmAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Only selection matters here; it refreshes the count so the selected position reported to
     * subclasses stays current.
     */
    private AbsAdapter.OnItemClickListener itemListener = new AbsAdapter.OnItemClickListener() {
        @Override
        public void onItemPressed(AbsAdapter.ItemInfo info, int position) {
        }

        @Override
        public void onItemReleased(AbsAdapter.ItemInfo info, int position) {
        }

        @Override
        public void onItemSelected(AbsAdapter.ItemInfo info, int position) {
            updateSelectionCount();
        }
    };

    /**
     * Places a tapped grid media into the strip and animates a copy of its thumbnail toward the
     * target slot.
     */
    private AlbumAdapter3.MediaClickListener mediaClickListener = new AlbumAdapter3.MediaClickListener() {
        @Override
        public void onMediaClick(@NonNull MediaCellView view, int position, @NonNull Media media) {
            // In video mode, videos that VideoFileUtils rejects get a toast and change no slot.
            if (media.isVideo() && isVideoMode() && !VideoFileUtils.isPlayableVideo(media.path)) {
                Toast.makeText(AbsMediaActivity3.this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                return;
            }
            // index stays -1 when nothing is placed, which skips the count update and the
            // animation below.
            int index = -1;
            int sel = rhythmAdapter.getSelectedPosition();
            BaseRhythmAdapter.ItemInfo item = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItem(sel);
            // With a slot selected, its media is replaced whether the slot was empty or filled.
            if (item != null) {
                //替换选中的Item
                boolean pushImage = item.getMedia() == null;
                item.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                rhythmAdapter.notifyItemChanged(sel);
                //定位到第一个空白的
                boolean isFull = true;
                // Selection then moves to the first empty slot, if any.
                for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item1 = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    if (item1.getMedia() == null) {
                        rhythmAdapter.selectItem(i);
                        isFull = false;
                        break;
                    }
                }
                // Selection is cleared when filling made the strip full, and always in video mode,
                // so the next video-mode tap appends a new slot.
                if ((isFull && pushImage) || isVideoMode()) {
                    rhythmAdapter.clearSelection();
                }
                index = sel;
            } else if (!isVideoMode()) {
                //寻找第一个空白的
                boolean isFull = true;
                // In image mode with nothing selected, a tap only selects the first empty slot and
                // places nothing; when every slot is filled it shows the limit toast instead.
                for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
                    BaseRhythmAdapter.ItemInfo item1 = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
                    if (item1.getMedia() == null) {
                        rhythmAdapter.selectPosition(i, false, false);
                        isFull = false;
                        break;
                    }
                }
                if (isFull) {
                    rhythmAdapter.clearSelection();
                    Toast.makeText(AbsMediaActivity3.this, StringIds.album_out_of_limit, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Video mode with nothing selected: the single starting slot is reused if empty,
                // otherwise a new zero-duration slot and duration are appended.
                boolean added = false;
                //直接添加到第一个空白
                if (durations.size() == 1) {
                    BaseRhythmAdapter.ItemInfo firstItem = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItem(0);
                    if (firstItem.getMedia() == null) {
                        firstItem.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                        rhythmAdapter.notifyItemChanged(0);
                        added = true;
                    }
                }
                if (!added) {
                    //新加
                    durations.add(0f);
                    BaseRhythmAdapter.ItemInfo newItem = new BaseRhythmAdapter.ItemInfo(0f);
                    newItem.setMedia(BaseRhythmAdapter.MediaItem.fromMedia(media));
                    rhythmAdapter.insertItem(rhythmAdapter.getItems().size(), newItem);
                }
                // The target is the last slot: the appended one, or slot 0 when the single slot
                // was reused, since the size is 1 then.
                index = rhythmAdapter.getItems().size() - 1;
            }

            if (index >= 0) {
                // Subclasses learn the type of the media just placed, then the new count.
                onMediaTypeChanged(media.isVideo());
                updateSelectionCount();

                //开始动效
                flyImage.setScaleX(1);
                flyImage.setScaleY(1);
                flyImage.setAlpha(1f);
                // The copy takes the tapped cell's drawable and moves from that cell's screen
                // position to the slot position the adapter reports. Its scale and alpha were
                // reset above because an earlier run faded it out.
                flyImage.setImageDrawable(view.getImageDrawable());
                int[] pos = new int[2];
                view.getLocationOnScreen(pos);
                int[] target = rhythmAdapter.getLocationOnScreen(index);
                AnimatorSet animatorSet = new AnimatorSet();
                ValueAnimator animator1 = ValueAnimator.ofFloat(0, 1);
                animator1.setDuration(250);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float öri = (float) valueAnimator.getAnimatedValue();
                        // Size goes linearly from a third of the screen width to the slot size.
                        // Example: width 1080 and item size 120 start at 360; at 0.5 it is 360 +
                        // (120 - 360) * 0.5 = 240, kept square.
                        int width = (int) (ScreenUtils2.screenWidth / 3 + (rhythmAdapter.layoutConfig.itemSize - ScreenUtils2.screenWidth / 3) * öri);
                        ViewGroup.LayoutParams layoutParams = flyImage.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = width;
                        flyImage.setLayoutParams(layoutParams);
                    }
                });
                ObjectAnimator move1 = ObjectAnimator.ofFloat(flyImage, "translationX", pos[0], target[0]);
                move1.setDuration(250);
                ObjectAnimator move2 = ObjectAnimator.ofFloat(flyImage, "translationY", pos[1], target[1]);
                move2.setDuration(250);
                // The fade runs only in the last 50 ms of the 250 ms move, so the copy stays
                // opaque until it has almost arrived.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(flyImage, "alpha", 1, 0);
                alpha.setStartDelay(200);
                alpha.setDuration(50);
                animatorSet.playTogether(animator1, move1, move2, alpha);
                animatorSet.start();
                // Attached after start(), yet it still fires because the animation ends on a later
                // frame.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Redraws the selected slot once the copy has faded.
                        rhythmAdapter.notifyItemChanged(rhythmAdapter.getSelectedPosition());
                    }
                });
            }
        }
    };
    /**
     * -1 means no album was chosen yet, which lets the first album callback pick the one named
     * albumName.
     */
    private int selectedAlbumIndex = -1;
    private MediaRepository.AlbumObserver albumListener = new MediaRepository.AlbumObserver() {
        @Override
        public void onAlbumsChanged(@NonNull List<Album> albumList) {
            // An empty list only hides the panel's title bar; the previous albums and selection
            // stay.
            if (albumList.isEmpty()) {
                albumPopup.setTitleBarVisibility(View.GONE);
            } else {
                albumPopup.setTitleBarVisibility(View.VISIBLE);
                albums.clear();
                albums.addAll(albumList);
                if (tabTitles != null) {
                    // Inserting at 1 and 2 relies on albumList being non-empty, which this branch
                    // ensures.
                    albums.add(1, pager.getAllAlbum(AbsMediaActivity3.this, tabTitles[0]));
                    albums.add(2, pager.getFirstVideoAlbum(AbsMediaActivity3.this, tabTitles[1]));
                }
                // Only on the first load is the album matched by display name against albumName,
                // the same string given to the pager as its title.
                if (selectedAlbumIndex == -1) {
                    String lastAlbum = albumName;
                    for (int i = 0; i < albums.size(); i++) {
                        Album album = albums.get(i);
                        if (album.displayName.equals(lastAlbum)) {
                            selectedAlbumIndex = i;
                            break;
                        }
                    }
                }
                // Out-of-range indices, such as no name match or a list that shrank, fall back to
                // album 0.
                if (selectedAlbumIndex < 0 || selectedAlbumIndex > albums.size() - 1) {
                    selectedAlbumIndex = 0;
                }
                if (tabTitles != null) {
                    if (selectedAlbumIndex == 1 || selectedAlbumIndex == 2) {
                        pager.setMediaType(selectedAlbumIndex);
                    } else {
                        pager.setMediaType(3);
                    }
                }
                albumPopup.setAlbums(albums, selectedAlbumIndex);
                // Loads the chosen album from 0; the results arrive through mediaListener.
                pager.selectAlbum(albums.get(selectedAlbumIndex), 0);
            }
        }
    };

    /**
     * Each new paged list goes to the grid adapter, and an empty list swaps the grid for the empty
     * view.
     */
    private MediaRepository.MediaObserver mediaListener = new MediaRepository.MediaObserver() {
        @Override
        public void onMediaChanged(@NonNull PagedList<Media> lst) {
            if (mediaAdapter != null) {
                mediaAdapter.submitList(lst);
            }
            if (lst.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Passed to subclasses through bindStateListener; AlbumStateListener declares no methods.
     */
    private AlbumStateListener emptyStateListener = new AlbumStateListener() {

    };

    public interface AlbumStateListener {
    }

    /**
     * Called last in onCreate with rootLayout, so views added there draw above everything else.
     */
    protected abstract void setupContainer(ViewGroup container);

    /**
     * Called after the default pager setup and before load(), so overrides take effect for the
     * first load.
     */
    protected abstract void bindPager(MediaRepository builder);

    protected abstract void bindStateListener(AlbumStateListener listener);

    /**
     * Called in onCreate before the slots are filled; the adapter then gets this class's drag and
     * click listeners.
     */
    protected abstract BaseRhythmAdapter createAdapter();

    /**
     * Called before any views exist, and only when an intent is present.
     */
    protected abstract void readIntent(Intent intent);

    /**
     * total is the number of filled slots, max the slot count, current the selected slot index as
     * the adapter reports it.
     */
    protected abstract void onSelectionChanged(int total, int max, int current);

    /**
     * Called by finishWithResult when opened from music; the activity is not finished there, so
     * implementations decide how to close.
     */
    protected abstract void onImagesConfirmed(ArrayList<Image> selections);

    /**
     * Hook after a slot is emptied from the strip.
     */
    protected void onAdapterChanged() {
    }

    /**
     * Hook after the strip reports a drag move.
     */
    protected void onItemMoved() {
    }

    /**
     * Hook with whether the media just placed is a video.
     */
    protected void onMediaTypeChanged(boolean video) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(true);

        if (getIntent() != null) {
            // musicData is read from the intent only when it is not already set.
            if (musicData == null) {
                musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
            }
            fromMusic = getIntent().getBooleanExtra("music_from", false);
            getIntent().getIntExtra("musicTemplateIndex", 0);
            readIntent(getIntent());
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF0E0E0E);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        setContentView(rootLayout);
        // Example: 88 scaled units on top, plus the status bar height when transparent; 581 - 247
        // = 334 scaled units at the bottom.
        topOffset = ScreenUtils2.scaleSize(88);
        bottomOffset = ScreenUtils2.scaleSize(581 - 247);
        if (ScreenUtils2.statusBarTransparent) {
            topOffset += ScreenUtils2.statusBarHeight;
        }

        emptyView = new TextView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        emptyView.setLayoutParams(layoutParams);
        rootLayout.addView(emptyView);
        emptyView.setVisibility(View.GONE);
        recyclerView = new RecyclerView(this);
        // Three-column grid. Change animations are off so notifyItemChanged redraws a cell without
        // the default cross-fade; the cast assumes the default animator, which is a
        // SimpleItemAnimator.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils2.scaleSize(2)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        lp.topMargin = topOffset;
        lp.bottomMargin = bottomOffset;
        recyclerView.setLayoutParams(lp);
        rootLayout.addView(recyclerView);
        mediaAdapter = new AlbumAdapter3();
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setClickListener(mediaClickListener);
        bindStateListener(emptyStateListener);

        rhythmAdapter = createAdapter();
        rhythmAdapter.setListener(dragListener);
        rhythmAdapter.setOnItemClickListener(itemListener);

        // Album panel over the grid; its close icon comes from getBackIconResId.
        albumPopup = new AlbumPanelView(this, topOffset) {
            @Override
            public int getCloseIconRes() {
                return AbsMediaActivity3.this.getBackIconResId();
            }
        };
        albumPopup.setPanelListener(albumPopupListener);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(albumPopup, lp0);

        albumName = getString(StringIds.album);
        // Defaults come first, then bindPager may change them. tabTitles is decided from
        // pager.isVideoMode before load(), because the album callbacks read it.
        pager = new MediaRepository(this);
        pager.setExcludeGif(true);
        pager.setSingleSelect(true);
        pager.setMaxSize(4f);
        pager.setTitle(albumName);
        pager.addAlbumObserver(albumListener);
        pager.addMediaObserver(mediaListener);
        pager.setMediaType(3);
        bindPager(pager);
        if (pager.isVideoMode()) {
            tabTitles = new String[2];
            tabTitles[0] = getString(StringIds.album_all_image);
            tabTitles[1] = getString(StringIds.album_all_video);
        }
        pager.load();
        // With musicData in image mode there is one duration per template scene and slot 0 is
        // preselected; in video mode the starting selection is -1.
        durations = new ArrayList<>();
        int selectedPosition = -1;
        int initialPosition;
        if (musicData != null) {
            if (musicData.images != null) {
                selectedImages.addAll(musicData.images);
            }
            if (!isVideoMode() && musicData.templateData != null && musicData.templateData.sceneList != null) {
                for (int i = 0; i < musicData.templateData.sceneList.size(); i++) {
                    durations.add((float) musicData.templateData.sceneList.get(i).getDurationSecond());
                }
                initialPosition = 0;
            } else {
                initialPosition = -1;
            }
        } else {
            initialPosition = 0;
        }
        // Without scene durations, each incoming image gets one zero-duration slot and selection
        // stays -1. With no images either, a single empty slot is selected at initialPosition.
        // Example: no musicData gives one empty slot selected at 0; video mode with three images
        // gives three filled slots and no selection.
        if (durations.size() == 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                durations.add(0f);
            }
            if (durations.size() == 0) {
                durations.add(0f);
                selectedPosition = initialPosition;
            }
        } else {
            selectedPosition = initialPosition;
        }
        ArrayList<BaseRhythmAdapter.ItemInfo> itemInfos = new ArrayList<>();
        for (int i = 0; i < durations.size(); i++) {
            itemInfos.add(new BaseRhythmAdapter.ItemInfo(durations.get(i)));
        }
        // Images fill the first slots; images beyond the slot count are left out, and extra slots
        // stay empty.
        int len = Math.min(selectedImages.size(), itemInfos.size());
        for (int i = 0; i < len; i++) {
            Image imageItem = selectedImages.get(i);
            if (imageItem.getPath() != null && !imageItem.getPath().equals(imageItem.getResizePath())) {
                resizedPaths.put(imageItem.getPath(), imageItem.getResizePath());
            }
            BaseRhythmAdapter.ItemInfo item = itemInfos.get(i);
            item.setMedia(BaseRhythmAdapter.MediaItem.create(imageItem.getPath(), imageItem.getDuration(), imageItem.getImageType() == 1));
        }
        rhythmAdapter.setData2(itemInfos);
        rhythmAdapter.notifyDataSetChanged();
        rhythmAdapter.selectAndScroll(selectedPosition);
        updateSelectionCount();
        // Starts a third of the screen wide, the start size of the click animation, with no
        // drawable until the first tap.
        flyImage = new ImageView(this);
        FrameLayout.LayoutParams imagelp = new FrameLayout.LayoutParams(ScreenUtils2.screenWidth / 3, ScreenUtils2.screenWidth / 3);
        rootLayout.addView(flyImage, imagelp);
        setupContainer(rootLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Counts slots holding media on each call; runs after every change to the strip.
     */
    private void updateSelectionCount() {
        int count = 0;
        for (int i = 0; i < rhythmAdapter.getItems().size(); i++) {
            BaseRhythmAdapter.ItemInfo item1 = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getItems().get(i);
            if (item1.getMedia() != null) {
                count++;
            }
        }
        onSelectionChanged(count, rhythmAdapter.getItems().size(), rhythmAdapter.getSelectedPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the repository once the activity is destroyed.
        pager.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through finishWithResult, the same path as the panel's
        // close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * From music, it writes the images back into musicData and hands them to onImagesConfirmed;
     * otherwise it just finishes. The slide transition is applied either way.
     */
    protected void finishWithResult() {
        if (fromMusic) {
            if (musicData != null) {
                musicData.images = selectedImages;
            }
            onImagesConfirmed(selectedImages);
        } else {
            finish();
        }
        overridePendingTransition(AnimIds.translation_left_in, AnimIds.translation_right_out);
    }

    /**
     * Returns true here, so the video branches run unless a subclass overrides this.
     */
    protected boolean isVideoMode() {
        return true;
    }

}
