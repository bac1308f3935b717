/*
 * Counts down on the elapsedRealtime clock, which wall-clock changes do not affect. start records
 * the end time, shows the value at once and posts tick. Each tick recomputes the time left from
 * the clock, so late runs do not add up, and posts itself again for the next whole-second
 * boundary. stop and the zero case end the loop.
 */
package com.elnenor.beautymall.views.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 倒计时：start 给出剩余毫秒数，每秒显示一次剩余的 时:分:秒，到 0 停在 00:00:00
 */
public class CountdownView extends AppCompatTextView {

    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Calls can arrive after stop has removed the tick; running makes them return without
            // drawing.
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                allShowZero();
                return;
            }
            show(left);
            // Waits until the next whole second: with 2500 left it shows 00:00:03 and waits 500,
            // then shows 00:00:02 and waits 1000.
            postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 从 millis 毫秒开始倒数 */
    public void start(long millis) {
        // Removes a pending tick, so restarting never runs two loops.
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millis;
        running = true;
        show(millis);
        postDelayed(tick, millis % 1000 == 0 ? 1000 : millis % 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    public void allShowZero() {
        show(0);
    }

    private void show(long millis) {
        // Rounds up, so 1 ms shows 00:00:01 and 0 shows 00:00:00. Hours are not wrapped: 100 hours
        // shows 100:00:00.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
