/*
 * Runs every playback command on one dedicated HandlerThread: each public method packs its
 * arguments into a Message with a numeric code, and the inner handler turns that code into a call
 * on a DecorParams created on the same thread. The constructor queues code 0 first, so the player
 * exists before any later command is handled. Seek arguments travel in pooled SeekParams objects
 * that are recycled after handling. Code 8 releases the player and quits the thread, so messages
 * sent after that are not handled.
 */
package com.elnenor.videosupportlibs.player2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class PlayerController {

    @Nullable
    private volatile Context context;
    private HandlerThread playThread;
    private final CommandHandler handler;
    @Nullable
    private volatile DecorParams player;

    private
    @NonNull
    final com.elnenor.videosupportlibs.player2.base.ParamPool paramPool;

    public PlayerController(@NonNull Context context) {
        this(context, false);
    }

    public PlayerController(@NonNull Context context, boolean isExtern) {
        super();

        this.context = context;

        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet alive.
        playThread = new HandlerThread("Play Thread");
        playThread.start();

        handler = new CommandHandler(playThread.getLooper());
        // Code 0 is the first message on the queue, so the DecorParams exists before any later
        // command is handled; arg1 carries isExtern as 1 or 0, and arg2 is not read.
        handler.obtainMessage(0, isExtern ? 1 : 0, 1).sendToTarget();

        // Assigned after message 0 is sent; only code 6 uses the pool, and no code 6 can be queued
        // before the constructor returns.
        paramPool = new com.elnenor.videosupportlibs.player2.base.ParamPool();
    }


    /**
     * Message 15 calls stopRange() on the player.
     */
    public void resume() {
        Message.obtain(handler, 15).sendToTarget();
    }

    public void setVolume(float volume) {
        // arg1 is 0, so case 9 takes the single-argument setVolume branch and the -1 in arg2 is
        // not read.
        Message.obtain(handler, 9, 0,-1, volume).sendToTarget();
    }

    public void seekTo(int position) {
        Message.obtain(handler, 3, position, 0).sendToTarget();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        Message.obtain(handler, 22, videoWidth, videoHeight).sendToTarget();
    }

    public void seekAccurate(int startPosition, int endPosition, boolean runNext) {
        // Only the latest pending seek is kept
        handler.removeMessages(6);
        // The pooled object carries the end position and flag that don't fit in arg1 and arg2; for
        // seekAccurate(1000, 2000, true) the handler calls player.seekTo(1000, 2000, true).
        com.elnenor.videosupportlibs.player2.base.ParamPool.SeekParams seek = paramPool.obtain();
        seek.position = endPosition;
        seek.accurate = runNext;
        Message.obtain(handler, 6, startPosition, 0, seek).sendToTarget();
    }

    public void setTrackMute(int index, boolean value) {
        Message.obtain(handler, 11, index, 0, value).sendToTarget();
    }

    public void setSources(com.elnenor.videosupportlibs.d.TimelineItem primaryTrack, com.elnenor.videosupportlibs.d.TimelineItem secondaryTrack) {
        Pair<com.elnenor.videosupportlibs.d.TimelineItem, com.elnenor.videosupportlibs.d.TimelineItem> tracks = new Pair<>(primaryTrack, secondaryTrack);
        Message.obtain(handler, 17, tracks).sendToTarget();
    }

    public void setView(WeakCallbackHolder view) {
        Message.obtain(handler, 1, view).sendToTarget();
    }

    public void setListener(@Nullable PlayerListener listener) {
        Message.obtain(handler, 21, listener).sendToTarget();
    }

    public void setLooping(boolean loop) {
        Message.obtain(handler, 10, loop).sendToTarget();
    }

    public void setPlaylist(PlayerControl... sources) {
        // arg1 of 0 selects the array branch of case 2.
        Message.obtain(handler, 2, 0, 0, sources).sendToTarget();
    }

    public void pause() {
        Message.obtain(handler, 5).sendToTarget();
    }

    public void setCurrentItem(int position) {
        // Drops any queued accurate seek so it can't run after the switch to the new item.
        handler.removeMessages(6);
        Message.obtain(handler, 20, position, 0).sendToTarget();
    }

    public void setViewport(int cropX, int cropY){
        Message.obtain(handler, 13, cropX, cropY).sendToTarget();
    }

    public void setAudioEnabled(boolean enable) {
        // Message 18 calls setLoopDisabled(enable).
        Message.obtain(handler, 18, enable).sendToTarget();
    }

    public void release() {
        Message.obtain(handler, 8).sendToTarget();
    }

    public void setCropMode(int mode) {
        Message.obtain(handler, 16, mode, 0).sendToTarget();
    }

    public void prepare() {
        Message.obtain(handler, 7).sendToTarget();
    }

    public void stop() {
        // Both codes go to the same handler queue, so player.pause() runs before code 14 calls
        // player.play().
        pause();

        Message.obtain(handler, 14).sendToTarget();
    }


    public void start(){
        Message.obtain(handler, 4).sendToTarget();
    }

    // Runs the queued commands on the play thread
    private class CommandHandler extends Handler {
        CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Several codes map to a differently named DecorParams call, for example 4 to
            // resume(), 3 to prepare(position), 7 to reset() and 20 to stop(position).
            switch (msg.what) {
                case 0:
                    // With no context, player stays null and each later case skips its player
                    // call.
                    if (null != context) {
                        player = new DecorParams(context, msg.arg1 == 1);
                    }
                    break;

                case 1:
                    WeakCallbackHolder holder = (WeakCallbackHolder) msg.obj;
                    if (null != player) {
                        player.setPlaybackListener(holder);
                    }
                    break;

                case 2: {
                    if (null != player) {
                        // arg1 of 1 means a List; setPlaylist sends arg1 0 with an array.
                        if (msg.arg1 == 1) {
                            List<PlayerControl> infoList = (List<PlayerControl>) msg.obj;
                            if (null != infoList) {
                                player.setPlayInfos(infoList);
                            }
                        } else {
                            PlayerControl[] infos = (PlayerControl[]) msg.obj;
                            if (null != infos) {
                                player.setPlayInfos(infos);
                            }
                        }
                    }
                    break;
                }

                case 22: {
                    if (null != player) {
                        player.setRange(msg.arg1,msg.arg2);
                    }
                    break;
                }

                case 3: {
                    if (null != player) {
                        player.prepare(msg.arg1);
                    }
                    break;
                }

                case 4: {
                    if (null != player) {
                        player.resume();
                    }
                    break;
                }

                case 5: {
                    if (null != player) {
                        player.pause();
                    }
                    break;
                }

                case 6: {
                    if (null != player) {
                        final com.elnenor.videosupportlibs.player2.base.ParamPool.SeekParams seek = (com.elnenor.videosupportlibs.player2.base.ParamPool.SeekParams) msg.obj;
                        player.seekTo(msg.arg1, (int) seek.position, seek.accurate);
                    }
                    // Recycled even when player is null, so each handled seek returns its
                    // SeekParams to the pool.
                    paramPool.recycle(((com.elnenor.videosupportlibs.player2.base.ParamPool.SeekParams) msg.obj));
                    break;
                }

                case 7: {
                    if (null != player) {
                        player.reset();
                    }
                    break;
                }

                case 8: {
                    if (null != player) {
                        player.release();
                    }
                    if (null != playThread) {
                        // quitSafely still handles messages already queued before the looper
                        // stops; clearing playThread keeps a second queued code 8 from quitting
                        // again.
                        playThread.quitSafely();

                        playThread = null;
                    }
                    break;
                }

                case 9: {
                    if (null != player) {
                        // Only arg1 of 1 uses arg2 as a track index; the public setVolume sends
                        // arg1 0.
                        if(msg.arg1 == 1){
                            player.setVolume(msg.arg2,(float)msg.obj);
                        }else{
                            player.setVolume((float) msg.obj);
                        }
                    }
                    break;
                }

                case 10:
                    if (null != player) {
                        player.setLoop((Boolean) msg.obj);
                    }
                    break;
                case 11: {
                    if (null != player) {
                        player.setMute(msg.arg1, (Boolean) msg.obj);
                    }
                    break;
                }


                case 13: {
                    if (null != player) {
                        player.startRange(msg.arg1, msg.arg2);
                    }
                    break;
                }

                case 14: {
                    if (null != player) {
                        player.play();
                    }
                    break;
                }

                case 15: {
                    if (null != player) {
                        player.stopRange();
                    }
                    break;
                }

                case 16: {
                    if (null != player) {
                        player.setTransitionTime(msg.arg1);
                    }
                    break;
                }

                case 17: {
                    if (null != player) {
                        Pair<com.elnenor.videosupportlibs.d.TimelineItem, com.elnenor.videosupportlibs.d.TimelineItem> playTracks = (Pair<com.elnenor.videosupportlibs.d.TimelineItem, com.elnenor.videosupportlibs.d.TimelineItem>) msg.obj;
                        // Unpacks the pair in the order setSources built it: first is its primary
                        // track, second its secondary.
                        player.setTransitions(playTracks.first, playTracks.second);
                    }
                    break;
                }

                case 18: {
                    if (null != player) {
                        player.setLoopDisabled((Boolean) msg.obj);
                    }
                    break;
                }

                case 20: {
                    if (null != player) {
                        player.stop(msg.arg1);
                    }
                    break;
                }

                case 21: {
                    if (null != player) {
                        player.setProgressCallback((PlayerListener) msg.obj);
                    }
                    break;
                }

            }
        }
    }
}
