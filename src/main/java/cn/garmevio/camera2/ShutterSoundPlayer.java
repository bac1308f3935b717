/*
 * Plays the capture-guidance sounds through one SoundPool. loadSounds loads twelve clips under
 * keys 1 to 12. playSound allows one sound at a time and schedules a Timer that clears the playing
 * state after resetDelay. stopSound or release end playback early. The Timer thread and callers
 * share playing, currentSound and streamId under the object's lock; release does not take it.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.garmevio.interphoto2.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自拍音效播放logic
 */
public class ShutterSoundPlayer {
    private HashMap<Integer, Integer> soundIds;
    /**
     * 1 while loadSounds is filling the map. A release during that window only sets 0, and
     * loadSounds drops the map itself when it finishes.
     */
    private int loadState;
    public  boolean playing     = false;
    /**
     * Group 1 stays set through timer resets, so after it plays every playSound is dropped until
     * stopSound clears it.
     */
    public  int     currentSound=-1;
    /**
     * Remembers the last directional group, 2 to 5, so that a repeat plays its variant clip.
     */
    private int lastGroup=-1;
    private SoundPool soundPool;

    private int streamId =-1;
    private int resetDelay   =3000;
    private Timer resetTimer = null;


    public void release(){
        if(soundIds != null) {
            if(loadState == 1) {
                loadState = 0;
            }
            else {
                soundIds.clear();
                soundIds = null;
            }
        }
        if(soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
        if(resetTimer != null)
        {
            resetTimer.cancel();
            resetTimer = null;
        }
    }
    /**
     * Drops the request if the same group is current, anything is still playing, or group 1 holds
     * the slot. Groups without a loaded clip do nothing.
     */
    public synchronized void playSound(int loop, int group) {
        boolean drop = currentSound == group;
        if (drop) return;
        drop = playing;
        if (drop) return;
        drop = currentSound == 1;
        if (drop) return;

        if(soundPool != null && soundIds != null && soundIds.get(group) != null)
        {
            this.currentSound = group;
            this.playing = true;

            if (lastGroup == group) {
                // Variant keys sit 5 above their group, so a second 3 plays key 8. lastGroup is
                // left unchanged, so further repeats keep playing the variant.
                streamId=soundPool.play(soundIds.get(group + 5), 1, 1, 1, loop, 1);
            }
            else {
                // Playing 2 sets lastGroup to 2; any group outside 2 to 5, such as 11, resets it
                // to -1.
                streamId=soundPool.play(soundIds.get(group), 1, 1, 1, loop, 1);
                if (group == 2 || group == 3 || group == 4 || group == 5) {
                    lastGroup = group;
                } else {
                    lastGroup = -1;
                }
            }

            // 延时后重置播放状态
            if (resetTimer != null) {
                resetTimer.cancel();
            }
            // Each play cancels the pending reset and starts a new one, so by default the state
            // clears 3000 ms after the latest sound.
            resetTimer = new Timer("sound");
            resetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, hence the lock.
                    synchronized (ShutterSoundPlayer.this) {
                        if(currentSound != 1)
                        {
                            playing = false;
                            streamId=-1;
                            currentSound = -1;
                        }
                        if(resetDelay != 3000)
                        {
                            resetDelay = 3000;
                        }
                    }
                }
            }, resetDelay);
        }
    }

    public void loadSounds(Context context) {
        try {
            // Returns early when clips are already loaded, so repeated calls do not reload.
            if(soundPool != null && soundIds != null && soundIds.size() != 0)
            {
                return;
            }
            else
            {
                // At most 4 streams can play at once.
                soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
                soundIds = new HashMap<Integer, Integer>();

                loadState = 1;
                soundIds.put(1, soundPool.load(context, R.raw.self_capture_sound_center, 1));
                soundIds.put(2, soundPool.load(context, R.raw.self_capture_sound_left, 1));
                soundIds.put(3, soundPool.load(context, R.raw.self_capture_sound_up, 1));
                soundIds.put(4, soundPool.load(context, R.raw.self_capture_sound_right, 1));
                soundIds.put(5, soundPool.load(context, R.raw.self_capture_sound_down, 1));
                soundIds.put(6, soundPool.load(context, R.raw.self_capture_sound_on, 1));
                soundIds.put(7, soundPool.load(context, R.raw.self_capture_sound_left_more, 1));
                soundIds.put(8, soundPool.load(context, R.raw.self_capture_sound_up_more, 1));
                soundIds.put(9, soundPool.load(context, R.raw.self_capture_sound_right_more, 1));
                soundIds.put(10, soundPool.load(context, R.raw.self_capture_sound_down_more, 1));
                soundIds.put(11, soundPool.load(context, R.raw.tickta, 1));
                soundIds.put(12, soundPool.load(context, R.raw.focusing, 1));
                // release ran during loading, so the map is dropped here.
                if (loadState == 0) {
                    soundIds.clear();
                    soundIds = null;
                }
                loadState = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopSound() {
        // There is nothing to stop once the timer or an earlier stop has cleared streamId. A
        // pending reset timer still fires later and clears the state again.
        if (streamId == -1) {
            return;
        }
        if(soundPool != null)
        {
            soundPool.stop(streamId);
            playing = false;
            streamId = -1;
            currentSound = -1;

            if(resetDelay != 3000)
            {
                resetDelay = 3000;
            }
        }
    }
}
