/*
 * A music picker panel that slides in from the bottom, fills its lists from a MusicAdapterHelper
 * and reports the chosen clip range to a MusicListViewCallback. Showing and hiding go through
 * animateVisibility, which uses the animating flag to block overlapping transitions and then calls
 * notifyVisibilityChanged to inform the callback and either restore the selection or refresh the
 * list. Play durations come from the callback's getDuration (15000 ms when there is none) together
 * with orderType. onProgress stores the chosen start and end in the helper, marks the adapter as
 * the one in use and hides the panel. createView hands out a MusicLoadTask that downloads the
 * item's resource and forwards progress, completion or error to the item callback before dropping
 * its references.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceManager.DownloadListener2;

import com.elnenor.beautymusiclibs.AbsMusicListView;
import com.elnenor.beautymusiclibs.bean.AnimatorListeners;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.callback.MusicItemCallback;
import com.elnenor.beautymusiclibs.utils.MusicDurationItem;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.MusicAdapterHelper;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResourceManager;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class MusicLayout extends AbsMusicListView {

    /**
     * Shared store for this view: it supplies the label and type maps and the loaders, and it
     * keeps the adapter in use plus the saved start and end ranges per resource id.
     */
    @NonNull
    final private MusicAdapterHelper musicAdapterHelper;
    /**
     * Set true when either slide animation starts and false when it ends; while true,
     * showEmptyView swallows the event and animated show or hide requests are ignored.
     */
    private boolean animating;//动画正在执行，防止其他事件触发
    /**
     * Decides which duration rule getDuration uses and which helper key onProgress writes to; it
     * is also passed to both loaders.
     */
    private OrderType orderType = OrderType.ORDER;
    @Nullable
    private MusicListViewCallback callback;

    /**
     * The listeners from getPageBuilder are built statically because they are needed as a super
     * constructor argument, before this instance exists.
     */
    public MusicLayout(@NonNull Context context, @NonNull MusicAdapterHelper musicAdapterHelper) {
        super(context, getPageBuilder());
        this.musicAdapterHelper = musicAdapterHelper;
    }

    private void removeEmptyView() {
        // The panel is always hidden with animation; isAnim is false here, but on hide
        // notifyVisibilityChanged does not read it.
        animateVisibility(false, true, false);
    }

    private void notifyVisibilityChanged(boolean visible, boolean isAnim) {
        // The callback is told first, then the list reacts: on show the selection is restored only
        // when isAnim is false, so showLayout(true) skips restoreSelection; on hide the current
        // list is refreshed.
        if (callback != null) {
            callback.onVisibilityChanged(visible);
        }
        if (visible) {
            if (!isAnim) restoreSelection();
        } else {
            refreshCurrentList();
        }
    }

    private static AnimatorListeners getPageBuilder() {
        // Both listener adapters have empty bodies, so the base class receives listeners that do
        // nothing.
        AnimatorListeners listeners = new AnimatorListeners();
        listeners.setStartListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        listeners.setEndListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        return listeners;
    }

    /**
     * Back-style handling that peels off one layer per call and returns true when it consumed the
     * event. Example: panel visible with the label list open, so the first call closes the list
     * and the second call slides the panel out. It returns false only when the panel is not
     * visible and no animation is running.
     */
    public boolean showEmptyView() {
        if (animating) return true;
        if (getVisibility() == View.VISIBLE) {
            if (isLabelListShowing()) {
                removeLabelList();
                return true;
            } else if (isLabelViewShowing()) {
                removeLabelView();
                return true;
            }
            removeEmptyView();
            return true;
        }
        return false;
    }

    public void initMusicState() {
        // The presenter is started only when the panel is already visible; on a hidden panel the
        // call does nothing.
        if (getVisibility() == View.VISIBLE) {
            startPresenter();
        }
    }

    public void handleBackPress() {
        // Only releases the presenter; the panel's visibility is left unchanged.
        if (musicPresenter != null) {
            musicPresenter.release();
        }
    }

    public void hideMusicLabelList() {
        if (getVisibility() == View.VISIBLE) {
            pausePresenter();
        }
    }

    /**
     * 获取此素材使用的声音可播放的时间
     *
     * @return 单位：ms
     */
    @Override
    public long getDuration(MusicAdapter musicAdapter) {
        // The cast requires a MusicAdapterImpl. Local music and ORDER both use the material
        // duration, RANDOM uses the adapter's own selected duration, and any other order type
        // falls back to 15000 ms.
        if (((MusicAdapterImpl) musicAdapter).getRes().isLocalMusic()) {
            return getMaterialDuration();
        } else if (orderType == OrderType.ORDER) {
            return getMaterialDuration();
        } else if (orderType == OrderType.RANDOM) {
            return musicAdapter.getSelectDuration();
        } else {
            return 15 * 1000;
        }
    }

    @Nullable
    @Override
    public MusicDurationItem createView(MusicAdapter musicAdapter, int position, MusicItemCallback callback) {
        // The tag of the outer RecyclerView shown right now is captured so the task can later
        // check whether that same list is still on screen before scrolling it.
        View view = outerAdapter.getCurrentView();
        String tag = null;
        if (view instanceof RecyclerView && view.getTag() instanceof String) {
            tag = (String) view.getTag();
        }
        return new MusicLoadTask(this, musicAdapter, position, tag, callback);
    }

    @Override
    public void onStart() {
        // Each lifecycle hook in this class reports a fixed id to VlogStatMgr; the ids are passed
        // through as they stand.
        VlogStatMgr.getInstance().onClick(getContext(), 134);
    }

    @Override
    public void attach(Context context) {

    }

    @Override
    public void attachWithRestore(Context context, boolean canRestore) {
        // A click is recorded only when the base class says state can be restored.
        if (canRestore) {
            VlogStatMgr.getInstance().onClick(context, 127);
        }
    }

    @Override
    public void onProgress(MusicAdapter musicAdapter, long startTime, long endTime) {
        MusicAdapterImpl musicAdapterImpl = ((MusicAdapterImpl) musicAdapter);
        // The start is written back to the adapter so reopening the item resumes at the chosen
        // point.
        musicAdapterImpl.setStartSecond(startTime);
        MusicRes res = musicAdapterImpl.getRes();
        // 放入选中的缓存
        OrderType orderType = getOrderType();
        int id = res.getId();
        // Local or ORDER picks are saved under key 8 and RANDOM picks under key 4. Removing the
        // other key leaves the id under just one of the two after this call, and a different order
        // type saves nothing.
        if (res.isLocalMusic() || orderType == OrderType.ORDER) {
            musicAdapterHelper.putSEDuration(8, id, startTime, endTime);
            musicAdapterHelper.removeSEDuration(4, id);
        } else if (orderType == OrderType.RANDOM) {
            musicAdapterHelper.putSEDuration(4, id, startTime, endTime);
            musicAdapterHelper.removeSEDuration(8, id);
        }
        musicAdapterImpl.setWaveShowState(3);
        // Marking the adapter as in use makes getCurrentMusic return it; the panel then slides
        // away before the callback gets the range as a pair.
        musicAdapterHelper.setUseMusicAdapter(musicAdapterImpl);
        removeEmptyView();
        //回调
        if (callback != null) {
            callback.onMusicSelected(res, new PairImpl<>(startTime, endTime), musicAdapterImpl.isLocalMusic());
        }
    }

    @Override
    @UiThread
    public void onSourceChanged(MusicAdapter musicAdapter, String soundHandle) {

    }

    public void setOrderType(OrderType orderType) {
        // The new value is only stored; lists are not reloaded, so it takes effect the next time
        // getDuration, onProgress or a loader reads it.
        if (this.orderType == orderType) return;
        this.orderType = orderType;
    }

    @Override
    public void onUrlChanged(String label) {
        VlogStatMgr.getInstance().onClick(getContext(), 133);
    }

    @Override
    public void onUrlChangedIn(String url, Context context) {
        VlogStatMgr.getInstance().onClick(getContext(), 126);
    }

    public void showLayout(boolean isAnim) {
        animateVisibility(true, true, isAnim);
    }

    //集中控制动画，防止多事件冲突
    public void animateVisibility(boolean isShow, boolean withAnimation, boolean isAnim) {
        if (isShow) {
            if (!withAnimation) {
                setVisibility(View.VISIBLE);
                notifyVisibilityChanged(true, isAnim);
            } else {
                if (animating) return;
                // The view is made INVISIBLE rather than VISIBLE before the slide so it does not
                // flash at its final place; onAnimationStart makes it visible as the motion
                // begins.
                setVisibility(View.INVISIBLE);
                //滑入的动画
                TranslateAnimation enterAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                // The Y offset goes from 1.0 to 0.0 of the view's own height, so the panel rises
                // from just below its place over 360 ms.
                enterAnimation.setDuration(360L);
                enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                        MusicLayout.this.setVisibility(View.VISIBLE);
                        notifyVisibilityChanged(true, isAnim);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(enterAnimation);
            }
        } else {
            if (!withAnimation) {
                setVisibility(View.GONE);
                notifyVisibilityChanged(false, isAnim);
            } else {
                if (animating) return;
                // This is the mirror slide, 0.0 to 1.0 of its own height downwards. GONE and the
                // hide notification come only at the end, so listeners see the hidden state after
                // the motion finishes.
                TranslateAnimation exitAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                exitAnimation.setDuration(360L);
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        MusicLayout.this.setVisibility(View.GONE);
                        notifyVisibilityChanged(false, isAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                startAnimation(exitAnimation);
            }
        }
    }

    @Override
    public boolean shouldIntercept(MusicAdapter musicAdapter, int position) {
        // Returns true only when the base class wants to intercept and the item's files are
        // usable. If the files are missing, the item is reset to an undownloaded state and false
        // is returned.
        if (super.shouldIntercept(musicAdapter, position)) {
            MusicRes musicRes = ((MusicAdapterImpl) musicAdapter).getRes();
            String zipPath = musicRes.getDownloadRes();
            String targetPath = musicRes.getMusicRes();
            if (musicRes.isLocalMusic() //从本地音乐选择的模拟数据，无需额外检查文件存在与否
                    || (ResourceUtils.isAssetPath(zipPath) && ResourceUtils.isAssetPath(targetPath))//为内置素材
                    || (ResourceUtils.isExistingFile(zipPath) && ResourceUtils.isExistingFile(targetPath))) {//为本地文件
                return true;
            }
            //删除资源文件夹
            FileUtils2.delete(musicRes.GetResSaveFolderPath());
            // These fields send the item back to the download path, pointing at the music URL,
            // with a source type chosen by whether the target path is an asset path.
            musicAdapter.setFilePath(targetPath);
            musicAdapter.setAsset(false);
            musicAdapter.setDownloaded(false);
            musicAdapter.setInfo(musicRes.getMusic_url());
            musicAdapter.setSourceType(ResourceUtils.isAssetPath(targetPath) ? 2 : 3);
            //停止播放
            stopPresenter();
        }
        return false;
    }

    @Override
    public ArrayList<MusicAdapter> getMusicListByType(String tag) {
        // Entries are copied into a new list, so callers cannot change the helper's map; a null
        // map, an unknown tag or an empty entry gives an empty list.
        ArrayList<MusicAdapter> labelArr = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> labelMusicAdapterArr = this.musicAdapterHelper.getLabelMusicAdapterArr();
        if (labelMusicAdapterArr != null && !labelMusicAdapterArr.isEmpty()) {
            ArrayList<MusicAdapter> labelMusicAdapters = labelMusicAdapterArr.get(tag);
            if (labelMusicAdapters != null && !labelMusicAdapters.isEmpty()) {
                labelArr.addAll(labelMusicAdapters);
            }
        }
        return labelArr;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void detach(Context context) {
        VlogStatMgr.getInstance().onClick(context, 129);
    }

    @Override
    public void onItemChanged(MusicAdapter musicAdapter) {

    }

    @Override
    public void onMusicRangeChanged(MusicAdapter musicAdapter, long start, long end) {
        super.onMusicRangeChanged(musicAdapter, start, end);
        if (musicAdapter != null) {
            musicAdapter.setStartSecond(start);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onAttachContext(Context context) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onDetachContext(Context context) {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void onResetControl() {

    }

    @Override
    public void onDestroy(Context context) {
        VlogStatMgr.getInstance().onClick(context, 131);
    }

    @Override
    public void onBindContext(Context context) {
        VlogStatMgr.getInstance().onClick(context, 132);
    }

    @Override
    public List<MusicAdapter.MusicLabelAdapter> getLabelList() {
        List<MusicAdapter.MusicLabelAdapter> labelList = new ArrayList<>();
        HashMap<String, ArrayList<MusicAdapter>> labelMusicAdapterArr = this.musicAdapterHelper.getLabelMusicAdapterArr();
        if (labelMusicAdapterArr != null && !labelMusicAdapterArr.isEmpty()) {
            // One label adapter is made per key, in the HashMap's iteration order, which Java does
            // not fix; with no map or an empty map the list is empty.
            for (String ss : labelMusicAdapterArr.keySet()) {
                MusicAdapter.MusicLabelAdapter labelAdapter = new MusicAdapter.MusicLabelAdapter();
                labelList.add(labelAdapter);
                labelAdapter.setTagsName(ss);
            }
        }
        return labelList;
    }

    /**
     * 获取素材的时长
     *
     * @return 单位：ms
     */
    public long getMaterialDuration() {
        // Without a callback the duration falls back to 15000 ms, which also changes what
        // getDuration and both loaders use.
        return callback != null ? callback.getDuration() : 15 * 1000;
    }

    @Override
    public Drawable getMusicLabelListBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @Override
    public Drawable getMusicLabelViewBg() {
        return new ColorDrawable(Color.parseColor("#141414"));
    }

    @WorkerThread
    @Override
    public List<String> getMusicTypeList() {
        LinkedHashMap<String, ArrayList<MusicAdapter>> musicAdapterArr = this.musicAdapterHelper.getTypeMusicAdapterArr();
        // Keys come out in the LinkedHashMap's insertion order. When there is no map or it is
        // empty, null is returned rather than an empty list.
        if (musicAdapterArr != null && !musicAdapterArr.isEmpty()) {
            return new ArrayList<>(musicAdapterArr.keySet());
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

    @Override
    public void onReset(Context context) {
        VlogStatMgr.getInstance().onClick(context, 130);
    }

    @Override
    public MusicAdapter getCurrentMusic() {
        return this.musicAdapterHelper.getUseMusicAdapter();
    }

    @Override
    public void hideMusicList() {
        removeEmptyView();
    }

    @WorkerThread
    @Override
    public LinkedHashMap<String, ArrayList<MusicAdapter>> loadMusicMap() {
        // The current orderType and material duration are read at call time, so the callback and
        // order type must be set before loading for the results to match them.
        return this.musicAdapterHelper.loadMusicLibRess(getContext(), orderType, getMaterialDuration());
    }

    public void setMusicListViewCB(@Nullable MusicListViewCallback callback) {
        this.callback = callback;
    }

    @WorkerThread
    @Override
    public ArrayList<MusicAdapter> loadLocalMusic() {
        return this.musicAdapterHelper.loadLocalMusic(getContext(), orderType, getMaterialDuration());
    }

    public interface MusicListViewCallback {
        void onMusicSelected(MusicRes musicRes, PairImpl<Long, Long> pair, boolean isLocal);

        void onVisibilityChanged(boolean visible);

        /**
         * 素材可以显示的视频时长
         *
         * @return 单位：ms
         */
        long getDuration();
    }

    /**
     * Pairs a list adapter with its MusicRes and a local flag. The casts in getDuration,
     * onProgress and shouldIntercept require every adapter that reaches this view to be this type.
     */
    public static class MusicAdapterImpl extends MusicAdapter {
        private MusicRes res;

        private boolean isLocalMusic;

        public MusicRes getRes() {
            return res;
        }

        public boolean isLocalMusic() {
            return isLocalMusic;
        }

        public void setLocalMusic(boolean localMusic) {
            isLocalMusic = localMusic;
        }

        public void setRes(MusicRes res) {
            this.res = res;
        }

    }

    /**
     * One download run for a single list item; it keeps the owner view, the captured list tag and
     * a main-thread handler until release.
     */
    private static final class MusicLoadTask extends MusicDurationItem {
        private MusicLayout owner;
        private String tag;
        private Handler mainHandler;

        MusicLoadTask(MusicLayout owner, MusicAdapter musicAdapter, int index, String tag, MusicItemCallback callback) {
            super(musicAdapter, index, callback);
            this.tag = tag;
            this.owner = owner;
            // Bound to the main looper so the item-selected notice runs on the UI thread even when
            // load is called on another thread.
            this.mainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public MusicDurationItem load() {
            MusicAdapter musicAdapter = getMusicAdapter();
            // An adapter that is not a MusicAdapterImpl has no resource, so the task returns
            // without downloading.
            if (!(musicAdapter instanceof MusicAdapterImpl)) return this;
            MusicRes res = ((MusicAdapterImpl) musicAdapter).getRes();
            // The selection notice is queued before the download begins, so the UI marks the item
            // before any progress arrives.
            postToMain(() -> {
                MusicItemCallback callback = getCallback();
                if (callback != null) {
                    callback.onItemSelected(getMusicAdapter());
                }
            });
            ResourceManager.getDefaultInstance().download(res, new DownloadListener2() {
                @Override
                public void onComplete(int mTaskId, ResItem resItem) {
                    MusicItemCallback callback = getCallback();
                    if (callback != null) {
                        callback.onSelected();
                    }
                    // Releasing after completion, as after an error, clears owner and handler, so
                    // any later postToMain call does nothing.
                    MusicLoadTask.this.release();
                }

                @Override
                public void onProgress(int mTaskId, ResItem resItem, int percent) {
                    MusicItemCallback callback = getCallback();
                    if (callback != null) {
                        callback.onPositionSelected(percent);
                    }
                }

                @Override
                public void onError(int mTaskId, ResItem resItem) {
                    MusicItemCallback callback = getCallback();
                    if (callback != null && resItem instanceof MusicRes) {
                        // The error path passes the resource's music path to the item callback,
                        // and it only does so when the item is a MusicRes.
                        callback.onLabelSelected(((MusicRes) resItem).getMusicRes());
                        //如果item成功获取音频，该item所在列表被显示，则强制滚动列表
                        if (owner != null) {
                            View outerView = owner.outerAdapter.getCurrentView();
                            // Scrolling happens only if the outer list on screen has the same tag
                            // captured in createView. Example: captured tag "hot" but the user
                            // moved to "new", so no scroll happens.
                            if (tag != null && outerView instanceof RecyclerView &&
                                    outerView.getTag() instanceof String) {
                                boolean isMatch = ((String) outerView.getTag()).equals(tag);
                                if (isMatch) {
                                    owner.scrollInnerList((RecyclerView) outerView, getPosition());
                                }
                            }
                        }
                    }
                    MusicLoadTask.this.release();
                }
            });
            return this;
        }

        @Override
        public void release() {
            // Clearing owner lets the view be collected after the download; the onError branch
            // checks owner for null for this reason.
            super.release();
            mainHandler = null;
            owner = null;
        }

        private void postToMain(Runnable runnable) {
            // The null check covers posts made after release, which are dropped rather than run.
            if (mainHandler != null) {
                mainHandler.post(runnable);
            }
        }
    }
}
