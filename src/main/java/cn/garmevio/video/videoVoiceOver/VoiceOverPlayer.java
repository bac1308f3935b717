/*
 * Plays voice-over clips in step with a video timeline through one MediaPlayer. The host feeds the
 * video time into update(), which subtracts offset, finds the segment whose window [mStartTime,
 * mEndTime) holds that time, loads its audio, seeks to the matching point in the clip and starts
 * it. syncPlayback keeps the playing clip's volume and position in line with the timeline. State
 * goes from INIT to PREPARED through prepare(), to PLAYING through resume(), and between PLAYING
 * and PAUSED through stop() and resume(); no shown path returns to INIT. currentInfo marks the
 * segment loaded into the player and is cleared on completion, on leaving the window, or on stop.
 */
package cn.garmevio.video.videoVoiceOver;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VoiceOverPlayer {

    @NonNull
    private final MediaPlayer player;

    // 起始时间，以视频播放起始时间为基准
    private long offset;


    /**
     * Segments are searched in insertion order, so where windows overlap the earliest added
     * segment wins.
     */
    private List<VideoVoiceOverInfo> infos = new ArrayList<>();

    private static final int STATE_INIT = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private int state = STATE_INIT;


    /**
     * Wall-clock time of the last failed load; update() will not try another load within 2000 ms
     * of it.
     */
    private long lastFailTime;

    /**
     * Segment currently loaded into the player; null means update() may pick and load a new one.
     */
    private VideoVoiceOverInfo currentInfo;
    /**
     * Offset-adjusted time from the previous update() that passed the state check, used to spot
     * backward jumps.
     */
    private long lastPosition;

    public VoiceOverPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(completionListener);
    }

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Clearing it lets the next update() load a segment again, including this one if the
            // time is still inside its window.
            currentInfo = null;
        }
    };

    /**
     * Only pauses when the player reports it is playing; an IllegalStateException is printed and
     * swallowed.
     */
    private void pausePlayer() {
        if (player.isPlaying()) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has effect only from PLAYING. reset() drops the loaded source and currentInfo is cleared, so
     * a later resume() starts nothing itself and the next update() in PLAYING reloads the segment.
     */
    public void stop() {
        if (state == STATE_PLAYING) {
            pausePlayer();
            player.reset();
            currentInfo = null;
            state = STATE_PAUSED;
        }
    }

    /**
     * 同步音量，并定位到当前时间
     */
    public void syncPlayback(long timeMs) {

        if (state == STATE_PLAYING) {
            // Example: offset 1000 and timeMs 6000 give now 5000; with mStartTime 4000 and
            // mMusicStartTime 200 the seek target is 200 + 1000 = 1200 ms into the clip.
            long now = timeMs - offset;

            // 如果配音正在播放
            if (currentInfo != null) {
                // 同步音量
                player.setVolume(currentInfo.mVolume, currentInfo.mVolume);

                if (currentInfo.mStartTime <= now && now < currentInfo.mEndTime) {
                    try {
                        player.seekTo((int) (currentInfo.mMusicStartTime + (now - currentInfo.mStartTime)));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    // 播放位置大于结束位置
                } else {
                    // The time has left the segment window, so playback stops and the slot is
                    // freed for another segment.
                    pausePlayer();
                    currentInfo = null;
                }
            }

        }
    }

    public void addInfo(VideoVoiceOverInfo info) {
        // Duplicates are judged by equals; null is ignored.
        if (info != null && !infos.contains(info)) {
            infos.add(info);
        }
    }

    public void setInfos(List<VideoVoiceOverInfo> infos) {
        // Entries are copied into the player's own list, so later changes to the argument list do
        // not alter it; null or empty leaves the list cleared.
        this.infos.clear();
        if (infos != null && !infos.isEmpty()) {
            this.infos.addAll(infos);
        }
    }

    public void prepare() {

        // Only INIT moves forward; repeated calls do nothing.
        if (state != STATE_INIT) {
            return;
        }

        state = STATE_PREPARED;
    }

    // 更新当前时间，必要时开始播放对应的配音
    public void update(long timeMs) {
        // Before the first resume() the state is INIT or PREPARED and nothing happens.
        if (state != STATE_PLAYING && state != STATE_PAUSED) {
            return;
        }

        long now = timeMs - offset;

        // 如果配音正在播放
        if (currentInfo != null) {

            // 同步音量
            player.setVolume(currentInfo.mVolume, currentInfo.mVolume);

            if (currentInfo.mStartTime <= now && now < currentInfo.mEndTime) {
                // While paused the clip is not running, so its position is moved to match the
                // timeline and a later resume() starts from the right spot.
                if (state == STATE_PAUSED) {
                    try {
                        player.seekTo((int) (currentInfo.mMusicStartTime + now - currentInfo.mStartTime));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                pausePlayer();
                currentInfo = null;
            }
        }

        // 如果不是播放状态，则不播放音乐
        if (state == STATE_PLAYING) {

            if (currentInfo != null) {

                // 如果当前碎片播放出现了卡顿，则重新定位位置
                // 计算与上次播放的距离
                long t = lastPosition - now;
                // Fires only when the timeline went back 300 ms or more since the last call, for
                // example lastPosition 5000 and now 4600 give t 400; forward jumps do not trigger
                // a seek here.
                if (t >= 300) {
                    player.seekTo((int) (currentInfo.mMusicStartTime + now - currentInfo.mStartTime));
                }
            } else {

                // Backoff after a failed load; note this return also skips the lastPosition update
                // at the end.
                if (System.currentTimeMillis() - lastFailTime < 2000) {
                    return;
                }

                // 如果有配音，则播放
                if (infos != null && !infos.isEmpty()) {

                    int size = infos.size();
                    int i = 0;

                    // Linear search for the first segment covering now; i equal to size afterwards
                    // means none does.
                    for (; i < size; i++) {
                        VideoVoiceOverInfo info = infos.get(i);

                        if (info.mStartTime <= now && now < info.mEndTime) {
                            break;
                        }
                    }

                    if (i < size) {
                        VideoVoiceOverInfo info = infos.get(i);

                        try {
                            // The player may still hold a previous source, and setDataSource needs
                            // the idle state that reset() gives.
                            player.reset();

                            player.setVolume(info.mVolume, info.mVolume);
                            player.setDataSource(info.getPlayPath());
                            player.setLooping(false);
                            player.prepare();

                            // Clip position is the segment's music start plus the time already
                            // elapsed inside the segment.
                            player.seekTo((int) (info.mMusicStartTime + now - info.mStartTime));


                            player.start();

                            // Set only after start() succeeded; on any exception it stays null and
                            // the load is retried once the 2000 ms backoff passes.
                            currentInfo = info;


                        } catch (Exception e) {
                            e.printStackTrace();
                            lastFailTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        }


        // Stored for the backward-jump check on the next call.
        lastPosition = now;
    }

    public void removeInfo(VideoVoiceOverInfo info) {
        // Removes one equal entry; if it is the segment now playing, playback continues until
        // update() or completion clears it.
        if (infos.contains(info)) {
            infos.remove(info);
        }
    }

    public void resume() {

        // Accepts PREPARED or PAUSED. After stop() currentInfo is null, so start() is skipped and
        // the clip is reloaded by the next update().
        if ((state == STATE_PREPARED) || (state == STATE_PAUSED)) {
            state = STATE_PLAYING;
            if (currentInfo != null) {

                player.start();
            }
        }
    }


    /**
     * 设置起始时间
     */
    public void setOffset(long offset) {

        // Subtracted from every time passed to update() and syncPlayback() to get the position on
        // the voice-over timeline.
        this.offset = offset;
    }
}
