/*
 * Shows a slide-up music library panel for video editing, fills its type tabs and label lists from
 * the injected VideoMusicAdapterHelper, and works out how long a chosen track may play from the
 * current order type. When playback progress is reported, the chosen start and progress are
 * recorded in the helper under an order-specific key, the panel hides, and the optional
 * MusicListViewCallback is told about the selection. Remote tracks are fetched through
 * MusicLoadTask, which forwards download events to the item callback. The shared state is the
 * animating flag, orderType and the callback. Set the callback before loading, because the
 * material duration falls back to 15000 ms without it.
 */
package cn.garmevio.video.videoMusic.musiclibs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.garmevio.resource.ResItem;
import cn.garmevio.video.videoMusic.musiclibs.adapter.VideoOuterPagerAdapter;

import com.elnenor.beautymusiclibs.AbsMusicListView;
import com.elnenor.beautymusiclibs.adpter.AbsInnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.OuterPagerAdapter;
import com.elnenor.beautymusiclibs.bean.AnimatorListeners;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.callback.MusicItemCallback;
import com.elnenor.beautymusiclibs.utils.MusicDurationItem;
import com.elnenor.beautymusiclibs.utils.MusicUtils;
import com.elnenor.beautymusiclibs.utils.RecyclerUtils;
import com.elnenor.beautymusiclibs.widget.MusicLabelListView;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.previewedit.view.MusicLayout;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.MusicResourceManager;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class VideoMusicLayout extends AbsMusicListView {
    /**
     * True between the start and the end of a slide animation; while it is set, animated show or
     * hide requests are ignored and showEmptyView reports the back press as handled.
     */
    private boolean animating;
    /**
     * Read on every getDuration and onProgress call. It is only passed to the helper when
     * loadMusicMap runs, so a later setOrderType does not reload the list by itself.
     */
    private OrderType orderType = OrderType.ORDER;
    /**
     * Null until setMusicListViewCB is called; every use checks for null first.
     */
    @Nullable
    private MusicLayout.MusicListViewCallback callback;
    @NonNull
    private VideoMusicAdapterHelper adapterHelper;

    public VideoMusicLayout(@NonNull Context context, @NonNull VideoMusicAdapterHelper adapterHelper) {
        // The page animator listeners built here only carry empty start and end hooks.
        super(context, getPageBuilder());
        this.adapterHelper = adapterHelper;
    }

    //移除空布局
    private void removeEmptyView() {
        // This is an animated hide counted as non-manual, and it is ignored while another slide is
        // running.
        animateVisibility(false, true, false);
    }

    /**
     * 显示或隐藏后的回调（无动画也调）
     *
     * @param visibility VISIBLE or GONE
     * @param manual     事件是否由手动触发
     */
    private void dispatchVisibility(boolean visibility, boolean manual) {
        // Copied to a local once so that the null check and the call use the same reference.
        MusicLayout.MusicListViewCallback callback = this.callback;
        if (callback != null) {
            callback.onVisibilityChanged(visibility);
        }
        // Hiding refreshes the current list. Showing restores the saved selection only when the
        // show was not manual, so setShown (manual) never restores.
        if (!visibility) {
            refreshCurrentList();
        } else if (!manual) {
            restoreSelection();
        }
    }


    /**
     * Both listeners override the start and end callbacks with empty bodies, so this builder adds
     * no behaviour of its own.
     */
    private static AnimatorListeners getPageBuilder() {
        AnimatorListeners builder = new AnimatorListeners();
        builder.setStartListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        builder.setEndListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        return builder;
    }

    /**
     * 显示或隐藏空布局，用于外部控制（硬件返回键）
     *
     * @return true收起布局，false没有收起的布局
     */
    public boolean showEmptyView() {
        // While a slide is running, the press is swallowed without closing anything.
        if (animating) return true;
        if (getVisibility() == VISIBLE) {
            // Layers close one at a time from the innermost: the label list first, then the label
            // view, and only then the panel itself. Each press closes one layer and returns true.
            if (isLabelListShowing()) {
                removeLabelList();
                return true;
            }
            if (isLabelViewShowing()) {
                removeLabelView();
                return true;
            }
            removeEmptyView();
            return true;
        }
        return false;
    }

    /**
     * 视图可见时，启动播放控制
     */
    public void initMusicState() {
        // Playback control is started only while the panel is visible; when it is hidden, this
        // call does nothing.
        if (getVisibility() == VISIBLE) {
            startPresenter();
        }
    }

    //重置播放器状态
    public void handleBackPress() {
        // The presenter is inherited and may not exist yet, so the reset is skipped when it is
        // null.
        if (musicPresenter != null) {
            musicPresenter.reset();
        }
    }

    /**
     * 视图可见时，暂停播放控制
     */
    public void hideMusicLabelList() {
        // Pauses only when the panel is visible, mirroring initMusicState.
        if (getVisibility() == VISIBLE) {
            pausePresenter();
        }
    }

    /**
     * 音乐可选时长
     */
    @Override
    public long getDuration(MusicAdapter musicAdapter) {
        // Assumes every item is a MusicLayout.MusicAdapterImpl; any other MusicAdapter throws
        // ClassCastException here.
        boolean isLocalMusic = ((MusicLayout.MusicAdapterImpl) musicAdapter).getRes().isLocalMusic();
        if (isLocalMusic) {
            //本地音乐，直接使用素材时长
            return getMaterialDuration();
        }
        // Example: for a non-local track in RANDOM order, the item's own select duration is
        // returned. In ORDER mode, or for a local track in any mode, the material duration is
        // returned (15000 ms without a callback). Any other order type returns a fixed 15000 ms.
        if (orderType == OrderType.ORDER) {
            //素材顺序模式，音乐与素材时长保持一致
            return getMaterialDuration();
        } else if (orderType == OrderType.RANDOM) {
            //混摆模式专有的可变时长范围
            return musicAdapter.getSelectDuration();
        } else {
            //统一时长
            return 15 * 1000L;
        }
    }

    @Override
    public PagerAdapter createOuterAdapter(LinkedHashMap<String, ArrayList<MusicAdapter>> musicArr) {
        // The pager shares the inherited type list, restore state and delay handler with this
        // layout.
        return new VideoOuterPagerAdapter(typeList, musicArr, musicState, delayHandler);
    }

    @Nullable
    @Override
    public MusicDurationItem createView(MusicAdapter music, int layers, MusicItemCallback callback) {
        // The type name is taken from the current page's tag only when that page is a RecyclerView
        // tagged with a String; otherwise it stays null and MusicLoadTask will not scroll back on
        // error.
        View currentView = outerAdapter.getCurrentView();
        String typeName = null;
        if (currentView instanceof RecyclerView && currentView.getTag() instanceof String) {
            typeName = (String) currentView.getTag();
        }
        return new MusicLoadTask(this, music, layers, typeName, callback);
    }

    @Override
    public void onConfirm() {
        VlogStatMgr.getInstance().onClick(getContext(), 0x86);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void attachWithRestore(Context context, boolean newly) {
        // The statistics event is sent only when the attach is new, not when state is restored.
        if (newly) {
            VlogStatMgr.getInstance().onClick(context, 0x7f);
        }
    }

    //音乐播放进度
    @Override
    public void onProgress(MusicAdapter adapter, long audioDuration, long progress) {
        // The item must be a MusicAdapterImpl, as in getDuration.
        MusicLayout.MusicAdapterImpl musicAdapter = (MusicLayout.MusicAdapterImpl) adapter;
        // The value named audioDuration is stored as the item's start, and it is also the value
        // recorded in the helper below.
        musicAdapter.setStartSecond(audioDuration);
        MusicRes musicRes = musicAdapter.getRes();
        OrderType orderType = getOrderType();
        int materialId = musicRes.getId();
        // 8：顺序模式的时长记录，4：混摆模式的时长记录
        if (musicRes.isLocalMusic() || orderType == OrderType.ORDER) {
            // Each branch writes one record and removes the other kind for the same id, so at most
            // one of the two kinds exists per material after this call. A non-local track in any
            // other order type writes neither.
            adapterHelper.putSEDuration(8, materialId, audioDuration, progress);
            adapterHelper.removeSEDuration(4, materialId);
        } else if (orderType == OrderType.RANDOM) {
            adapterHelper.putSEDuration(4, materialId, audioDuration, progress);
            adapterHelper.removeSEDuration(8, materialId);
        }
        // Both the wave state and the helper's current item are set before the panel hides, so
        // getCurrentMusic already returns this item when the hide dispatch runs.
        musicAdapter.setWaveShowState(3);
        adapterHelper.setUseMusicAdapter(musicAdapter);
        // A track that has been chosen closes the panel with a non-manual animated hide.
        removeEmptyView();

        // The callback receives the same start/progress pair that was recorded above, as a pair.
        if (callback != null) {
            callback.onMusicSelected(musicRes, new PairImpl<>(audioDuration, progress), musicAdapter.isLocalMusic());
        }
    }

    /**
     * 音乐播放源变化
     */
    @UiThread
    @Override
    public void onSourceChanged(MusicAdapter musicAdapter, String source) {
    }

    /**
     * 播放顺序
     */
    public void setOrderType(OrderType orderType) {
        // Assigning the same value returns early. Nothing else happens on a change either; the new
        // value only affects later calls.
        if (this.orderType == orderType) {
            return;
        }
        this.orderType = orderType;
    }

    @Override
    public void onLabelSelected(String label) {
        VlogStatMgr.getInstance().onClick(getContext(), 0x85);
    }


    @Override
    public void onUrlChangedIn(String url, Context context) {
        VlogStatMgr.getInstance().onClick(getContext(), 0x7e);
    }

    @Override
    public void onStop() {

    }

    public void setShown(boolean shown) {
        // A manual, animated show or hide, so showing this way does not run restoreSelection.
        animateVisibility(shown, true, true);
    }

    /**
     * 这个可见不是在主界面上展现的
     *
     * @param shown     true-显示；false-隐藏
     * @param animation true-显示或隐藏执行动画；false-显示或隐藏不执行动画
     * @param manual    事件触发方式，true手动，false非手动
     *                  true-手动，点击按钮（显示或隐藏音乐列表）、点击列表ItemView或按钮（择音乐、音乐音量调整）、音量调整（音量调整按钮弹起将关闭此布局，视作选定音乐或取消选择）
     *                  false-非手动，硬件按钮关布局、切其他布局（视作选定音乐）
     */
    public void animateVisibility(boolean shown, boolean animation, final boolean manual) {
        // A non-animated request runs even while a slide is in progress and does not touch the
        // animating flag.
        if (shown) {
            if (!animation) {
                setVisibility(VISIBLE);
                dispatchVisibility(true, manual);
                return;
            }
            // Another animated request is dropped while a slide is running.
            if (animating) return;
            // The panel is kept INVISIBLE until the animation actually starts, so it does not
            // flash at its final position first.
            setVisibility(INVISIBLE);
            // Slides from one full own height below (Y delta 1) up to its resting place (0) over
            // 360 ms.
            TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation1.setDuration(360);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // On show, the panel becomes visible and listeners are notified at the start
                    // of the slide, not at its end.
                    animating = true;
                    setVisibility(VISIBLE);
                    dispatchVisibility(true, manual);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag lets the next animated request through.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation1);
        } else {
            if (!animation) {
                setVisibility(View.GONE);
                dispatchVisibility(false, manual);
                return;
            }
            // An animated hide is dropped while a slide is running.
            if (animating) return;
            // Slides from its resting place down by one full own height over 360 ms.
            TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            animation1.setDuration(360);
            animation1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On hide, GONE and the notification wait until the slide ends, so
                    // refreshCurrentList runs after the panel is out of view.
                    animating = false;
                    setVisibility(View.GONE);
                    dispatchVisibility(false, manual);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation1);
        }
    }

    /**
     * 检查音乐文件是否可用，文件缺失时重置为远程音乐并停止播放
     *
     * @param adapter  列表item数据
     * @param duration 传给父类的参数
     */
    @Override
    public boolean shouldIntercept(MusicAdapter adapter, int duration) {
        // The extra file checks run only when the parent allows the item; a false result from the
        // parent is returned unchanged.
        boolean b = super.shouldIntercept(adapter, duration);
        if (b) {
            MusicRes res = ((MusicLayout.MusicAdapterImpl) adapter).getRes();
            String downReFilePath = res.getDownloadRes();
            String localReFilePath = res.getMusicRes();
            // Local tracks pass without any file check.
            if (res.isLocalMusic()) {
                return true;
            }
            // Both paths must be asset paths for this shortcut to apply.
            if (ResourceUtils.isAssetPath(downReFilePath) && ResourceUtils.isAssetPath(localReFilePath)) {
                //本地音乐，使用assets资源时，直接放行
                return true;
            }
            // A remote track passes only if both the downloaded file and the music file exist. If
            // either is missing, its save folder is deleted and the item is reset to a
            // not-downloaded remote source.
            if (ResourceUtils.isExistingFile(downReFilePath) && ResourceUtils.isExistingFile(localReFilePath)) {
                //网络音乐
                return true;
            } else {
                //删除音乐文件
                FileUtils2.delete(res.GetResSaveFolderPath());
                //重置文件路径
                adapter.setFilePath(localReFilePath);
                // Source type 2 is chosen when the local path is an asset path, and 3 otherwise.
                adapter.setAsset(false);
                adapter.setDownloaded(false);
                adapter.setInfo(res.getMusic_url());
                adapter.setSourceType(ResourceUtils.isAssetPath(localReFilePath) ? 2 : 3);
                // Returning false, together with stopping the presenter, keeps the broken item
                // from playing.
                b = false;
                //强制停止音乐播放
                stopPresenter();
            }
        }
        return b;
    }

    @Override
    public ArrayList<MusicAdapter> getMusicListByType(String typeName) {
        // The result is never null: unknown types, or an empty or null map, give an empty list. It
        // is a copy, so callers can change it without touching the helper's map.
        ArrayList<MusicAdapter> objects = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> musicArr = adapterHelper.getLabelMusicAdapterArr();
        if (musicArr != null && !musicArr.isEmpty()) {
            ArrayList<MusicAdapter> typeAdapters = musicArr.get(typeName);
            if (typeAdapters != null && !typeAdapters.isEmpty()) {
                objects.addAll(typeAdapters);
            }
        }
        return objects;
    }

    @Override
    public void onDetachContext(Context context) {

    }

    @Override
    public void onAttachContext(Context context) {

    }

    @Override
    public void onResetControl() {

    }

    @Override
    public boolean isPrepared() {
        return true;
    }


    /**
     * Runs the fetch for one selected item and forwards the stages to the item callback: selected
     * immediately on the main thread, then progress, then completion or error. release drops the
     * references to the handler and the layout once a terminal event arrives.
     */
    private static final class MusicLoadTask extends MusicDurationItem {
        private VideoMusicLayout layout;
        private Handler handler;
        private String typeName;

        MusicLoadTask(VideoMusicLayout layout, MusicAdapter music, int pos, String typeName, MusicItemCallback callback) {
            super(music, pos, callback);
            this.typeName = typeName;
            this.layout = layout;
            // The handler is bound to the main looper, so only the posted selection callback is
            // guaranteed to run on the UI thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        private void postToMainThread(Runnable runnable) {
            // After release the handler is null, so later posts are silently dropped.
            if (handler != null) {
                handler.post(runnable);
            }
        }

        @Override
        public MusicDurationItem execute() {
            // Items that are not MusicAdapterImpl get no selection callback and no download, but
            // the task is still returned.
            MusicAdapter adapter = getMusic();
            if (adapter instanceof MusicLayout.MusicAdapterImpl) {
                MusicRes res = ((MusicLayout.MusicAdapterImpl) adapter).getRes();
                // Posted rather than called directly, so the selection callback runs on the main
                // thread whichever thread execute runs on.
                postToMainThread(() -> {
                    MusicItemCallback cb = getCallback();
                    if (cb != null) {
                        cb.onItemSelected(getMusic());
                    }
                });
                // The download is started right after the post, so download events may arrive
                // before the posted selection callback has run.
                MusicResourceManager.getDefaultInstance().download(res, new cn.garmevio.resource.ResourceManager.DownloadListener2() {
                    @Override
                    public void onComplete(int i, ResItem resItem) {
                        MusicItemCallback cb = getCallback();
                        if (cb != null) {
                            cb.onSelected();
                        }
                        // Completion and error both release the task; progress does not.
                        release();
                    }

                    @Override
                    public void onProgress(int i, ResItem resItem, int progress) {
                        MusicItemCallback cb = getCallback();
                        if (cb != null) {
                            cb.onPositionSelected(progress);
                        }
                    }

                    @Override
                    public void onError(int i, ResItem resItem) {
                        MusicItemCallback cb = getCallback();
                        if (cb != null) {
                            if (resItem instanceof MusicRes) {
                                cb.onLabelSelected(((MusicRes) resItem).getMusicRes());
                                if (layout != null) {
                                    // After an error, the list scrolls back to this item only if
                                    // the page now shown is a RecyclerView tagged with the same
                                    // type name that was captured in createView. A null type name
                                    // skips the scroll.
                                    View currentView = layout.outerAdapter.getCurrentView();
                                    if (typeName != null && currentView instanceof RecyclerView) {
                                        if (currentView.getTag() instanceof String && ((String) currentView.getTag()).equals(typeName)) {
                                            layout.scrollInnerList((RecyclerView) currentView, getPosition());
                                        }
                                    }
                                }
                            }
                        }
                        // Releasing clears the layout reference, so a later error on the same task
                        // would skip the scroll.
                        release();
                    }
                });
            }
            return this;
        }

        @Override
        public void release() {
            super.release();
            handler = null;
            layout = null;
        }
    }

    @Override
    public List<MusicAdapter.MusicLabelAdapter> getLabelList() {
        // One label entry is made per key of the helper's label map. Because that is a HashMap,
        // the label order is not guaranteed; a null or empty map gives an empty list.
        List<MusicAdapter.MusicLabelAdapter> labelList = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> musicArr = adapterHelper.getLabelMusicAdapterArr();
        if (musicArr != null && !musicArr.isEmpty()) {
            for (String label : musicArr.keySet()) {
                MusicAdapter.MusicLabelAdapter labelAdapter = new MusicAdapter.MusicLabelAdapter();
                labelList.add(labelAdapter);
                labelAdapter.setTagsName(label);
            }
        }
        return labelList;
    }

    public long getMaterialDuration() {
        // The callback decides the material duration; without one, 15000 ms is used.
        if (callback != null) {
            return callback.getDuration();
        }
        return 15 * 1000L;
    }

    @Override
    public Drawable getMusicLabelListBg() {
        // Each of the three background getters returns a new solid drawable of the same dark
        // colour on every call.
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @Override
    public MusicLabelListView getMusicLabelListView() {
        return new VideoMusicLabelListView(getContext());
    }

    @Override
    public Drawable getMusicLabelViewBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @WorkerThread
    @Override
    public List<String> getMusicTypeList() {
        // The type order follows the LinkedHashMap's insertion order. Unlike getMusicListByType,
        // this returns null rather than an empty list when there are no types.
        LinkedHashMap<String, ArrayList<MusicAdapter>> typeMapArr = adapterHelper.getTypeMusicAdapterArr();
        if (typeMapArr != null && !typeMapArr.isEmpty()) {
            return new ArrayList<>(typeMapArr.keySet());
        }
        return null;
    }

    @Override
    public Drawable getMusicTypeListViewBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public MusicAdapter getUseMusicAdapter() {
        return adapterHelper.getUseMusicAdapter();
    }

    /**
     * 恢复音乐选中状态
     */
    @Override
    protected void restoreSelection() {
        // The restore state is inherited, and a null state ends the restore at once.
        MusicRestoreState restoreState = musicState;
        if (restoreState == null) return;
        String typeName = musicState.getTypeName();
        int selectPosition = musicState.getSelectPosition();
        // With no saved type name there is nothing to restore.
        if (TextUtils.isEmpty(typeName)) {
            //什么也不做
            return;
        }
        int selectState = musicState.getSelectState();
        // Only select states 3 and 1 continue; any other value leaves the lists untouched.
        if (selectState != 3 && selectState != 1) {
            //没有选中,或者选中状态有误，什么也不做
            return;
        }
        int pos = musicState.getSelectPosition();
        long startSecond = musicState.getStartSecond();
        long duration = musicState.getSelectDuration();
        // Each tab whose name equals the saved type is centred in the tab bar and made the current
        // pager page before its list is adjusted.
        int size = typeList.size();
        for (int i = 0; i < size; i++) {
            String typeItem = typeList.get(i);
            if (typeName.equals(typeItem)) {
                //水平居中
                RecyclerUtils.centerOnIdle(tabBar, i);
                viewPager.setCurrentItem(i);
                //垂直居中
                OuterPagerAdapter adapter = outerAdapter;
                // With no pager adapter, the vertical adjustment is skipped and the loop moves on
                // to the next tab.
                if (adapter == null) continue;
                View view = adapter.getCurrentView();
                if (view instanceof RecyclerView) {
                    RecyclerView recyclerView = ((RecyclerView) view);
                    if (recyclerView.getAdapter() instanceof AbsInnerListAdapter) {
                        AbsInnerListAdapter innerListAdapter = ((AbsInnerListAdapter) recyclerView.getAdapter());
                        MusicAdapter musicAdapter = innerListAdapter.getMusic(pos);
                        if (musicAdapter instanceof MusicLayout.MusicAdapterImpl) {
                            long startDuration1 = musicAdapter.getStartSecond();
                            long duration1 = musicAdapter.getSelectDuration();
                            long duration2 = musicAdapter.getDuration();
                            // Example: if the saved start is 5000 but the item now starts at 8000,
                            // the list row is reset to 8000, redrawn, and the range from 8000 to
                            // the computed end is played without auto-start. Equal values skip the
                            // replay.
                            if (startDuration1 != startSecond || duration1 != duration) {
                                innerListAdapter.setStartPosition(pos, startDuration1);
                                innerListAdapter.notifyItemChanged(pos);
                                long startSecond2 = startDuration1;
                                // The end of the range is derived from the item's start, its
                                // select duration and its full duration.
                                long endSecond2 = MusicUtils.calcEndSecond(startSecond2, duration1, duration2);
                                musicPresenter.playRange((int) startSecond2, (int) endSecond2, false);
                            }
                        }
                    }
                    // The list is scrolled to the saved position whether or not the range was
                    // replayed.
                    RecyclerUtils.scrollToPositionPosted(recyclerView, selectPosition);
                }
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void detach(Context context) {
        VlogStatMgr.getInstance().onClick(context, 0x81);
    }

    @Override
    public void onItemChanged(MusicAdapter music) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy(Context context) {
        VlogStatMgr.getInstance().onClick(context, 0x83);
    }

    @Override
    public void onBindContext(Context context) {
        VlogStatMgr.getInstance().onClick(context, 0x84);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onItemClick(Context context) {
        VlogStatMgr.getInstance().onClick(context, 0x82);
    }

    @Override
    public MusicAdapter getCurrentMusic() {
        // Returns the same item as getUseMusicAdapter, which onProgress keeps up to date.
        return adapterHelper.getUseMusicAdapter();
    }

    @Override
    public void hideMusicList() {
        removeEmptyView();
    }

    @WorkerThread
    @Override
    public LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap() {
        // The current order type and material duration are captured when the load runs; later
        // changes need another load to take effect.
        return adapterHelper.loadMusicLibRess(getContext(), orderType, getMaterialDuration());
    }

    @WorkerThread
    @Override
    public ArrayList<MusicAdapter> loadLocalMusic() {
        // Null is returned for local music, so this layout adds no local tracks here.
        return null;
    }

    @Override
    public void onRangeChanged(MusicAdapter video, long audioDuration, long duration) {
        // The parent handles the range first; the item then stores the new start, and a null item
        // is skipped.
        super.onRangeChanged(video, audioDuration, duration);
        if (video != null) {
            video.setStartSecond(audioDuration);
        }
    }

    public void setMusicListViewCB(MusicLayout.MusicListViewCallback callback) {
        // Replaces any earlier callback. Passing null makes the material duration fall back to
        // 15000 ms and stops the selection and visibility notifications.
        this.callback = callback;
    }
}
