/*
 * Bottom panel that lets the user reorder the clips of a MusicRhythmData by dragging thumbnails,
 * trim the time range of video clips, and then apply both. setMusicData builds one ClipInfo per
 * image (on a background thread the first time), clones them into a working list, shows them in a
 * horizontal RecyclerView and selects the first one. Selecting a clip feeds it to the range
 * selector and the preview player, and the drag callbacks write the chosen range back into that
 * clip. Confirming queues a crop or transcode task for each video clip whose range changed, then
 * reorders musicData.images to the working order, commits the working list and reports the new
 * data through CropPanelListener from a posted runnable. setPanelVisible slides the panel in and
 * out, and while it animates the animating flag makes button clicks and back presses wait.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.adapter.CropViewSortAdapter;
import com.elnenor.videologlibs.previewedit.adapter.ItemDragCallback;
import com.elnenor.videologlibs.previewedit.v.VideoCropTask;
import com.elnenor.videologlibs.previewedit.view.dragplayer.DragPlayerView;
import com.elnenor.videologlibs.utils.MediaUtils;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videologlibs.utils.ThemeColors;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import app.res3.StringIds;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.ScreenUtils2;
import d.a.r.h.transcode.TranscodeParams;
import d.a.r.h.transcode.TranscodeTask;
import media.encode.queue.QueueListener;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskQueue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 裁切管理器视图 从底部弹出
 */
public class CropPanelView extends RelativeLayout {
    /**
     * Holds the title bar, tip text, range selector and thumbnail strip; its top margin places it
     * where the player area ends, and it is the view that slides when the panel is shown or
     * hidden.
     */
    private RelativeLayout cropContainer;

    private TextView cancelButton;
    private TextView okButton;
    private TextView tipText;
    private TextView titleText;

    /**
     * Scratch field reused throughout initViews; a new instance is assigned before each addView,
     * so no two children share one LayoutParams.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private RecyclerView thumbList;
    private CropViewSortAdapter thumbAdapter;

    private DragPlayerView dragPlayer;
    private VideoSelectLayout videoSelectView;

    /**
     * Committed clip list. After the first load its order matches musicData.images, and
     * confirmCrop replaces it with copies of sortedClips once the images have been reordered the
     * same way.
     */
    private ArrayList<ClipInfo> clips = new ArrayList<>();
    /**
     * Working copies that thumbnail drags reorder and range drags edit; because they are clones,
     * nothing reaches clips until syncClips runs.
     */
    private ArrayList<ClipInfo> sortedClips = new ArrayList<>();

    private MusicRhythmData musicData;

    /**
     * Written by the loading thread and read on the UI thread; once true, later setMusicData calls
     * reuse clips instead of decoding covers and media info again.
     */
    private volatile boolean clipsLoaded = false;

    private View divider;
    private LoadingView2 musicPlayView;
    /**
     * Shown for the whole of confirmCrop; handleBack swallows back presses while it is visible.
     */
    private DealingProgressOverlay progressView;

    /**
     * One entry per image of the music data. The index field ties the entry to its position in
     * musicData.images, so that field is what survives reordering when confirmCrop rebuilds the
     * image list.
     */
    public static class ClipInfo {
        public int index = 0;//clip index
        public Bitmap cover;//封面
        public String path = "";//原始路径
        public String resizePath = "";//resize路径
        public int type = 0;//0:图片 1:视频
        public int startTime = 0;//视频时长 裁剪后，裁剪时候 开始时间
        public int endTime = 0;//视频时长 裁剪后，裁剪时候 结束时间在视频上的位置
        public int width = 0;
        public int height = 0;
        public int duration = 0;
        public int rotation = 0;
        public boolean cropChanged = false;

        @Override
        protected Object clone() {
            ClipInfo info = new ClipInfo();
            info.index = index;
            info.path = path;
            info.resizePath = resizePath;
            info.type = type;
            info.startTime = startTime;
            info.endTime = endTime;
            info.width = width;
            info.height = height;
            info.duration = duration;
            info.rotation = rotation;
            info.cover = cover;
            return info;
        }
    }

    /**
     * Clip that onDragEnd writes its range into; it stays null until the first selectClip, so
     * range drags assume a clip has been selected.
     */
    private ClipInfo currentClip;
    /**
     * Index of the clip loaded into the selector and player, or -1 when none is loaded; -1 lets
     * the next selectClip reload even the same clip.
     */
    private int selectedIndex = -1;
    private CropViewSortAdapter.OnItemClickListener itemClickListener;
    private ItemDragCallback.OnItemMoveListener dragCallback;

    private DragView.DragListener dragListener;
    private DragPlayerView.DragPlayerCallback playerCallback;

    private OnClickListener clickListener;

    /**
     * Set while a show or hide animation runs; the click listener and handleBack read it to ignore
     * input until the animation ends.
     */
    private volatile boolean animating = false;

    private CropPanelListener cropViewListener;

    /**
     * Only confirmCrop sets this, so it reports whether OK has been pressed at least once on this
     * instance.
     */
    private boolean hasCrop = false;

    /**
     * Listeners must be built before initViews, because initViews hands the listener fields to the
     * buttons, the selector, the player and the adapter; in the other order those views would
     * receive null.
     */
    public CropPanelView(Context context) {
        super(context);

        initListeners();
        initViews();
    }

    /**
     * A repeated selection of the loaded index is ignored. Otherwise the loading overlay is shown
     * until the player reports onPlay, and the clip becomes the target of later range drags.
     */
    private void selectClip(ClipInfo info) {
        if (selectedIndex == info.index) {
            return;
        }
        musicPlayView.show();
        currentClip = info;
        videoSelectView.setVisibility(VISIBLE);
        videoSelectView.setData(info);
        dragPlayer.setData(info);
        selectedIndex = info.index;
    }

    public boolean getHasCrop() {
        return hasCrop;
    }

    /**
     * Resets the player's cover as told and clears selectedIndex, so re-opening the panel on the
     * same first clip reloads it rather than being skipped by selectClip.
     */
    private void hideCropPanel(boolean needResetCover) {
        if (null != dragPlayer) {
            dragPlayer.resetCover(needResetCover);
        }
        selectedIndex = -1;
    }

    private void initListeners() {
        // Shared by both title buttons; clicks are dropped while a panel animation runs. Cancel
        // resets the cover and reports that no crop is active, while OK starts confirmCrop.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }
                if (v == cancelButton) {
                    VlogStatMgr.getInstance().onClick(getContext(), 119);
                    hideCropPanel(true);
                    onCropCleared();
                    if (null != cropViewListener) {
                        cropViewListener.onCropStateChanged(false);
                    }
                } else if (v == okButton) {
                    VlogStatMgr.getInstance().onClick(getContext(), 120);
                    confirmCrop();
                }
            }
        };


        dragListener = new DragView.DragListener() {
            @Override
            public void onPrepareDraw() {
                tipText.setText("");
            }

            @Override
            public void onTouchDown() {
                dragPlayer.stop();
            }

            // Stores the final range both in the player and in the current clip and marks that
            // clip for processing in confirmCrop; the float times are truncated, so 1234.7 becomes
            // 1234.
            @Override
            public void onDragEnd(float startTime, float endTime) {
                dragPlayer.setPositionRange(startTime, endTime);
                currentClip.cropChanged = true;
                currentClip.startTime = (int) startTime;
                currentClip.endTime = (int) endTime;
            }

            @Override
            public void onMaxReached(float s) {
                // The float is truncated to a long before formatting, so 9.9 is shown as 9.
                String d = TimeFormatUtils.formatSeconds((long) s);
                tipText.setText(getContext().getString(StringIds.vlog_preview_edit_crop_min_tip, d));
            }

            @Override
            public void onLimitReached(float maxDuration) {

                String d = TimeFormatUtils.formatSeconds((long) maxDuration);
                tipText.setText(getContext().getString(StringIds.vlog_preview_edit_crop_max_tip, d));
            }

            @Override
            public void showTip(String tip) {
                tipText.setText(tip);
            }

            // Left and middle drags seek to the range start, while the right-handle drag seeks to
            // the range end, so the preview always shows the edge being moved.
            @Override
            public void onLeftDrag(float startTime, float endTime) {
                dragPlayer.seekTo(startTime);
            }


            @Override
            public void onMiddleDrag(float startTime, float endTime) {
                dragPlayer.seekTo(startTime);
            }

            @Override
            public void onRightDrag(float startTime, float endTime) {
                dragPlayer.seekTo(endTime);
            }
        };

        playerCallback = new DragPlayerView.DragPlayerCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onPlay() {
                // Closes the loading overlay that selectClip and setMusicData open, once playback
                // of the selected clip has begun.
                musicPlayView.hide();
            }
        };

        // Moves the dragged item by swapping it with each neighbour in turn, which shifts the
        // items in between by one place. For example, from=0 and to=2 on [A,B,C] gives [B,A,C] and
        // then [B,C,A].
        dragCallback = new ItemDragCallback.OnItemMoveListener() {
            @Override
            public void onItemMove(int from, int to) {
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(sortedClips, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(sortedClips, i, i - 1);
                    }
                }

                // Called after the swaps so the adapter animates the move of the item already
                // repositioned in sortedClips.
                thumbAdapter.notifyItemMoved(from, to);
            }
        };

        itemClickListener = new CropViewSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VlogStatMgr.getInstance().onClick(getContext(), 118);
                // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored so
                // sortedClips is never read with an invalid index.
                if (position > -1) {
                    ClipInfo info = sortedClips.get(position);
                    selectClip(info);
                }
            }
        };

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Makes the panel consume touches so they do not fall through to views behind it.
        setClickable(true);

        dragPlayer = new DragPlayerView(getContext());
        dragPlayer.setDragPlayerCallback(playerCallback);

        // Kept invisible until the show animation starts; setPanelVisible makes it visible in
        // onAnimationStart.
        dragPlayer.setVisibility(View.INVISIBLE);

        // Player height is the view height minus px(87) and px(456). If those return 87 and 456 on
        // a 1600-pixel view, the height is 1057, and cropContainer's top margin below is the same
        // 1057, so the container starts where the player ends once the player's top margin is 0.
        int height = (int) (ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.px(87) - ScreenUtils2.px(456));

        dragPlayer.setViewSize(ScreenUtils2.screenWidth, height);

        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.screenWidth, height);
        addView(dragPlayer, layoutParams);

        cropContainer = new RelativeLayout(getContext());
        cropContainer.setClipChildren(false);
        cropContainer.setBackgroundColor(0xff141414);
        cropContainer.setVisibility(View.GONE);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = (int) (ScreenSizeView.getViewHeight(getContext()) - ScreenUtils2.px(456) - ScreenUtils2.px(87));
        addView(cropContainer, layoutParams);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        // The title bar is px(88) high, which is why the divider's top margin is 88 and tipText
        // sits at 21 + 88.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.px(88));
        cropContainer.addView(titleLayout, layoutParams);

        cancelButton = new TextView(getContext());
        cancelButton.setText(StringIds.vlog_preview_edit_crop_cancel);
        cancelButton.setPadding(ScreenUtils2.px(16), ScreenUtils2.px(16), ScreenUtils2.px(16), ScreenUtils2.px(16));
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setTextColor(0x99ffffff);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils2.px(20);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(cancelButton, layoutParams);

        titleText = new TextView(getContext());
        titleText.setText(StringIds.vlog_preview_edit_crop_title);
        titleText.setTextColor(0xcc646464);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleText, layoutParams);

        okButton = new TextView(getContext());
        okButton.setText(StringIds.vlog_preview_edit_crop_ok);
        okButton.setPadding(ScreenUtils2.px(16), ScreenUtils2.px(16), ScreenUtils2.px(16), ScreenUtils2.px(16));
        okButton.setOnClickListener(clickListener);
        okButton.setTextColor(ThemeColors.getAccentColor());
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ScreenUtils2.px(20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(okButton, layoutParams);

        divider = new View(getContext());
        divider.setBackgroundColor(0x0dffffff);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.px(1));
        layoutParams.topMargin = ScreenUtils2.px(88);
        cropContainer.addView(divider, layoutParams);


        tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setTextColor(0xffffffff);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenUtils2.px(21 + 88);
        cropContainer.addView(tipText, layoutParams);


        videoSelectView = new VideoSelectLayout(getContext());
        videoSelectView.setVideoSelectListen(dragListener);
        layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.px(580), ScreenUtils2.px(139));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin is 174 + 42 + 27 = 243, which puts the selector above the hint text
        // (margin 157) and the thumbnail strip (margin 42, height 80).
        layoutParams.bottomMargin = ScreenUtils2.px(174 + 42 + 27);
        cropContainer.addView(videoSelectView, layoutParams);

        TextView tip = new TextView(getContext());
        tip.setTextColor(0x66ffffff);
        tip.setText(StringIds.vlog_preview_edit_crop_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ScreenUtils2.px(157);
        cropContainer.addView(tip, layoutParams);

        thumbList = new RecyclerView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.px(80));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The strip occupies px(42) to px(122) above the bottom, below the hint text.
        layoutParams.bottomMargin = ScreenUtils2.px(42);
        layoutParams.leftMargin = ScreenUtils2.px(19);
        cropContainer.addView(thumbList, layoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbList.setLayoutManager(manager);
        thumbList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each thumbnail gets px(19) of space on its right; together with the list's left
                // margin of 19, the items are evenly spaced.
                outRect.right = ScreenUtils2.px(19);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });

        thumbAdapter = new CropViewSortAdapter(getContext());
        thumbAdapter.setListener(itemClickListener);
        thumbList.setAdapter(thumbAdapter);

        // The local variable shadows the field of the same name, so this.dragCallback is needed to
        // pass the move listener rather than the callback itself.
        ItemDragCallback dragCallback = new ItemDragCallback();
        dragCallback.setListener(this.dragCallback);
        ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
        helper.attachToRecyclerView(thumbList);

        // The loading overlay and then the progress overlay are added after the container;
        // RelativeLayout draws later children on top, so the progress overlay covers everything.
        musicPlayView = new LoadingView2(getContext(), VlogConfigHolder.getAppName());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(musicPlayView, layoutParams);

        progressView = new DealingProgressOverlay(getContext(), VlogConfigHolder.getAppName());
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(progressView, layoutParams);
    }

    /**
     * Builds one task per changed video clip, runs them, and only then applies the new order.
     * musicData.images is still in its old order while tasks are built, which is why each clip's
     * index locates its image.
     */
    private void confirmCrop() {
        hasCrop = true;
        progressView.show();
        hideCropPanel(false);
        Queue<QueueTask> tasks = new LinkedList<>();
        for (int i = 0; i < sortedClips.size(); i++) {
            ClipInfo info = sortedClips.get(i);
            // Picture clips have no time range, so they are never cropped; only their position may
            // change.
            if (info.type == 0) {//图片
                continue;
            }
            if (info.cropChanged) {
                Image image = musicData.images.get(info.index);

                if (null == image) {
                    return;
                }
                // An image without a resize path goes through VideoCropTask. One that has a resize
                // path is transcoded from the clip's path into a new file covering the chosen
                // range.
                if (image.getResizePath() == null) {
                    tasks.offer(new VideoCropTask(getContext(), image, info));
                } else {
                    TranscodeParams params = new TranscodeParams();
                    params.source = info.path;
                    params.size = 720;
                    // The output file lives in the edit directory, and its name joins the image's
                    // hash code with a hash of the source path, so each image and source pair gets
                    // its own file.
                    params.outputPath = VlogConfigHolder.getEditPath() + File.separator + "resize_" + image.hashCode() + ResourceManager.getFileNameHash(info.path);
                    params.start = info.startTime;
                    // Duration is the trimmed length; a range of 2000 to 5000 gives start 2000 and
                    // duration 3000.
                    params.duration = info.endTime - info.startTime;
                    TranscodeTask task = new TranscodeTask(getContext(), params);
                    task.setProgressListener(new QueueListener() {
                        @Override
                        public void onProgress(int percent) {
                        }

                        @Override
                        public void onFinish(boolean isSuccess) {
                            // On failure the image keeps its previous path and resize path.
                            if (isSuccess) {
                                image.setPath(params.outputPath);
                                image.setResizePath(params.outputPath);
                            }
                        }
                    });
                    tasks.offer(task);
                }
            }
        }

        // With no task to run, progress is set to complete and the reorder is applied immediately.
        if (tasks.size() == 0) {
            progressView.setProgress(1f);

            ArrayList<Image> images = new ArrayList<>();
            for (int i = 0, count = sortedClips.size(); i < count; i++) {
                // Rebuilds the list in working order by each clip's original index; sorted indexes
                // [2,0,1] turn [a,b,c] into [c,a,b].
                images.add(musicData.images.get(sortedClips.get(i).index));
            }
            musicData.images = images;
            // Commits the working order, so clips matches the reordered images; setMusicData later
            // renumbers the indexes to match.
            syncClips();
            // The listener calls and view updates are posted so they run on the view's UI thread
            // after the current work returns.
            post(new Runnable() {
                @Override
                public void run() {
                    if (null != cropViewListener) {
                        cropViewListener.onMusicDataChanged(musicData);
                    }

                    if (null != cropViewListener) {
                        cropViewListener.onCropStateChanged(true);
                    }

                    progressView.hide();

                    dragPlayer.showCover();
                }
            });
            return;
        }

        TaskQueue queue = new TaskQueue(tasks, 2);
        queue.start();
        queue.setListener(new QueueListener() {
            @Override
            public void onProgress(int percent) {
                if (null != progressView) {
                    // Converts the queue's whole-number percent to the overlay's fraction; 45
                    // becomes 0.45.
                    progressView.setProgress(percent / 100f);
                }
            }

            @Override
            public void onFinish(boolean isSuccess) {
                ArrayList<Image> images = new ArrayList<>();
                for (int i = 0, count = sortedClips.size(); i < count; i++) {
                    images.add(musicData.images.get(sortedClips.get(i).index));
                }
                musicData.images = images;
                syncClips();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != cropViewListener) {
                            cropViewListener.onMusicDataChanged(musicData);
                        }

                        if (null != cropViewListener) {
                            cropViewListener.onCropStateChanged(true);
                        }

                        progressView.setProgress(1f);
                        progressView.hide();

                        dragPlayer.showCover();
                    }
                });
            }
        });
    }

    /**
     * Refills the working list with clones of the committed clips. Since clone drops cropChanged,
     * confirmCrop only processes ranges edited after this call.
     */
    private void resetSortedClips() {
        sortedClips.clear();
        for (ClipInfo info : clips) {
            sortedClips.add((ClipInfo) info.clone());
        }
    }

    private void onCropCleared() {
    }


    /**
     * Inverse of resetSortedClips: the committed list becomes clones of the working list, in the
     * working order.
     */
    private void syncClips() {
        clips.clear();
        for (ClipInfo info : sortedClips) {
            clips.add((ClipInfo) info.clone());
        }
    }

    /**
     * Posted because setMusicData calls it from its loading thread. It hands the working list to
     * the adapter and selects the first clip, matching the position set in setMusicData.
     */
    private void refreshThumbs() {
        post(new Runnable() {
            @Override
            public void run() {
                thumbAdapter.setItems(sortedClips);
                if (null != sortedClips && !sortedClips.isEmpty()) {
                    ClipInfo clip = null;
                    // The first element is read under the list's monitor and re-checked for
                    // emptiness inside the block before use.
                    synchronized (sortedClips) {
                        if (sortedClips.size() > 0) {
                            clip = sortedClips.get(0);
                        }
                    }
                    if (null != clip) {
                        selectClip(clip);
                    }
                }
            }
        });
    }

    /**
     * Every image's frame base is reset and given scale type 2 before the empty check, so this
     * happens even when clips is empty. Then each image takes the path and resize path of the clip
     * at the same position, for as many positions as clips has.
     */
    public void applyImagePaths(ArrayList<Image> images) {
        for (Image image : images) {
            image.getFrameBase().reset();
            image.getFrameBase().setScaleType(2);
            image.getFrameBase().setRealScaleType(2);
        }

        if (clips.size() == 0 || images.size() == 0) {
            return;
        }

        for (int i = 0, size = images.size(); i < size; i++) {
            if (clips.size() > i) {
                images.get(i).setPath(clips.get(i).path);
                // Picture clips never set resizePath, so their images receive the field's initial
                // value.
                images.get(i).setResizePath(clips.get(i).resizePath);
            }
        }
    }

    /**
     * Show slides the player down-to-up into place and the container up from below, both over 360
     * ms; hide slides the container down and resets the player at once. Without animation only
     * visibility changes.
     */
    public void setPanelVisible(boolean visible, boolean needAnim) {
        if (visible) {
            setVisibility(VISIBLE);
            cropContainer.setVisibility(View.INVISIBLE);
            if (needAnim) {
                animating = true;
                // Animates the player's top margin from px(87) to 0, moving it up into its final
                // place as the container rises.
                final ValueAnimator heightAnimator = ObjectAnimator.ofInt(ScreenUtils2.px(87), 0);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragPlayer.getLayoutParams();
                        layoutParams.topMargin = height;
                        dragPlayer.setLayoutParams(layoutParams);
                    }
                });
                heightAnimator.setDuration(360);
                heightAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dragPlayer.setVisibility(VISIBLE);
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
                heightAnimator.start();


                // Y goes from one full own height below (1) to its laid-out position (0), so the
                // container rises from the bottom edge.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        cropContainer.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clears the flag only when the slide ends, so clicks and back presses
                        // made during it are ignored.
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                cropContainer.startAnimation(animation);
            } else {
                cropContainer.setVisibility(VISIBLE);
            }
        } else {
            if (needAnim) {
                animating = true;
                // Y goes from 0 to one full own height, sliding the container out of the bottom
                // edge.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        // The panel and container are hidden only after the slide finishes; hiding
                        // them first would stop the animation from being drawn.
                        setVisibility(GONE);
                        cropContainer.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                cropContainer.startAnimation(animation);


                // The player is hidden at once and its top margin restored to px(87), so the next
                // show animation starts from the same offset.
                dragPlayer.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragPlayer.getLayoutParams();
                layoutParams.topMargin = ScreenUtils2.px(87);
                dragPlayer.setLayoutParams(layoutParams);
                // Returns early so the container's GONE below is not applied before its slide-out
                // animation has run.
                return;
            } else {
                setVisibility(GONE);
            }
            cropContainer.setVisibility(GONE);
        }
    }

    /**
     * The first call decodes covers and media info on a new thread and fills clips in image order.
     * Later calls reuse clips, renumbering them to match the order confirmCrop left in
     * musicData.images. Both paths then reset the working list and refresh the thumbnails.
     */
    public void setMusicData(MusicRhythmData data) {
        musicPlayView.show();

        musicData = data;
        // Matches refreshThumbs, which selects the clip at position 0.
        thumbAdapter.setSelectedPosition(0);

        if (!clipsLoaded) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, size = data.images.size(); i < size; i++) {
                        ClipInfo clip = new ClipInfo();

                        if (data.images.get(i).isVideo()) {
                            AVInfo info = MediaUtils.getAVInfo(data.images.get(i).getPath(), false);
                            clip.index = i;
                            try {
                                // A decoding failure is swallowed and cover stays null.
                                clip.cover = AVUtils.avDecodeOneFrame(data.images.get(i).getPath(), 1, true, true, 240);
                            } catch (Exception e) {

                            }
                            clip.path = data.images.get(i).getPath();
                            clip.resizePath = data.images.get(i).getResizePath();
                            clip.type = 1;
                            clip.startTime = 0;
                            // A new video clip's range covers the whole file; if no media info was
                            // read, the range, size, duration and rotation all stay 0.
                            clip.endTime = info != null ? info.duration : 0;
                            clip.width = info != null ? info.width : 0;
                            clip.height = info != null ? info.height : 0;
                            clip.duration = info != null ? info.duration : 0;
                            clip.rotation = info != null ? info.videoRotation : 0;
                        } else {
                            clip.index = i;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inSampleSize 8 decodes at one eighth of each dimension (4000x3000
                            // becomes 500x375), and RGB_565 uses two bytes per pixel, which keeps
                            // the thumbnails small.
                            options.inSampleSize = 8;
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            clip.cover = BitmapFactory.decodeFile(data.images.get(i).getPath(), options);

                            clip.type = 0;
                            clip.path = data.images.get(i).getPath();
                        }
                        clips.add(clip);
                    }
                    // Set only after every clip has been added, so a later call never reuses a
                    // partly built list.
                    clipsLoaded = true;
                    resetSortedClips();
                    refreshThumbs();
                }
            }).start();
        } else {
            // After a confirm, clips and musicData.images share the same order, so position i is
            // the clip's new index; for example, a clip that was index 2 and moved to the front
            // becomes index 0.
            for (int i = 0, size = clips.size(); i < size; i++) {
                clips.get(i).index = i;
            }
            resetSortedClips();
            refreshThumbs();
        }
    }

    /**
     * Returns true to consume the back press. It does so while the panel animates, loads or
     * processes, and when visible it cancels like the cancel button. It returns false only when
     * the panel is hidden and idle.
     */
    public boolean handleBack() {
        if (animating) {
            return true;
        }
        if (musicPlayView.isLoading()) {
            return true;
        }
        if (progressView.isShowing()) {
            return true;
        }

        if (getVisibility() == VISIBLE) {
            hideCropPanel(true);
            onCropCleared();
            if (null != cropViewListener) {
                cropViewListener.onCropStateChanged(false);
            }
            return true;
        }
        return false;
    }

    public void pausePlayer() {
        if (getVisibility() == VISIBLE) {
            dragPlayer.start();
        }
    }

    public void stopPlayer() {
        if (null != dragPlayer) {
            dragPlayer.resume();
        }
    }

    public void resumePlayer() {
        if (getVisibility() == VISIBLE) {
            dragPlayer.pause();
        }
    }

    /**
     * The listener may be left null; every call site checks it first.
     */
    public void setCropViewListen(CropPanelListener listen) {
        cropViewListener = listen;
    }

    /**
     * onMusicDataChanged receives the reordered data after a confirm. onCropStateChanged reports
     * true after a confirm and false after cancel or back.
     */
    public interface CropPanelListener {
        void onMusicDataChanged(MusicRhythmData musicData);

        void onCropStateChanged(boolean hasCrop);
    }
}
