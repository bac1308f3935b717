package com.elnenor.communityplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.communityplayer.util.NetUtils;

import java.lang.ref.WeakReference;

/**
 * Auto play of a page's video list: when the list settles, the first video item that is mostly in
 * view starts (on Wi-Fi, or on mobile data when the user allows it); a player that leaves the view
 * is released. The page's pause, resume and release go to the player manager under the page's id.
 */
public class CommunityListVideoHelper {

    /** Part of the item height that must be in view for its video to start. */
    private static final float VISIBLE_PART = 0.6f;
    /** Flings faster than this (pixels per second) skip the items they pass. */
    private static final int FAST_FLING = 8000;

    /** The page (activity or fragment) the list belongs to. */
    protected WeakReference<Object> mObjectWeakReference;
    /** The item whose video plays, and its player. */
    protected AbstractBaseViewHolder mBaseViewHolder;
    protected CommunityVideoPlayerView mCommunityVideoPlayerView;

    private final int pageID;
    private boolean fastFling;

    public CommunityListVideoHelper(Object host) {
        mObjectWeakReference = new WeakReference<>(host);
        this.pageID = host != null ? host.hashCode() : 0;
    }

    public int getPageID() {
        return pageID;
    }

    /**
     * Starts the first video item mostly in view among the first visibleCount children, and
     * releases the playing video when it is out of view.
     */
    public void updateVideoState(RecyclerView recyclerView, int visibleCount) {
        if (recyclerView == null) {
            return;
        }
        fastFling = false;
        CommunityVideoPlayerView current = CommunityVideoPlayerManager.instance().getCurrentVideoPlayerView();
        if (current != null && current.getPageID() == pageID && !isMostlyVisible(current)) {
            current.release();
        }
        if (!canAutoPlay(recyclerView.getContext())) {
            return;
        }
        int count = Math.min(Math.max(visibleCount, 0), recyclerView.getChildCount());
        if (visibleCount <= 0) {
            count = recyclerView.getChildCount();
        }
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (!(holder instanceof AbstractBaseViewHolder) || !((AbstractBaseViewHolder) holder).isVideo()) {
                continue;
            }
            CommunityVideoPlayerView player = ((AbstractBaseViewHolder) holder).getCommunityVideoPlayerView();
            if (player == null || !isMostlyVisible(player)) {
                continue;
            }
            player.setPageID(pageID);
            if (player.isIdle()) {
                player.start(true);
            }
            mBaseViewHolder = (AbstractBaseViewHolder) holder;
            mCommunityVideoPlayerView = player;
            return;
        }
    }

    /** Pauses or releases, as in updateVideoState, without starting anything. */
    public void controlGifState(RecyclerView recyclerView, int visibleCount) {
        CommunityVideoPlayerView current = CommunityVideoPlayerManager.instance().getCurrentVideoPlayerView();
        if (current != null && current.getPageID() == pageID && !isMostlyVisible(current)) {
            current.release();
        }
    }

    /** While the list moves, a playing video that left the view is released. */
    public void onScrolled() {
        if (fastFling) {
            return;
        }
        CommunityVideoPlayerView current = CommunityVideoPlayerManager.instance().getCurrentVideoPlayerView();
        if (current != null && current.getPageID() == pageID && !isMostlyVisible(current)) {
            current.release();
        }
    }

    public void onFling(int velocityY) {
        fastFling = Math.abs(velocityY) > FAST_FLING;
    }

    public void pause() {
        CommunityVideoPlayerManager.instance().setPageID(pageID).suspendVideoPlayer();
    }

    public void resume() {
        CommunityVideoPlayerManager.instance().setPageID(pageID).resumeVideoPlayer();
    }

    public void release() {
        CommunityVideoPlayerManager.instance().setPageID(pageID).releaseVideoPlayer();
        mBaseViewHolder = null;
        mCommunityVideoPlayerView = null;
    }

    private static boolean canAutoPlay(Context context) {
        int type = NetUtils.getNetType(context);
        return type == NetUtils.NET_WIFI
                || (type != NetUtils.NET_NONE && CommunityPlayer.getGlobalAutoPlayIn4G(context));
    }

    private static boolean isMostlyVisible(View view) {
        if (view.getHeight() <= 0 || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }
        return rect.height() >= view.getHeight() * VISIBLE_PART;
    }
}
