/*
 * Times video recording segments against a total budget and reports progress once per display
 * frame. A preset fixes the budget (maxTime), and a record mode either splits it into divisor
 * equal segments or, in mode 0, lets one segment run over the whole remaining time. start() fixes
 * the segment length, then a Choreographer callback compares elapsed wall time against it each
 * frame, calling the listener and stopping at the end. stop() charges elapsed time to remainTime
 * and, in split modes, keeps the unused part of an interrupted segment in leftTime.
 */
package cn.garmevio.record;

import android.content.Context;
import android.os.SystemClock;
import android.view.Choreographer;

import cn.garmevio.record.i.RecordConfig;
import cn.garmevio.record.model.Snippet;
import cn.garmevio.video.sizing.VideoSizeUtils;
import cn.garmevio.video.utils.VideoFileCache;

public class RecordTimer {
    /**
     * Milliseconds of the maxTime budget still unrecorded. isTimeUp compares it with minTime.
     */
    private int remainTime;
    /**
     * -1 while the timer is not running. Otherwise it holds the elapsedRealtime value taken at
     * start().
     */
    private long startTime = -1;
    private int recordedTime; // length of the next segment, without the leftover time
    private int leftTime; // time left unused when the last segment was stopped early
    private boolean timed = false;
    private int maxTime = 10000;
    private int minTime = 1000;
    private boolean minReached = false;
    /**
     * The segment length fixed by start(), in ms. If neither setDurationPreset nor setRecordMode
     * ran first, recordedTime is 0, so this is 0; the float division then gives infinity and the
     * first frame stops the timer.
     */
    private int totalDuration;

    /**
     * Mode 0 times the whole remaining budget as one segment. Any other mode splits maxTime by
     * divisor.
     */
    private int mode = 4;
    private int divisor = 4;

    private boolean running = false;
    private boolean keepAudio = false;

    private int snippetWidth, snippetHeight;

    private ProgressListener listener;
    private String currentFilePath;

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // After stop() the callback is still posted once more at the bottom. That invocation
            // returns here without reposting, which ends the loop.
            if (!running) return;
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - startTime;

            if (elapsed > 0) {
                float progress = elapsed / (float) totalDuration;
                if (progress >= 1f) {
                    stop();
                    leftTime = 0;
                    if (listener != null) listener.onFinished();
                } else if (listener != null) {
                    // onMinReached(true) fires once per segment when elapsed first reaches
                    // minTime. After that, onMinReached(false) fires on every frame while less
                    // than minTime of the budget would remain.
                    if (!minReached && elapsed >= minTime) {
                        minReached = true;
                        listener.onMinReached(true);
                    } else if (minReached && remainTime - elapsed < minTime) {
                        listener.onMinReached(false);
                    }
                    elapsed = Math.min(totalDuration, elapsed);
                    listener.onProgress(progress, elapsed);
                }
            }
            choreographer.postFrameCallback(this);
        }
    };
    /**
     * Choreographer.getInstance needs a thread with a Looper, so the timer must be created on one,
     * and its callbacks run on that thread.
     */
    private Choreographer choreographer = Choreographer.getInstance();

    /**
     * Each call creates a new cache file, and that path becomes currentFilePath. The payload
     * argument is stored as the config's orientation.
     */
    public RecordConfig buildConfig(Context context, int payload) {
        currentFilePath = VideoFileCache.createCacheFile(1, "");
        RecordConfig config = new RecordConfig(snippetWidth, snippetHeight, currentFilePath);
        config.frontCamera = timed;
        config.orientation = payload;
        config.flipped = keepAudio;

        return config;
    }

    public void setDurationPreset(int preset) {
        int duration;
        // Presets map to budgets of 3 s (7), 5 s (8), 15 s (6), 30 s (2), 60 s (3), 180 s (4) and
        // 120 s (5). Any other value gives 10 s.
        switch (preset) {
            case 7:
                duration = 3000;
                break;
            case 8:
                duration = 5000;
                break;
            default:
                duration = 10 * 1000;
                break;
            case 6:
                duration = 15 * 1000;
                break;
            case 2:
                duration = 30 * 1000;
                break;
            case 3:
                duration = 60 * 1000;
                break;
            case 4:
                duration = 180 * 1000;
                break;
            case 5:
                duration = 120 * 1000;
                break;
        }
        maxTime = duration;
        remainTime = maxTime;
        leftTime = 0;
        // Rounds to the nearest millisecond: 15000 ms with divisor 4 gives (int)(3750 + 0.5) =
        // 3750, and 10000 with divisor 3 gives 3333.
        if (mode != 0) recordedTime = (int) (duration / (float) divisor + 0.5f);
        else recordedTime = remainTime;
    }

    public void setSize(int width, int height) {
        snippetWidth = VideoSizeUtils.alignTo16(width);
        snippetHeight = VideoSizeUtils.alignTo16(height);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void addSnippet(Snippet snippet) {
        // Returns the snippet's share of maxTime to the budget, capped at maxTime. For example,
        // ratio 0.25 of 10000 ms adds 2500.
        int delta = (int)(snippet.ratio * maxTime);
        remainTime = Math.min(remainTime + delta, maxTime);
        if (mode == 0) recordedTime += delta;
        else leftTime = snippet.lastLeftTime;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public boolean isMinReached() {
        return minReached;
    }

    public void enterUnlimitedMode() {
        mode = 0;
        recordedTime = remainTime;
        // The huge divisor makes any split-mode formula yield about zero. Mode 0 code paths use
        // recordedTime = remainTime instead.
        divisor = Integer.MAX_VALUE;
        leftTime = 0;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public void setKeepAudio(boolean keepAudio) {
        this.keepAudio = keepAudio;

    }

    public int getLeftTime() {
        return this.leftTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return this.maxTime;
    }

    public void setRecordMode(int mode) {
        this.mode = mode;
        remainTime = maxTime;
        // Modes 2 to 6 use themselves as the divisor. Any other non-zero mode keeps the previous
        // divisor for the formula below.
        switch (mode) {
            case 0:
                recordedTime = remainTime;
                divisor = Integer.MAX_VALUE;
                break;
            case 2:
                divisor = 2;
                break;
            case 3:
                divisor = 3;
                break;
            case 4:
                divisor = 4;
                break;
            case 5:
                divisor = 5;
                break;
            case 6:
                divisor = 6;
                break;
        }

        if (mode != 0) {
            // For example, maxTime 10000 in mode 5 gives segments of 2000 ms, and any carried-over
            // leftTime is discarded.
            recordedTime = (int) (maxTime / (float) divisor + 0.5f);
            leftTime = 0;
        }
    }

    public int getElapsedTime() {
        // This is the length the next start() will time, not time already recorded.
        return recordedTime + leftTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
        if (mode == 0) {
            recordedTime = remainTime;
            leftTime = 0;
        }
    }

    public int getDivisor() {
        return divisor;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public boolean isTimeUp() {
        return remainTime < minTime;
    }

    public void start() {
        if (running) stop();
        // A leftover from an interrupted segment is added to this segment: with 2500 ms segments,
        // stopping after 1000 ms leaves 1500, so the next segment runs 4000 ms.
        totalDuration = recordedTime + leftTime;

        // The leftover is consumed here. stop() recomputes it from totalDuration if this segment
        // is cut short too.
        leftTime = 0;

        startTime = SystemClock.elapsedRealtime();
        running = true;
        minReached = false;
        choreographer.postFrameCallback(frameCallback);
    }

    public void stop() {
        if (running) {
            running = false;
            minReached = false;
            choreographer.removeFrameCallback(frameCallback);
            long elapsed = SystemClock.elapsedRealtime() - startTime;

            // In mode 0 the single segment shrinks by the elapsed time; the compound assignment
            // narrows the long result back to int. In split modes only the unused part of this
            // segment is kept.
            if (mode == 0)
                recordedTime -= elapsed;
            else if (elapsed < totalDuration)
                leftTime = totalDuration - (int) elapsed;
            else leftTime = 0;
            remainTime -= elapsed;
            startTime = -1;
        }
    }

    public interface ProgressListener {
        void onProgress(float progress, long elapsed);
        void onMinReached(boolean finished);
        void onFinished();
    }
}
