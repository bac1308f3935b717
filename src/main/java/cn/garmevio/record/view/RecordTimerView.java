/*
 * Shows a red dot followed by a time label, hidden until showTimer is called. showTimer makes it
 * visible and sets running; setTime then rewrites the text only while running. hideTimer clears
 * running, sets the view GONE and calls the onTimerHidden hook.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import cn.garmevio.tianutils.ScreenUtils2;

public class RecordTimerView extends LinearLayout {

    private Context context;
    private RecordDotView dotView;
    private TextView timeText;
    private boolean running;
    /**
     * Value shown when showTimer starts; it is 0 unless setInitTime was called.
     */
    private long initTime = 0;

    public RecordTimerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        dotView = new RecordDotView(context);
        LayoutParams params = new LayoutParams(ScreenUtils2.dp(16), ScreenUtils2.dp(16));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(dotView, params);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeText.setIncludeFontPadding(false);
        timeText.setTextColor(0xffffffff);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ScreenUtils2.dp(10);
        addView(timeText, params);
        setVisibility(INVISIBLE);
    }

    private String formatTime(long time) {
        // Times are in milliseconds and the last digit is tenths of a second: 75430 gives 01:15.4
        // and 9870 gives 09.8. Minutes wrap at 60, so 3600000 shows 00.0.
        long minutes = (time / 60000L) % 60L;
        long seconds = (time / 1000L) % 60L;
        long millis = time % 1000L;
        long milliSecond = 10 * millis / 1000L;
        if (minutes > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d.%d", minutes, seconds, milliSecond);
        }
        return String.format(Locale.getDefault(), "%02d.%d", seconds, milliSecond);
    }

    public void setInitTime(long time) {
        initTime = time;
    }

    public void showTimer(long time) {
        if (running) return;
        // running is still false here, so this call changes nothing; the first text shown comes
        // from initTime.
        setTime(time);
        setVisibility(VISIBLE);
        running = true;
        timeText.setText(formatTime(initTime));
    }

    public void setTime(long time) {
        if (!running) return;
        String formatTime = formatTime(time);
        timeText.setText(formatTime);
    }

    public void hideTimer() {
        if (!running) return;
        running = false;
        setVisibility(GONE);
        onTimerHidden();
    }

    /**
     * Empty hook run after hiding, for subclasses to override.
     */
    public void onTimerHidden() {

    }
}
