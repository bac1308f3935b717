/*
 * A full-screen Android panel for trimming video clips and reordering the media entries of a
 * MusicRhythmData. setMusicData turns each image entry into a CropItem, decoding thumbnails and
 * video metadata on a background thread the first time only, stores them in originalItems and
 * clones them into editItems for editing. Tapping a thumbnail loads that item into the DragPlayer
 * and the trimming strip, whose drag callbacks seek the player and record the chosen range on
 * currentItem, while dragging thumbnails reorders editItems. Confirming runs applyCrop, which
 * queues trim or resize tasks for changed videos, rebuilds musicData.images in the edited order,
 * commits editItems back to originalItems and reports through CropListener on the UI thread. The
 * animating flag blocks taps and back presses while the panel slides in or out.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.FabVisibilityAnimator;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.previewedit.adapter.CropViewSortAdapter;
import com.elnenor.videologlibs.previewedit.adapter.ItemDragCallback;
import com.elnenor.videologlibs.previewedit.view.dragplayer.DragPlayer;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videologlibs.utils.TimeFormat;
import com.elnenor.videologlibs.utils.MediaUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import edit.av.res.StringRes2;
import edit.av.task.video.resize.ResizeParams;
import edit.av.task.queue.QueueTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * All child views are built in code in initViews; only a Context constructor exists, so the view
 * is created programmatically rather than inflated from XML.
 */
public class CropLayout extends RelativeLayout {

    private CropListener cropListener;
    /**
     * True from the start of a show or hide slide until the crop panel's TranslateAnimation ends;
     * the click handler and handleBack ignore input while it is set.
     */
    private volatile boolean animating = false;

    private RelativeLayout cropPanel;
    private DragPlayer player;
    private RelativeLayout.LayoutParams layoutParams;
    private TextView cancelView;
    private TextView okView;
    private TextView titleView;
    private View divider;
    private TextView tipView;
    private VideoSelectView videoSelectView;
    private RecyclerView thumbList;
    private CropViewSortAdapter adapter;
    private VLogLoadView loadView;
    private CropLoadView progressView;

    /**
     * Written by the loader thread after originalItems is filled; it is volatile so the UI thread
     * sees it, and once true setMusicData reuses originalItems instead of decoding every entry
     * again.
     */
    private volatile boolean loaded = false;

    /**
     * originalItems is the committed state and editItems holds independent clones being edited;
     * copyOriginalToEdit and commitEditItems copy between them, and each item's index points at
     * its position in musicData.images when it was built.
     */
    private ArrayList<CropItem> originalItems = new ArrayList<>();
    private ArrayList<CropItem> editItems = new ArrayList<>();
    private MusicRhythmData musicData;

    /**
     * currentItem receives range changes from the trimming strip and must be set by selectItem
     * before any range change arrives; selectedIndex is -1 when nothing is selected.
     */
    private CropItem currentItem;
    private int selectedIndex = -1;
    /**
     * Set as soon as the user confirms, even when no clip was actually trimmed, and never cleared
     * in this class.
     */
    private boolean hasCrop = false;

    public CropLayout(Context context) {
        super(context);
        // initListeners must run first because initViews hands these listener fields to the child
        // views; reversing the order would register nulls.
        initListeners();
        initViews();
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (animating) return;

                // Cancel stops the player with reset and reports the panel closed; editItems is
                // left as it is and is overwritten from originalItems on the next setMusicData.
                if (v == cancelView) {
                    VlogStatMgr.getInstance().onClick(getContext(),119);
                    resetPlayer(true);
                    onDismiss();
                    if (cropListener != null) {
                        cropListener.onCropStateChanged(false);
                    }
                } else if (v == okView) {
                    VlogStatMgr.getInstance().onClick(getContext(),120);
                    applyCrop();
                }

            }
        };
        dragListener = new DragView.DragViewListener() {
            @Override
            public void onTip(String tip) {
                tipView.setText(tip);
            }

            @Override
            public void onTouchDown() {
                // Playback is paused as soon as a handle is touched, so the seeks below show the
                // frame under the handle rather than a playing video.
                player.pause();
            }

            @Override
            public void onClearTip() {
                tipView.setText("");
            }

            @Override
            public void onLeftMove(float start, float end) {
                // Dragging the left handle previews the new start frame, while dragging the right
                // handle below previews the new end frame.
                player.seekTo(start);
            }

            @Override
            public void onMaxDuration(float max) {
                String maxStr = TimeFormat.formatDuration((long) max);
                tipView.setText(getContext().getString(StringRes2.vlog_preview_edit_crop_max_tip, maxStr));
            }

            @Override
            public void onRightMove(float start, float end) {
                player.seekTo(end);
            }

            @Override
            public void onMinDuration(float min) {
                String minStr = TimeFormat.formatDuration((long) min);
                tipView.setText(getContext().getString(StringRes2.vlog_preview_edit_crop_min_tip, minStr));
            }

            @Override
            public void onRangeMove(float start, float end) {
                // Moving the whole range previews its start.
                player.seekTo(start);
            }

            @Override
            public void onRangeChanged(float start, float end) {
                // The final range becomes the player's loop range and is stored on the current
                // item as ints, truncating fractions (1234.7 becomes 1234); marking cropped is
                // what makes applyCrop process this item.
                player.setPlayRange(start, end);
                currentItem.cropped = true;
                currentItem.cropStart = (int) start;
                currentItem.cropEnd = (int) end;
            }
        };
        playerListener = new DragPlayer.DragPlayerCallback() {
            @Override
            public void onFirstFrame() {
                // Hides the spinner shown by selectItem or setMusicData once the newly loaded clip
                // renders.
                loadView.hide();
            }

            @Override
            public void onPrepare() {
            }
        };
        swapListener = new ItemDragCallback.OnItemMoveListener() {
            @Override
            public void onItemMove(int from, int to) {
                // shift the dragged item step by step to its new position
                if(from<to) {
                    // Example: moving from 1 to 3 swaps (1,2) then (2,3), so the dragged item ends
                    // at 3 and the two items it passed shift left by one.
                    for(int k=from;k<to;k++) {
                        Collections.swap(editItems,k,k+1);
                    }
                }else{
                    for(int k=from;k>to;k--) {
                        Collections.swap(editItems,k,k-1);
                    }
                }
                // Notified after the list is updated so the RecyclerView animates just this one
                // move.
                adapter.notifyItemMoved(from,to);
            }
        };
        itemClickListener = new CropViewSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                VlogStatMgr.getInstance().onClick(getContext(),118);
                // Negative positions such as -1 are ignored, so only a real thumbnail is selected.
                if (position > -1) {
                    selectItem(editItems.get(position));
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        // A clickable root consumes touches, so taps on empty parts of the overlay do not reach
        // views underneath.
        setClickable(true);

        player = new DragPlayer(getContext());
        player.setDragPlayerCallback(playerListener);
        // Kept invisible until the show animation starts, so it does not flash in its final place.
        player.setVisibility(INVISIBLE);
        // Player height is the view height minus 87 and 456 scaled pixels; for example 1500, 87
        // and 456 give 957, and the same value is the crop panel's top margin below, so the panel
        // starts where the player ends.
        int playerTopMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.getRealPixel(87) - ScreenUtils.getRealPixel(456));
        player.setSize(ScreenUtils.screenWidth, playerTopMargin);
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.screenWidth, playerTopMargin);
        addView(player, layoutParams);

        cropPanel = new RelativeLayout(getContext());
        cropPanel.setClipChildren(false);
        cropPanel.setBackgroundColor(0xFF141414);
        // The panel stays GONE until setVisibility(true, ...) shows it.
        cropPanel.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ScreenUtils.getRealPixel(456) - ScreenUtils.getRealPixel(87));
        addView(cropPanel, layoutParams);

        RelativeLayout ly = new RelativeLayout(getContext());
        // Header row 88 tall holding cancel, title and confirm; the divider below sits at
        // topMargin 88, right under it.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(88));
        cropPanel.addView(ly, layoutParams);

        cancelView = new TextView(getContext());
        cancelView.setText(StringRes2.vlog_preview_edit_crop_cancel);
        cancelView.setPadding(ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16));
        cancelView.setOnClickListener(clickListener);
        cancelView.setTextColor(0x99ffffff);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.getRealPixel(20);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ly.addView(cancelView, layoutParams);

        titleView = new TextView(getContext());
        titleView.setText(StringRes2.vlog_preview_edit_crop_title);
        titleView.setTextColor(0xcc646464);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ly.addView(titleView, layoutParams);

        okView = new TextView(getContext());
        okView.setText(StringRes2.vlog_preview_edit_crop_ok);
        okView.setPadding(ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16), ScreenUtils.getRealPixel(16));
        okView.setOnClickListener(clickListener);
        okView.setTextColor(com.elnenor.videologlibs.utils.ThemeColor.getMainColor());
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ScreenUtils.getRealPixel(20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ly.addView(okView, layoutParams);

        divider = new View(getContext());
        divider.setBackgroundColor(0x0DFFFFFF);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getRealPixel(1));
        layoutParams.topMargin = ScreenUtils.getRealPixel(88);
        cropPanel.addView(divider, layoutParams);

        // Shows live drag tips and the min or max duration messages from the drag listener;
        // cleared by onClearTip.
        tipView = new TextView(getContext());
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setTextColor(0xffffffff);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils.getRealPixel(109);
        cropPanel.addView(tipView, layoutParams);

        videoSelectView = new VideoSelectView(getContext());
        videoSelectView.setVideoSelectListen(dragListener);
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.getRealPixel(580), ScreenUtils.getRealPixel(139));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // A bottom margin of 179+64 stacks the trimming strip above the static hint at 157 and the
        // thumbnail row at 42.
        layoutParams.bottomMargin = ScreenUtils.getRealPixel(179+64);
        cropPanel.addView(videoSelectView, layoutParams);

        TextView tip = new TextView(getContext());
        tip.setTextColor(0x66FFFFFF);
        tip.setText(StringRes2.vlog_preview_edit_crop_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ScreenUtils.getRealPixel(157);
        cropPanel.addView(tip, layoutParams);

        thumbList = new RecyclerView(getContext());
        // Horizontal thumbnail row 80 tall, centred, with a left margin equal to the item spacing.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.getRealPixel(80));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ScreenUtils.getRealPixel(42);
        layoutParams.leftMargin  = ScreenUtils.getRealPixel(19);
        cropPanel.addView(thumbList, layoutParams);
        LinearLayoutManager slm = new LinearLayoutManager(getContext());
        slm.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbList.setLayoutManager(slm);
        thumbList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each thumbnail gets 19 scaled pixels of space on its right, matching the list's
                // left margin so gaps look even.
                outRect.right = ScreenUtils.getRealPixel(19);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        adapter = new CropViewSortAdapter(getContext());
        adapter.setOnItemClickListener(itemClickListener);
        thumbList.setAdapter(adapter);
        // ItemTouchHelper with ItemDragCallback supplies drag-to-reorder on the thumbnails; every
        // move is reported to swapListener.
        ItemDragCallback callback = new ItemDragCallback();
        callback.setOnItemMoveListener(swapListener);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(thumbList);

        // Added after the player and panel so that, in RelativeLayout drawing order, both overlays
        // cover everything; loadView covers clip loading and progressView covers the crop tasks.
        loadView = new VLogLoadView(getContext(), AppConfig.getTheme());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadView, layoutParams);

        progressView = new CropLoadView(getContext(), AppConfig.getTheme());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(progressView, layoutParams);

    }

    /**
     * Declared after use but assigned in initListeners, which the constructor runs before
     * initViews reads them.
     */
    private OnClickListener clickListener;
    private DragView.DragViewListener dragListener;
    private DragPlayer.DragPlayerCallback playerListener;
    private ItemDragCallback.OnItemMoveListener swapListener;
    private CropViewSortAdapter.OnItemClickListener itemClickListener;

    private void selectItem(CropItem item) {
        // Selecting the item already loaded does nothing, which avoids reloading the player; index
        // identifies the clip even after reordering because it is its load-time position.
        if (selectedIndex == item.index) return;
        loadView.show();
        currentItem = item;
        videoSelectView.setVisibility(VISIBLE);
        // The trimming strip and the player both receive the item, so the strip's handles and the
        // player's clip refer to the same record.
        videoSelectView.setCropListener(currentItem);
        player.setCropItem(item);
        selectedIndex = item.index;
    }

    private void resetPlayer(boolean reset) {
        if (player != null) {
            // reset is true on cancel and back and false before applying a crop; clearing
            // selectedIndex lets selectItem load the same item again later instead of returning
            // early.
            player.stop(reset);
        }
        selectedIndex = -1;
    }

    private void applyCrop() {
        hasCrop = true;

        progressView.show();

        // The player is stopped before any crop task reads the clip files.
        resetPlayer(false);

        Queue<QueueTask> queue = new LinkedList<>();

        for (int i = 0; i < editItems.size(); i++) {
            CropItem item = editItems.get(i);
            // Images (mediaType 0) and videos whose range was never changed need no work.
            if (item.mediaType == 0 || item.cropped == false) {
                continue;
            }
            // musicData.images has not been reordered yet at this point, so item.index still picks
            // the entry this item was built from.
            Image image = musicData.images.get(item.index);
            if (image == null) {
                return;
            }
            // Entries without a secondary path go to VideoCropTask; the others are re-encoded by a
            // ResizeTask into a cache file.
            if (image.getSecondaryPath() == null) {
                queue.offer(new com.elnenor.videologlibs.previewedit.task.VideoCropTask(getContext(), image, item));
            } else {
                // re-encode the selected range into a separate file
                ResizeParams task = new ResizeParams();
                task.inputPath = item.path;
                task.maxSize = 720;
                // The file name combines the Image's hashCode with the source suffix, so each
                // Image object writes its own file and a later crop of the same object overwrites
                // it.
                task.outputPath = AppConfig.getCacheDir() + File.separator + "resize_" + image.hashCode() + FabVisibilityAnimator.getFileSuffix(item.path);
                task.startTime = item.cropStart;
                // Example: a range from 2000 to 5000 gives startTime 2000 and duration 3000, in
                // the same units as the crop range.
                task.duration = item.cropEnd - item.cropStart;
                edit.av.task.video.resize.ResizeTask resizeTask = new edit.av.task.video.resize.ResizeTask(getContext(), task);
                resizeTask.setListener(new edit.av.task.queue.TaskListener() {
                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onComplete(boolean success) {
                        // Paths are replaced only on success; a failed resize leaves the image
                        // pointing at its old file.
                        if (success) {
                            image.setPath(task.outputPath);
                            image.setSecondaryPath(task.outputPath);
                        }
                    }
                });
                queue.offer(resizeTask);
            }
        }

        if (queue.size() != 0) {
            // Runs the queued tasks together and reports combined progress and completion to the
            // listener set below.
            edit.av.task.queue.TaskQueue pipeline = new edit.av.task.queue.TaskQueue(queue, 2);
            pipeline.start();
            pipeline.setListener(new edit.av.task.queue.TaskListener() {
                @Override
                public void onProgress(int progress) {
                    if (progressView != null) {
                        // Progress is treated as a percentage and scaled for the view, so 45
                        // becomes 0.45.
                        progressView.setProgress(progress / 100.0f);
                    }
                }

                @Override
                public void onComplete(boolean b) {
                    // Rebuilds the image list in edited order; for example editItems with indices
                    // 2, 0, 1 yields old images 2, 0 and 1 in that order.
                    ArrayList<Image> cropImages = new ArrayList<>();
                    for (int i = 0; i < editItems.size(); i++) {
                        cropImages.add(musicData.images.get(editItems.get(i).index));
                    }
                    musicData.images = cropImages;
                    // Committing makes originalItems hold the new order and ranges; the listener
                    // calls and view updates are posted so they run on the UI thread.
                    commitEditItems();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (cropListener != null) {
                                cropListener.onCropFinished(musicData);
                            }

                            if (cropListener != null) {
                                cropListener.onCropStateChanged(true);
                            }

                            progressView.setProgress(1);
                            progressView.hide();

                            player.restart();
                        }
                    });
                }
            });
        } else {
            // With nothing to re-encode the same reorder and commit happen at once, with the UI
            // work still posted to the UI thread.
            progressView.setProgress(1);
            ArrayList<Image> cropImages = new ArrayList<>();
            for (int i = 0; i < editItems.size(); i++) {
                cropImages.add(musicData.images.get(editItems.get(i).index));
            }
            musicData.images = cropImages;
            commitEditItems();
            post(new Runnable() {
                @Override
                public void run() {
                    if (cropListener != null) {
                        cropListener.onCropFinished(musicData);
                    }
                    if (cropListener != null) {
                        cropListener.onCropStateChanged(true);
                    }
                    progressView.hide();
                    player.restart();
                }
            });
        }

    }

    /**
     * Each item is cloned so that edits do not change originalItems; the thumbnail Bitmap is
     * shared by reference between the copies.
     */
    private void copyOriginalToEdit() {
        editItems.clear();
        for (CropItem item : originalItems) {
            CropItem copy = (CropItem) item.clone();
            editItems.add(copy);
        }
    }

    private void onDismiss() {
    }

    /**
     * The inverse of copyOriginalToEdit: after a confirm, the edited clones become the new
     * committed list.
     */
    private void commitEditItems() {
        originalItems.clear();
        for (CropItem item : editItems) {
            CropItem copy = (CropItem) item.clone();
            originalItems.add(copy);
        }
    }

    /**
     * Posted because setMusicData may call this from its loader thread, and the adapter and player
     * must be touched on the UI thread; after setting the data it selects the first item.
     */
    private void refreshAdapter() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(editItems);
                if(editItems != null && !editItems.isEmpty())
                {
                    CropItem selectItem = null;
                    // The first element is read under the list's monitor, and selection happens
                    // outside it.
                    synchronized(editItems)
                    {
                        if(editItems.size() > 0)
                            selectItem = editItems.get(0);
                    }

                    if(selectItem != null)
                        selectItem(selectItem);
                }
            }
        });
    }

    /**
     * Resets every image's transform and sets scale and fill mode 2, then copies path and
     * secondaryPath from originalItems by position; images beyond originalItems' size keep their
     * paths, and if either list is empty only the transforms are reset.
     */
    public void applyCropToImages(ArrayList<Image> images) {

        for (Image image : images) {
            image.getTransform().reset();
            image.getTransform().setScaleMode(2);
            image.getTransform().setFillMode(2);
        }

        if (originalItems.size() == 0 || images.size() == 0) {
            return;
        }

        int sum = images.size();
        for (int i = 0; i < sum; i++) {
            if (originalItems.size() > i) {
                images.get(i).setPath(originalItems.get(i).path);
                images.get(i).setSecondaryPath(originalItems.get(i).secondaryPath);
            }
        }

    }

    public void setMusicData(final MusicRhythmData data) {
        // Shown until the first frame of the selected clip arrives through onFirstFrame.
        loadView.show();
        this.musicData = data;
        // Highlights the first thumbnail, matching refreshAdapter, which selects editItems[0].
        adapter.setSelectedIndex(0);
        // Only the first call builds items; later calls renumber and reuse the items already
        // built.
        if (!loaded) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, size = data.images.size(); i < size; i++) {
                        CropItem item = new CropItem();
                        if (data.images.get(i).isVideo()) {
                            // A null result leaves the clip's range, size, duration and rotation
                            // at zero.
                            AVInfo info = MediaUtils.getMediaInfo(data.images.get(i).getPath(), false);
                            item.index = i;
                            try {
                                // A decode failure is swallowed, leaving frame null for this item.
                                item.frame = AVUtils.avDecodeOneFrame(data.images.get(i).getPath(), 1, true, true, 240);
                            }catch (Exception e){}
                            item.path = data.images.get(i).getPath();
                            item.secondaryPath = data.images.get(i).getSecondaryPath();
                            item.mediaType = 1;
                            item.cropStart = 0;
                            // The default range covers the whole clip, from 0 to its duration.
                            item.cropEnd = info != null ? info.duration : 0;
                            item.width = info != null ? info.width : 0;
                            item.height = info != null ? info.height : 0;
                            item.duration = info != null ? info.duration : 0;
                            item.videoRotation = info != null ? info.videoRotation : 0;
                        } else {
                            item.index = i;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Sample size 8 decodes at one eighth of each dimension (4000x3000
                            // becomes 500x375), and RGB_565 uses 2 bytes per pixel, keeping
                            // thumbnails small.
                            options.inSampleSize = 8;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            item.frame = BitmapFactory.decodeFile(data.images.get(i).getPath(), options);
                            item.mediaType = 0;
                            item.path = data.images.get(i).getPath();
                        }
                        // originalItems is filled from this worker thread before loaded is set.
                        originalItems.add(item);
                    }
                    loaded = true;
                    // Both steps run on the worker thread; refreshAdapter posts the UI part.
                    copyOriginalToEdit();
                    refreshAdapter();
                }
            }).start();
        } else {

            // Indices are renumbered 0 to n-1 so they match musicData.images, which applyCrop
            // rebuilt in the committed order.
            for (int i = 0, size = originalItems.size(); i < size; i++) {
                originalItems.get(i).index = i;
            }
            copyOriginalToEdit();
            refreshAdapter();
        }
    }

    /**
     * Returns true when the back press is consumed: swallowed during animations, loading or crop
     * progress, and handled like cancel while visible; false lets the caller handle it.
     */
    public boolean handleBack() {
        if (animating) return true;
        if (loadView.isLoading() || progressView.isShowing()) return true;
        if (getVisibility() == VISIBLE) {
            resetPlayer(true);
            onDismiss();
            if (cropListener != null) {
                cropListener.onCropStateChanged(false);
            }
            return true;
        }
        return false;
    }

    public void resumePlayer() {
        if (getVisibility() == VISIBLE) {
            // Resuming only while the panel is visible keeps a hidden panel's player from
            // restarting; releasePlayer below uses the same check, while pausePlayer always
            // pauses.
            player.onResume();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.onPause();
        }
    }

    public void releasePlayer() {
        if (getVisibility() == VISIBLE) {
            player.onStop();
        }
    }

    public boolean getHasCrop() {
        return hasCrop;
    }

    public void setCropViewListen(CropListener listen) {
        this.cropListener = listen;
    }

    /**
     * Shows or hides the whole overlay; with animate both the player and the panel move over 360
     * ms, and animating blocks input until the panel's slide ends.
     */
    public void setVisibility(boolean show, boolean animate) {
        if (show) {
            setVisibility(VISIBLE);
            // The panel stays invisible until its slide actually starts, then becomes visible in
            // onAnimationStart.
            cropPanel.setVisibility(INVISIBLE);
            if (animate) {
                animating = true;
                // The player's top margin animates from 87 scaled pixels to 0, moving it up into
                // place as it becomes visible.
                ValueAnimator animator = ValueAnimator.ofInt(ScreenUtils.getRealPixel(87), 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
                        lp.topMargin = value;
                        player.setLayoutParams(lp);
                    }
                });
                animator.setDuration(360);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        player.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
                // The panel slides from one full height of itself below its place up to its place.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        1,
                        Animation.RELATIVE_TO_SELF,
                        0);
                ta.setDuration(360);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        cropPanel.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                cropPanel.startAnimation(ta);
            } else {
                cropPanel.setVisibility(VISIBLE);
            }
        } else {
            if (animate) {
                animating = true;
                // The panel slides down by its own height, and the whole view goes GONE only when
                // the slide ends.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        1);
                ta.setDuration(360);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        setVisibility(GONE);
                        cropPanel.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                cropPanel.startAnimation(ta);
                // The player hides at once and its top margin returns to 87, so the next animated
                // show starts from the same position.
                player.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
                lp.topMargin = ScreenUtils.getRealPixel(87);
                player.setLayoutParams(lp);
            } else {
                // Without animation both views hide immediately and animating is left unchanged.
                setVisibility(GONE);
                cropPanel.setVisibility(GONE);
            }
        }
    }

    /**
     * One record per media entry: mediaType 1 is a video with metadata and a trim range from
     * cropStart to cropEnd, 0 an image with only a thumbnail and path; index is the entry's
     * position in musicData.images.
     */
    public static class CropItem {
        public Bitmap frame;
        public int index = 0;
        public String path = "";
        public String secondaryPath = "";
        public int mediaType = 0;
        public int cropStart = 0;
        public int cropEnd = 0;
        public int width = 0;
        public int height = 0;
        public int duration = 0;
        public int videoRotation = 0;
        public boolean cropped = false;

        @Override
        protected Object clone() {
            CropItem item = new CropItem();
            item.index = this.index;
            item.path = this.path;
            item.secondaryPath = this.secondaryPath;
            item.mediaType = this.mediaType;
            item.cropStart = this.cropStart;
            item.cropEnd = this.cropEnd;
            item.width = this.width;
            item.height = this.height;
            item.duration = this.duration;
            item.videoRotation = this.videoRotation;
            item.frame = this.frame;
            return item;
        }
    }

    /**
     * onCropFinished receives the reordered MusicRhythmData after a confirm; onCropStateChanged is
     * called with true after a confirm and with false on cancel or back.
     */
    public interface CropListener {
        void onCropFinished(MusicRhythmData data);

        void onCropStateChanged(boolean visible);
    }

}
