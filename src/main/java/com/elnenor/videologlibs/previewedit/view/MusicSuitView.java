/*
 * Horizontal RecyclerView of music items that selects entries, downloads missing music and
 * animates the download progress on each row. Taps reach ItemEventCallback through the
 * MusicSuitAdapter. That callback either notifies the ViewCallback or starts a download and
 * records it here through addDownloadId, addItemInfo and setAutoSelectedId. The ResourceObserver
 * registered on the default ResourceManager receives progress, success and failure for music
 * downloads and finds the row through the dispatcher's start position. A ValueAnimator then moves
 * the row's progress and settles its state when it ends. release() stops the observer, silences
 * running animators and cancels pending downloads. currentSelectId and autoSelectedId are shared
 * between the callback, the observer and the animators.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.resource.ResItem;

import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.AnimatorListener;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitConfig;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.ResourceLoadListener;
import com.elnenor.videologlibs.resource.ResourceManager;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ViewConstructor")
public class MusicSuitView extends RecyclerView
{
    protected MusicSuitAdapter adapter;
    protected MusicSuitConfig config;
    /**
     * Download task ids used as both key and value; cancelAllDownloads cancels every id kept here.
     */
    protected SparseIntArray downloadIds;
    protected ResourceManager.ResourceObserver downloadListener;
    /**
     * Items whose download was started and has not yet reported success or failure;
     * cancelAllDownloads resets each one back to Need_download.
     */
    protected ArrayList<MusicSuitAdapter.ItemInfo>itemInfoList;
    private AnimatorListener animatorListener;
    /**
     * Read by ItemEventCallback; when false, taps neither select nor download.
     */
    boolean clickEnabled = true;
    /**
     * Id of the last selected entry, used by ItemEventCallback to skip repeated taps; -1 means
     * nothing selected. For the -12 item it holds the MusicRes id.
     */
    volatile int currentSelectId = -1;
    /**
     * Uri of the item whose download was started by a tap; when that download completes the item
     * is flagged auto-selected and this goes back to -1.
     */
    protected volatile int autoSelectedId = -1;
    private SelectionCallback selectionCallback;
    ViewCallback viewCallback;
    /**
     * Once set by release(), animator callbacks tear down their animator instead of updating rows.
     */
    private volatile boolean released = false;
    /**
     * When false, onInterceptTouchEvent never intercepts.
     */
    private boolean uiEnabled = true;
    public MusicSuitView(@NonNull Context context, @NonNull MusicSuitConfig config){
        super(context);
        this.config=config;
        // Must run before the adapter is built, because it creates selectionCallback, which the
        // adapter gets as its click listener.
        initCallbacks();
        ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setLayoutManager(new LinearLayoutManager(this.getContext(),RecyclerView.HORIZONTAL,false));
        addItemDecoration(new ListItemDecoration(config.dividerSize,1));
        setPadding(this.config.paddingLeft,this.config.paddingTop,this.config.paddingRight,this.config.paddingBottom);
        setClipToPadding(false);
        // Change animations are turned off so the many notifyItemChanged calls made during
        // progress updates redraw in place.
        RecyclerView.ItemAnimator anim=getItemAnimator();
        if(anim instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)anim).setSupportsChangeAnimations(false);
        }
        adapter=new MusicSuitAdapter(this.config);
        adapter.setOnItemClickListener(selectionCallback);
        setAdapter(adapter);
    }
    /**
     * Binds a new progress animator to the item and its row position, animating from pos.first to
     * pos.second; animatorListener reacts to each frame and to the end.
     */
    private void startProgressAnimator(MusicSuitAdapter.ItemInfo itemInfo,int position,@NonNull Pair<Float,Float>pos,long duration){
        if(itemInfo==null){
            return;
        }
        MusicSuitAdapter.ItemInfo.ValueAnimatorImpl va=new MusicSuitAdapter.ItemInfo.ValueAnimatorImpl();
        itemInfo.setAnimator(va);
        va.setItemInfo(itemInfo);
        va.setPosition(position);
        va.setDuration(duration);
        va.setFloatValues(pos.first, pos.second);
        va.setInterpolator(new DecelerateInterpolator());
        va.addListener(animatorListener);
        va.addUpdateListener(animatorListener);
        va.start();
    }
    private void initCallbacks(){
        downloadIds=new SparseIntArray();
        itemInfoList=new ArrayList<>();
        downloadListener=new ResourceManager.ResourceObserver()
        {
            @Override
            public void onLoaded(int resType, ResourceManager.ResourceDispatcher dispatcher, ResItem item)
            {
                // Only music downloads with a dispatcher and item are handled; the row is taken
                // from dispatcher.getStart(), the position given when the download began.
                if(dispatcher != null && item != null && resType == ResType.V_Music.getValue())
                {
                    if(adapter != null)
                    {
                        MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo)adapter.getItemInfoAt(dispatcher.getStart());
                        if(itemInfo != null)
                        {
                            removeItemInfo(itemInfo);
                            itemInfo.setDownloadStatus(Type.DownloadStatus.succeed);
                            Type.DownloadAnimStatus animStatus = itemInfo.getDownloadAnimStatus();
                            // If a progress animation is still running, this only marks success
                            // and leaves the animator to finish the bar; otherwise the row is
                            // settled here at once.
                            if(animStatus == Type.DownloadAnimStatus.end || animStatus == Type.DownloadAnimStatus.idle)
                            {
                                itemInfo.setProgress(-1);
                                itemInfo.setState(Type.State.Normal);
                                itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                                itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                // The item is flagged auto-selected only if it is the one the user
                                // tapped to download and the loaded resource id matches its uri.
                                if(autoSelectedId == itemInfo.m_uri && itemInfo.m_uri == ((MusicRes)item).getId())
                                {
                                    autoSelectedId = -1;
                                    itemInfo.setAutoSelected(true);
                                }
                                refreshItem(dispatcher.getStart());
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgress(int resType, ResourceManager.ResourceDispatcher dispatcher, ResItem item, int progress)
            {
                if(dispatcher != null && item != null && resType == ResType.V_Music.getValue())
                {
                    if(adapter != null)
                    {
                        MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo)adapter.getItemInfoAt(dispatcher.getStart());
                        // The first progress report for an idle item switches it to Downloading
                        // and starts the animator; later reports find the status ing and change
                        // nothing.
                        if(itemInfo != null && itemInfo.getDownloadStatus() == Type.DownloadStatus.idle)
                        {
                            itemInfo.setState(Type.State.Downloading);
                            itemInfo.setDownloadStatus(Type.DownloadStatus.ing);
                            itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.start);
                            // The bar climbs from 0 to 96 over 10 seconds whatever the real
                            // progress is; the final stretch to 100 is run once success is known.
                            startProgressAnimator(itemInfo,dispatcher.getStart(),new Pair<Float, Float>(0f,96f),10000);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int resType, ResourceManager.ResourceDispatcher dispatcher, ResItem item)
            {
                if(dispatcher != null && item != null && resType == ResType.V_Music.getValue())
                {
                    if(adapter != null)
                    {
                        MusicSuitAdapter.ItemInfo itemInfo = (MusicSuitAdapter.ItemInfo)adapter.getItemInfoAt(dispatcher.getStart());
                        if(itemInfo != null)
                        {
                            removeItemInfo(itemInfo);
                            // A failed download clears the pending auto-select so a later success
                            // of another item is not mistaken for it.
                            if(autoSelectedId == itemInfo.m_uri && ((MusicRes)item).getId() == itemInfo.m_uri)
                            {
                                autoSelectedId = -1;
                            }
                            itemInfo.setDownloadStatus(Type.DownloadStatus.failed);
                            Type.DownloadAnimStatus animStatus = itemInfo.getDownloadAnimStatus();
                            // As in onLoaded, a running animator handles the reset itself; the
                            // toast below is shown in both cases.
                            if(animStatus == Type.DownloadAnimStatus.end || animStatus == Type.DownloadAnimStatus.idle)
                            {
                                itemInfo.setProgress(-1);
                                itemInfo.setState(Type.State.Need_download);
                                itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                                itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                                refreshItem(dispatcher.getStart());
                            }
                            Toast.makeText(getContext().getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // The observer stays registered until release() removes it.
        ResourceManager.getDefaultInstance().addObserver(downloadListener);
        animatorListener=new AnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                if(!(animation instanceof MusicSuitAdapter.ItemInfo.ValueAnimatorImpl)){
                    return;
                }
                MusicSuitAdapter.ItemInfo.ValueAnimatorImpl va=(MusicSuitAdapter.ItemInfo.ValueAnimatorImpl)animation;
                MusicSuitAdapter.ItemInfo itemInfo=(MusicSuitAdapter.ItemInfo)va.getItemInfo();
                if(itemInfo == null){
                    return;
                }
                // After release the animator is unlinked from the item, stripped of listeners and
                // cancelled, and no row is refreshed.
                if(released){
                    MusicSuitAdapter.ItemInfo.ValueAnimatorImpl tempva=itemInfo.getAnimator();
                    itemInfo.setAnimator(null);
                    if(tempva!=null){
                        tempva.setItemInfo(null);
                        tempva.removeAllListeners();
                        tempva.removeAllUpdateListeners();
                        tempva.cancel();
                    }
                    return;
                }
                // Reached when the bar reaches its end value; the animator is detached from the
                // item before its final state is chosen.
                itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.end);
                itemInfo.getAnimator().removeAllListeners();
                itemInfo.getAnimator().removeAllUpdateListeners();
                itemInfo.getAnimator().setItemInfo(null);
                itemInfo.setAnimator(null);
                Type.DownloadStatus downloadStatus = itemInfo.getDownloadStatus();
                // Status idle here normally follows the finishing run to 100 started after
                // success, so the item becomes Normal.
                if(downloadStatus == Type.DownloadStatus.idle || downloadStatus == Type.DownloadStatus.succeed)
                {
                    itemInfo.setProgress(-1);
                    itemInfo.setState(Type.State.Normal);
                    itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                    // Flags the item auto-selected when it is the one the user asked to download.
                    if(autoSelectedId == itemInfo.m_uri){
                        autoSelectedId = -1;
                        itemInfo.setAutoSelected(true);
                    }
                }
                else if(downloadStatus == Type.DownloadStatus.failed)
                {
                    itemInfo.setProgress(-1);
                    itemInfo.setState(Type.State.Need_download);
                    itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                    itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                }
                refreshItem(va.getPosition());
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(!(animation instanceof MusicSuitAdapter.ItemInfo.ValueAnimatorImpl)){
                    return;
                }
                MusicSuitAdapter.ItemInfo.ValueAnimatorImpl va=(MusicSuitAdapter.ItemInfo.ValueAnimatorImpl)animation;
                MusicSuitAdapter.ItemInfo itemInfo=(MusicSuitAdapter.ItemInfo)va.getItemInfo();
                if(itemInfo == null){
                    return;
                }
                if(released){
                    MusicSuitAdapter.ItemInfo.ValueAnimatorImpl tempva=itemInfo.getAnimator();
                    itemInfo.setAnimator(null);
                    if(tempva!=null){
                        tempva.setItemInfo(null);
                        tempva.removeAllListeners();
                        tempva.removeAllUpdateListeners();
                        tempva.cancel();
                    }
                    return;
                }

                float val=(Float)animation.getAnimatedValue();
                Type.DownloadStatus downloadStatus = itemInfo.getDownloadStatus();
                if(downloadStatus == Type.DownloadStatus.succeed)
                {
                    // On the first frame after success the 0–96 run is replaced by a run from the
                    // current value to 100 taking (100 - val) * 15 ms; for val 40 that is 60 * 15
                    // = 900 ms.
                    MusicSuitAdapter.ItemInfo.ValueAnimatorImpl tempva=itemInfo.getAnimator();
                    if(tempva!=null){
                        itemInfo.setAnimator(null);
                        tempva.setItemInfo(null);
                        itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        tempva.removeAllListeners();
                        tempva.removeAllUpdateListeners();
                        // Listeners are removed before cancel, so the cancelled animator does not
                        // call onAnimationEnd and reset the item.
                        tempva.cancel();
                        // download finished: run the rest of the progress up to 100
                        startProgressAnimator(itemInfo,tempva.getPosition(),new Pair<Float, Float>(val,100f),(long)((100-val)*15));
                        return;
                    }
                }
                else if(downloadStatus == Type.DownloadStatus.failed)
                {
                    // On failure the item is put back to Need_download right away and the animator
                    // is cancelled after its listeners are removed.
                    MusicSuitAdapter.ItemInfo.ValueAnimatorImpl tempva=itemInfo.getAnimator();
                    if(tempva!=null){
                        itemInfo.setAnimator(null);
                        tempva.setItemInfo(null);
                        itemInfo.setProgress(-1);
                        itemInfo.setState(Type.State.Need_download);
                        itemInfo.setDownloadStatus(Type.DownloadStatus.idle);
                        itemInfo.setDownloadAnimStatus(Type.DownloadAnimStatus.idle);
                        tempva.removeAllListeners();
                        tempva.removeAllUpdateListeners();
                        animation.cancel();
                    }
                }
                else
                {
                    // While the download runs, the animated value is truncated to an int and
                    // stored as the row's progress.
                    itemInfo.setProgress((int)val);
                }
                refreshItem(va.getPosition());
            }
        };
        selectionCallback=new ItemEventCallback(this);
    }
    /**
     * Clears the adapter selection and forgets the current id; nothing happens if the adapter is
     * null.
     */
    public void resetSelection(){
        if(adapter!=null){
            adapter.clearSelection();
            currentSelectId=-1;
        }
    }
    @UiThread
    public void setItemLoading(int position, boolean showLoading){
        if(adapter==null){
            return;
        }
        AbsBaseAdapter.AbsItemInfo info=adapter.getItemInfoAt(position);
        if(info instanceof MusicSuitAdapter.ItemInfo){
            ((MusicSuitAdapter.ItemInfo)info).setMode(showLoading?Type.MusicSuitMode.loading:Type.MusicSuitMode.normal);
            adapter.notifyItemChanged(position);
        }
    }
    /**
     * Selects the entry with this uri. If none exists, it selects the -12 item when that item
     * holds a MusicRes with this id. The listener is called only when selection succeeds, and
     * always with true.
     */
    public void selectItem(int id, boolean showLoading, boolean smooth, boolean notify, @Nullable ResourceLoadListener<Pair<Integer, MusicSuitAdapter.ItemInfo>>listener){
        if(adapter!=null){
            Pair<Integer, MusicSuitAdapter.ItemInfo>itemPair=adapter.getItemPair(id);
            // When neither lookup matches, id becomes -1 and itemPair keeps the failed lookup's
            // result.
            if(itemPair.first<0||itemPair.second==null){
                // not in the list: fall back to the library item if it holds this music
                Pair<Integer, MusicSuitAdapter.ItemInfo>libPair=adapter.getItemPair(-12);
                if(libPair.first>=0&&libPair.second!=null){
                    MusicSuitAdapter.LibItemInfo info=(MusicSuitAdapter.LibItemInfo)libPair.second;
                    if(info.m_ex instanceof MusicRes&&((MusicRes)info.m_ex).getId()==id){
                        id=((MusicRes) info.m_ex).getId();
                        ((MusicSuitAdapter.LibItemInfo)libPair.second).setMode(Type.MusicSuitMode.loading);
                        itemPair=new Pair<Integer, MusicSuitAdapter.ItemInfo>(libPair.first, libPair.second);
                    }else{
                        id=-1;
                    }
                }else{
                    id=-1;
                }
            }else{
                if(showLoading){
                    itemPair.second.setMode(Type.MusicSuitMode.loading);
                }
            }
            // Only when notify is false does this method record id as currentSelectId.
            int position=adapter.selectPosition(itemPair.first,smooth,notify);
            if(position>=0){
                if(!notify){
                    currentSelectId=id;
                }
                if(listener!=null){
                    listener.onResult(true,itemPair);
                }
            }
        }
    }
    public void addItemInfo(MusicSuitAdapter.ItemInfo itemInfo){
        if(itemInfoList!=null){
            itemInfoList.add(itemInfo);
        }
    }
    /**
     * Puts the given music into the -12 item, setting its cover, name, trim range and timing
     * order. Local music always uses ORDER; other music uses the current order type.
     */
    public void updateLibItem(@Nullable MusicRes res, @NonNull PairImpl<Long,Long>range,boolean selectIt){
        if(adapter==null||res==null){
            return;
        }
        boolean isLocal=res.isLocalMusic();
        // When no -12 item exists, a new one is inserted at size - 1, just before the last item;
        // with 5 items it goes to index 4 and the last item moves to index 5.
        int lastIndex=adapter.getItems().size();
        MusicSuitAdapter.ItemInfo libItem=(MusicSuitAdapter.ItemInfo)adapter.getItemByUri(-12);
        if(libItem instanceof MusicSuitAdapter.LibItemInfo){
            libItem.setMode(Type.MusicSuitMode.loading);
            libItem.setData(res.getCover(),res.getName(),res);
            ((MusicSuitAdapter.LibItemInfo)libItem).setTimeTrim(range.first,range.second);
            ((MusicSuitAdapter.LibItemInfo)libItem).setTimeType(isLocal? OrderType.ORDER:getOrderType());
            ((MusicSuitAdapter.LibItemInfo)libItem).setLocalMusic(isLocal);
            adapter.notifyDataSetChanged();
        }else{
            libItem=new MusicSuitAdapter.LibItemInfo();
            libItem.setMode(Type.MusicSuitMode.loading);
            libItem.setData(res.getCover(),res.getName(),res);
            ((MusicSuitAdapter.LibItemInfo)libItem).setTimeTrim(range.first,range.second);
            ((MusicSuitAdapter.LibItemInfo)libItem).setTimeType(isLocal? OrderType.ORDER:getOrderType());
            ((MusicSuitAdapter.LibItemInfo)libItem).setLocalMusic(isLocal);
            adapter.insertItem(lastIndex-1,libItem);
        }
        // Selection is delayed by 100 ms so the adapter has applied the insert or data change
        // before the -12 item is looked up again.
        if(selectIt){
            postDelayedTask(new Runnable()
            {
                @Override
                public void run()
                {
                    if(adapter != null)
                    {
                        int index = adapter.selectByUri(-12, true, false);
                        if(index >= 0)
                        {
                            if(adapter.getItems().size() > index)
                            {
                                // forceNofiyAll is true so the callback reports the item even when
                                // its MusicRes id already equals currentSelectId.
                                selectionCallback.onItemSelected(adapter.getItems().get(index), index, true);
                            }
                        }
                    }
                }
            },100);
        }
    }
    public void updatePlayStatus(Type.PlayStatus status){
        // Play status is stored only when the selected item is the -12 item type, and only the
        // selected row is redrawn.
        MusicSuitAdapter.ItemInfo itemInfo=(MusicSuitAdapter.ItemInfo)getCurrentItemInfo();
        if(itemInfo instanceof MusicSuitAdapter.LibItemInfo){
            ((MusicSuitAdapter.LibItemInfo)itemInfo).setPlayStatus(status);
            if(adapter!=null){
                adapter.notifyItemChanged(adapter.getSelectedPosition());
            }
        }
    }
    /**
     * Runs the task on this view's message queue after tm milliseconds.
     */
    public void postDelayedTask(@NonNull Runnable runnable, long tm){
        postDelayed(runnable,tm);
    }
    /**
     * Resets every pending item to Need_download with no progress, redraws its row and empties the
     * list, then cancels every recorded download task.
     */
    public void cancelAllDownloads(){
        if(itemInfoList!=null){
            Iterator<MusicSuitAdapter.ItemInfo>iterator=itemInfoList.iterator();
            while(iterator.hasNext()){
                MusicSuitAdapter.ItemInfo item=iterator.next();
                if(item==null){
                    continue;
                }
                item.setState(Type.State.Need_download);
                item.setProgress(-1);
                if(adapter!=null){
                    // The row is found by uri, not by the dispatcher position, so the item's
                    // current place in the list is redrawn.
                    refreshItem(adapter.indexOfUri(item.m_uri));
                }
                iterator.remove();
            }
        }
        if(downloadIds!=null){
            int size=downloadIds.size();
            for(int i=0;i<size;i++){
                ResourceManager.getDefaultInstance().cancelTask(downloadIds.valueAt(i));
            }
        }
    }
    public void addDownloadId(int downloadId){
        if(downloadIds!=null){
            // Using the id as both key and value means a repeated id is stored once.
            downloadIds.put(downloadId,downloadId);
        }
    }
    public void removeItemInfo(MusicSuitAdapter.ItemInfo itemInfo){
        if(itemInfoList!=null){
            itemInfoList.remove(itemInfo);
        }
    }
    public void refreshItem(int position){
        if(adapter!=null){
            adapter.notifyItemChanged(position);
        }
    }
    /**
     * The flag is set first so animator callbacks stop updating rows. The ViewCallback is then
     * dropped and the observer removed, so late download events no longer reach this view, and
     * pending downloads are reset and cancelled.
     */
    public void release(){
        released=true;
        viewCallback=null;
        ResourceManager.getDefaultInstance().removeObserver(downloadListener);
        cancelAllDownloads();
    }
    public MusicSuitAdapter.ItemInfo getCurrentItemInfo(){
        // Unlike the other accessors, this one does not check whether the adapter is null.
        return (MusicSuitAdapter.ItemInfo)adapter.getSelectedItem();
    }
    public int getCurrentSelectId(){
        return currentSelectId;
    }
    @Nullable
    public MusicSuitAdapter getMusicSuitAdapter(){
        return adapter;
    }
    /**
     * Copies the adapter items into a new list cast to MusicSuitAdapter.ItemInfo; a null item list
     * gives an empty result.
     */
    public ArrayList<MusicSuitAdapter.ItemInfo> getMusicSuitAdapterItemInfos(){
        ArrayList<AbsAdapter.ItemInfo>infos=adapter.getItems();
        ArrayList<MusicSuitAdapter.ItemInfo>ret=new ArrayList<>();
        if(infos!=null){
            Iterator<AbsAdapter.ItemInfo>iterator=infos.iterator();
            while(iterator.hasNext()){
                ret.add((MusicSuitAdapter.ItemInfo)iterator.next());
            }
        }
        return ret;
    }
    public OrderType getOrderType(){
        // With no ViewCallback set, the order falls back to RANDOM.
        return viewCallback!=null?viewCallback.getOrderType3():OrderType.RANDOM;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With the UI disabled the list never intercepts a gesture, so it cannot take over a touch
        // that starts over one of its rows.
        return uiEnabled&&super.onInterceptTouchEvent(e);
    }

    public void setAutoSelectedId(int id){
        autoSelectedId=id;
    }
    public void setClickEnable(boolean clickEnabled){
        this.clickEnabled=clickEnabled;
    }
    public void setMusicSuitViewCB(ViewCallback viewCallback){
        this.viewCallback=viewCallback;
    }
    public void setUIEnable(boolean enable){
        uiEnabled=enable;
    }
    /**
     * Inner class, so each instance is tied to one MusicSuitView. The three-argument
     * onItemSelected lets callers force a notification for an item that is already selected.
     */
    public abstract class SelectionCallback implements MusicSuitAdapter.MusicSuitCallback{
        public abstract void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position, boolean forceNofiyAll);
    }
    /**
     * onItemAction is called from ItemEventCallback.onItemSelected with the tapped uri;
     * onItemSelected is called from onItemChosen. isSelectable and getOrderType3 answer the view's
     * random and order-type queries.
     */
    public interface ViewCallback{
        boolean isSelectable();
        OrderType getOrderType3();
        void onItemSelected(int uri, int position, MusicSuitAdapter.ItemInfo itemInfo);
        void onItemAction(int uri, int position, MusicSuitAdapter.ItemInfo itemInfo);
    }
}
