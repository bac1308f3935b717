/*
 * Supplies the audio decoder to AbsDecodeTask, fetched fresh from the player controller on each
 * use, and implements snapshot and per-frame decoding with it. Decoding asks the MediaController
 * for a time, reads the frame at that time and writes the frame's timestamp back as the new
 * position.
 */
package com.elnenor.videotemplatelibs.player;

import android.os.Looper;

import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.MediaController;
import com.elnenor.videotemplatelibs.player.port.PlaybackChannels;
import com.elnenor.videotemplatelibs.player.port.Player;
import com.elnenor.videotemplatelibs.player.port.PlayerControl;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDecodeTask extends AbsDecodeTask {

    public AudioDecodeTask(Looper looper, AVPluginPlayer ps, MediaController controller,
                           DecodeListener listener) {
        super(true, looper, ps, controller, listener);
    }

    @Override
    protected PlayerControl getDecoder() {
        PlaybackChannels api = getPlayerController();
        return api != null ? api.getAudioPlayer() : null;
    }

    @Override
    protected Frame seekToStart(MediaController controller) {
        Frame frame = null;
        try {
            Player aRecorder = getDecoder();
            if (aRecorder != null) {
                // Seeks to 0, then mutes the controller at the returned frame's timestamp, or at 0
                // when no frame came back.
                frame = aRecorder.seekTo(0);
                if (controller != null) {
                    controller.setMuted(true, frame != null ? frame.getTimestamp() : 0);
                }
            }
        } catch (NullPointerException e) {
            // A caught NullPointerException is only printed, and whatever frame was obtained so
            // far, possibly null, is returned.
            e.printStackTrace();
        }
        return frame;
    }

    @Override
    protected Frame decodeNextFrame(MediaController controller, AtomicBoolean decodeDone) {
        Player aRecorder = getDecoder();
        Frame frame = null;
        if (aRecorder != null) {
            try {
                // Without a controller, getFrameAt is called with -1 and the end flag stays false.
                int time = -1;
                boolean endOfStream = false;
                if (controller != null) {
                    time = controller.applyOption(true);
                    endOfStream = controller.isEnd();
                }
                frame = aRecorder.getFrameAt(time);
                if (controller != null && frame != null) {
                    controller.setPosition(frame.getTimestamp());
                    controller.setLooping(true);
                }
                // isEnd is read before this frame is decoded, and the end flag is copied onto the
                // frame only when a frame exists.
                if (frame != null && endOfStream) {
                    frame.setEnd(true);
                }
                // Set only when no exception occurs. A caught NullPointerException leaves it
                // false, so AbsDecodeTask sends no onFrameDecoded.
                decodeDone.set(true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return frame;
        } else {
            // With no decoder the attempt still counts as done, so the listener receives a null
            // frame, and the controller is paused.
            decodeDone.set(true);
            if (controller != null) {
                controller.pause();
            }
            return null;
        }
    }


}
