/*
 * Full-screen layout with a white sheet at its bottom: a title row with cancel (取消) and done (完成)
 * labels, above three equal-width wheels for year, month and day. Wheel selections update mYear,
 * mMonth and mDay. A year or month change rebuilds the day wheel for that month's length and
 * clamps the day. Done reports the three values to the OnTimeSelectListener, then asks the
 * OnDialogDismissListener to close; cancel and taps outside the sheet only ask to close. The day
 * wheel has no adapter until setPicker or a year or month selection calls updateDays.
 */
package com.elnenor.socialitylib.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.NumericWheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib.WheelView;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;
import com.elnenor.socialitylib.util.Utils;

import java.util.Calendar;

/**
 * Bottom-sheet birthday picker: a title bar with cancel and done buttons above three wheels,
 * year (START_YEAR to this year), month and day; the day wheel follows the month's length.
 */
public class PickerDateView extends RelativeLayout implements ViewActionCallBack {

    public interface OnTimeSelectListener {
        void onTimeSelect(int year, int month, int day);
    }

    public static final int START_YEAR = 1900;

    /**
     * Read once at construction; this is the last year on the year wheel.
     */
    private final int mEndYear = Calendar.getInstance().get(Calendar.YEAR);
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /**
     * These fields hold the selection. Month and day count from 1, and these defaults hold until
     * setPicker or a wheel selection changes them.
     */
    private int mYear = 1996;
    private int mMonth = 1;
    private int mDay = 1;
    private OnTimeSelectListener mSelectListener;
    private OnDialogDismissListener mListener;
    private Context mContext;
    private FrameLayout mContainer;

    public PickerDateView(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public PickerDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    private void initUI() {
        // Taps on the area around the sheet ask the host to close the view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The sheet is clickable, so it takes taps itself and they do not reach the outer listener
        // that closes the view.
        content.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(content, params);

        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.getRealPixel2(88)));

        TextView cancel = new TextView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = Utils.getRealPixel2(30);
        titleLayout.addView(cancel, lp);
        cancel.setGravity(Gravity.CENTER_VERTICAL);
        cancel.setText("取消");
        cancel.setTextColor(0xff898989);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the select listener means a later done tap reports nothing until
                // setOnTimeSelectListener is called again.
                mSelectListener = null;
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        TextView ok = new TextView(mContext);
        LayoutParams okLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        okLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okLp.rightMargin = Utils.getRealPixel2(30);
        titleLayout.addView(ok, okLp);
        ok.setGravity(Gravity.CENTER_VERTICAL);
        ok.setText("完成");
        ok.setTextColor(getResources().getColor(R.color.social_app_main_color));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    // The date is reported before the view asks to close.
                    mSelectListener.onTimeSelect(mYear, mMonth, mDay);
                }
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });

        mContainer = new FrameLayout(mContext);
        content.addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.addView(wheels, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        wv_year = addWheel(wheels);
        wv_month = addWheel(wheels);
        wv_day = addWheel(wheels);

        // Year index i stands for year START_YEAR + i.
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, mEndYear, "年"));
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "月"));
        wv_year.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // For example, index 96 gives 1996.
                mYear = START_YEAR + index;
                updateDays();
            }
        });
        wv_month.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Wheel index 0 is January, stored as month 1.
                mMonth = index + 1;
                updateDays();
            }
        });
        wv_day.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mDay = index + 1;
            }
        });
    }

    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(mContext);
        wheel.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on each wheel splits the row into three equal columns.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        parent.addView(wheel, lp);
        return wheel;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, so only the date set below counts.
        calendar.clear();
        // Calendar months start at 0, hence month - 1.
        calendar.set(year, month - 1, 1);
        // For example, February 2000 gives 29 and February 1900 gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDays() {
        int days = daysOf(mYear, mMonth);
        // For example, day 31 becomes 30 when the month moves to April.
        if (mDay > days) {
            mDay = days;
        }
        wv_day.setAdapter(new NumericWheelAdapter(1, days, "日"));
        // Moves the wheel to the kept day, whose index is day - 1.
        wv_day.setCurrentItem(mDay - 1);
    }

    /** Opens the wheels at this date; a year outside the wheel falls back to START_YEAR or this year. */
    public PickerDateView setPicker(int year, int month, int day) {
        // For example, 1850 becomes 1900; the month is clamped to 1..12 below.
        mYear = Math.max(START_YEAR, Math.min(year, mEndYear));
        mMonth = Math.max(1, Math.min(month, 12));
        // Only the lower bound is set here; updateDays caps the day at the month's length.
        mDay = Math.max(1, day);
        wv_year.setCurrentItem(mYear - START_YEAR);
        wv_month.setCurrentItem(mMonth - 1);
        // updateDays runs after the year and month are set, so the day wheel is sized for them.
        updateDays();
        return this;
    }

    public PickerDateView setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        return this;
    }

    public PickerDateView setOnTimeSelectListener(OnTimeSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }
}
