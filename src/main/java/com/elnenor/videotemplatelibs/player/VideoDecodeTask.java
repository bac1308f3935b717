/*
 * Decodes video frames from the player's SeekPlayer and paces them through the MediaController.
 * decodeNextFrame runs under the shared render lock: it reports each frame's timestamp to the
 * controller and waits in setLooping before returning the frame. seekToStart rewinds to zero and
 * realigns the controller.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Looper;
import android.util.Log;

import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.PlaybackChannels;
import com.elnenor.videotemplatelibs.player.port.Player;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于解码视频数据
 *
 */
public class VideoDecodeTask extends AbsDecodeTask {

    VideoDecodeTask(Looper defaultActor,
                    AVPluginPlayer player, MediaController controller, DecodeListener listener) {
        super(false, defaultActor, player, controller, listener);
        
    }

    @Override
    protected Frame seekToStart(MediaController controller) {
        Frame close=null;
        try {
            Player player = getDecoder();
            if (player != null) {
                // The first frame's timestamp, or 0 when there is no frame, goes to setMuted with
                // isAudio false. On a SyncClock, that call has an effect only when video is the
                // master clock.
                close = player.seekTo(0);
                if (controller != null) {
                    controller.setMuted(false, close != null ? close.getTimestamp() : 0);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return close;
    }

    @Override
    protected Frame decodeNextFrame(MediaController controller, AtomicBoolean isVideoTrack) {
        Player player=getDecoder();
        if (player != null) {
            // Does not block: if another thread holds the render lock, nothing is decoded and null
            // is returned.
            boolean getLock = DecodeLocks.tryRenderLock();
            Frame frame = null;
            if (getLock) {
                int nextPosition = -1;
                try {
                    boolean isFinished=false;
                    if (controller != null) {
                        nextPosition = controller.applyOption(false);
                        // The end state is read before decoding. A true value marks the frame
                        // decoded right after it as the end.
                        isFinished = controller.isEnd();
                    }
                    long startTime = System.currentTimeMillis();
                    frame = player.getFrameAt(nextPosition);
                    if (controller != null && frame != null) {
                        controller.seekToTime(frame.getTimestamp());
                        // setLooping blocks this thread for the pacing delay while the render lock
                        // is still held.
                        controller.setLooping(false);
                    }
                    if (frame != null && isFinished) {
                        frame.setEnd(true);
                    }
                    isVideoTrack.set(true);
                } catch (NullPointerException e) {
                    Log.e("VideoDecodeTask", "handleMessage: play decoder is null");
                    e.printStackTrace();
                } finally {
                    // Unlocking in finally releases the lock even when decoding throws.
                    DecodeLocks.unlockRender();
                }
            }
            return frame;
        }
        return null;
    }


    @Override
    protected SeekPlayer getDecoder() {
        PlaybackChannels controller = getPlayerController();
        if (controller != null) {
            return controller.getVideoPlayer();
        }
        return null;
    }
}
