/*
 * Shows a bottom-sheet date picker with year, month and day wheels over a dimmed full-screen page.
 * The sheet slides up when the page is created and slides down when it closes. The constructor
 * builds the views and records today's date. setPicker then fills the wheels and links the year
 * and month wheels so the day wheel matches the month length. Every close path goes through
 * downanimation: the done button leaves timeSelectListener set, so the chosen date (capped at
 * today by getTime) is reported, while cancel, back and taps on the dimmed area clear it first.
 * When the slide-down ends, the page asks CommunityLayout.main to close it.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.pickerview.adapter.NumericWheelAdapter;
import com.velrivex.common.pickerview.lib.WheelView;
import com.velrivex.common.pickerview.listener.OnItemSelectedListener;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerDatePage extends BasePage {

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    /**
     * Lowest selectable year. The year wheel's item index is the offset from it, so index 0 is
     * this year.
     */
    private int startYear = DEFULT_START_YEAR;
    /**
     * Highest selectable year. initData replaces this initial value with the current year, so
     * later years never appear on the wheel.
     */
    private int endYear = 2016;
    /**
     * Receives the picked date in downanimation. The cancel, back and background paths set it to
     * null so that closing reports nothing.
     */
    private OnTimeSelectListener timeSelectListener;
    /**
     * Today's date, captured once in initData. currentMonth is zero-based as Calendar.MONTH
     * returns it, which matches the month wheel's item index, while currentDay is the one-based
     * day of month.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    public static final int DEFULT_START_YEAR = 1900;

    private Context mContext;
    private FrameLayout mContainer;
    LinearLayout mContentLayout;
    TextView mCancelBtn;
    TextView mOKBtn;

    /**
     * Parses the string built by getTime back into a Date in downanimation. Parsing stops after
     * the day field, so the trailing space getTime appends does not matter.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public PickerDatePage(Context context) {
        super(context);
        mContext = context;
        initUI();
        initData();
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Caps the year wheel at this year, which lets getTime check for future dates only within
        // the current year.
        endYear = currentYear;
    }

    private void initUI() {
        // Semi-transparent black fills the page behind the sheet, and the page's own click
        // listener closes the picker when that area is tapped.
        this.setBackgroundColor(0x7f000000);
        setOnClickListener(mOnClickListenner);

        mContentLayout = new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mContentLayout, llp1);
        mContentLayout.setBackgroundColor(0xffffffff);
        // Clickable so taps inside the sheet are consumed here and do not reach the page listener
        // that would close it.
        mContentLayout.setClickable(true);
        {
            RelativeLayout layout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams layoutLp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(88));
            layout.setGravity(Gravity.CENTER_VERTICAL);
            mContentLayout.addView(layout, layoutLp1);

            mCancelBtn = new TextView(mContext);
            RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp2.leftMargin = Utils.getRealPixel2(30);
            layout.addView(mCancelBtn, rlp2);
            mCancelBtn.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mCancelBtn.setText(getContext().getString(R.string.cancel));
            mCancelBtn.getPaint().setFakeBoldText(true);
            mCancelBtn.setTextColor(0xff9e9e9e);
            mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mCancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the listener before downanimation makes the cancel button close
                    // without reporting a date.
                    timeSelectListener = null;
                    downanimation();
                }
            });

            mOKBtn = new TextView(mContext);
            RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(Utils.getRealPixel(80), RelativeLayout.LayoutParams.MATCH_PARENT);
            rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlp3.rightMargin = Utils.getRealPixel2(30);
            layout.addView(mOKBtn, rlp3);
            mOKBtn.setText("完成");
            mOKBtn.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            mOKBtn.getPaint().setFakeBoldText(true);
            mOKBtn.setTextColor(0xff96a8d0);
            // A non-zero skin colour replaces the default text colour; zero is treated as no skin
            // colour.
            if(Utils.GetSkinColor() != 0){
                mOKBtn.setTextColor(Utils.GetSkinColor());
            }
            mOKBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mOKBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //回调接口，获得选中的时间
                    v.setOnClickListener(null);
                    // Because timeSelectListener is still set, this call reports the date before
                    // sliding out. The click handler removed just above keeps a repeat tap from
                    // doing it twice.
                    downanimation();
                }
            });
        }



        mContainer = new FrameLayout(mContext);
        LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContentLayout.addView(mContainer, llp11);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        flp.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout llayout = new LinearLayout(mContext);
        mContainer.addView(llayout, flp);
        llayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each wheel gets weight 1 so the three share the row width equally. The year wheel's text
        // is aligned right and the day wheel's left.
        llp.weight = 1;
        wv_year = new WheelView(mContext);
        llayout.addView(wv_year, llp);
        wv_year.setGravity(Gravity.RIGHT);


        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        wv_month = new WheelView(mContext);
        llayout.addView(wv_month, llp);

        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        wv_day = new WheelView(mContext);
        llayout.addView(wv_day, llp);
        wv_day.setGravity(Gravity.LEFT);

        // Starts the slide-in as soon as the views exist, so the sheet animates in when the page
        // is created.
        upanimation();
    }

    /**
     * Values below the minimums are raised: a year before 1900 becomes 1900, and a month or day of
     * zero or less becomes 1. The month is one-based, and the day wheel length comes from the
     * month and, for February, the leap-year rule. For example, setPicker(2000, 2, 15) puts the
     * year wheel at index 100 and the month wheel at index 1. February gets 29 days since 2000 is
     * divisible by 400, and the day wheel lands on index 14.
     */
    public void setPicker(int year, int month, int day) {
        if (year < DEFULT_START_YEAR) {
            year = DEFULT_START_YEAR;
        }
        if (month <= 0) {
            month = 1;
        }
        if (day <= 0) {
            day = 1;
        }
        // Months with 31 days and months with 30 days, matched as strings against String.valueOf
        // of the month number; any other month is February.
        final String[] flag1 = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        final String[] flag2 = new String[]{"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(flag1);
        final List<String> list_little = Arrays.asList(flag2);
        // 年
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear, "年"));// 设置"年"的显示数据
        // Wheel positions are zero-based offsets, so the year index is the year minus startYear.
        wv_year.setCurrentItem(year - startYear);// 初始化时显示的数据

        // 月
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "月"));
        wv_month.setCurrentItem(month - 1);

        // 日
        if (list_big.contains(String.valueOf(month))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 31, "日"));
        } else if (list_little.contains(String.valueOf(month))) {
            wv_day.setAdapter(new NumericWheelAdapter(1, 30, "日"));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wv_day.setAdapter(new NumericWheelAdapter(1, 29, "日"));
            else
                wv_day.setAdapter(new NumericWheelAdapter(1, 28, "日"));
        }
        wv_day.setCurrentItem(day - 1);


        // 添加"年"监听
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // Rebuilds the day wheel for the month now shown, using the newly selected year
                // for the February case. maxItem starts at 28 for a common-year February.
                int year_num = index + startYear;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int maxItem = 28;
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31, "日"));
                    maxItem = 31;
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30, "日"));
                    maxItem = 30;
                } else {
                    // Leap rule: divisible by 4 but not by 100, or divisible by 400. So 2000 is a
                    // leap year and 1900 is not.
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0){
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29, "日"));
                        maxItem = 29;
                    }
                    else{
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28, "日"));
                    }

                }

                // Pulls the day back into range after a shorter month. For example, 29 February
                // 2000 moved to 2001 leaves day index 28, above 27, so the wheel moves to index
                // 27, the 28th.
                if (wv_day.getCurrentItem() > maxItem - 1) {
                    wv_day.setCurrentItem(maxItem - 1);
                }
            }
        };
        // 添加"月"监听
        OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // The month index is zero-based, so the month number is index plus one. The year
                // for the February check is read from the year wheel.
                int month_num = index + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int maxItem = 28;
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31, "日"));
                    maxItem = 31;
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30, "日"));
                    maxItem = 30;
                } else {
                    if (((wv_year.getCurrentItem() + startYear) % 4 == 0 && (wv_year
                            .getCurrentItem() + startYear) % 100 != 0)
                            || (wv_year.getCurrentItem() + startYear) % 400 == 0) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29, "日"));
                        maxItem = 29;
                    } else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28, "日"));
                }

                // Same clamp as the year listener: moving from 31 January to April leaves day
                // index 30, above 29, so it becomes 29, the 30th.
                if (wv_day.getCurrentItem() > maxItem - 1) {
                    wv_day.setCurrentItem(maxItem - 1);
                }
            }
        };
        // Only the year and month wheels get listeners, since the day wheel's length depends on
        // them and not the reverse.
        wv_year.setOnItemSelectedListener(wheelListener_year);
        wv_month.setOnItemSelectedListener(wheelListener_month);

        this.wv_day.setCustomTextSizeEnable(true);
        this.wv_month.setCustomTextSizeEnable(true);
        this.wv_year.setCustomTextSizeEnable(true);
        float textSize = 20;
        wv_day.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_year.setTextSize(textSize);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        // Applies the same setting to all three wheels, which exist from construction onward.
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    /**
     * 返回选中的日期，晚于今天时返回今天
     *
     * @return
     */
    public String getTime() {
        // Builds the selected date as year-month-day with unpadded numbers and a trailing space,
        // such as "2015-3-7 ". When the selection is in the current year and after today, today's
        // date is returned instead. For example, with today 10 May, choosing 20 May gives month
        // index 4, equal to currentMonth, and day 20, above 10, so the result is "…-5-10 ".
        StringBuffer sb = new StringBuffer();
        // Only the current year needs this check, because endYear equals currentYear and any
        // earlier year is before today.
        if (wv_year.getCurrentItem() + startYear == currentYear && (wv_month.getCurrentItem() > currentMonth
                || (wv_month.getCurrentItem() == currentMonth && (wv_day.getCurrentItem() + 1) > currentDay))) {
            sb.append(currentYear)
                    .append("-")
                    .append(currentMonth + 1)
                    .append("-")
                    .append(currentDay)
                    .append(" ");
        } else {
            sb.append((wv_year.getCurrentItem() + startYear))
                    .append("-")
                    .append((wv_month.getCurrentItem() + 1))
                    .append("-")
                    .append((wv_day.getCurrentItem() + 1))
                    .append(" ");
        }
        return sb.toString();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        public void onTimeSelect(int year, int month, int day);
    }

    @Override
    public boolean onBack() {
        // Clearing the listener makes a back press close the picker without a result.
        timeSelectListener = null;
        downanimation();
        return true;
    }

    OnClickListener mOnClickListenner = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click reaching this listener closes the sheet with no result.
            timeSelectListener = null;
            downanimation();
        }
    };

    /**
     * Slides the sheet from one of its own heights below its final place up into position over 300
     * ms. Fill-after is off, so the layout keeps its own position once the animation ends.
     */
    private void upanimation(){
        TranslateAnimation upAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,	0,
                Animation.RELATIVE_TO_SELF,	0,
                Animation.RELATIVE_TO_SELF,	1,
                Animation.RELATIVE_TO_SELF, 0 );
        upAnim.setDuration ( 300 );
        upAnim.setFillAfter(false);
        mContentLayout.startAnimation(upAnim);
    }

    private void downanimation(){

        // Only the done button reaches this with the listener still set. The getTime string is
        // parsed back to a Date, and the Date getters are adjusted: getYear counts from 1900 and
        // getMonth from zero. A parse failure only prints the stack trace, and the page still
        // closes.
        if(timeSelectListener != null){
            try {
                Date date  = dateFormat.parse(getTime());
                timeSelectListener.onTimeSelect(date.getYear() +1900, date.getMonth()+1, date.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Mirror of upanimation: moves the sheet from its place down by its own height in 300 ms.
        TranslateAnimation dowmAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,	0,
                Animation.RELATIVE_TO_SELF,	0,
                Animation.RELATIVE_TO_SELF,	0,
                Animation.RELATIVE_TO_SELF, 1 );
        dowmAnim.setDuration ( 300 );
        dowmAnim.setFillAfter(false);

        mContentLayout.startAnimation(dowmAnim);
        dowmAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The page is removed only when the slide-down finishes, so the animation plays
                // before the page goes.
                CommunityLayout.main.closePopupPage(PickerDatePage.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
