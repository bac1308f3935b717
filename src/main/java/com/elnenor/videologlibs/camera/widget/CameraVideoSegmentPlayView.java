/*
 * Shows recorded video segments as a horizontal strip over a full-size SimpleVideoPlayer, with
 * record and delete icons in a bar below. setData fills the strip, and tapping an item either
 * selects and prepares it or pauses and resumes the selected one. Preparation runs as a
 * PrepareSegmentTask on the supplied ExecutorService, and its result comes back through the
 * supplied Handler as a SegmentReadyRunnable. That runnable reads the package-private
 * pendingHashes and pendingHash to drop duplicate and superseded requests. Nothing loads until
 * setExecutorService and setHandler have been called, and setData has to come before playSegment.
 * reset drops the executor, and onDestroy nulls the state the background classes check.
 */
package com.elnenor.videologlibs.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.camera.adapter.VideoSegmentRecyclerViewAdapter;
import com.elnenor.videologlibs.camera.video.encoder2.SegmentFiles;
import com.elnenor.videologlibs.utils.DensityUtils;

import lib.camera.core.DrawableIds;
import lib.camera.core.StringRes2;
import lib.camera.core.callback.PageLifecycle;
import lib.camera.core.callback.ClickListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 视频片段预览播放
 */
public class CameraVideoSegmentPlayView extends FrameLayout implements PageLifecycle {

    /**
     * UI回调
     */
    public interface PlayerCallback {

        /**
         * 播放状态变化
         *
         * @param playing 是否在播放
         */
        void onPlayStateChanged(boolean playing);

        /**
         * 加载状态变化
         *
         * @param loading 是否在加载
         */
        void onLoadingChanged(boolean loading);

        /**
         * 删除当前选中的视频片段
         *
         * @param position 选中的视频片段下标
         */
        void onDeleteSegment(int position);

        /**
         * 重置
         */
        void onReset();
    }

    /**
     * Holds the segment metadata passed to setData. It is package-private because
     * PrepareSegmentTask reads it on the executor thread, and after onDestroy it is null, so a
     * task that is still running posts nothing.
     */
    SegmentFiles segmentFiles;

    /**
     * 视频播放器
     */
    SimpleVideoPlayer player;
    /**
     * 正在准备的片段哈希
     */
    ArrayList<Integer> pendingHashes = new ArrayList<>();
    /**
     * 最近请求播放的片段哈希
     */
    int pendingHash;
    /**
     * UI回调
     */
    PlayerCallback callback;
    /**
     * Receives the SegmentReadyRunnable posts. Those runnables drive the player and the callback,
     * so this handler has to deliver on the UI thread. It is null after onDestroy.
     */
    Handler handler;
    /**
     * 非UI线程
     */
    private ExecutorService executor;
    /**
     * 片段列表
     */
    private RecyclerView segmentList;
    /**
     * 片段列表的数据适配器
     */
    private VideoSegmentRecyclerViewAdapter adapter;
    /**
     * 录制图标
     */
    private IconView recordIcon;
    /**
     * 删除视频图标
     */
    private IconView deleteIcon;

    /**
     * Holds the count passed to setData. Only updateListLayout reads it, to place the strip, and
     * it does not depend on how many items the adapter actually holds.
     */
    private int segmentCount;

    /**
     * Holds the selected index, which playSegment mirrors into the adapter. The delete icon,
     * onPause and onResume all read it, and reset sets it back to 0.
     */
    private int selectedIndex;

    private ClickListener iconClickListener;
    private VideoSegmentRecyclerViewAdapter.OnItemClickListener itemClickListener;

    public CameraVideoSegmentPlayView(@NonNull Context context) {
        super(context);
        // Listeners are created before the views because initViews hands itemClickListener to the
        // adapter and iconClickListener to both icons. With the calls swapped, null listeners
        // would be registered.
        initListeners();
        initViews();
    }

    /**
     * Places the strip inside its 680-wide container. With no segments it is centred; otherwise it
     * is left-aligned with a margin that centres the estimated content width, where 12 is the
     * decoration gap and 130 is the list's left padding. Example with 3 segments, taking
     * scaleWidth as identity: 117*3 + 12*2 + 130 = 505, so the margin is (680 - 505) / 2 = 87.
     * With 5 segments the width is 763 and the margin clamps to 0.
     */
    private void updateListLayout() {
        if (segmentList != null) {
            if (segmentCount == 0) {
                FrameLayout.LayoutParams segmentListLayoutParams = (FrameLayout.LayoutParams) segmentList.getLayoutParams();
                segmentListLayoutParams.gravity = Gravity.CENTER;
                segmentListLayoutParams.leftMargin = 0;
            } else {
                int contentWidth = DensityUtils.scaleWidth(117) * segmentCount + DensityUtils.scaleWidth(12) * (segmentCount - 1) + DensityUtils.scaleWidth(130);
                int leftMargin = Math.max(0, (DensityUtils.scaleWidth(680) - contentWidth) / 2);
                FrameLayout.LayoutParams segmentListLayoutParams = (FrameLayout.LayoutParams) segmentList.getLayoutParams();
                segmentListLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                if (segmentListLayoutParams.leftMargin != leftMargin) {
                    segmentListLayoutParams.leftMargin = leftMargin;
                }
            }
        }
    }

    private void initListeners() {
        if (itemClickListener == null) {
            itemClickListener = new VideoSegmentRecyclerViewAdapter.OnItemClickListener() {
                // Tapping an unselected item selects and prepares it. Tapping the selected item
                // flips its playing flag: it pauses the player and reports onReset, or it resumes
                // the player. Then only that holder is refreshed through updatePlayState.
                @Override
                public void onItemClick(@NonNull VideoSegmentRecyclerViewAdapter.SegmentViewHolder holder, View view, int position) {
                    if (adapter != null) {
                        if (adapter.getSelectedIndex() != position) {  //不是选中视频，播放它
                            playSegment(position);
                        } else {  //当前选中的视频，暂停或者继续
                            VideoSegmentRecyclerViewAdapter.SegmentItem segment = adapter.getItem(position);
                            if (segment != null) {
                                if (segment.playing) {//播放
                                    if (callback != null) {
                                        callback.onReset();
                                    }
                                    if (player != null) {
                                        player.pause();
                                    }
                                    segment.playing = false;
                                } else {  //暂停
                                    if (player != null) {
                                        player.resume();
                                    }
                                    segment.playing = true;
                                }
                                adapter.updatePlayState(holder, position);
                            }
                        }
                    }
                }
            };
        }
        if (iconClickListener == null) {
            iconClickListener = new ClickListener() {
                // The record icon discards everything through reset. The delete icon first pauses
                // the selected segment if it is playing and redraws its item, then reports
                // selectedIndex to the callback; this listener removes nothing itself.
                @Override
                public void onClick(View v) {
                    if (v == recordIcon) {  //录像
                        reset();
                    } else if (v == deleteIcon) {  //删除
                        VideoSegmentRecyclerViewAdapter.SegmentItem segment = adapter.getItem(selectedIndex);
                        if (segment != null && segment.playing) {
                            if (player != null) {  //先暂停
                                player.pause();
                            }
                            segment.playing = false;
                            adapter.notifyItemChanged(selectedIndex);
                        }
                        if (callback != null) {
                            callback.onDeleteSegment(selectedIndex);
                        }
                    }
                }
            };
        }
    }

    /**
     * Builds three layers: the player fills the view, a fixed-size bottom-left container holds the
     * horizontal strip, and a full-width bottom bar holds the record icon on the left and the
     * delete icon on the right.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        player = new SimpleVideoPlayer(getContext());
        FrameLayout.LayoutParams playerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayoutParams.gravity = Gravity.CENTER;
        addView(player, playerLayoutParams);

        FrameLayout segmentLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams segmentLayoutLayoutParams = new FrameLayout.LayoutParams(DensityUtils.scaleWidth(680), DensityUtils.scaleHeight(117));
        segmentLayoutLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        segmentLayoutLayoutParams.leftMargin = DensityUtils.scaleWidth(135);
        segmentLayoutLayoutParams.bottomMargin = DensityUtils.scaleHeight(333);
        addView(segmentLayout, segmentLayoutLayoutParams);

        segmentList = new RecyclerView(getContext());
        segmentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With clipping to padding turned off, items can scroll through the 130 left padding
        // instead of being cut at its edge. This padding is the 130 counted in updateListLayout.
        segmentList.setClipToPadding(false);
        segmentList.setPadding(DensityUtils.scaleWidth(130), 0, 0, 0);
        segmentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        segmentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int space = DensityUtils.scaleWidth(12);
                // Adapter position 0 gets no offset and every later item gets a 12 left gap, so n
                // items have n - 1 gaps, as updateListLayout assumes.
                outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : space, 0, 0, 0);
            }
        });
        if (segmentList.getItemAnimator() != null) {  //减轻动画的影响
            // Brings the change animation down to 120 ms from DefaultItemAnimator's 250 ms. This
            // animation runs whenever notifyItemChanged redraws a play state.
            segmentList.getItemAnimator().setChangeDuration(120);
        }
        adapter = new VideoSegmentRecyclerViewAdapter(getContext());
        adapter.setOnItemClickListener(itemClickListener);
        segmentList.setAdapter(adapter);
        FrameLayout.LayoutParams segmentListLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        segmentListLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        segmentLayout.addView(segmentList, segmentListLayoutParams);

        FrameLayout iconLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams iconLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.scaleHeight(228));
        iconLayoutLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        iconLayoutLayoutParams.bottomMargin = DensityUtils.scaleHeight(74);
        addView(iconLayout, iconLayoutLayoutParams);

        recordIcon = new IconView(getContext(), DrawableIds.ic_to_record, StringRes2.camera_icon_record);
        recordIcon.setOnTouchListener(iconClickListener);
        FrameLayout.LayoutParams btnLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        btnLayoutParams.leftMargin = DensityUtils.scaleWidth(135);
        iconLayout.addView(recordIcon, btnLayoutParams);

        deleteIcon = new IconView(getContext(), DrawableIds.ic_to_delete, StringRes2.camera_icon_delete);
        deleteIcon.setOnTouchListener(iconClickListener);
        btnLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        btnLayoutParams.rightMargin = DensityUtils.scaleWidth(135);
        iconLayout.addView(deleteIcon, btnLayoutParams);
    }

    /**
     * Returns the view to its empty state. Setting pendingHash to -1 makes runnables for earlier
     * requests skip the player. Dropping the executor means playSegment loads nothing until
     * setExecutorService is called again.
     */
    @Override
    public void reset() {
        pendingHash = -1;
        selectedIndex = 0;
        executor = null;
        if (player != null) {
            player.release();
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (callback != null) {
            callback.onPlayStateChanged(false);
        }
    }

    /**
     * 移除视频片段，并播放相邻的片段
     *
     * @param position 要移除的下标
     */
    public void removeSegment(int position) {
        // Picks the neighbour to play. Removing the last item plays the one before it; any other
        // removal plays the index the next item slides into. With 3 items, removing 2 plays 1, and
        // removing 0 plays 0 (formerly 1). With one item or fewer, nothing is removed here and
        // reset empties the list instead.
        int playIndex = -1;
        if (adapter != null && adapter.getItemCount() > 1) {
            if (position == adapter.getItemCount() - 1) {
                playIndex = position - 1;
            } else {
                playIndex = position;
            }
            adapter.removeItem(position);
        }
        if (playIndex < 0) {
            reset();
        } else {
            playSegment(playIndex);
        }
    }

    /**
     * 选中并播放片段
     */
    public void playSegment(int position) {
        selectedIndex = position;
        if (adapter != null) {
            adapter.setSelectedIndex(position);
        }

        // Without an executor (before setExecutorService, or after reset) only the selection
        // changes and nothing is loaded.
        if (executor == null) {
            return;
        }
        if (segmentFiles != null) {
            int hash = segmentFiles.getSegments().get(position).hashCode();
            // Each segment hash has at most one task in flight. pendingHash changes only here,
            // when a task is submitted, and SegmentReadyRunnable feeds the player only if its hash
            // still equals it.
            if (!pendingHashes.contains(hash)) {
                pendingHash = hash;
                pendingHashes.add(hash);
                if (callback != null) {
                    callback.onLoadingChanged(true);
                }
                executor.submit(new PrepareSegmentTask(this, position, hash));
            }
        }
    }

    /**
     * segmentFiles, handler and pendingHashes are nulled because the background classes check
     * them. A running PrepareSegmentTask then posts nothing, and an already-posted
     * SegmentReadyRunnable returns early. Player listeners are removed before the player is
     * released.
     */
    @Override
    public void onDestroy() {
        executor = null;
        iconClickListener = null;
        itemClickListener = null;
        callback = null;
        segmentFiles = null;
        handler = null;
        if (player != null) {
            player.releaseListeners();
            player.release();
            player = null;
        }
        if(adapter != null){
            adapter.setOnItemClickListener((VideoSegmentRecyclerViewAdapter.OnItemClickListener) null);
            adapter.clear();
            adapter = null;
        }
        if (pendingHashes != null) {
            pendingHashes.clear();
            pendingHashes = null;
        }
    }

    /**
     * If the selected segment is playing, it is paused. Otherwise play-when-prepared is turned
     * off, so a segment still loading does not start in the background. The playing flag is left
     * set, which is what lets onResume restart the segment.
     */
    @Override
    public void onPause() {
        boolean isPlaying = adapter != null && adapter.isSegmentPlaying(selectedIndex);
        if (player != null) {
            if (isPlaying && player.isPlaying()) {  //暂停
                player.pause();
            } else {  //非自动播放
                player.setPlayWhenPrepared(false);
            }
        }
    }

    /**
     * Resumes only a segment that is still flagged as playing while the player is stopped, which
     * is the state onPause leaves behind. A segment the user paused has its flag cleared and stays
     * paused.
     */
    @Override
    public void onResume() {
        boolean isPlaying = adapter != null && adapter.isSegmentPlaying(selectedIndex);
        if (player != null && isPlaying && !player.isPlaying()) { //自动播放
            player.resume();
        }
    }

    /**
     * 设置数据
     *
     * @param segmentCount 当前视频片段的总数
     * @param segmentFiles 视频片段的基本信息
     */
    public void setData(int segmentCount, SegmentFiles segmentFiles) {
        // Items are rebuilt with null segments skipped and each one starting as not playing.
        // Nothing is selected or loaded here. If segmentFiles or its segment list is null, the
        // adapter keeps its old items.
        this.segmentCount = segmentCount;
        this.segmentFiles = segmentFiles;
        updateListLayout();
        if (this.segmentFiles != null && this.segmentFiles.getSegments() != null) {
            ArrayList<VideoSegmentRecyclerViewAdapter.SegmentItem> segments = new ArrayList<>();
            for (SegmentFiles.Segment segment : this.segmentFiles.getSegments()) {
                if (segment != null) {
                    VideoSegmentRecyclerViewAdapter.SegmentItem model = new VideoSegmentRecyclerViewAdapter.SegmentItem();
                    model.playing = false;
                    model.path = segment.getPath();
                    model.duration = segment.getDuration();
                    segments.add(model);
                }
            }
            if (adapter != null) {
                adapter.setData(segments);
            }
        }
    }

    /**
     * Must be set before playSegment can load anything. reset clears it, so it has to be set again
     * after every reset.
     */
    public void setExecutorService(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Must be set before segments are prepared; otherwise finished tasks post nothing and the
     * player is never fed.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUICallback(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Passes the rectangle to the player. After onDestroy the player is null, so the call does
     * nothing.
     */
    public void setVideoSize(Rect rect) {
        if (player != null) {
            player.setSize(rect);
        }
    }
}
