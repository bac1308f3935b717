/*
 * Recording-time indicator made of a red dot beside a white elapsed-time text. show and hide flip
 * the visible state, and setTime refreshes the text only while shown. The view starts INVISIBLE,
 * and hide makes it GONE.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

import java.util.Locale;

public class RecordTip extends LinearLayout {

    private RedCircleView redDot;
    private TextView timeText;

    private boolean shown;

    private long initTime = 0L;

    private Context context;

    public RecordTip(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    /**
     * Hook called at the end of hide; it is empty here.
     */
    public void onHidden() {

    }

    public void show(long time) {
        if (shown) return;

        setTime(time);

        setVisibility(VISIBLE);
        shown = true;

        // The text shown comes from initTime, set through setInitTime, rather than from the time
        // argument.
        timeText.setText(formatTime(initTime));
    }

    public void hide() {
        if (!shown) return;

        shown = false;

        setVisibility(GONE);

        onHidden();
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setTime(long time) {
        if (shown) {
            timeText.setText(formatTime(time));
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        redDot = new RedCircleView(context);
        LayoutParams lp = new LayoutParams(ScreenUtils.toPx(16), ScreenUtils.toPx(16));
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(redDot, lp);

        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timeText.setIncludeFontPadding(false);
        timeText.setTextColor(0xFFFFFFFF);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ScreenUtils.toPx(10);
        addView(timeText, lp);

        setVisibility(INVISIBLE);
    }

    /**
     * Formats milliseconds as mm:ss.d, or ss.d under one minute, with tenths truncated; 75430
     * gives 01:15.4 and 9870 gives 09.8. Minutes are taken modulo 60, so hours are not shown.
     */
    private String formatTime(long time) {
        long minute = time / 60000 % 60;
        long second = time / 1000 % 60;
        long sub = time % 1000 * 10 / 1000;
        if (minute > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d.%d", minute, second, sub);
        } else {
            return String.format(Locale.getDefault(), "%02d.%d", second, sub);
        }
    }

}
