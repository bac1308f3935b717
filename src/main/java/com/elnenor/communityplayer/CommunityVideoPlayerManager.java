package com.elnenor.communityplayer;

import android.util.SparseArray;

/**
 * Keeps the player that plays now, one at a time, and the pages whose players are paused (a page
 * is known by an id, the hash of its activity or fragment).
 */
public final class CommunityVideoPlayerManager {

    private static final CommunityVideoPlayerManager INSTANCE = new CommunityVideoPlayerManager();

    private final SparseArray<Boolean> pauseSparseArray = new SparseArray<>();
    private final SparseArray<CommunityVideoPlayerView> players = new SparseArray<>();
    private int pageID;
    private CommunityVideoPlayerView currentPlayer;

    private CommunityVideoPlayerManager() {
    }

    public static CommunityVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** The page the following calls are about. */
    public CommunityVideoPlayerManager setPageID(int pageID) {
        this.pageID = pageID;
        return this;
    }

    /** Per page, whether its players are paused (auto play stays off while true). */
    public SparseArray<Boolean> getPauseSparseArray() {
        return pauseSparseArray;
    }

    public CommunityVideoPlayerView getCurrentVideoPlayerView() {
        return currentPlayer;
    }

    /** The player that plays from now on; another one that was playing is released. */
    public void setCurrentVideoPlayer(CommunityVideoPlayerView player) {
        if (currentPlayer != null && currentPlayer != player) {
            CommunityVideoPlayerView previous = currentPlayer;
            currentPlayer = null;
            previous.release();
        }
        currentPlayer = player;
        if (player != null) {
            players.put(pageID, player);
        }
    }

    /** Pauses the page's player and keeps its players from starting by themselves. */
    public void suspendVideoPlayer() {
        suspendVideoPlayer(pageID);
    }

    public void suspendVideoPlayer(int pageID) {
        pauseSparseArray.put(pageID, true);
        CommunityVideoPlayerView player = players.get(pageID);
        if (player != null && (player.isPlaying() || player.isBufferingPlaying())) {
            player.pause();
        }
    }

    /** Lets the page's players play again and resumes the one that was paused. */
    public void resumeVideoPlayer() {
        pauseSparseArray.put(pageID, false);
        CommunityVideoPlayerView player = players.get(pageID);
        if (player != null && (player.isPaused() || player.isBufferingPaused())) {
            player.restart();
        }
    }

    /** Releases the page's player and forgets the page. */
    public void releaseVideoPlayer() {
        CommunityVideoPlayerView player = players.get(pageID);
        players.remove(pageID);
        pauseSparseArray.remove(pageID);
        if (player != null) {
            if (player == currentPlayer) {
                currentPlayer = null;
            }
            player.release();
        }
    }

    /** Leaves full screen if a player is in it; true when the back press was used for that. */
    public boolean onBackPressed() {
        return currentPlayer != null && currentPlayer.isFullScreen() && currentPlayer.exitFullScreen();
    }
}
