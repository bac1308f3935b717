/*
 * Horizontal strip of a bold title followed by five equal-width text options: four fixed clip
 * lengths of 1, 2, 3 and 10 seconds, and a select-all entry. One shared touch listener matches the
 * touched view by reference to a duration in milliseconds and passes it to the registered
 * DurationSelectedListener. setVideoDuration stores the full video length for the select-all entry
 * and disables each fixed option that is longer than the video. It relies on the option views that
 * the constructor creates.
 */
package cn.garmevio.video.clip2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import com.elnenor.videosupportlibs.g.StateListUtils;

/**
 * 视频固定时长选择
 */

public class DurationSelectView extends LinearLayout {

    /**
     * Attached through setOnTouchListener, not as a click listener. onClick compares the view by
     * reference with each option, and nothing is reported while no listener is set. The select-all
     * entry reports videoDurationMs, which stays 0 until setVideoDuration has been called.
     */
    private LongPressTouchDefaultB optionClickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (durationListener != null) {
                if (v == firstOptionView) {
                    durationListener.onDurationSelected(durationOptionsMs[0]);
                } else if (v == secondOptionView) {
                    durationListener.onDurationSelected(durationOptionsMs[1]);
                } else if (v == thirdOptionView) {
                    durationListener.onDurationSelected(durationOptionsMs[2]);
                } else if (v == fourthOptionView) {
                    durationListener.onDurationSelected(durationOptionsMs[3]);
                } else if (v == selectAllView) {
                    durationListener.onDurationSelected(videoDurationMs);
                }
            }
        }
    };
    private TextView titleView;
    private TextView firstOptionView;
    private TextView secondOptionView;
    private TextView thirdOptionView;
    private TextView fourthOptionView;
    private TextView selectAllView;
    //选项固定的可选时长集合
    private int[] durationOptionsMs = new int[]{ 1000, 2000, 3000,10000 };
    /**
     * Full video length in milliseconds. It is reported as-is by the select-all entry and compared
     * with the fixed options.
     */
    private long videoDurationMs;
    /**
     * May be null, in which case selections are dropped.
     */
    private DurationSelectedListener durationListener;

    public DurationSelectView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        // All six children share this one LayoutParams instance, with width 0 and weight 1, so
        // each gets an equal share of the row. Changing it later would affect every child.
        LayoutParams weightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(weightParams);
        titleView.setTextColor(0xff666666);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setText(getContext().getString(R.string.predifineDuraion));
        addView(titleView);

        firstOptionView = new TextView(getContext());
        firstOptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        firstOptionView.setGravity(Gravity.CENTER);
        // The label is the whole number of seconds plus "S": 1000 / 1000 gives "1S" and 10000
        // gives "10S". Integer division drops fractions, so a 1500 entry would read "1S".
        firstOptionView.setText(String.valueOf(durationOptionsMs[0] / 1000) + "S");
        firstOptionView.setLayoutParams(weightParams);
        firstOptionView.setOnTouchListener(optionClickListener);
        // The text colour comes from a state list keyed on the enabled state, so disabling an
        // option in setVideoDuration switches it between the two given colours.
        firstOptionView.setTextColor(StateListUtils.createEnabledColorStateList(Color.WHITE,Color.DKGRAY));
        firstOptionView.setEnabled(true);
        firstOptionView.setPadding(ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8));
        addView(firstOptionView);

        secondOptionView = new TextView(getContext());
        secondOptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        secondOptionView.setGravity(Gravity.CENTER);
        secondOptionView.setText(String.valueOf(durationOptionsMs[1] / 1000) + "S");
        secondOptionView.setLayoutParams(weightParams);
        secondOptionView.setOnTouchListener(optionClickListener);
        secondOptionView.setEnabled(true);
        secondOptionView.setTextColor(StateListUtils.createEnabledColorStateList(Color.WHITE,Color.DKGRAY));
        secondOptionView.setPadding(ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8));
        addView(secondOptionView);

        thirdOptionView = new TextView(getContext());
        thirdOptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        thirdOptionView.setGravity(Gravity.CENTER);
        thirdOptionView.setText(String.valueOf(durationOptionsMs[2] / 1000) + "S");
        thirdOptionView.setPadding(ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8));
        thirdOptionView.setLayoutParams(weightParams);
        thirdOptionView.setOnTouchListener(optionClickListener);
        thirdOptionView.setEnabled(true);
        thirdOptionView.setTextColor(StateListUtils.createEnabledColorStateList(Color.WHITE,Color.DKGRAY));
        addView(thirdOptionView);

        fourthOptionView = new TextView(getContext());
        fourthOptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        fourthOptionView.setGravity(Gravity.CENTER);
        fourthOptionView.setText(String.valueOf(durationOptionsMs[3] / 1000) + "S");
        fourthOptionView.setPadding(ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8));
        fourthOptionView.setLayoutParams(weightParams);
        fourthOptionView.setOnTouchListener(optionClickListener);
        fourthOptionView.setEnabled(true);
        fourthOptionView.setTextColor(StateListUtils.createEnabledColorStateList(Color.WHITE,Color.DKGRAY));
        addView(fourthOptionView);

        selectAllView = new TextView(getContext());
        selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        selectAllView.setGravity(Gravity.CENTER);
        selectAllView.setText(getContext().getString(R.string.selectAll));
        selectAllView.setPadding(ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8),ScreenUtils2.dpToPx(8));
        selectAllView.setLayoutParams(weightParams);
        selectAllView.setOnTouchListener(optionClickListener);
        selectAllView.setEnabled(true);
        selectAllView.setTextColor(StateListUtils.createEnabledColorStateList(Color.WHITE,Color.DKGRAY));
        addView(selectAllView);

    }

    /**
     * Holds a single listener; a later call replaces it, and null stops reporting.
     */
    public void setOnDurationSelectedListener(DurationSelectedListener durationListener) {
        this.durationListener = durationListener;
    }

    public void setVideoDuration(long videoTime) {
        // Must be set before the select-all entry is used, since that entry reports this value.
        this.videoDurationMs = videoTime;

        //对小于某个选项的时长的将其选项设为不可用
        if (videoTime < durationOptionsMs[3]){
            // These nested checks disable every fixed option that is strictly longer than the
            // video. For a 2500 ms video, 2500 < 10000 disables 10S, 2500 < 3000 disables 3S, and
            // 2500 < 2000 fails, so 1S and 2S stay enabled. A video of exactly 3000 ms keeps 3S.
            // Options are only ever disabled here, so a later call with a longer duration does not
            // turn earlier ones back on.
            if (videoTime < durationOptionsMs[2]){
                if (videoTime < durationOptionsMs[1]){
                    if (videoTime < durationOptionsMs[0]){
                        firstOptionView.setEnabled(false);
                    }
                    secondOptionView.setEnabled(false);
                }
                thirdOptionView.setEnabled(false);
            }
            fourthOptionView.setEnabled(false);
        }

    }

    /**
     * Receives the chosen length in milliseconds, as a long so the full video length from
     * select-all fits.
     */
    public interface DurationSelectedListener {
        void onDurationSelected(long durationMs);
    }
}
