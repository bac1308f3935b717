/*
 * Bottom-anchored date picker panel with year, month and day wheels plus cancel and confirm
 * buttons. The constructors build the views, then record today's date and make today's year the
 * top of the year range. setDate must run next: it installs the wheel adapters and the listeners
 * that resize the day wheel when the year or month changes. Confirm reads the wheels through
 * getTime, which turns a future date into today, and passes year, 1-based month and day to the
 * date listener before asking the dismiss listener to close. Cancel drops the date listener before
 * dismissing.
 */
package com.velrivex.ctrls.pickerview;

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

import app.res2.ColorRes;

import com.velrivex.ctrls.callbacks.DismissListener;
import com.velrivex.ctrls.callbacks.ViewActionHost;
import com.velrivex.ctrls.pickerview.adapter.NumericWheelAdapter;
import com.velrivex.ctrls.pickerview.lib.WheelView;
import com.velrivex.ctrls.pickerview.listener.OnWheelItemSelectedListener;
import com.velrivex.utils.CommonUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickerDateView extends RelativeLayout implements ViewActionHost {
	//call back
	public interface OnDateSetListener {
		void onDateSet(int year, int month, int day);
	}

	private WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * Overwritten with the current year by initCurrentDate in both constructors, so the year wheel
	 * ends at this year.
	 */
	private int maxYear = 2018;
	private int minYear = 1900;
	private OnDateSetListener dateSetListener;

	/**
	 * Holds Calendar's 0-based month, which getTime compares directly with the month wheel's
	 * 0-based index.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	/**
	 * Static and shared by every instance; getTime's unpadded output with a trailing space still
	 * parses, because parse(String) reads from the start and ignores leftover text.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	LinearLayout panel;
	private FrameLayout wheelContainer;
	TextView cancelButton;
	TextView confirmButton;
	private Context context;

	public PickerDateView(Context context) {
		super(context);
		this.context = context;
		buildLayout();
		initCurrentDate();
	}

	public PickerDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		buildLayout();
		initCurrentDate();
	}

	/**
	 * Must run after buildLayout and before setDate, since setDate builds the year adapter from
	 * maxYear.
	 */
	private void initCurrentDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		currentYear = cal.get(Calendar.YEAR);
		currentMonth = cal.get(Calendar.MONTH);
		currentDay = cal.get(Calendar.DAY_OF_MONTH);
		maxYear = currentYear;
	}

	private void buildLayout() {
		// Registering a click listener makes the root clickable, so taps outside the white panel
		// reach outsideClickListener.
		setOnClickListener(outsideClickListener);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the white panel to the bottom of this layout, leaving the area above it as the
		// tap-to-dismiss region.
		panelParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(panel, panelParams);
		panel.setBackgroundColor(Color.WHITE);

		// top container

		RelativeLayout topContainer = new RelativeLayout(context);
		LinearLayout.LayoutParams topContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
																					 CommonUtils.scaleByScreenWidth(88));
		topContainer.setGravity(Gravity.CENTER_VERTICAL);
		panel.addView(topContainer, topContainerParams);

		cancelButton = new TextView(context);
		LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		cancelParams.addRule(ALIGN_PARENT_LEFT);
		cancelParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
		topContainer.addView(cancelButton, cancelParams);
		cancelButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		cancelButton.setText("取消");
		cancelButton.setTextColor(0xff898989);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the callback means a later confirm reports nothing until
				// setOnDateSetListener is called again.
				dateSetListener = null;
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});

		confirmButton = new TextView(context);
		LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		confirmParams.addRule(ALIGN_PARENT_RIGHT);
		confirmParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
		topContainer.addView(confirmButton, confirmParams);
		confirmButton.setText("完成");
		confirmButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		confirmButton.setTextColor(getResources().getColor(ColorRes.social_app_main_color));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != dateSetListener) {
					try {
						// getTime's string is parsed back into a Date; a ParseException is only
						// printed, and the dismiss below still runs.
						Date date = dateFormat.parse(getTime());
						// Date.getYear counts from 1900 and getMonth is 0-based, hence the two
						// offsets.
						dateSetListener.onDateSet(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});

		// wheel container

		LinearLayout.LayoutParams wheelContainerOuterParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wheelContainer = new FrameLayout(context);
		panel.addView(wheelContainer, wheelContainerOuterParams);

		FrameLayout.LayoutParams wheelContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		wheelContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
		LinearLayout wheelContainerInner = new LinearLayout(context);
		wheelContainer.addView(wheelContainerInner, wheelContainerParams);
		wheelContainerInner.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams yearWheelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Equal weights share any spare width evenly among the three wheels.
		yearWheelParams.weight = 1;
		wheelContainerInner.addView(yearWheel = new WheelView(context), yearWheelParams);
		yearWheel.setGravity(Gravity.RIGHT);

		LinearLayout.LayoutParams monthWheelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		monthWheelParams.weight = 1;
		wheelContainerInner.addView(monthWheel = new WheelView(context), monthWheelParams);

		LinearLayout.LayoutParams dayWheelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dayWheelParams.weight = 1;
		wheelContainerInner.addView(dayWheel = new WheelView(context), dayWheelParams);
		dayWheel.setGravity(Gravity.LEFT);
	}

	/**
	 * Takes a 1-based month and day and raises a year below minYear, or a month or day of zero or
	 * less, to the lowest allowed value. The day wheel gets 31 or 30 entries from the month lists,
	 * while February gets 29 or 28 by the Gregorian rule: 1900 is divisible by 100 but not 400, so
	 * it gets 28, and 2000 gets 29. It returns this for chaining.
	 */
	public PickerDateView setDate(int year, int month, int day) {
		if (year < minYear) {
			year = minYear;
		}
		if (month <= 0) {
			month = 1;
		}
		if (day <= 0) {
			day = 1;
		}
		// Months are kept as strings and matched through String.valueOf(month).
		String[] monthsWith31Day = {"1", "3", "5", "7", "8", "10", "12"};
		String[] monthsWith30Day = {"4", "6", "9", "11"};
		final List<String> longMonths = Arrays.asList(monthsWith31Day);
		final List<String> shortMonths = Arrays.asList(monthsWith30Day);
		yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear, "年"));
		// Wheel indices are offsets from minYear, so with minYear 1900 the year 1990 sits at index
		// 90.
		yearWheel.setCurrentItem(year - minYear);
		monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		monthWheel.setCurrentItem(month - 1);
		if (longMonths.contains(String.valueOf(month))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "日"));
		} else if (shortMonths.contains(String.valueOf(month))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "日"));
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "日"));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "日"));
			}
		}
		dayWheel.setCurrentItem(day - 1);

		// Rebuilds the day wheel for the newly selected year and the current month. day_num starts
		// at 28 so a non-leap February needs no assignment.
		OnWheelItemSelectedListener yearListener = new OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				int year_num = index + minYear;
				int day_num = 28;
				if (longMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "日"));
					day_num = 31;
				} else if (shortMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "日"));
					day_num = 30;
				} else {
					if (((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "日"));
						day_num = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "日"));
					}
				}

				// Pulls the day back into range: moving from February 29 of a leap year to a
				// non-leap year finds index 28 > 27 and selects the 28th.
				if (dayWheel.getCurrentItem() > day_num - 1) {
					dayWheel.setCurrentItem(day_num - 1);
				}
			}
		};

		// Same resizing as yearListener, but driven by the new month index and the year wheel's
		// current value.
		OnWheelItemSelectedListener monthListener = new OnWheelItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				int monthIndex = index + 1;
				int day_num = 28;
				if (longMonths.contains(String.valueOf(monthIndex))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "日"));
					day_num = 31;
				} else if (shortMonths.contains(String.valueOf(monthIndex))) {
					dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "日"));
					day_num = 30;
				} else {
					if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 &&
							(yearWheel.getCurrentItem() + minYear) % 100 != 0) ||
							(yearWheel.getCurrentItem() + minYear) % 400 == 0) {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "日"));
						day_num = 29;
					} else {
						dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "日"));
					}
				}
				if (dayWheel.getCurrentItem() > day_num - 1) {
					dayWheel.setCurrentItem(day_num - 1);
				}
			}


		};

		this.yearWheel.setOnItemSelectedListener(yearListener);
		this.monthWheel.setOnItemSelectedListener(monthListener);

		this.dayWheel.setCustomTextSizeEnable(true);
		this.monthWheel.setCustomTextSizeEnable(true);
		this.yearWheel.setCustomTextSizeEnable(true);
		float textSize = 20;
		dayWheel.setTextSize(textSize);
		monthWheel.setTextSize(textSize);
		yearWheel.setTextSize(textSize);
		return this;
	}

	public PickerDateView setOnDateSetListener(OnDateSetListener callback) {
		this.dateSetListener = callback;
		return this;
	}

	/**
	 * Works only after construction, since it sets the same flag on all three wheels.
	 */
	public PickerDateView setCyclic(boolean cyclic) {
		yearWheel.setCyclic(cyclic);
		monthWheel.setCyclic(cyclic);
		dayWheel.setCyclic(cyclic);
		return this;
	}

	/**
	 * Builds year-month-day with no zero padding and a trailing space. Only the current year needs
	 * checking, because the year wheel stops at currentYear. The month wheel index and
	 * currentMonth are both 0-based, while the day index needs +1 to compare with currentDay.
	 * Example: today is month index 4, day 10; wheels at month index 4, day index 11 give day 12,
	 * which is greater than 10, so today's date is returned.
	 */
	public String getTime() {
		StringBuffer buf = new StringBuffer();
		// a date after today is clamped to today
		if (yearWheel.getCurrentItem() + minYear == currentYear &&
				(monthWheel.getCurrentItem() > currentMonth
						|| (monthWheel.getCurrentItem() == currentMonth && dayWheel.getCurrentItem() + 1 > currentDay))) {
			buf.append(currentYear)
					.append("-")
					.append(currentMonth + 1)
					.append("-")
					.append(currentDay);
		} else {
			buf.append(yearWheel.getCurrentItem() + minYear)
					.append("-")
					.append(monthWheel.getCurrentItem() + 1)
					.append("-")
					.append(dayWheel.getCurrentItem() + 1);
		}
		buf.append(" ");
		return buf.toString();
	}

	/**
	 * Set through setOnViewActionCallBack; while it is null, the buttons and outside taps do not
	 * close anything.
	 */
	private DismissListener dismissListener;

	@Override
	public void setOnViewActionCallBack(DismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Attached only to the root in buildLayout, so it runs for clicks that land on the root rather
	 * than on a button.
	 */
	OnClickListener outsideClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view != wheelContainer && dismissListener != null)
				dismissListener.onDismiss();
		}
	};
}
