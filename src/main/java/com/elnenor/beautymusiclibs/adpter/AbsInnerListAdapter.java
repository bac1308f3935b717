/*
 * Drives a RecyclerView list of music rows in which each row can be played, downloaded, and
 * trimmed by dragging a waveform to pick a start point. Per-row state lives in sparse arrays keyed
 * by list position: waveform visibility, play state, download state, start offset and waveform
 * bytes. Taps on any row view go through one debounced listener, which dispatches by view id and
 * reads the row position from the view tag. Playback, download and range changes are not performed
 * here; they are reported to listener objects. Waveform bytes are built on a worker pool and
 * handed back through the main-thread Handler before any state is touched. State can be restored
 * from a MusicRestoreState when a list is loaded or later, and a snapshot of the selected row is
 * pushed out after each change.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.DrawableResources;
import com.elnenor.beautymusiclibs.IdResources;
import com.elnenor.beautymusiclibs.MusicAnims;
import com.elnenor.beautymusiclibs.MusicStrings;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.callback.MusicInfoCallback;
import com.elnenor.beautymusiclibs.callback.MusicItemCallback;
import com.elnenor.beautymusiclibs.callback.MusicListener;
import com.elnenor.beautymusiclibs.callback.MusicProgressSource;
import com.elnenor.beautymusiclibs.callback.MusicTransferListener;
import com.elnenor.beautymusiclibs.callback.PlayerLifecycle;
import com.elnenor.beautymusiclibs.implementation.AnimationHelper;
import com.elnenor.beautymusiclibs.implementation.BaseViewHolder;
import com.elnenor.beautymusiclibs.implementation.DebouncedClickListener;
import com.elnenor.beautymusiclibs.implementation.ShowAnimatorListener;
import com.elnenor.beautymusiclibs.j.MusicFormatHelper;
import com.elnenor.beautymusiclibs.j.MusicPresenter;
import com.elnenor.beautymusiclibs.utils.DimensionUtils;
import com.elnenor.beautymusiclibs.utils.MusicAnnotation$MusicPlayState;
import com.elnenor.beautymusiclibs.utils.MusicAnnotation$WaveShowState;
import com.elnenor.beautymusiclibs.utils.MusicDurationItem;
import com.elnenor.beautymusiclibs.utils.MusicUtils;
import com.elnenor.beautymusiclibs.utils.NetworkUtils;
import com.elnenor.beautymusiclibs.widget.ContentView;
import com.elnenor.beautymusiclibs.widget.MusicCutScrollView;
import com.elnenor.beautymusiclibs.widget.ProgressBorderView;
import com.elnenor.beautymusiclibs.widget.WaveformView;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.media.AVWaveProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All sparse arrays use the list index as key. Download codes, per the inline comments: 111
 * downloaded, 222 download just succeeded, 333 downloading, 444 failed, 555 not downloaded. Play
 * codes: 0 idle, 1 loading, 2 playing, 3 paused, 4 stopped. Wave codes: 0 hidden, 1 fading in, 2
 * collapsing, 3 fully shown, 4 hidden after collapse.
 */
public abstract class AbsInnerListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context mContext;
    private final MusicFormatHelper mViewHelper;
    /**
     * Five worker threads; in this class the pool is used only to run waveform extraction in
     * loadWaveform.
     */
    private final ExecutorService mExecutor;
    /**
     * Backs every row. Its indexes are the keys of all the sparse arrays below, and it is swapped
     * wholesale by updateData.
     */
    private ArrayList<MusicAdapter> mMusicList;
    /**
     * Saved state applied by initState. It takes effect only when its music type equals mMusicKey.
     */
    private MusicRestoreState mRestoreBean;
    /**
     * Mutable snapshot of the last touched row. It is overwritten by updateBeanState and
     * updateCurrentBean and then handed to mStateListener.
     */
    private MusicRestoreState mCurrentBean;
    /**
     * Optional. Its getDuration overrides each item's own select duration. It may veto a use
     * click, may supply the download task, and is told about new sources.
     */
    private MusicListener mDurationProvider;
    /**
     * SparseIntArray.get returns 0 for a missing key, so rows without an entry read as wave state
     * 0 (hidden).
     */
    private SparseIntArray mWaveShowStates;
    /**
     * A missing entry reads as 0, which is the idle play state.
     */
    private SparseIntArray mPlayStates;
    /**
     * A missing entry reads as 0, which matches none of the download codes, so the progress views
     * are left untouched.
     */
    private SparseIntArray mDownloadStates;
    /**
     * Raw waveform bytes per row. A null or empty entry makes onBindViewHolder start an extraction
     * job.
     */
    private SparseArray<byte[]> mWaveDataCache;
    /**
     * Start offset of the trimmed range per row, with -1 for items that are not downloaded. A
     * missing key reads as 0.
     */
    private SparseLongArray mStartPositions;
    private PlayerLifecycle mActionListener;
    private MusicTransferListener mMusicListener;
    private MusicInfoCallback mStateListener;
    /**
     * Only consulted by WaveBufferListener.isCurrentPlaying, and only when labels are shown.
     */
    private String executionTag;
    // 当前播放的行号
    private int mPlayingPosition = -1;
    // 当前显示波纹的行号
    private int mWaveShowingPosition = -1;
    /**
     * Set by restoreState so the next setWaveShowingPosition re-opens the restored row instead of
     * treating it as the old row to collapse.
     */
    private boolean mPendingRestore;
    private boolean mShowLabels;
    private String mMusicKey;
    /**
     * Main-thread handler. Worker results are posted through it so that state and notify calls
     * stay on one thread.
     */
    private Handler mHandler;
    /**
     * One instance serves the bar, play icon, use button, complete button and label views of every
     * row. Integer tags carry the row position; label tags carry a Pair of row and label index.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onSingleClick(View v) {
            //标签点击
            if (v.getId() == IdResources.music_label) {
                onLabelClick(v);
                return;
            }
            //完成
            boolean isComplete = v.getId() == IdResources.music_complete_btn;
            if (isComplete) {
                // Tag set to the adapter position in onBindViewHolder.
                int positionTag = (int) v.getTag();
                handleUseClick(v.getContext(), positionTag);
                return;
            }
            //播放
            boolean isUse = v.getId() == IdResources.music_play_state_icon;
            if (isUse) {
                // Play or pause icon: toggles playback through selectItem.
                onPlayStateClick(v);
                return;
            }
            //bar容器
            boolean isBar = v.getId() == IdResources.music_bar;
            if (isBar) {
                int positionTag = (int) v.getTag();
                // Tapping the row body only selects rows that are not playing or loading (see
                // onBarClick).
                onBarClick(positionTag);
                return;
            }
            //使用
            boolean isTv = v.getId() == IdResources.music_use_btn;
            if (isTv) {
                int actualSelectedPosition = (int) v.getTag();
                // Either opens the waveform or starts a download, depending on the download state,
                // and then detaches the lifecycle listener.
                handleUseClickState(v.getContext(), actualSelectedPosition);
                if (mActionListener != null) {
                    mActionListener.detach(v.getContext());
                }
                return;
            }
        }
    };

    /**
     * Fields are assigned before initState because it reads the list, the restore bean and the
     * key. mCurrentBean starts empty and is only filled once a row is touched.
     */
    AbsInnerListAdapter(Context context, String musicKey, ArrayList<MusicAdapter> data, MusicRestoreState bean, boolean showLabels, Handler mainHandler) {
        mContext = context;
        mExecutor = Executors.newFixedThreadPool(5);
        mViewHelper = new MusicFormatHelper();
        mRestoreBean = bean;
        mShowLabels = showLabels;
        mMusicKey = musicKey;
        mMusicList = data;
        mHandler = mainHandler;
        initState();
        mCurrentBean = new MusicRestoreState();
    }

    /**
     * MusicUtils.clampPosition takes the select duration before the track duration. This wrapper's
     * parameter order differs, and callers use the wrapper's order.
     */
    private long getStartPosition(long startSecond, long musicDuration, long selectDuration) {
        return MusicUtils.clampPosition(startSecond, selectDuration, musicDuration);
    }

    /**
     * Only downloading (333) shows the progress ring. It hides the use button and renders
     * music.getProgress() as text, for example 42 becomes "42%". Every other known code hides the
     * ring, and unknown codes such as 0 or -1 change nothing.
     */
    @SuppressLint("SetTextI18n")
    private void updateProgressView(int downloadState, TextView useBtn,
                                    FrameLayout fl, ProgressBorderView progressBorderView, TextView tvProgress, final MusicAdapter music) {
        switch (downloadState) {
            // 已下载
            case 111:
                // 下载成功
            case 222:
                // 下载失败
            case 444:
                // 未下载
            case 555:
                // Visibility is written only when it differs, so rebinding a recycled holder
                // leaves views that are already correct alone.
                if (fl.getVisibility() != View.GONE) {
                    fl.setVisibility(View.GONE);
                }
                break;
            // 下载中
            case 333:
                // Runs after updatePlayStateView and updateButtons in onBindViewHolder, so a
                // downloading row keeps the use button hidden even if its play state is 2.
                if (useBtn.getVisibility() != View.GONE) {
                    useBtn.setVisibility(View.GONE);
                }
                if (fl.getVisibility() != View.VISIBLE) {
                    fl.setVisibility(View.VISIBLE);
                }
                int progress = music.getProgress();
                progressBorderView.setProgress(progress);
                tvProgress.setText(progress + "%");
                break;

        }
    }

    /**
     * Idle, paused and stopped stop both rotations and show the play icon. Loading spins the icon.
     * Playing spins the cover and shows the use button. Unknown values leave the views as they
     * are.
     */
    private void updatePlayStateView(int playState, TextView useBtn, ImageView playIcon, ImageView cover) {
        switch (playState) {
            case 0:
                // 空闲
            case 3:
                // 暂停播放
            case 4:
                // 停止
                mViewHelper.stopAnimation(cover);
                mViewHelper.stopAnimation(playIcon);
                playIcon.setImageResource(DrawableResources.music_play_icon);
                if (useBtn.getVisibility() != View.GONE) {
                    useBtn.setVisibility(View.GONE);
                }
                break;
            case 1:
                // 加载中
                mViewHelper.stopAnimation(cover);
                // The use button is shown only while playing; any other state hides it.
                if (useBtn.getVisibility() != View.GONE) {
                    useBtn.setVisibility(View.GONE);
                }
                playIcon.setImageResource(DrawableResources.music_loading);
                mViewHelper.startAnimation(playIcon, MusicAnims.music_loading_rotate_anim);
                break;
            case 2:
                // 播放中
                mViewHelper.stopAnimation(playIcon);
                playIcon.setImageResource(DrawableResources.music_play_pause);
                if (useBtn.getVisibility() != View.VISIBLE) {
                    useBtn.setVisibility(View.VISIBLE);
                }
                mViewHelper.startAnimation(cover, MusicAnims.music_cover_rotate_anim);
                break;
        }
    }

    /**
     * A saved start offset wins. Without one, the offset is recomputed from the item's start
     * second, or set to -1 when the item is not downloaded.
     */
    private void restorePosition(long startPosition, long startSecond, long musicDuration, boolean isLoading, long restoreTime, MusicAdapter music, int realPos) {
        if (startPosition != -1) {
            mStartPositions.put(realPos, startPosition);
        } else {
            long adjusted = getStartPosition(startSecond, musicDuration, getSelectDurationOf(music));
            mStartPositions.put(realPos, !isLoading ? -1 : adjusted);
        }
        // 选取时长有变化时重新限制开始位置
        if (restoreTime != -1 && restoreTime != getSelectDurationOf(music)) {
            long currentStartPos = mStartPositions.get(realPos);
            long adjusted = getStartPosition(currentStartPos, musicDuration, getSelectDurationOf(music));
            mStartPositions.put(realPos, isLoading ? adjusted : -1);
        }
    }

    /**
     * The range end is start plus select length: a start of 5000 with 15000 selected reports 5000
     * to 20000. When mMusicListener is null, only onReset runs.
     */
    private void handleUseClick(Context context, int realPos) {
        if (mMusicListener != null) {
            MusicAdapter music = mMusicList.get(realPos);
            long start = mStartPositions.get(realPos);
            long end = start + getSelectDurationOf(music);
            mMusicListener.onByteProgress(music, start, end, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
            // If the provider exists and declines to intercept, the row is marked not downloaded,
            // stopped and hidden. The method then returns without calling onProgress or onReset.
            if (mDurationProvider != null && !mDurationProvider.shouldIntercept(music, realPos)) {
                mDownloadStates.put(realPos, 555);
                mWaveShowStates.put(realPos, 4);
                mPlayStates.put(realPos, 4);
                notifyItemChanged(realPos);
                mWaveShowingPosition = -1;
                return;
            }
            if (mDurationProvider != null) {
                mDurationProvider.onProgress(music, start, end);
            }
        }
        if (mActionListener != null) {
            mActionListener.onReset(context);
        }
    }

    /**
     * Works only for files present on disk. The job runs on the pool, and onBufferCreated posts
     * the bytes back through mHandler.
     */
    private void loadWaveform(Context context, MusicAdapter music, int realPos) {
        String path = music.getFilePath();
        long duration = music.getDuration();
        String name = music.getName();
        int last = mWaveShowStates.get(realPos);
        int down = mDownloadStates.get(realPos);
        // 本地资源的时长未知时先读取
        if (AVUtils.isFileExist(path) && duration <= 0) {
            duration = MusicUtils.readDuration(context, music);
            music.setDuration(duration);
        }
        if (AVUtils.isFileExist(path) && duration != 0) {
            // The scale comes from the effective select length, so a duration provider changes the
            // waveform resolution.
            final float scale = mViewHelper.scaleFor(getSelectDurationOf(music), music);
            // 针对AV 的搜索路径也进行设置
            AVUtils.setAssetManager(context.getAssets());
            WaveBufferListener listener = new WaveBufferListener(realPos);
            // This runs on every bind that finds no cached bytes, as long as the file exists and
            // the duration is non-zero.
            mExecutor.submit(() -> {
                AVInfo info = new AVInfo();
                AVUtils.avAudioWave(path, scale, info, listener);
                // 保存波纹数据
                saveWaveform(realPos);
            });
        }
    }

    /**
     * The lifecycle listener is attached before the guards, so it runs even for a label that is
     * then ignored.
     */
    private void onLabelClick(View v) {
        if (mActionListener != null) {
            mActionListener.attach(v.getContext());
        }
        Pair<Integer, Integer> pairs = (Pair<Integer, Integer>) v.getTag();
        // The label index stays aligned with getLabels() because bindMusicInfo keeps the loop
        // index when it skips null or blank labels.
        int realPos = pairs.first;
        int labelPos = pairs.second;
        List<MusicAdapter.MusicLabelAdapter> labels = mMusicList.get(realPos).getLabels();
        if (labels == null || labels.isEmpty()) {
            return;
        }
        // The label's tag name is what gets passed on to onFileReady. Blank names are dropped.
        String filePath = labels.get(labelPos).getTagsName();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (mMusicListener != null) {
            mMusicListener.onFileReady(filePath);
        }
    }

    /**
     * Draws only while the waveform is fading in (1) or fully shown (3). The wave width is set
     * from the bytes before any offset is derived from it.
     */
    @SuppressLint("SetTextI18n")
    private void updateWaveView(MusicAdapter music, int waveShowState, long start, byte[] bytes, WaveformView mWaveView, TextView mStartTime, TextView mEndTime, MusicCutScrollView mHsv) {
        // 需要提前判断，否则切换的时候那个取消的帧还未刷新就会出现宽度错误，因为宽度计算形式是尺寸/时长
        if (waveShowState == 3
                || waveShowState == 1) {
            mWaveView.setWave(bytes);
            mWaveView.setLayoutParams(new LinearLayout.LayoutParams(mViewHelper.waveWidth(bytes), ViewGroup.LayoutParams.MATCH_PARENT));
            mWaveView.invalidate();
            long duration = music.getDuration();
            // 此时将开始时间和结束时间绘制
            mStartTime.setText(mStartTime.getResources().getString(MusicStrings.music_view_cut_start, mViewHelper.formatTime(start)));
            // The end label comes from MusicUtils.endPosition using the effective select length,
            // not a plain start + length.
            mEndTime.setText(mViewHelper.formatTime(MusicUtils.endPosition(start, getSelectDurationOf(music), duration)));
            // 左侧偏移 = 波纹宽度 * 开始时间 / 音频时长
            int leftLength = (int) (mViewHelper.waveWidth(bytes) * (start * 1.0f / duration));
            mWaveView.setLeftLength(leftLength);
            // 这里需要使用View绘制的方法，否则无效
            mHsv.post(() -> mHsv.setScrollX(leftLength));
        }
    }

    /**
     * Each early return sits at the end of its case and only skips a complete-button update that
     * is already correct. It therefore acts like a break.
     */
    private void updateButtons(@NonNull BaseViewHolder holder, int realPos, int waveShowState,
                               View mWaveRoot, TextView mUseBtn, TextView mComplete) {
        switch (waveShowState) {
            case 0:
                if (mWaveRoot.getVisibility() != View.GONE) {
                    mWaveRoot.setVisibility(View.GONE);
                }
                if (mComplete.getVisibility() == View.GONE) {
                    return;
                }
                mComplete.setVisibility(View.GONE);
                break;
            case 1:
                // State 1 starts the fade-in. Its end callback promotes the row to 3, so the next
                // bind takes the static branch.
                showViewAnimated(holder, realPos, mWaveRoot);
                if (mUseBtn.getVisibility() != View.GONE) {
                    mUseBtn.setVisibility(View.GONE);
                }
                if (mComplete.getVisibility() == View.VISIBLE) {
                    return;
                }
                mComplete.setVisibility(View.VISIBLE);
                break;
            case 2:
                // State 2 starts the collapse. Its end or cancel callback moves the row to 4.
                hideViewAnimated(holder, realPos, mWaveRoot);
                // 波纹隐藏中
                if (mComplete.getVisibility() == View.GONE) {
                    return;
                }
                mComplete.setVisibility(View.GONE);
                break;
            case 3:
                if (mWaveRoot.getVisibility() != View.VISIBLE) {
                    mWaveRoot.setVisibility(View.VISIBLE);
                }
                mWaveRoot.setAlpha(1f);
                if (mUseBtn.getVisibility() != View.GONE) {
                    mUseBtn.setVisibility(View.GONE);
                }
                if (mComplete.getVisibility() == View.VISIBLE) {
                    return;
                }
                mComplete.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (mWaveRoot.getVisibility() != View.GONE) {
                    mWaveRoot.setVisibility(View.GONE);
                }
                // Alpha 0 makes a later fade-in start from fully transparent.
                mWaveRoot.setAlpha(0f);
                if (mComplete.getVisibility() == View.GONE) {
                    return;
                }
                mComplete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * expandItem is used here for the hide animation. Cancel commits the same final state as end,
     * so an interrupted collapse still leaves the row at 4 and GONE.
     */
    private void hideViewAnimated(@NonNull BaseViewHolder viewHolder, int realPos, View view) {
        AnimationHelper.expandItem(viewHolder, realPos, view, new AnimatorListenerAdapter() {
            private void applyHidden() {
                view.setVisibility(View.GONE);
                view.setAlpha(0f);
                mWaveShowStates.put(realPos, 4);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyHidden();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                applyHidden();
            }
        });
    }

    private void dispatchCurrentState() {
        if (mStateListener != null) {
            mStateListener.onInfo(mCurrentBean);
        }
    }

    /**
     * Same as updateBeanState, except that the wave state comes from the caller. tryStartWave
     * passes 3 while the stored state is still 1, so the listener sees the waveform as shown.
     */
    private void updateCurrentBean(int realPos, int waveShowState) {
        mCurrentBean.setPosition(realPos);
        mCurrentBean.setStartDuration(mStartPositions.get(realPos));
        mCurrentBean.setMusicPlayState(mPlayStates.get(realPos));
        mCurrentBean.setWaveShowState(waveShowState);
        // The snapshot is built from the item's clone() result rather than from the list element.
        MusicAdapter music = (MusicAdapter) mMusicList.get(realPos).clone();
        mCurrentBean.handleAdapter(music);
        mCurrentBean.setMusicType(music.getResType());
        mCurrentBean.setRestoreTime(getSelectDurationOf(music));
        dispatchCurrentState();
    }

    /**
     * Callback flow: onItemSelected sets 333 (downloading); onPositionSelected stores progress and
     * rebinds; onLabelSelected reads the real duration, sets downloaded and 222, and tells the
     * provider; onSelected sets 444 (failed). Every step rebinds the row.
     */
    private void startDownload(Context context, int realPos) {
        // 先获取音乐实体
        MusicAdapter music = mMusicList.get(realPos);
        // 创建匿名回调实现类
        MusicItemCallback helpCallback = new MusicItemCallback() {
            @Override
            public void onLabelSelected(String filePath) {
                Log.i("下载波纹数据", "下载成功 ");
                long realDuration = MusicUtils.readDuration(context, music);
                music.setDuration(realDuration);
                // 代表执行完毕
                music.setDownloaded(true);
                // 更改状态将其设置为下载成功
                mDownloadStates.put(realPos, 222);
                notifyItemChanged(realPos);
                if (mDurationProvider != null) {
                    mDurationProvider.onSourceChanged(music, filePath);
                }
            }

            @Override
            public void onSelected() {
                // 下载失败
                mDownloadStates.put(realPos, 444);
                notifyItemChanged(realPos);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onPositionSelected(int loaded) {
                // 需要更新当前执行的缓冲进度
                music.setProgress(loaded);
                // 将其更新到UI上
                notifyItemChanged(realPos);
            }

            @Override
            public void onItemSelected(MusicAdapter music) {
                // 更改状态将其设置为下载中
                mDownloadStates.put(realPos, 333);
                notifyItemChanged(realPos);
            }
        };
        MusicDurationItem task = null;
        if (mDurationProvider != null) {
            task = mDurationProvider.createView(music, realPos, helpCallback);
        }
        // A null task from the provider, or no provider at all, falls back to the built-in task.
        if (task == null) {
            task = new MusicDurationItem.DefaultWaveTask(music, realPos, helpCallback);
        }
        task.start();
    }

    /**
     * The play state is read after selectItem has toggled it, so attachWithRestore receives true
     * exactly when the row has just entered playing (2).
     */
    private void onPlayStateClick(View view) {
        int actualSelectedPosition = (int) view.getTag();
        selectItem(actualSelectedPosition);
        if (view.getId() == IdResources.music_play_state_icon) {
            // 点击播放按钮
            int musicState = mPlayStates.get(actualSelectedPosition);
            if (mActionListener != null) {
                mActionListener.attachWithRestore(view.getContext(), musicState == 2);
            }
        } else {
            if (mActionListener != null) {
                mActionListener.onCreate(view.getContext());
            }
        }
    }


    private void showViewAnimated(@NonNull BaseViewHolder viewHolder, int realPos, View view) {
        AnimationHelper.fadeInItem(viewHolder, realPos, view, new ShowAnimatorListener(viewHolder) {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The row is marked fully shown only when the fade-in ends.
                mWaveShowStates.put(realPos, 3);
            }
        });
    }

    /**
     * Called only from initState after the empty-list check. While only empty lists have been
     * loaded, the arrays stay null, so the public methods that read them need a non-empty list
     * first.
     */
    private void ensureArrays() {
        if (mWaveShowStates == null) {
            mWaveShowStates = new SparseIntArray();
        }
        if (mPlayStates == null) {
            mPlayStates = new SparseIntArray();
        }
        if (mDownloadStates == null) {
            mDownloadStates = new SparseIntArray();
        }
        if (mStartPositions == null) {
            mStartPositions = new SparseLongArray();
        }
        if (mWaveDataCache == null) {
            mWaveDataCache = new SparseArray<>();
        }
    }

    /**
     * 设置播放状态
     *
     * @param musicState 期望播放状态
     * @param realPos    真实位置
     */
    private void setPlayState(@MusicAnnotation$MusicPlayState int musicState, int realPos) {
        // -1 means nothing was saved: the row becomes idle, and the playing position is not moved.
        if (musicState == -1) {
            mPlayStates.put(realPos, 0);
            return;
        }
        // Any explicit saved state, idle included, makes this row the playing position.
        mPlayingPosition = realPos;
        mPlayStates.put(realPos, musicState);
    }

    /**
     * 111 or 222 either opens the waveform or, when the provider is not prepared, goes through
     * handleUseClick. 444 or 555 starts a download after a network check. 333 falls through with
     * no effect, so taps during a download are ignored.
     */
    private void handleUseClickState(Context context, int mRealSelectPosition) {
        int down = mDownloadStates.get(mRealSelectPosition);
        switch (down) {
            case 111:
            case 222:
                boolean prepared = true;
                MusicProgressSource provider = mDurationProvider;
                if (provider != null) {
                    prepared = provider.isPrepared();
                }
                // 在还没有获取到波纹时不允许操作
                if (mWaveDataCache.get(mRealSelectPosition) == null && prepared) {
                    return;
                }
                if (prepared) {
                    setWaveShowingPosition(mRealSelectPosition);
                    updateBeanState(mRealSelectPosition);
                    notifyItemState(mRealSelectPosition);
                } else {
                    handleUseClick(context, mRealSelectPosition);
                }
                return;
            case 444:
            case 555:
                // Only this branch needs the network. The toast text is shown as written.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.startDownload(context, mRealSelectPosition);
        }
    }

    /**
     * A null list is replaced by an empty one. An empty list returns before the arrays exist.
     */
    private void initState() {
        if (mMusicList == null) {
            mMusicList = new ArrayList<>();
        }
        if (mMusicList.isEmpty()) {
            return;
        }
        ensureArrays();
        // 恢复状态.恢复位置也需要限制
        long startPosition = -1, restoreTime = -1;
        int musicState = -1, waveShowState = -1, position = -1;
        boolean isRecover = false;
        if (mRestoreBean != null) {
            Log.i("mRestoreBean", "initState: " + mRestoreBean.toString());
            position = mRestoreBean.getPosition();
            String musicType = mRestoreBean.getMusicType();
            startPosition = mRestoreBean.getStartDuration();
            waveShowState = mRestoreBean.getWaveShowState();
            restoreTime = mRestoreBean.getRestoreTime();
            musicState = mRestoreBean.getMusicPlayState();
            int downloadState = mRestoreBean.getMusicDownloadState();
            // Restore applies only when the saved music type is non-empty and equals this
            // adapter's key.
            isRecover = !TextUtils.isEmpty(musicType) && musicType.equals(mMusicKey);
        }
        for (int i = 0; i < mMusicList.size(); i++) {
            MusicAdapter music = mMusicList.get(i);
            long musicId = music.getId();
            long musicDuration = music.getDuration();
            long startSecond = music.getStartSecond();
            boolean isLoading = music.isDownloaded();
            // The initial download state depends only on isDownloaded(), not on whether the file
            // exists.
            int loadState = isLoading ? 111 : 555;
            mDownloadStates.put(i, loadState); // 初始状态
            if (isRecover && i == position) {
                setWaveState(waveShowState, i);
                setPlayState(musicState, i);
                restorePosition(startPosition, startSecond, musicDuration, isLoading, restoreTime, music, i);
            } else {
                // Rows that are not restored start hidden and idle. Their offset is the clamped
                // start second, or -1 when not downloaded.
                long startPos = getStartPosition(startSecond, musicDuration, getSelectDurationOf(music));
                mWaveShowStates.put(i, 0);
                mPlayStates.put(i, 0);
                mStartPositions.put(i, !isLoading ? -1 : startPos);
            }
            // Stored waveform bytes are keyed by the effective select length and the item id as
            // strings; for example select 15000 and id 42 give "15000" and "42".
            byte[] bytes = MusicUtils.loadWaveData(String.valueOf(getSelectDurationOf(music)), String.valueOf(musicId));
            // Rows with no known duration drop any cached bytes, so onBindViewHolder will try to
            // extract them again.
            if (musicDuration > 0)
                mWaveDataCache.put(i, bytes);
            else
                mWaveDataCache.remove(i);
        }
    }

    private void setWaveState(@MusicAnnotation$WaveShowState int musicState, int realPos) {
        // -1 marks hidden without touching mWaveShowingPosition.
        if (musicState == -1) {
            mWaveShowStates.put(realPos, 0);
            return;
        }
        // Hidden and collapsing states clear the showing row; fading-in or shown states make this
        // row the showing one.
        if (musicState == 0
                || musicState == 4
                || musicState == 2) {
            mWaveShowingPosition = -1;
        } else {
            mWaveShowingPosition = realPos;
        }
        mWaveShowStates.put(realPos, musicState);
    }

    /**
     * Posted to the main thread after extraction returns. The bounds guard covers a list that has
     * shrunk since the job started.
     */
    private void saveWaveform(int realPos) {
        mHandler.post(() -> {
            MusicAdapter music;
            try {
                music = mMusicList.get(realPos);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            long id = music.getId();
            byte[] bytes = mWaveDataCache.get(realPos);
            // Uses the same key pair that initState and restoreState read from.
            MusicUtils.saveWaveData(String.valueOf(getSelectDurationOf(music)), String.valueOf(id), bytes);
            // 刷新这条音乐以显示波形
            notifyItemChanged(realPos);
        });
    }

    private void setWaveShowingPosition(int selectPos) {
        // Re-selecting the row that is already showing does nothing, unless a restore is pending
        // and the row must be re-opened.
        if (selectPos == mWaveShowingPosition && !mPendingRestore) {
            return;
        }
        // For example, with row 2 showing, selecting row 5 collapses row 2 (state 2), sets row 5
        // to 1 and records 5. After restoreState, the old position is the restored row itself, so
        // it is not collapsed.
        if (mWaveShowingPosition != -1 && !mPendingRestore) {
            mWaveShowStates.put(mWaveShowingPosition, 2);
            notifyItemChanged(mWaveShowingPosition);
        }
        mPendingRestore = false;
        mWaveShowStates.put(selectPos, 1);
        notifyItemChanged(selectPos);
        mWaveShowingPosition = selectPos;
    }

    /**
     * Bar点击
     *
     * @param position 位置
     */
    private void onBarClick(int position) {
        // Only idle, paused or stopped rows react. A tap on a loading or playing bar is ignored,
        // and pausing goes through the play icon.
        int playState = mPlayStates.get(position);
        if (playState == 0
                || playState == 3
                || playState == 4) {
            selectItem(position);
        }
    }

    /**
     * 切换播放状态
     * <p>
     * 网络提示、数据通知、列表更新
     *
     * @param realPos 真实位置
     */
    private void togglePlayState(int realPos) {
        // 先检查列表是否有效
        if (realPos < 0 || mMusicList == null || mMusicList.size() <= realPos) {
            return;
        }
        // mMusicListener is called below without a null check, so it must be set before playback
        // can be toggled.
        MusicAdapter music = mMusicList.get(realPos);
        String path = music.getFilePath();
        // real 代表资源可直接播放
        boolean real = music.getSourceType() == 2
                || (music.isDownloaded() && AVUtils.isFileExist(path));
        int musicPlayState = mPlayStates.get(realPos);
        switch (musicPlayState) {
            case 0:
                //选中
                if (real) {
                    // Playable rows go straight to playing, and a null task is passed.
                    mPlayStates.put(realPos, 2);
                    notifyItemChanged(realPos);
                    mMusicListener.onTaskAttached(music, null, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                } else {
                    // 校验网络
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        // Offline with nothing playable: the listener is told the attempt was
                        // cancelled, and the state stays 0.
                        mMusicListener.onItemCancelled(music, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                        try {
                            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    // Loading (1) is shown until the listener runs the task. The task's callback
                    // flips the row to playing, refreshes the snapshot and reports completion.
                    mPlayStates.put(realPos, 1);
                    notifyItemChanged(realPos);
                    MusicPresenter.MusicDownloadTask musicTask = () -> {
                        mPlayStates.put(realPos, 2);
                        notifyItemChanged(realPos);
                        updateBeanState(realPos);
                        mMusicListener.onItemCompleted(music, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                    };
                    mMusicListener.onTaskAttached(music, musicTask, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                }
                break;
            // Loading (1) has no case, so toggling a row that is still loading does nothing.
            case 2:
                mPlayStates.put(realPos, 3);
                notifyItemChanged(realPos);
                mMusicListener.onItemPaused(music, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                break;
            case 3:
                mPlayStates.put(realPos, 2);
                notifyItemChanged(realPos);
                mMusicListener.onItemResumed(music, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                break;
            case 4:
                // Stopped goes back to idle and is reported through onItemFailed. selectItem
                // relies on this to reset the previous row.
                mPlayStates.put(realPos, 0);
                notifyItemChanged(realPos);
                mMusicListener.onItemFailed(music, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
                break;
        }
    }

    /**
     * 选择条目
     * 根据模式来进行播放和选择
     *
     * @param realSelectPosition 实际选择的位置
     */
    private void selectItem(int realSelectPosition) {
        // 判断是否需要隐藏当前显示的波纹
        if (mWaveShowingPosition != -1 &&
                mWaveShowingPosition != realSelectPosition) {
            // 波纹状态变更为隐藏
            mWaveShowStates.put(mWaveShowingPosition, 2);
            notifyItemChanged(mWaveShowingPosition);
            // 清除当前波纹记录
            mWaveShowingPosition = -1;
        }
        // 本次切换和上一次切换不同
        if (mPlayingPosition != -1 && mPlayingPosition != realSelectPosition) {
            // 代表已经停止
            mPlayStates.put(mPlayingPosition, 4);
            refreshStartPosition(mPlayingPosition);
            // 用于更新上一条的样式
            togglePlayState(mPlayingPosition);
        }
        // 播放状态逻辑
        togglePlayState(realSelectPosition);
        // 更新逻辑
        mPlayingPosition = realSelectPosition;
        updateBeanState(realSelectPosition);
    }

    /**
     * Uses the same rule as initState for rows that are not restored: the clamped start second, or
     * -1 when not downloaded.
     */
    private void refreshStartPosition(int realPos) {
        MusicAdapter music = mMusicList.get(realPos);
        boolean isReal = music.isDownloaded();
        long startSecond = music.getStartSecond();
        long musicDuration = music.getDuration();
        long selectDuration = getSelectDurationOf(music);
        long startPos = MusicUtils.clampPosition(startSecond, selectDuration, musicDuration);
        mStartPositions.put(realPos, !isReal ? -1 : startPos);
    }

    private void updateBeanState(final int realPos) {
        MusicAdapter current;
        try {
            // An out-of-range position ends up in the catch and returns without dispatching.
            current = (MusicAdapter) mMusicList.get(realPos).clone();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mCurrentBean.setPosition(realPos);
        mCurrentBean.setStartDuration(mStartPositions.get(realPos));
        mCurrentBean.setMusicPlayState(mPlayStates.get(realPos));
        mCurrentBean.setWaveShowState(mWaveShowStates.get(realPos));
        mCurrentBean.handleAdapter(current);
        mCurrentBean.setMusicType(current.getResType());
        mCurrentBean.setRestoreTime(getSelectDurationOf(current));
        dispatchCurrentState();
    }

    private void notifyItemState(int realSelectPosition) {
        MusicAdapter music = mMusicList.get(realSelectPosition);
        int i = mWaveShowStates.get(realSelectPosition);
        int j = mPlayStates.get(realSelectPosition);
        mMusicListener.onItemStart(music, i, j);
    }

    /**
     * Every clamp, end-time label, waveform scale and storage key goes through this, so the
     * provider decides the select length everywhere.
     */
    public long getSelectDurationOf(MusicAdapter music) {
        MusicProgressSource provider = mDurationProvider;
        return provider != null ? provider.getDuration(music) : music.getSelectDuration();
    }

    /**
     * s must be non-null. Only the exact text "<unknown>" is blanked.
     */
    protected String filterUnknownAuthor(String s) {
        final String unknown = "<unknown>";
        return s.equals(unknown) ? "" : s;
    }

    /**
     * Each row stored as playing goes through selectItem. Because togglePlayState turns 2 into 3,
     * this reports onItemPaused for such rows when they are already the playing position.
     */
    public void restorePlaying() {
        int size = mPlayStates.size();
        for (int i = 0; i < size; i++) {
            int valueAt = mPlayStates.valueAt(i);
            if (valueAt == 2) {
                selectItem(mPlayStates.keyAt(i));
            }
        }
    }

    /**
     * 设置开始位置
     *
     * @param realSelectPosition 位置
     * @param startDuration      开始位置
     */
    public void setStartPosition(int realSelectPosition, long startDuration) {
        // The snapshot is refreshed even when the offset is unchanged.
        if (mStartPositions.get(realSelectPosition) != startDuration) {
            mStartPositions.put(realSelectPosition, startDuration);
        }
        // 可能时只有开始时间的数据变化，不要写在上面的if 里面
        updateBeanState(realSelectPosition);
    }

    /**
     * 设置恢复音乐数据
     */
    public void restoreState(MusicRestoreState state) {
        // The state must be non-null, and its position must be inside the current list.
        mRestoreBean = state;
        int position = mRestoreBean.getPosition();
        int musicState = mRestoreBean.getMusicPlayState();
        long startDuration = mRestoreBean.getStartDuration();
        int waveShowState = mRestoreBean.getWaveShowState();
        int downloadState = mRestoreBean.getMusicDownloadState();
        // A saved downloaded state marks the item downloaded and fills missing waveform bytes from
        // storage, so the row can draw without extracting again.
        if (downloadState == 111) {
            MusicAdapter music = mMusicList.get(position);
            if (!music.isDownloaded()) {
                music.setDownloaded(true);
            }
            byte[] bytes = mWaveDataCache.get(position);
            if (bytes == null || bytes.length <= 0) {
                bytes = MusicUtils.loadWaveData(String.valueOf(getSelectDurationOf(music)), String.valueOf(music.getId()));
                mWaveDataCache.put(position, bytes);
            }
        }
        // The saved codes are written as they are, with no clamping of the start offset.
        mDownloadStates.put(position, downloadState);
        mStartPositions.put(position, startDuration);
        // 先保存曲线状态
        mWaveShowStates.put(position, waveShowState);
        // 再刷新播放状态
        mPlayStates.put(position, musicState);
        notifyItemChanged(position);
        // The pending flag together with the two positions makes the next setWaveShowingPosition
        // for this row reopen it, and makes the next selectItem of another row stop and collapse
        // it.
        mPendingRestore = true;
        mWaveShowingPosition = position;
        mPlayingPosition = position;
    }

    /**
     * 设置生命周期监听器
     *
     * @param listener 监听器
     */
    public void setActionListener(PlayerLifecycle listener) {
        mActionListener = listener;
    }

    /**
     * 设置时长提供器
     *
     * @param durationProvider 时长提供器
     */
    public void setDurationProvider(MusicListener durationProvider) {
        // The same object is also used as a MusicProgressSource through getSelectDurationOf and
        // handleUseClickState.
        mDurationProvider = durationProvider;
    }

    /**
     * 设置音乐载体监听器
     *
     * @param listener 监听器
     */
    public void setMusicListener(MusicTransferListener listener) {
        // togglePlayState, notifyItemState, refreshPlayState and CutScrollListener call this
        // listener without a null check.
        mMusicListener = listener;
    }

    /**
     * 设置音乐信息回调
     *
     * @param stateListener 回调
     */
    public void setStateListener(MusicInfoCallback stateListener) {
        mStateListener = stateListener;
    }

    /**
     * Reads all five per-row values once, up front. Missing keys read as 0 (sparse-array default),
     * and a missing start offset reads as 0.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // 1.数据获取规划
        MusicAdapter music = mMusicList.get(position);
        if (music == null) return;
        int playState = mPlayStates.get(position);
        byte[] bytes = mWaveDataCache.get(position);
        int waveShowState = mWaveShowStates.get(position);
        long start = mStartPositions.get(position);
        int downloadState = mDownloadStates.get(position);
        // 2.控件数据
        View mWaveRoot = holder.findView(IdResources.music_mave_zone);
        TextView mEndTime = holder.findTextView(IdResources.music_end_time);
        TextView mStartTime = holder.findTextView(IdResources.music_start_time);
        WaveformView mWaveView = (WaveformView) holder.findView(IdResources.music_wave_view);
        MusicCutScrollView mHsv = (MusicCutScrollView) holder.findHorizontalScrollView(IdResources.music_wave_scroll);
        ImageView mMusicCover = holder.findImageView(IdResources.music_round_cover);//转转背景
        ImageView mBarIcon = holder.findImageView(IdResources.music_play_state_icon);//播放暂停按钮

        mBarIcon.setTag(position);
        mBarIcon.setOnClickListener(clickListener);
        // A row without bytes only starts extraction on this bind, so its waveform is drawn on a
        // later bind triggered by saveWaveform or onBufferCreated.
        if (bytes == null || bytes.length == 0) {
            loadWaveform(mWaveView.getContext(), music, position);
        } else {
            // 更新数据
            updateWaveView(music, waveShowState, start, bytes, mWaveView, mStartTime, mEndTime, mHsv);
        }
        // A fresh listener per bind captures this holder's views and position, replacing whatever
        // a recycled holder carried.
        CutScrollListener listener = new CutScrollListener(mHsv, mWaveView, mStartTime, mEndTime, music, position, mMusicCover, mBarIcon);
        mHsv.setOnScrollStateChangedListener(listener);
        // 绑定音乐信息到视图上
        bindMusicInfo(holder, music, position);
        TextView mMusicName = holder.findTextView(IdResources.music_name);
        mMusicName.setText(music.getName());
        LinearLayout mHttpRoot = holder.findLinearLayout(IdResources.music_http);
        // The http footer is shown only on the last row.
        boolean httpVisible = position == getItemCount() - 1;
        mHttpRoot.setVisibility(httpVisible ? View.VISIBLE : View.GONE);
        RelativeLayout mBarLayout = holder.findRelativeLayout(IdResources.music_bar);

        mBarLayout.setTag(position);
        mBarLayout.setOnClickListener(clickListener);

        TextView mComplete = holder.findTextView(IdResources.music_complete_btn);

        mComplete.setTag(position);
        mComplete.setOnClickListener(clickListener);

        FrameLayout mLoadRoot = holder.findFrameLayout(IdResources.music_progress_root);
        ProgressBorderView bProgress = (ProgressBorderView) holder.findView(IdResources.music_progress);
        TextView mProgressNumber = holder.findTextView(IdResources.music_progress_tv);

        TextView mUseBtn = holder.findTextView(IdResources.music_use_btn);

        mUseBtn.setTag(position);
        mUseBtn.setOnClickListener(clickListener);

        // 首先需要解决的是播放图标状态、音乐旋转状态
        updatePlayStateView(playState, mUseBtn, mBarIcon, mMusicCover);
        // 其次就是按钮的显示逻辑,就是波纹状态
        updateButtons(holder, position, waveShowState, mWaveRoot, mUseBtn, mComplete);
        updateProgressView(downloadState, mUseBtn, mLoadRoot, bProgress, mProgressNumber, music);
    }

    /**
     * 绑定音乐信息到控件上
     *
     * @param holder   ViewHolder
     * @param music    当前音乐
     * @param position 位置
     */
    @SuppressLint("SetTextI18n")
    public void bindMusicInfo(@NonNull BaseViewHolder holder, MusicAdapter music, int position) {
        LinearLayout mLabelRoot = holder.findLinearLayout(IdResources.music_label_root);
        // 先清除以前的,以防复写
        mLabelRoot.removeAllViews();
        // One background drawable is shared by all label views of this row.
        final GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setShape(GradientDrawable.RECTANGLE);
        labelBackground.setStroke(DimensionUtils.dp(2), 0x66FFFFFF);
        labelBackground.setCornerRadius(DimensionUtils.dp(6));
        if (mShowLabels) {
            List<MusicAdapter.MusicLabelAdapter> labels = music.getLabels();
            if (labels != null && !labels.isEmpty()) {
                for (int i = 0; i < labels.size(); i++) {
                    MusicAdapter.MusicLabelAdapter label = labels.get(i);
                    if (label == null) {
                        continue;
                    }
                    String labelName = label.getTagsName();
                    if (TextUtils.isEmpty(labelName)) {
                        continue;
                    }
                    TextView itemLabel = new TextView(mLabelRoot.getContext());
                    itemLabel.setOnClickListener(clickListener);
                    itemLabel.setPadding(DimensionUtils.dp(6), DimensionUtils.dp(2), DimensionUtils.dp(6), DimensionUtils.dp(2));
                    itemLabel.setBackground(labelBackground);
                    itemLabel.setText(labelName);
                    itemLabel.setId(IdResources.music_label);
                    // The loop index i is kept as the label index even when earlier labels were
                    // skipped.
                    itemLabel.setTag(Pair.create(position, i));
                    itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                    itemLabel.setTextColor(0xFFFFFFFF);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = DimensionUtils.dp(16);
                    mLabelRoot.addView(itemLabel, lp);
                }
            }
        }
        TextView mSource = new TextView(mLabelRoot.getContext());
        String author = filterUnknownAuthor(music.getAuthor());
        long duration = music.getDuration();
        String time = mViewHelper.formatTime(duration);
        // For example, author "<unknown>" yields just the formatted duration, while a real author
        // yields "author·time".
        mSource.setText((TextUtils.isEmpty(author) ? "" : author + "·") + time);
        mSource.setId(IdResources.music_source);
        mSource.setSingleLine(true);
        mSource.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mSource.setMarqueeRepeatLimit(-1);
        // A marquee only scrolls while the TextView is selected.
        mSource.setSelected(true);
        mSource.setTextColor(0x66FFFFFF);
        mSource.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        mLabelRoot.addView(mSource, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both positions are cleared before initState so that restore can set them again.
     * WaveBufferListener jobs still running against the old list see a different list and drop
     * their results.
     */
    public void updateData(String musicKey, ArrayList<MusicAdapter> data, MusicRestoreState bean, boolean showLabels, Handler handler) {
        mWaveShowingPosition = mPlayingPosition = -1;
        mShowLabels = showLabels;
        mRestoreBean = bean;
        mMusicList = data;
        mMusicKey = musicKey;
        mHandler = handler;
        initState();
        notifyDataSetChanged();
        mCurrentBean = new MusicRestoreState();
    }

    /**
     * 获取指定位置的音乐
     *
     * @param position 位置
     * @return 查询出来音乐实体
     */
    @Nullable
    public MusicAdapter getMusic(int position) {
        // Returns null for a null list or an out-of-range position rather than throwing.
        if (mMusicList == null || position < 0 || mMusicList.size() <= position) {
            return null;
        }
        return mMusicList.get(position);
    }

    public void setExecutionTag(String tag) {
        // Feeds the key check in WaveBufferListener.isCurrentPlaying.
        this.executionTag = tag;
        Log.i("看看执行顺序", "1111:" + tag);
    }

    /**
     * 刷新播放状态
     *
     * @param realPos 位置
     */
    public void refreshPlayState(int realPos) {
        if (realPos < 0 || mMusicList == null || mMusicList.size() <= realPos) {
            return;
        }
        MusicAdapter music = null;
        try {
            music = mMusicList.get(realPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (music == null) {
            return;
        }
        String filePath = music.getFilePath();
        // Non-playable rows (neither source type 2 nor an existing downloaded file) are left
        // unchanged.
        boolean real = music.getSourceType() == 2
                || (music.isDownloaded() && AVUtils.isFileExist(filePath));
        if (!real) {
            return;
        }
        // Any playable row other than the playing position is marked stopped. Only the playing row
        // is set back to playing and reported with a null task.
        if (mPlayingPosition != realPos) {
            // 将其改为停止
            mPlayStates.put(realPos, 4);
            notifyItemChanged(realPos);
            return;
        }
        // 将其改为播放
        mPlayStates.put(realPos, 2);
        notifyItemChanged(realPos);
        // 通知给外界
        mMusicListener.onTaskAttached(music, null, mWaveShowStates.get(realPos), mPlayStates.get(realPos));
    }

    /**
     * Clears both tracked positions, hides the waveform and idles the row. Download codes are
     * normalised: 111/222 become 111, 333/444/555 become 555, and anything else becomes -1, which
     * updateProgressView ignores.
     */
    public void resetItem(int selectPos) {
        mPlayingPosition = -1;
        mWaveShowingPosition = -1;
        int oldStatus = mDownloadStates.get(selectPos);
        int status;
        switch (oldStatus) {
            case 111:
            case 222:
                status = 111;
                break;
            case 333:
            case 444:
            case 555:
                status = 555;
                break;
            default:
                status = -1;
        }
        mWaveShowStates.put(selectPos, 4);
        mPlayStates.put(selectPos, 0);
        mDownloadStates.put(selectPos, status);
        notifyItemChanged(selectPos);
    }

    @Override
    public int getItemCount() {
        // initState replaces a null list with an empty one, so this is not null after construction
        // or updateData.
        return mMusicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is returned only when the list is empty.
        return mMusicList != null && mMusicList.size() > 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Row views are built in code by ContentView. onBindViewHolder looks up its children
            // by the IdResources ids.
            RelativeLayout view = new ContentView(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            return new BaseViewHolder(view);
        } else {
            TextView textView = new TextView(parent.getContext());
            textView.setText("空数据");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            textView.setTextColor(Color.WHITE);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            return new BaseViewHolder(textView);
        }
    }

    /**
     * Turns the horizontal scroll of the waveform into a new start offset. While a drag is in
     * progress the row is paused, and when scrolling settles the new range is committed.
     */
    private class CutScrollListener implements MusicCutScrollView.OnScrollStateChangedListener {
        private MusicCutScrollView mScrollView;
        private WaveformView mWaveView;
        private TextView mStartTimeView;
        private TextView mEndTimeView;
        private MusicAdapter mMusic;
        private int mPosition;
        private ImageView mCoverView;
        private ImageView mPlayIcon;
        /**
         * Guards against reporting a pause for every scroll event of one drag. It is cleared when
         * scrolling goes idle.
         */
        private boolean mDragging;

        CutScrollListener(MusicCutScrollView sv, WaveformView wv, TextView st, TextView et, MusicAdapter music, int pos, ImageView cover, ImageView icon) {
            mScrollView = sv;
            mWaveView = wv;
            mStartTimeView = st;
            mEndTimeView = et;
            mMusic = music;
            mPosition = pos;
            mCoverView = cover;
            mPlayIcon = icon;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onScrollStateChanged(MusicCutScrollView.ScrollType state) {
            // 获取波形X轴数据,方便恢复位置
            int scrollX = mScrollView.getScrollX();
            // The offset is recomputed on every state change so that the labels follow the drag
            // live.
            mWaveView.setLeftLength((float) scrollX);
            // 更新音频时间轴
            float ratio = scrollX * 1.0f / mWaveView.getWidth();
            long duration = mMusic.getDuration();
            // Worked example: scrollX 300 on a 1200 px wave over a 120000 duration gives a ratio
            // of 0.25 and a start of 30000.
            long start = (long) (ratio * duration);
            long end = MusicUtils.endPosition(start, getSelectDurationOf(mMusic), duration);
            mStartTimeView.setText(mStartTimeView.getResources().getString(MusicStrings.music_view_cut_start, mViewHelper.formatTime(start)));
            mEndTimeView.setText(mViewHelper.formatTime(end));
            if (state == MusicCutScrollView.ScrollType.IDLE) {
                // 空闲状态下,恢复背景动画
                mViewHelper.startAnimation(mCoverView, MusicAnims.music_cover_rotate_anim);
                mPlayIcon.setImageResource(DrawableResources.music_play_pause);
                // Going idle always sets the row back to playing (2), whatever it was before the
                // drag. Views are updated directly rather than through a rebind.
                mPlayStates.put(mPosition, 2);
                // 通知新的播放区间
                mMusicListener.onItemRange(mMusic, (int) start, (int) end, mWaveShowStates.get(mPosition), mPlayStates.get(mPosition));
                mStartPositions.put(mPosition, start);
                updateBeanState(mPosition);
                mDragging = false;
                if (mActionListener != null) {
                    mActionListener.onDestroy(mCoverView.getContext());
                }
            } else {
                if (mDragging) {
                    return;
                }
                // Only the first non-idle event of a drag pauses and reports.
                mDragging = true;
                // 滑动状态,暂停播放
                mViewHelper.stopAnimation(mCoverView);
                mPlayIcon.setImageResource(DrawableResources.music_play_icon);
                mPlayStates.put(mPosition, 3);
                mMusicListener.onItemPaused(mMusic, mWaveShowStates.get(mPosition), mPlayStates.get(mPosition));
            }
        }
    }

    /**
     * Receives extraction results for one row. It captures the list that was current when the job
     * started, so results are dropped if updateData has since swapped the list.
     */
    private class WaveBufferListener implements AVWaveProgress {
        private final int position;
        // 创建时所属的列表
        private final ArrayList<MusicAdapter> mList = mMusicList;

        WaveBufferListener(int realPos) {
            this.position = realPos;
        }

        /**
         * The row must be the playing position. When labels are shown and executionTag is set, the
         * tag must also equal mMusicKey; otherwise the key check always passes.
         */
        private boolean isCurrentPlaying() {
            boolean isPlaying = mPlayingPosition == position;
            String key;
            if (mShowLabels && !TextUtils.isEmpty(executionTag)) {
                key = executionTag;
            } else {
                key = mMusicKey;
            }
            boolean equals = mMusicKey.equals(key);
            return isPlaying && equals;
        }

        /**
         * Fires only for a download that just succeeded (222) on the row that is playing. It
         * promotes the row to 111, fades the waveform in, and reports it to the snapshot as shown
         * (3) and to onItemStart.
         */
        private void tryStartWave() {
            boolean isSuccess = mDownloadStates.get(position) == 222;
            if (isCurrentPlaying() && isSuccess) {
                mDownloadStates.put(position, 111);
                mWaveShowStates.put(position, 1);
                notifyItemChanged(position);
                mWaveShowingPosition = position;
                updateCurrentBean(position, 3);
                // 提前通知监听者
                notifyItemState(position);
            }
        }

        @Override
        public void onBufferUpdated(int value) {
        }

        @Override
        public void onBufferCreated(byte[] bytes) {
            mHandler.post(() -> {
                MusicAdapter music;
                // Compares references, so a new list with equal contents still discards the
                // result.
                if (mList != mMusicList) {
                    return;
                }
                try {
                    music = mMusicList.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // 先存储起来
                mWaveDataCache.put(position, bytes);
                // 再更新UI
                if (mStartPositions.get(position) != -1) {
                    notifyItemChanged(position);
                } else {
                    long startSecond = music.getStartSecond();
                    long musicDuration = music.getDuration();
                    long selectDuration = getSelectDurationOf(music);
                    long startPos = MusicUtils.clampPosition(startSecond, selectDuration, musicDuration);
                    mStartPositions.put(position, startPos);
                }
                // 刚下载完成且仍在播放时展示波纹
                tryStartWave();
            });
        }
    }
}
