/*
 * Drives autoplay for a RecyclerView of Vlog items on top of the community list helper. Every
 * player call goes to the shared player manager under a page ID taken from the hash code of the
 * weakly held owner object. A fast fling releases the player and may mark a pending autoplay,
 * which handleScrollState fulfils once scrolling stops on Wi-Fi. Separately,
 * checkPlayingVisibility hands playback to a better-visible item on Wi-Fi, or releases the player
 * when it scrolls nearly out of view on other networks.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityListVideoHelper;
import com.elnenor.communityplayer.CommunityVideoPlayerManager;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.vlog.adapter.VLogListAdapter;
import com.elnenor.videologlibs.vlog.list.ProgressHeader;

/**
 * @Description：VLog列表视频帮助类(处理滑动逻辑)
 */
public class VLogListVideoHelper extends CommunityListVideoHelper {

    /**
     * Set by a fast fling that stopped a player not in the paused state, and cleared only after an
     * idle scroll on Wi-Fi starts autoplay.
     */
    private boolean pendingAutoPlay = false; //是否可自动播放

    public VLogListVideoHelper(Object obj) {
        super(obj);
    }

    @Override
    public void pause() {
        // A player that is playing is suspended; any other state, including no current player,
        // releases the player.
        if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() != null
                && CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPlaying()) {
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).suspendVideoPlayer();
        } else {
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        }
    }

    @Override
    public void onFling(int velocityY) {
        //快速滑动时释放播放器，停止滚动后再自动播放
        if (Math.abs(velocityY) > 8000) {
            if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() != null &&
                    !CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPaused()) {
                pendingAutoPlay = true;
            }
            CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
            // Clearing both references makes checkPlayingVisibility return early until a new item
            // is bound.
            mCommunityVideoPlayerView = null;
            mBaseViewHolder = null;
        }
    }

    /**
     * 重置播放器
     */
    public void resetCurrentPlayer() {
        CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }

    /**
     * 释放当前播放器
     */
    public void releaseCurrentPlayer() {
        CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }


    /**
     * 检测正在播放视频的可见性(关闭不可见的视频)
     *
     * @param recyclerView 视频列表
     */
    public void checkPlayingVisibility(RecyclerView recyclerView) {
        // Nothing is tracked after a fling, reset or release, so the check is skipped.
        if (mCommunityVideoPlayerView == null) {
            return;
        }

        //wifi环境下自动播放，非wifi环境自动关闭。
        if (NetworkUtils.isWifiConnected(recyclerView.getContext())) {
            //wifi环境视频可见性判断
            Rect retVisitRect = new Rect();
            mCommunityVideoPlayerView.getLocalVisibleRect(retVisitRect);
            float v = mCommunityVideoPlayerView.getHeight() * 0.5f;
            // Example: a 600 px tall player with 250 px visible is under the 300 px half, so if it
            // is playing or preparing, playback moves to another item.
            if (retVisitRect.height() < v) { //可见度不足一半时切换播放
                if (CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView() == null
                        || (!CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPlaying()
                        && !CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).getCurrentVideoPlayerView().isPreparing())) {
                    return;
                }
                //自动播放逻辑
                autoPlayVisibleItem(recyclerView,true);
            }
        } else {
            //非wifi环境视频可见性判断(播放区域小于40 即可关闭视频)
            Rect retVisitRect = new Rect();
            mCommunityVideoPlayerView.getLocalVisibleRect(retVisitRect);
            // The player is released, but the tracked view and holder stay bound, so later checks
            // keep measuring the same view.
            if (retVisitRect.height() < 40) {
                CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
            }
        }
    }

    /**
     * 处理滚动
     *
     * @param recyclerView 视频Recycle
     * @param newState     移动状态
     */
    public void handleScrollState(RecyclerView recyclerView, int newState) {
        //自动播放逻辑处理
        if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingAutoPlay) {
            // Off Wi-Fi the pending flag stays set, so a later idle scroll on Wi-Fi can still
            // start autoplay.
            if (NetworkUtils.isWifiConnected(recyclerView.getContext())) {
                //wifi环境自动播放
                autoPlayVisibleItem(recyclerView, false);
                pendingAutoPlay = false;
            }
        }
    }

    /**
     * 自动播放可见列表下的项目
     *
     * @param recyclerView      视频Recycle
     * @param checkPlayFullArea 为true时只播放可见区域超过3/4的视频；为false时若没有这样的视频则播放第一个视频
     */
    private boolean autoPlayVisibleItem(RecyclerView recyclerView, boolean checkPlayFullArea) {
        boolean forcePlay = false;
        int i = 0;
        // getChildAt returns null past the last child, and null is neither an item nor a
        // ProgressHeader, so the end of the children is handled by the same branch as any other
        // view.
        while (true) {
            View childAt = recyclerView.getChildAt(i);
            if (childAt instanceof VLogListAdapter.VLogItemView) {
                //遍历获取到需要播放的视频
                VLogListAdapter.VLogItemView vLogItemView = (VLogListAdapter.VLogItemView) childAt;
                //视频可见区域判断(播放区域必须大于播放窗口高度的3/4)
                Rect retVisitRect = new Rect();
                vLogItemView.player.getLocalVisibleRect(retVisitRect);

                // Example: a 600 px tall player needs more than 450 px visible. In the forced
                // second pass the first item view found plays whatever its visibility.
                if (forcePlay || vLogItemView.player.getHeight() / 4.0f * 3 < retVisitRect.height()) { //播放区域占比判断
                    // The manager's current player is released before the new one starts, so only
                    // one plays per page.
                    CommunityVideoPlayerManager.instance().setPageID(mObjectWeakReference.get().hashCode()).releaseVideoPlayer();
                    //修改状态并自动播放
                    vLogItemView.controller.setControlStatus(1);
                    vLogItemView.player.start(true);
                    //重置Helper数据
                    bindViewHolderAndView((AbstractBaseViewHolder) recyclerView.getChildViewHolder(childAt), vLogItemView.player);
                    return true;
                }
            } else if (!(childAt instanceof ProgressHeader)) {
                if (checkPlayFullArea || forcePlay) {
                    return false;
                }
                //没有足够可见的视频时，从头播放第一个视频
                i = 0;
                forcePlay = true;
                continue;
            }
            i++;
        }
    }

    /**
     * 绑定视频ViewHold
     */
    public void bindViewHolder(AbstractBaseViewHolder baseViewHolder) {
        this.mBaseViewHolder = baseViewHolder;
        // Takes the player view from the holder itself, while bindViewHolderAndView takes it as an
        // argument.
        this.mCommunityVideoPlayerView = mBaseViewHolder.getCommunityVideoPlayerView();
    }

    /**
     * 绑定视频ViewHold和播放窗口
     */
    public void bindViewHolderAndView(AbstractBaseViewHolder baseViewHolder, CommunityVideoPlayerView communityVideoPlayerView) {
        this.mBaseViewHolder = baseViewHolder;
        this.mCommunityVideoPlayerView = communityVideoPlayerView;
    }

}
