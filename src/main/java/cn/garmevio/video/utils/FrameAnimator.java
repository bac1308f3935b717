/*
 * Runs a time-based animation on the Handler of the thread that constructs it, reposting a frame
 * task every 5 ms that passes elapsed/duration to the update listeners. start resumes from the
 * current elapsed value, pause drops the pending frame and stores an offset, and reset or
 * setElapsed re-anchor startTime so progress is measured from now. When elapsed reaches duration,
 * end listeners run, the animator resets, and it starts again if repeat is set. duration starts at
 * 0 and progress divides by it, so setDuration belongs before start.
 */
package cn.garmevio.video.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FrameAnimator {
    private long startTime;
    private long pauseOffset;
    long duration;
    boolean paused = true;
    long elapsed;
    private boolean repeat = false;

    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // Listeners get the fraction from the previous tick's elapsed before it is refreshed,
            // e.g. duration 1000 and elapsed 500 report 0.5.
            for(int i = 0; i < updateListeners.size(); i++) {
                AnimatorUpdateListener listener = updateListeners.get(i);
                listener.onUpdate(elapsed * 1.0f / duration);
            }
            elapsed = System.currentTimeMillis() - startTime;
            if(elapsed >= duration) {
                for(int i = 0; i < startListeners.size(); i++) {
                    AnimatorListener listener = startListeners.get(i);
                    listener.onEnd();
                }
                // reset leaves paused true, which is what lets start() below run again for a
                // repeat.
                reset();
                if(repeat) {
                    start();
                }
            } else{
                handler.postDelayed(frameTask, 5);
            }
        }
    };

    public interface AnimatorListener {
        void onStart();
        void onEnd();
    }

    public interface AnimatorUpdateListener {
        void onUpdate(float delta);
    }

    private List<AnimatorUpdateListener> updateListeners = new ArrayList<>();
    private List<AnimatorListener> startListeners = new ArrayList<>();
    private Handler handler;

    public FrameAnimator() {
        // The no-argument Handler binds to the current thread's Looper, so frames run on the
        // thread that built the animator.
        handler = new Handler();
    }

    public void reset() {
        pause();
        elapsed = 0;
        // Setting pauseOffset equal to startTime makes their difference zero, so the next start
        // anchors on now.
        startTime = System.currentTimeMillis() - elapsed;
        pauseOffset = startTime;
    }

    public void setElapsed(long time) {
        this.elapsed = time;
        // A time at or past duration wraps to 0, e.g. duration 1000 and time 1200 gives 0.
        if(elapsed >= duration) {
            elapsed = 0;
        }
        startTime = System.currentTimeMillis() - elapsed;
        pauseOffset = startTime;
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        if(updateListeners != null) {
            if(!updateListeners.contains(listener)) {
                updateListeners.add(listener);
            }
        }
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void cancel() {
        reset();
        clearStartListeners();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void dispatchUpdate() {
        for(int i = 0; i < updateListeners.size(); i++) {
            AnimatorUpdateListener listener = updateListeners.get(i);
            listener.onUpdate(elapsed * 1.0f / duration);
        }
    }

    public void pause() {
        if(!paused) {
            this.paused = true;
            handler.removeCallbacks(frameTask);
            pauseOffset = System.currentTimeMillis() - elapsed;
        }
    }

    public void clearStartListeners() {
        startListeners.clear();
    }

    public void start() {
        if(paused) {
            // onStart fires only when starting from zero, not when resuming from a pause.
            if(elapsed == 0) {
                for(int i = 0; i < startListeners.size(); i++) {
                    AnimatorListener listener = startListeners.get(i);
                    listener.onStart();
                }
            }

            handler.removeCallbacks(frameTask);
            handler.post(frameTask);

            // After reset or setElapsed, startTime equals pauseOffset, so this reduces to now -
            // elapsed and progress continues from elapsed; e.g. setElapsed(300) then start gives
            // startTime = now - 300.
            startTime = startTime - pauseOffset + System.currentTimeMillis() - elapsed;
            this.paused = false;
        }
    }

}
