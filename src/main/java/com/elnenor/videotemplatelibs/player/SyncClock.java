/*
 * Paces the audio and video decode threads against a shared clock, using the MediaController
 * methods for its own ends. setPosition and seekToTime record the audio and video timestamps.
 * setLooping(isAudio) blocks the calling thread for the estimated time until its next frame, start
 * and flush wake the audio and video waiters, and setEnabled chooses which stream is the master
 * clock. Each wait is capped and smoothed over the last five delays. resume zeroes the clock and
 * puts off realignment until the master stream reports its next timestamp, and isEnd compares the
 * master's elapsed time with the duration from setRange.
 */
package com.elnenor.videotemplatelibs.player;

import com.elnenor.videotemplatelibs.player.port.MediaController;

import java.util.LinkedList;

/**
 * 播放进度管理器
 *
 */
public class SyncClock implements MediaController {
    private int durationMs;
    private boolean useAudioClock = true;
    private float audioFrameRate = 0;
    private boolean audioEnded = false;
    private long audioPts = 0;
    private long prevAudioPts = 0;

    private float videoFrameRate = 0;
    private boolean videoEnded = false;
    private long videoPts = 0;
    private long prevVideoPts = 0;

    private final Object videoLock = new Object();
    private final Object audioLock = new Object();
    private long audioClockStart = 0;
    private long videoClockStart = 0;

    private long audioWaitStart = 0;
    private long videoWaitStart = 0;
    private final LinkedList<Integer> audioDelayHistory = new LinkedList<>();
    private final LinkedList<Integer> videoDelayHistory = new LinkedList<>();
    private static final int MAX_DELAY_SIZE = 5;
    private boolean syncEnabled = true;
    private boolean pendingReset = false;

    /**
     * push adds at the head and removeLast drops the oldest entry, so the history holds the five
     * newest delays, newest first.
     */
    private void recordAudioDelay(int milli) {
        if (audioDelayHistory.size() >= MAX_DELAY_SIZE) {
            audioDelayHistory.removeLast();
        }
        audioDelayHistory.push(milli);
    }

    private void recordVideoDelay(int milli) {
        if (videoDelayHistory.size() >= MAX_DELAY_SIZE) {
            videoDelayHistory.removeLast();
        }
        videoDelayHistory.push(milli);
    }

    /**
     * Example: samples 10, 12, 8, 10, 10 average 10, and that value is used. With only four
     * samples, or an average of 3 or less, audioFrameRate (truncated) is used if it is above 3,
     * and the fixed fallback otherwise.
     */
    private int estimateAudioInterval() {
        int averaged = averageAudioDelay();
        if (audioDelayHistory.size() == MAX_DELAY_SIZE && averaged > 3) {
            return averaged;
        } else {
            //默认为23
            return audioFrameRate > 3 ? (int) audioFrameRate : (1000 / 43);
        }
    }

    /**
     * With fewer than five samples, the newest one stands in for the mean, or 0 when the history
     * is empty. The full mean uses integer division.
     */
    private int averageAudioDelay() {
        if (audioDelayHistory.size() < MAX_DELAY_SIZE) {
            return audioDelayHistory.size() == 0 ? 0 : audioDelayHistory.get(0);
        }
        int delay = 0;
        for (int sum : audioDelayHistory) {
            delay += sum;
        }
        return delay / (audioDelayHistory.size());
    }

    /**
     * Clock time is the last recorded timestamp plus the wall time since it was recorded. A zero
     * start is replaced by now, so the first call after a reset adds nothing.
     */
    private int elapsedTime(boolean isAudio) {
        if (isAudio) {
            audioClockStart = audioClockStart != 0 ? audioClockStart : System.currentTimeMillis();
            return (int) (audioPts + (System.currentTimeMillis() - audioClockStart));
        } else {
            videoClockStart = videoClockStart != 0 ? videoClockStart : System.currentTimeMillis();
            return (int) (videoPts + (System.currentTimeMillis() - videoClockStart));
        }
    }

    private int averageVideoDelay() {
        if (videoDelayHistory.size() < MAX_DELAY_SIZE) {
            return videoDelayHistory.size() == 0 ? 0 : videoDelayHistory.get(0);
        }
        int delay = 0;
        for (int sum : videoDelayHistory) {
            delay += sum;
        }
        return delay / (videoDelayHistory.size());
    }

    /**
     * Works like the audio estimate but reads videoFrameRate and the video history.
     */
    private int estimateVideoInterval() {
        int averaged = averageVideoDelay();
        if (videoDelayHistory.size() == MAX_DELAY_SIZE && averaged > 3) {
            return averaged;
        } else {
            //默认为30
            return videoFrameRate > 3 ? (int) videoFrameRate : 30;
        }
    }

    @Override
    public void setSilent(boolean used) {

    }

    @Override
    public void start() {
        // Clearing the wait start makes the next audio setLooping measure elapsed time from that
        // call. notify wakes a thread waiting on audioLock.
        audioWaitStart = 0;
        synchronized (audioLock) {
            audioLock.notify();
        }
    }

    @Override
    public void setSpeed(float speed) {
        // The value is stored as audioFrameRate and is used only as the audio interval fallback.
        this.audioFrameRate = speed;
    }

    @Override
    public void setRange(int audioDuration, int videoDuration) {
        //表示用音频时钟同步视频
        if (useAudioClock) {
            // Call setEnabled before setRange: the duration that is kept depends on which stream
            // is master at this moment.
            this.durationMs = audioDuration;
        } else {
            this.durationMs = videoDuration;
        }
    }


    @Override
    public void seekToTime(long timestamp) {
        // Restarts the video clock at this timestamp. During a pending reset with video as master,
        // both streams are aligned to it.
        videoClockStart = System.currentTimeMillis();
        prevVideoPts = videoPts;
        this.videoPts = timestamp;
        if (pendingReset && !useAudioClock) {
            pendingReset = false;
            prevVideoPts = timestamp;
            this.videoPts = timestamp;
            this.audioPts = timestamp;
            this.prevAudioPts = timestamp;
        }
    }

    @Override
    public void setLooping(boolean isAudio) {
        // Audio pacing example: with an interval of 23, timestamps 1000 then 1040 give a delay of
        // 40, which is under the cap of 69. If 10 ms passed since the last wait, (40 - 10) * 0.9 =
        // 27 is recorded, and the thread waits for the history average.
        if (isAudio) {
            audioWaitStart = audioWaitStart != 0 ? audioWaitStart : System.currentTimeMillis();
            int audioDelay = (int) (audioPts - prevAudioPts > 0 ? audioPts - prevAudioPts : 0);
            int elapsed = (int) (System.currentTimeMillis() - audioWaitStart);
            int estimateInterval = estimateAudioInterval();
            int maxDelay;
            // A jump larger than three intervals is cut to three intervals. Otherwise a jump above
            // 500 ms is cut to 500.
            if (estimateInterval > 0 && audioDelay > estimateInterval * 3) {
                maxDelay = estimateInterval * 3;
            } else if (audioDelay > 500) {
                maxDelay = 500;
            } else {
                maxDelay = audioDelay;
            }
            try {
                synchronized (audioLock) {
                    int waitTime = 0;
                    // If more than one interval has already passed since the last wait, nothing is
                    // recorded and the thread does not wait.
                    if (elapsed <= estimateInterval) {
                        int remain = maxDelay - elapsed;
                        remain = (int) (remain * 0.9f);
                        waitTime = remain >= 0 ? remain : 0;
                        recordAudioDelay(waitTime);
                        //使用平均延迟的
                        waitTime = averageAudioDelay();
                    }
                    if (waitTime > 0) {
                        // start, which setMuted and resume also call, ends this wait early through
                        // notify.
                        audioLock.wait(waitTime);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The next call measures its elapsed time from this point.
            audioWaitStart = System.currentTimeMillis();
        } else {
            videoWaitStart = videoWaitStart != 0 ? videoWaitStart : System.currentTimeMillis();
            int maxDelay;
            // Video waits for the gap between its timestamp and the audio timestamp, floored at
            // zero, so a frame that is ahead of audio is held back.
            int videoDelay2 = (int) (videoPts - audioPts > 0 ? videoPts - audioPts : 0);
            int videoDelay = (int) (videoPts - prevVideoPts > 0 ? videoPts - prevVideoPts : 0);
            //差距太大，本次不做同步了
            if (Math.abs(videoDelay2) >= 1000 || audioEnded || !syncEnabled) {
                // Video also falls back to the gap from its own previous frame when audio has
                // ended or sync is turned off.
                videoDelay2 = videoDelay;
            }
            int elapsed = (int) (System.currentTimeMillis() - videoWaitStart);
            int estimateInterval = estimateVideoInterval();
            if (estimateInterval > 0 && videoDelay2 > estimateInterval * 3) {
                maxDelay = estimateInterval * 3;
            } else if (videoDelay2 > 500) {
                maxDelay = 500;
            } else {
                maxDelay = videoDelay2;
            }
            try {
                synchronized (videoLock) {
                    // Unlike audio, every call records a sample and no 0.9 factor is applied.
                    // Example: video at 1040, audio at 1000, interval 30 and 15 ms elapsed gives
                    // 25 recorded, then the average is waited.
                    int remain2 = maxDelay - elapsed;
                    videoDelay2 = remain2 >= 0 ? remain2 : 0;
                    recordVideoDelay(videoDelay2);
                    videoDelay2 = averageVideoDelay();
                    if (videoDelay2 > 0) {
                        videoLock.wait(videoDelay2);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoWaitStart = System.currentTimeMillis();
        }
    }

    @Override
    public void setMuted(boolean isAudio, int timePos) {
        // Acts only when isAudio names the master stream. It then moves both clocks to timePos,
        // clears the start times and wakes both waiters.
        if (useAudioClock != isAudio) {
            return;
        }
        this.prevVideoPts = timePos;
        this.videoPts = timePos;

        this.audioPts = timePos;
        this.prevAudioPts = timePos;
        this.videoClockStart = 0;
        this.audioClockStart = 0;
        this.audioWaitStart = 0;
        this.videoWaitStart = 0;
        start();
        flush();
    }

    @Override
    public void pause() {
        // Marks audio as ended, which makes isEnd return true while audio is master.
        this.audioEnded = true;
    }

    @Override
    public void setVolume(float volume) {
        // The value is stored as videoFrameRate, the video interval fallback.
        this.videoFrameRate = volume;
    }

    @Override
    public void stop() {
        this.videoEnded = true;
    }

    @Override
    public void setPosition(long timePos) {
        // Restarts the audio clock at this timestamp. During a pending reset with audio as master,
        // the video clock is aligned to it too.
        audioClockStart = System.currentTimeMillis();
        prevAudioPts = audioPts;
        audioPts = timePos;
        if (pendingReset && useAudioClock) {
            pendingReset = false;
            prevVideoPts = timePos;
            this.videoPts = timePos;
            this.audioPts = timePos;
            this.prevAudioPts = timePos;
        }

    }

    @Override
    public void setEnabled(boolean isAudio) {
        this.useAudioClock = isAudio;
    }


    @Override
    public void flush() {
        videoWaitStart = 0;
        synchronized (videoLock) {
            videoLock.notify();
        }
    }

    @Override
    public int applyOption(boolean isAudio) {
        // Returns fixed sentinels. VideoDecodeTask passes the video one to getFrameAt as the next
        // position.
        return isAudio ? -2 : -1;
    }

    @Override
    public void setAutoRelease(boolean enabled) {
        // When false, video paces on the gaps between its own frames instead of on audio.
        this.syncEnabled = enabled;
    }

    @Override
    public boolean isEnd() {
        // Example: with a duration of 5000 and an audio timestamp of 4980 recorded 30 ms ago, the
        // clock reads 5010, so the stream has ended. During a pending reset only the ended flag
        // counts.
        if (useAudioClock) {
            boolean timeInvalid = pendingReset || elapsedTime(true) < durationMs;
            return !timeInvalid || audioEnded;
        } else {
            boolean timeInvalid = pendingReset || elapsedTime(false) < durationMs;
            return !timeInvalid || videoEnded;
        }
    }

    @Override
    public void reset() {
        // resume zeroes the clocks first. The ended flags are cleared only here, not in resume.
        resume();
        videoEnded = false;
        audioEnded = false;
    }

    @Override
    public void resume() {
        this.videoClockStart = 0;
        this.audioClockStart = 0;
        this.prevVideoPts = 0;
        this.videoPts = 0;

        this.audioPts = 0;
        this.prevAudioPts = 0;
        this.audioWaitStart = 0;
        this.videoWaitStart = 0;
        start();
        flush();
        //下次收到时间戳时重新对齐音视频时钟
        this.pendingReset = true;
    }

}
