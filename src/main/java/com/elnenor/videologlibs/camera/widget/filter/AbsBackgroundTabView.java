/*
 * Shows a horizontal list of background items, lets the user pick one, and downloads items that
 * are missing while animating each item's progress. Item clicks go from the BackgroundAdapter
 * callback either to filterCallback.onSelectBackground or into a ResDownloadManager task tagged
 * with the item's list position. The download listener finds items again by that position and
 * updates their state. A per-item ValueAnimatorImpl drives the progress that is shown. The
 * listener and the animator hand off to each other through the item's DownloadStatus and
 * DownloadAnimStatus. release must be called to unregister from the download manager singleton.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.resource.Resource;

import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.SimpleAnimatorListener;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.background.BackgroundItemConfig;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.resource.ResDownloadManager;
import com.elnenor.videologlibs.resource.ResDownloadHelper;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.elnenor.videologlibs.utils.PathUtils;

import java.util.ArrayList;

public abstract class AbsBackgroundTabView extends BaseTabView
{
    /**
     * Spacing, padding and size values for the list, supplied by the subclass through
     * createItemStyle and initialised before the list is built.
     */
    protected BackgroundItemConfig itemStyle;
    protected RecyclerView recyclerView;
    protected BackgroundAdapter adapter;
    /**
     * Filled by setRandomUriMap with keys 0, 1, 2… in list order, each mapped to the m_uri of one
     * item, skipping OriginalItemInfo entries.
     */
    protected SparseIntArray uriMap = new SparseIntArray();
    /**
     * One instance is both the end listener and the update listener for every item animator, so it
     * finds the item through the animator, not through fields.
     */
    private SimpleAnimatorListener animListener;
    /**
     * Registered with the process-wide ResDownloadManager in setupViews and removed in release; it
     * reacts only to events whose resType matches this view's value.
     */
    private ResDownloadManager.DownloadListener downloadListener;
    /**
     * Read by the list's onInterceptTouchEvent; written through setUIEnable, which the adapter
     * callback's onUIEnable calls.
     */
    private boolean touchEnabled = true;
    
    public AbsBackgroundTabView(@NonNull Context context)
    {
        super(context);
        setupViews(context);
        // The listeners read the type through getResTypeValue when each event arrives, so setting
        // it after setupViews is enough.
        setResTypeValue(ResType.V_Background.getValue());
    }
    
    /**
     * Builds the listeners first because the adapter callback and the item animators use them,
     * then the list and its adapter, then a hidden loading spinner on top.
     */
    private void setupViews(Context context)
    {
        // drives the download progress animation of each item
        animListener = new SimpleAnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Any animator other than a ValueAnimatorImpl is ignored, since the item and
                // position are read from it.
                if(animation instanceof AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)
                {
                    AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = (AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)animation;
                    BackgroundAdapter.ItemInfo info = (BackgroundAdapter.ItemInfo)animator.getItemInfo();
                    if(info == null)
                    {
                        return;
                    }
                    // Marking the animation ended lets a later onComplete or onFail finish the
                    // item itself, for example when the download outlasts the 10-second 0→96
                    // animation and the item is left at 96 in the Downloading state.
                    info.setDownloadAnimStatus(Type.DownloadAnimStatus.end);
                    // Detaching both sides stops this animator from reaching the item again and
                    // frees the item for a new animation.
                    info.getAnimator().removeAllListeners();
                    info.getAnimator().removeAllUpdateListeners();
                    info.getAnimator().setItemInfo(null);
                    info.setAnimator(null);
                    Type.DownloadStatus status = info.getDownloadStatus();
                    // idle or succeed resets the item to Normal; failed puts it back to
                    // Need_download so a tap retries; any other status keeps the Downloading state
                    // until the download listener reports.
                    if(status == Type.DownloadStatus.idle || status == Type.DownloadStatus.succeed)
                    {
                        info.setProgress(-1);
                        info.setState(Type.State.Normal);
                        info.setDownloadStatus(Type.DownloadStatus.idle);
                        info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    }
                    else if(status == Type.DownloadStatus.failed)
                    {
                        info.setProgress(-1);
                        info.setState(Type.State.Need_download);
                        info.setDownloadStatus(Type.DownloadStatus.idle);
                        info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    }
                    if(adapter != null)
                    {
                        // Uses the position stored on the animator, so the row redrawn is the one
                        // that was tapped when the download began.
                        notifyItemChanged(animator.getPosition());
                    }
                }
            }
        
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if(animation instanceof AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)
                {
                    AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = (AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl)animation;
                    BackgroundAdapter.ItemInfo info = (BackgroundAdapter.ItemInfo)animator.getItemInfo();
                    if(info == null)
                    {
                        return;
                    }
                    // The value follows setFloatValues: 0 to 96 during the download phase, or from
                    // the current value to 100 during the finishing phase.
                    float progress = (float)animation.getAnimatedValue();
                    Type.DownloadStatus status = info.getDownloadStatus();
                    // A success flag set by onComplete while the animation runs is picked up here
                    // on the next frame.
                    if(status == Type.DownloadStatus.succeed)
                    {
                        AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl nextAnim = info.getAnimator();
                        if(nextAnim != null)
                        {
                            // Status goes back to idle before the finishing animation starts, so
                            // its frames take the plain progress branch below and its end resets
                            // the item to Normal. Listeners are removed before cancel, so the
                            // cancel does not run onAnimationEnd.
                            info.setDownloadStatus(Type.DownloadStatus.idle);
                            info.setAnimator(null);
                            nextAnim.setItemInfo(null);
                            nextAnim.removeAllListeners();
                            nextAnim.removeAllUpdateListeners();
                            nextAnim.cancel();
                            // finish the remaining progress quickly
                            long duration = (long)((100 - progress) * 15);
                            // 15 ms per remaining percent: at 60 the last 40 points take 600 ms;
                            // at 96 they take 60 ms.
                            startItemAnimation(info, nextAnim.getPosition(), new Pair<>(progress, 100f), duration);
                            return;
                        }
                    }
                    else if(status == Type.DownloadStatus.failed)
                    {
                        AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl nextAnim = info.getAnimator();
                        if(nextAnim != null)
                        {
                            // On failure the item returns straight to Need_download with no
                            // finishing animation. Listeners are stripped before cancel, so
                            // onAnimationEnd does not repeat the reset.
                            info.setState(Type.State.Need_download);
                            info.setAnimator(null);
                            nextAnim.setItemInfo(null);
                            info.setProgress(-1);
                            info.setDownloadStatus(Type.DownloadStatus.idle);
                            info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                            nextAnim.removeAllListeners();
                            nextAnim.removeAllUpdateListeners();
                            animation.cancel();
                        }
                    }
                    else
                    {
                        // Truncated to an int percent for the adapter to draw.
                        info.setProgress((int)progress);
                    }
                
                    if(adapter != null)
                    {
                        notifyItemChanged(animator.getPosition());
                    }
                }
            }
        };
        downloadListener = new ResDownloadManager.DownloadListener()
        {
            @Override
            public void onComplete(int resType, ResDownloadManager.DownloadTask tag, Resource res)
            {
                if(tag == null)
                {
                    return;
                }
                if(res == null)
                {
                    return;
                }
                if(resType != getResTypeValue())
                {
                    return;
                }
                AbsBaseAdapter adapter = AbsBackgroundTabView.this.adapter;
                if(adapter == null)
                {
                    return;
                }
            
                // The task carries the adapter index passed to DownloadTask.create at click time,
                // so the item is found by that index.
                AbsBaseAdapter.AbsItemInfo item = adapter.getItemInfo(tag.getPosition());
                if(item == null)
                {
                    return;
                }
                // Success is recorded before the early return so that a running animation sees it
                // on its next update.
                item.setDownloadStatus(Type.DownloadStatus.succeed);
                Type.DownloadAnimStatus status = item.getDownloadAnimStatus();
                // a running progress animation finishes the item itself
                if(status != Type.DownloadAnimStatus.end && status != Type.DownloadAnimStatus.idle)
                {
                    return;
                }
                // No animation is running, so the item is finished immediately.
                item.setProgress(-1);
                item.setState(Type.State.Normal);
                item.setDownloadStatus(Type.DownloadStatus.idle);
                item.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                AbsBackgroundTabView.this.notifyItemChanged(tag.getPosition());
            }
        
            @Override
            public void onProgress(int resType, ResDownloadManager.DownloadTask tag, Resource res, int progress)
            {
                if(tag == null)
                {
                    return;
                }
                if(res == null)
                {
                    return;
                }
                if(resType != getResTypeValue())
                {
                    return;
                }
                AbsBaseAdapter adapter = AbsBackgroundTabView.this.adapter;
                if(adapter == null)
                {
                    return;
                }
                BackgroundAdapter.ItemInfo item = (BackgroundAdapter.ItemInfo)adapter.getItemInfo(tag.getPosition());
                if(item == null)
                {
                    return;
                }
                // Only the first progress event for an idle item starts an animation; later events
                // leave the running animator alone. The progress shown is therefore timed by the
                // animator: it decelerates to 96 over 10000 ms, and completion supplies the last 4
                // points.
                if(item.getDownloadStatus() == Type.DownloadStatus.idle)
                {
                    item.setState(Type.State.Downloading);
                    item.setDownloadStatus(Type.DownloadStatus.ing);
                    item.setDownloadAnimStatus(Type.DownloadAnimStatus.start);
                    startItemAnimation(item, tag.getPosition(), new Pair<>(0f, 96f), 10000);
                }
            }
        
            @Override
            public void onFail(int resType, ResDownloadManager.DownloadTask tag, Resource res)
            {
                if(tag == null)
                {
                    return;
                }
                if(res == null)
                {
                    return;
                }
                if(resType != getResTypeValue())
                {
                    return;
                }
                AbsBaseAdapter adapter = AbsBackgroundTabView.this.adapter;
                if(adapter == null)
                {
                    return;
                }
            
                AbsBaseAdapter.AbsItemInfo item = adapter.getItemInfo(tag.getPosition());
                if(item == null)
                {
                    return;
                }
                // Same hand-off as onComplete: a running animation sees failed on its next frame
                // and resets the item itself.
                item.setDownloadStatus(Type.DownloadStatus.failed);
                Type.DownloadAnimStatus status = item.getDownloadAnimStatus();
                if(status != Type.DownloadAnimStatus.end && status != Type.DownloadAnimStatus.idle)
                {
                    return;
                }
                item.setProgress(-1);
                item.setState(Type.State.Need_download);
                item.setDownloadStatus(Type.DownloadStatus.idle);
                item.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                AbsBackgroundTabView.this.notifyItemChanged(tag.getPosition());
            }
        };
        // The manager is a singleton, so this registration lasts until release removes it.
        ResDownloadManager.getInstance().addListener(downloadListener);
        BackgroundAdapter.Callback listener = new BackgroundAdapter.Callback()
        {
            @Override
            public void onUIEnable(boolean enabled)
            {
                setUIEnable(enabled);
            }
        
            @Override
            public void onItemClick(AbsAdapter.ItemInfo item, int position)
            {
                if(item == null)
                {
                    return;
                }
                BackgroundAdapter.ItemInfo info = (BackgroundAdapter.ItemInfo)item;
                //没有背景图
                if(info.m_uri == 0)
                {
                    if(filterCallback != null)
                    {
                        filterCallback.onSelectBackground(null);
                    }
                    return;
                }
                Type.State state = info.getState();
                if(state == Type.State.Need_download)
                {
                    //判断网络
                    if(!NetworkUtils.isNetworkAvailable(getContext()))
                    {
                        Toast.makeText(getContext().getApplicationContext(), "无网络链接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Assumes every item that needs downloading carries an IBackgroundRes in m_ex.
                    IBackgroundRes res = (IBackgroundRes)info.m_ex;
                    if(TextUtils.isEmpty(res.getDownloadUrl()))
                    {
                        return;
                    }
                    int resId = res.getResId();
                    // The click position becomes the task's position, which the download listener
                    // later uses to find this item.
                    ResDownloadManager.DownloadTask tag = ResDownloadManager.DownloadTask.create(getResTypeValue(), resId, position, -1);
                    // Item state is not changed here; it changes on the first progress event, or
                    // on completion or failure.
                    tag.start(ResDownloadHelper.makeSavePath(res, tag), res, 1);
                    return;
                }
                else
                if(state == Type.State.Normal || state == Type.State.New)
                {
                    if(filterCallback != null)
                    {
                        IBackgroundRes res = (IBackgroundRes)info.m_ex;
                        //不是内置资源且不存在
                        if(res.getRes() instanceof String)
                        {
                            String localUri = (String)res.getRes();
                            if(!PathUtils.isAssetPath(localUri) && !PathUtils.isFileExists(localUri))
                            {
                                // Resetting the state to Need_download makes the recursive call
                                // below take the download branch, so the recursion ends after one
                                // step.
                                info.setState(Type.State.Need_download);
                                info.setDownloadStatus(Type.DownloadStatus.idle);
                                info.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                if(adapter != null)
                                {
                                    adapter.refreshAll();
                                }
                                //下载
                                onItemClick(info, position);
                                return;
                            }
                        }
                        // Reached for asset paths, files that exist, and resources whose getRes is
                        // not a String.
                        filterCallback.onSelectBackground(res);
                    }
                }
            }
        };
        // init runs before its values are used for the decoration and padding below.
        itemStyle = createItemStyle(context);
        itemStyle.init();
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView = new RecyclerView(context)
        {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e)
            {
                // swallow touches while the UI is disabled
                if(!touchEnabled)
                {
                    return true;
                }
                return super.onInterceptTouchEvent(e);
            }
        };
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListItemDecoration(itemStyle.itemSpace, 1));
        recyclerView.setPadding(itemStyle.leftPadding, itemStyle.topPadding, itemStyle.rightPadding, itemStyle.bottomPadding);
        recyclerView.setClipToPadding(false);
        // -1 is MATCH_PARENT for both width and height.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(-1, -1);
        listParams.gravity = Gravity.CENTER;
        addView(recyclerView, listParams);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off because every progress frame calls notifyItemChanged;
        // with them on, each frame would cross-fade the row.
        if(animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        adapter = new BackgroundAdapter(itemStyle);
        adapter.attachRecyclerView(recyclerView);
        adapter.setCallback(listener);
        recyclerView.setAdapter(adapter);
        // The spinner starts hidden and is centred over the list, 256 scaled pixels tall.
        loadingView = new LoadingCircleView(getContext());
        CircularProgressDrawable drawable = new CircularProgressDrawable(getContext());
        drawable.setArrowEnabled(false);
        drawable.setCenterRadius(DensityUtils.scaleSize(40));
        drawable.setStrokeWidth(DensityUtils.scaleSize(4));
        drawable.setStrokeCap(Paint.Cap.ROUND);
        drawable.setColorSchemeColors(0xffffffff);
        loadingView.setImageDrawable(drawable);
        loadingView.setVisibility(GONE);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.scaleSize(256));
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingView, loadingParams);
    }
    
    @NonNull
    public abstract BackgroundItemConfig createItemStyle(Context context);
    
    /**
     * After release the adapter is null, so notifyItemChanged, setData and the download callbacks
     * do nothing.
     */
    public void release()
    {
        if(adapter != null)
        {
            adapter.release();
            adapter = null;
        }
        if(downloadListener != null)
        {
            ResDownloadManager.getInstance().removeListener(downloadListener);
            downloadListener = null;
        }
    }
    
    /**
     * Ignored once release has cleared the adapter.
     */
    public void notifyItemChanged(int index)
    {
        if(adapter != null)
        {
            adapter.notifyItemChanged(index);
        }
    }
    
    /**
     * Creates a new animator on each call and links the item and the animator both ways, so the
     * shared listener can map frames back to an item and a list position. Callers detach the old
     * animator first. A null info starts nothing.
     */
    protected void startItemAnimation(BackgroundAdapter.ItemInfo info, int position, @NonNull Pair<Float, Float> values, long duration)
    {
        if(info != null)
        {
            AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl animator = new AbsBaseAdapter.AbsItemInfo.ValueAnimatorImpl();
            info.setAnimator(animator);
            animator.setItemInfo(info);
            animator.setPosition(position);
            animator.setDuration(duration);
            animator.setFloatValues(values.first, values.second);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(animListener);
            animator.addUpdateListener(animListener);
            animator.start();
        }
    }
    
    @Override
    public AbsAdapter getRCYAdapter()
    {
        return adapter;
    }
    
    /**
     * Builds uriMap only for lists of two or more entries; null, empty or one-item lists just
     * clear it. Example: [OriginalItemInfo, A with uri 5, B with uri 9] gives {0→5, 1→9}.
     */
    private void setRandomUriMap(ArrayList<BackgroundAdapter.ItemInfo> list)
    {
        if(list != null && !list.isEmpty() && list.size() != 1)
        {
            uriMap.clear();
            int key = 0;
            for(AbsAdapter.ItemInfo info : list)
            {
                if(info != null && !(info instanceof BackgroundAdapter.OriginalItemInfo))
                {
                    uriMap.put(key, info.m_uri);
                    key++;
                }
            }
        }
        else
        {
            uriMap.clear();
        }
    }
    
    public void setData(ArrayList<BackgroundAdapter.ItemInfo> list)
    {
        // Posted to the view's message queue, so the map and the adapter data are updated together
        // on the UI thread.
        post(() ->
             {
                 setRandomUriMap(list);
                 if(adapter != null)
                 {
                     adapter.setListData(list);
                     adapter.notifyDataSetChanged();
                 }
             });
    }
    
    /**
     * Affects only touches on the list; while false, onInterceptTouchEvent takes every event, so
     * the items do not receive them.
     */
    public void setUIEnable(boolean enabled)
    {
        touchEnabled = enabled;
    }
    
}
