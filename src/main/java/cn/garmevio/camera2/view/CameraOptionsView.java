/*
 * Vertical settings panel with four rows (frame ratio, flash, timer, touch to capture). Each row
 * has a grey title on the left and two or three choices on the right, and thin dividers separate
 * the rows. Each choice has a select method that stores the chosen code, updates the highlight and
 * returns true only when the value changed. clickListener calls that method and tells the
 * OptionListener only on a change, so tapping the current choice reports nothing. The owner can
 * call the same select methods to set the state from outside without any callback, and
 * setFlashEnable hides the flash row.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class CameraOptionsView extends LinearLayout
{
	/**
	 * Text colour of the chosen option in the flash, timer and capture rows; the other options use
	 * opaque white.
	 */
	@ColorInt
	private static final int highlightColor = ThemeColors.mainColor;
	private Context context;

	private FrameLayout sizeRow;
	private FrameLayout flashRow;
	private FrameLayout timerRow;
	private FrameLayout captureRow;

	private ImageView ratio916Icon;
	private ImageView ratio34Icon;
	private ImageView ratio11Icon;
	private TextView flashAutoText;
	private TextView flashOpenText;
	private TextView flashCloseText;
	private TextView timerCloseText;
	private TextView timer3Text;
	private TextView timer10Text;
	private TextView captureOpenText;
	private TextView captureCloseText;
	private View dividerView;

	private int rowHeight;
	private int iconSize;

	// ratio: 1 = 9:16, 4 = 3:4, 5 = 1:1
	private int selectedRatio = 1;
	// flash: 1 = auto, 2 = on, 3 = off
	private int selectedFlash = 1;
	// timer: 1 = off, 2 = 3s, 3 = 10s
	private int selectedTimer = 1;
	/**
	 * Starts false, matching captureCloseText being built highlighted.
	 */
	private boolean captureModeOn = false;
	/**
	 * Starts true, so the flash row stays visible until setFlashEnable(false).
	 */
	private boolean flashEnabled = true;

	private OptionListener listener;

	public CameraOptionsView(Context context)
	{
		super(context);
		this.context = context;
		initSizes();
	}

	/**
	 * Builds a centred label. The size is in dip, and bold comes from fake bold on the paint
	 * instead of a bold typeface.
	 */
	private TextView createText(@StringRes int text, int size, int color, boolean bold)
	{
		TextView v = new TextView(context);
		v.setText(text);
		v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		v.setTextColor(color);
		v.setGravity(Gravity.CENTER);
		if(bold)
		{
			v.getPaint().setFakeBoldText(true);
		}
		return v;
	}

	private void initSizes()
	{
		// Both sizes must be set before buildViews, which uses them for every row and choice.
		rowHeight = ScreenUtils2.toPx(110);
		iconSize = ScreenUtils2.toPx(80);
		buildViews();
	}

	private void buildViews()
	{
		FrameLayout.LayoutParams layParams;
		// This local name hides the listener field. Every choice gets the same clickListener,
		// which tells them apart by comparing view identity.
		View.OnClickListener listener = clickListener;

		setClickable(true);
		setBackgroundColor(this.getResources().getColor(R.color.camera_setting_bg));
		setOrientation(LinearLayout.VERTICAL);

		sizeRow = new FrameLayout(context);
		// Every row shares rowHeight.
		addView(sizeRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		// Titles use 13 dip grey text; choices use 12 dip.
		TextView sizeTitle = createText(R.string.camera_frame, 13, 0xff999999, false);
		sizeRow.addView(sizeTitle, layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layParams.gravity = Gravity.CENTER_VERTICAL;
		layParams.leftMargin = ScreenUtils2.toPx(30);
		ratio916Icon = new ImageView(context);
		ratio916Icon.setImageResource(R.drawable.camera_size_9_16);
		ratio916Icon.setScaleType(ImageView.ScaleType.CENTER);
		sizeRow.addView(ratio916Icon, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		// Choices are placed from the right edge with margins of 250, 130 and 10 before toPx. The
		// first one built sits furthest left and the last one sits at the right edge.
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(250);
		ratio916Icon.setOnClickListener(listener);
		ratio34Icon = new ImageView(context);
		ratio34Icon.setImageResource(R.drawable.camera_size_3_4_unselect);
		ratio34Icon.setScaleType(ImageView.ScaleType.CENTER);
		sizeRow.addView(ratio34Icon, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(130);
		ratio34Icon.setOnClickListener(listener);
		ratio11Icon = new ImageView(context);
		ratio11Icon.setImageResource(R.drawable.camera_size_1_1_unselect);
		ratio11Icon.setScaleType(ImageView.ScaleType.CENTER);
		sizeRow.addView(ratio11Icon, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(10);
		ratio11Icon.setOnClickListener(listener);
		// Only this first divider, between the ratio and flash rows, is kept in a field, so that
		// setFlashEnable can show or hide it.
		dividerView = createDivider(0x4d666666);

		flashRow = new FrameLayout(context);
		addView(flashRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		TextView flashTitle = createText(R.string.camera_flash, 13, 0xff999999, false);
		flashRow.addView(flashTitle, layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layParams.gravity = Gravity.CENTER_VERTICAL;
		layParams.leftMargin = ScreenUtils2.toPx(30);
		// Auto is built highlighted to match the starting selectedFlash of 1.
		flashAutoText = createText(R.string.camera_flash_auto, 12, highlightColor, false);
		flashRow.addView(flashAutoText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(250);
		flashAutoText.setOnClickListener(listener);
		flashOpenText = createText(R.string.camera_open, 12, 0xffffffff, false);
		flashRow.addView(flashOpenText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(130);
		flashOpenText.setOnClickListener(listener);
		flashCloseText = createText(R.string.camera_close, 12, 0xffffffff, false);
		flashRow.addView(flashCloseText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layParams.rightMargin = ScreenUtils2.toPx(10);
		flashCloseText.setOnClickListener(listener);
		createDivider(0x4d666666);

		timerRow = new FrameLayout(context);
		addView(timerRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		TextView timerTitle = createText(R.string.camera_timer, 13, 0xff999999, false);
		timerRow.addView(timerTitle, layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layParams.gravity = Gravity.CENTER_VERTICAL;
		layParams.leftMargin = ScreenUtils2.toPx(30);
		// Reading from the right, the order is off, 3 s, 10 s, because the 10 s label gets the
		// largest margin.
		timer10Text = createText(R.string.camera_timer_10, 12, 0xffffffff, false);
		timerRow.addView(timer10Text, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.rightMargin = ScreenUtils2.toPx(250);
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timer10Text.setOnClickListener(listener);
		timer3Text = createText(R.string.camera_timer_3, 12, 0xffffffff, false);
		timerRow.addView(timer3Text, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.rightMargin = ScreenUtils2.toPx(130);
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timer3Text.setOnClickListener(listener);
		timerCloseText = createText(R.string.camera_close, 12, highlightColor, false);
		timerRow.addView(timerCloseText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.rightMargin = ScreenUtils2.toPx(10);
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timerCloseText.setOnClickListener(listener);
		createDivider(0x4d666666);

		captureRow = new FrameLayout(context);
		addView(captureRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		TextView captureTitle = createText(R.string.camera_touch_to_capture, 13, 0xff999999, false);
		captureRow.addView(captureTitle, layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		layParams.gravity = Gravity.CENTER_VERTICAL;
		layParams.leftMargin = ScreenUtils2.toPx(30);
		// This row has only two choices, so the 250 position stays empty.
		captureOpenText = createText(R.string.camera_open, 12, 0xffffffff, false);
		captureRow.addView(captureOpenText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.rightMargin = ScreenUtils2.toPx(130);
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		captureOpenText.setOnClickListener(listener);
		captureCloseText = createText(R.string.camera_close, 12, highlightColor, false);
		captureRow.addView(captureCloseText, layParams = new FrameLayout.LayoutParams(iconSize, iconSize));
		layParams.rightMargin = ScreenUtils2.toPx(10);
		layParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		captureCloseText.setOnClickListener(listener);
	}

	private View createDivider(int color)
	{
		View v = new View(context);
		v.setBackgroundColor(color);
		// One pixel high, inset by 30 units on each side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		lp.leftMargin = lp.rightMargin = ScreenUtils2.toPx(30);
		addView(v, lp);
		return v;
	}

	public boolean isFlashEnable()
	{
		return flashEnabled;
	}

	/**
	 * First turns all three flash labels white, then highlights the one for the code. A code other
	 * than 1, 2 or 3 leaves none highlighted but is still stored. Example: selectFlash(2) while on
	 * auto turns Auto white, highlights On and returns true; calling selectFlash(2) again returns
	 * false and changes nothing.
	 */
	public boolean selectFlash(int flashFlag)
	{
		boolean ret = false;

		if(flashFlag != selectedFlash)
		{
			flashAutoText.setTextColor(0xffffffff);
			flashOpenText.setTextColor(0xffffffff);
			flashCloseText.setTextColor(0xffffffff);
			switch(flashFlag)
			{
				case 1:
					flashAutoText.setTextColor(highlightColor);
					break;
				case 2:
					flashOpenText.setTextColor(highlightColor);
					break;
				case 3:
					flashCloseText.setTextColor(highlightColor);
					break;
			}
			selectedFlash = flashFlag;
			ret = true;
		}
		return ret;
	}

	/**
	 * Swaps the highlight between the open and close labels; returns false if the panel is already
	 * in that mode.
	 */
	public boolean selectCaptureMode(boolean enable)
	{
		boolean ret = false;

		if(enable != captureModeOn)
		{
			if(enable)
			{
				captureOpenText.setTextColor(highlightColor);
				captureCloseText.setTextColor(0xffffffff);
			}
			else
			{
				captureCloseText.setTextColor(highlightColor);
				captureOpenText.setTextColor(0xffffffff);
			}
			captureModeOn = enable;
			ret = true;
		}

		return ret;
	}

	/**
	 * First sets all three icons to their unselected drawables, then sets the selected drawable
	 * for code 1, 4 or 5. Any other value leaves all three unselected but is still stored.
	 */
	public boolean selectRatio(int ratio)
	{
		boolean ret = false;

		if(ratio != selectedRatio)
		{
			ratio11Icon.setImageResource(R.drawable.camera_size_1_1_unselect);
			ratio34Icon.setImageResource(R.drawable.camera_size_3_4_unselect);
			ratio916Icon.setImageResource(R.drawable.camera_size_9_16_unselect);
			switch(ratio)
			{
				case 4:
					ratio34Icon.setImageResource(R.drawable.camera_size_3_4);
					break;
				case 1:
					ratio916Icon.setImageResource(R.drawable.camera_size_9_16);
					break;
				case 5:
					ratio11Icon.setImageResource(R.drawable.camera_size_1_1);
					break;
			}
			selectedRatio = ratio;
			ret = true;
		}

		return ret;
	}

	/**
	 * Same pattern as selectFlash, with 1 for off, 2 for 3 s and 3 for 10 s.
	 */
	public boolean selectTimer(int flag)
	{
		boolean ret = false;

		if(flag != selectedTimer)
		{
			timerCloseText.setTextColor(0xffffffff);
			timer3Text.setTextColor(0xffffffff);
			timer10Text.setTextColor(0xffffffff);
			switch(flag)
			{
				case 1:
					timerCloseText.setTextColor(highlightColor);
					break;
				case 2:
					timer3Text.setTextColor(highlightColor);
					break;
				case 3:
					timer10Text.setTextColor(highlightColor);
					break;
			}
			selectedTimer = flag;
			ret = true;
		}

		return ret;
	}

	public void setFlashEnable(boolean enable)
	{
		// Acts only on a change. GONE takes the flash row and the divider above it out of the
		// layout, so the rows below move up.
		if(flashEnabled != enable)
		{
			flashEnabled = enable;
			int vFlag = (flashEnabled)? View.VISIBLE: View.GONE;
			dividerView.setVisibility(vFlag);
			flashRow.setVisibility(vFlag);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Without a listener, taps change nothing, not even the highlight.
			if(listener != null)
			{
				// Stays -1 unless a ratio icon changed the selection; the ratio callback is sent
				// once, after the branch chain.
				int ratio = -1;

				if(v == ratio11Icon)
				{
					if(selectRatio(5))
					{
						ratio = 5;
					}
				}
				else if(v == ratio34Icon)
				{
					if(selectRatio(4))
					{
						ratio = 4;
					}
				}
				else if(v == ratio916Icon)
				{
					if(selectRatio(1))
					{
						ratio = 1;
					}
				}
				else if(v == flashAutoText)
				{
					if(selectFlash(1))
					{
						listener.onFlashSelected(1);
					}
				}
				else if(v == flashOpenText)
				{
					if(selectFlash(2))
					{
						listener.onFlashSelected(2);
					}
				}
				else if(v == flashCloseText)
				{
					if(selectFlash(3))
					{
						listener.onFlashSelected(3);
					}
				}
				else if(v == timerCloseText)
				{
					if(selectTimer(1))
					{
						listener.onTimerSelected(1);
					}
				}
				else if(v == timer3Text)
				{
					if(selectTimer(2))
					{
						listener.onTimerSelected(2);
					}
				}
				else if(v == timer10Text)
				{
					if(selectTimer(3))
					{
						listener.onTimerSelected(3);
					}
				}
				else if(v == captureOpenText)
				{
					if(selectCaptureMode(true))
					{
						listener.onCaptureModeSelected(true);
					}
				}
				else if(v == captureCloseText)
				{
					if(selectCaptureMode(false))
					{
						listener.onCaptureModeSelected(false);
					}
				}
				// Example: tapping the 1:1 icon while 9:16 is chosen sets ratio to 5, so
				// onRatioSelected(5) runs; tapping it again leaves -1 and nothing is sent.
				if(ratio > 0)
				{
					listener.onRatioSelected(ratio);
				}
			}
		}
	};

	/**
	 * Can be set at any time; taps before it is set are ignored.
	 */
	public void setListener(OptionListener l)
	{
		listener = l;
	}

	/**
	 * Gets only changes made by taps, using the same codes that the select methods take.
	 */
	public interface OptionListener
	{
		void onCaptureModeSelected(boolean enable);
		void onRatioSelected(int ratio);
		void onFlashSelected(int flag);
		void onTimerSelected(int flag);
	}
}
