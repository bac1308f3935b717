/*
 * Builds a vertical panel of four rows: frame size, flash, timer and touch capture. Each row has a
 * gray label on the left and two or three tappable options on the right. Each row stores its
 * choice as a code and paints the chosen option in the theme colour, with the rest white or, for
 * sizes, shown with unselected images. The select methods return true only on an actual change.
 * The shared click listener calls them and notifies SettingListener only then, so outside callers
 * can sync the panel through the same methods without a callback.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class SettingLayout extends LinearLayout
{
	/**
	 * The static block reads ThemeColors once, when the class loads, so a later change to
	 * themeColor does not reach any panel.
	 */
	private static final int SELECTED_COLOR;
	private FrameLayout captureRow;
	private TextView captureCloseText;
	private TextView captureOpenText;
	private View flashDivider;
	private ImageView size11Button;
	private int buttonSize;
	private FrameLayout flashRow;
	private TextView flashAutoText;
	private TextView flashCloseText;
	private TextView flashOpenText;
	private FrameLayout sizeRow;
	private ImageView size34Button;
	private ImageView size916Button;
	private FrameLayout timerRow;
	private TextView timer10Text;
	private TextView timer3Text;
	private TextView timerCloseText;

	/**
	 * The starting codes match the initial look built in buildViews. Size 1 shows the selected
	 * 9:16 image, flash 1 highlights auto, timer 1 highlights close, and captureOn false
	 * highlights the capture close option.
	 */
	private int sizeMode = 1;
	private int flashMode = 1;
	private int timerMode = 1;
	private boolean captureOn = false;
	/**
	 * Starts true with the flash row visible; setFlashEnable hides or shows that row and its
	 * divider.
	 */
	private boolean flashEnabled = true;
	private int rowHeight;
	private SettingListener listener;
	private Context context;

	static {
		SELECTED_COLOR = ThemeColors.themeColor;
	}

	/**
	 * One listener serves every option by comparing the clicked view with the fields. With no
	 * listener set, taps are ignored entirely and the on-screen selection does not change either.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(listener != null) {
				if (v == size11Button) {
					// The size buttons send codes 5, 4 and 1, the values selectSize checks.
					// Tapping an option that is already chosen sends nothing.
					if (selectSize(5)) {
						listener.onSizeSelected(5);
					}
				} else if (v == size34Button) {
					if (selectSize(4)) {
						listener.onSizeSelected(4);
					}
				} else if (v == size916Button) {
					if (selectSize(1)) {
						listener.onSizeSelected(1);
					}
				} else if (v == flashAutoText) {
					if (selectFlashMode(1)) {
						listener.onFlashSelected(1);
					}
				} else if (v == flashOpenText) {
					if (selectFlashMode(2)) {
						listener.onFlashSelected(2);
					}
				} else if (v == flashCloseText) {
					if (selectFlashMode(3)) {
						listener.onFlashSelected(3);
					}
				} else if (v == timerCloseText) {
					if (selectTimer(1)) {
						listener.onTimerSelected(1);
					}
				} else if (v == timer3Text) {
					if (selectTimer(2)) {
						listener.onTimerSelected(2);
					}
				} else if (v == timer10Text) {
					if (selectTimer(3)) {
						listener.onTimerSelected(3);
					}
				} else if (v == captureOpenText) {
					if (selectCaptureMode(true)) {
						listener.onCaptureToggled(true);
					}
				} else if (v == captureCloseText) {
					if (selectCaptureMode(false)) {
						listener.onCaptureToggled(false);
					}
				}
			}
		}
	};

	public SettingLayout(Context context)
	{
		super(context);
		this.context = context;
		initSizes();
	}

	private TextView createLabel(@StringRes int textId, int textSize, int color, boolean fakeBold)
	{
		TextView textView = new TextView(context);
		textView.setText(textId);
		// Density-independent units, so this text does not follow the user's font scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textView.setTextColor(color);
		textView.setGravity(Gravity.CENTER);
		if(fakeBold) {
			textView.getPaint().setFakeBoldText(true);
		}
		return textView;
	}

	private void initSizes()
	{
		// Both sizes must be set before buildViews, which reads them for every row.
		rowHeight = ScreenUtils.toPx(110);
		buttonSize = ScreenUtils.toPx(80);
		buildViews();
	}

	private void buildViews() {
		// As a clickable view, the panel consumes touches so they do not reach views behind it.
		setClickable(true);
		setBackgroundColor(getResources().getColor(R.color.camera_setting_bg));
		setOrientation(VERTICAL);

		// 第一行，比例
		sizeRow = new FrameLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		addView(sizeRow, lp);

		TextView textView = createLabel(R.string.camera_frame, 13, 0xff999999, false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams
				.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.leftMargin = ScreenUtils.toPx(30);
		sizeRow.addView(textView, layoutParams);

		size916Button = new ImageView(context);
		size916Button.setImageResource(R.drawable.camera_size_9_16);
		size916Button.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams size916ButtonLp = new FrameLayout.LayoutParams(buttonSize,
				buttonSize);
		size916ButtonLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		// Options are placed from the right with margins 250, 130 and 10 and a width of 80. They
		// occupy 250 to 330, 130 to 210 and 10 to 90 units from the right edge, 40 apart.
		size916ButtonLp.rightMargin = ScreenUtils.toPx(250);
		sizeRow.addView(size916Button, size916ButtonLp);
		size916Button.setOnClickListener(clickListener);

		size34Button = new ImageView(context);
		size34Button.setImageResource(R.drawable.camera_size_3_4_unselect);
		size34Button.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams size34ButtonLp = new FrameLayout.LayoutParams(buttonSize,
				buttonSize);
		size34ButtonLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		size34ButtonLp.rightMargin = ScreenUtils.toPx(130);
		sizeRow.addView(size34Button, size34ButtonLp);
		size34Button.setOnClickListener(clickListener);

		size11Button = new ImageView(context);
		size11Button.setImageResource(R.drawable.camera_size_1_1_unselect);
		size11Button.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams size11ButtonLp = new FrameLayout.LayoutParams(buttonSize,
				buttonSize);
		size11ButtonLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		size11ButtonLp.rightMargin = ScreenUtils.toPx(10);
		sizeRow.addView(size11Button, size11ButtonLp);
		size11Button.setOnClickListener(clickListener);

		// Only this divider, between the size and flash rows, is kept, because setFlashEnable
		// hides it together with the flash row; the other dividers always stay visible.
		flashDivider = createDivider(0x4D666666);

		// 第二行，闪光灯
		flashRow = new FrameLayout(context);
		LayoutParams flashRowLp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		addView(flashRow, flashRowLp);
		TextView label_flash = createLabel(R.string.camera_flash, 13, 0xff999999, false);
		FrameLayout.LayoutParams label_flashLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label_flashLp.gravity = Gravity.CENTER_VERTICAL;
		label_flashLp.leftMargin = ScreenUtils.toPx(30);
		flashRow.addView(label_flash, label_flashLp);

		// Flash starts on auto, matching flashMode 1, so only this option gets SELECTED_COLOR.
		flashAutoText = createLabel(R.string.camera_flash_auto, 12, SELECTED_COLOR, false);
		FrameLayout.LayoutParams flashAutoTextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		flashAutoTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		flashAutoTextLp.rightMargin = ScreenUtils.toPx(250);
		flashRow.addView(flashAutoText, flashAutoTextLp);
		flashAutoText.setOnClickListener(clickListener);

		flashOpenText = createLabel(R.string.camera_open, 12, Color.WHITE, false);
		FrameLayout.LayoutParams flashOpenTextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		flashOpenTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		flashOpenTextLp.rightMargin = ScreenUtils.toPx(130);
		flashRow.addView(flashOpenText, flashOpenTextLp);
		flashOpenText.setOnClickListener(clickListener);

		flashCloseText = createLabel(R.string.camera_close, 12, Color.WHITE, false);
		FrameLayout.LayoutParams flashCloseTextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		flashCloseTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		flashCloseTextLp.rightMargin = ScreenUtils.toPx(10);
		flashRow.addView(flashCloseText, flashCloseTextLp);
		flashCloseText.setOnClickListener(clickListener);

		createDivider(0x4D666666);

		// 第三行，计时
		timerRow = new FrameLayout(context);
		LayoutParams timerRowLp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		addView(timerRow, timerRowLp);
		TextView label_timer = createLabel(R.string.camera_timer, 13, 0xff999999, false);
		FrameLayout.LayoutParams label_timerLp = new FrameLayout.LayoutParams(LayoutParams
				.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label_timerLp.gravity = Gravity.CENTER_VERTICAL;
		label_timerLp.leftMargin = ScreenUtils.toPx(30);
		timerRow.addView(label_timer, label_timerLp);

		timer10Text = createLabel(R.string.camera_timer_10, 12, Color.WHITE, false);
		FrameLayout.LayoutParams timer10TextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		timer10TextLp.rightMargin = ScreenUtils.toPx(250);
		timer10TextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timerRow.addView(timer10Text, timer10TextLp);
		timer10Text.setOnClickListener(clickListener);

		timer3Text = createLabel(R.string.camera_timer_3, 12, Color.WHITE, false);
		FrameLayout.LayoutParams timer3TextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		timer3TextLp.rightMargin = ScreenUtils.toPx(130);
		timer3TextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timerRow.addView(timer3Text, timer3TextLp);
		timer3Text.setOnClickListener(clickListener);

		timerCloseText = createLabel(R.string.camera_close, 12, SELECTED_COLOR, false);
		FrameLayout.LayoutParams timerCloseTextLp = new FrameLayout.LayoutParams(buttonSize,
				buttonSize);
		timerCloseTextLp.rightMargin = ScreenUtils.toPx(10);
		timerCloseTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		timerRow.addView(timerCloseText, timerCloseTextLp);
		timerCloseText.setOnClickListener(clickListener);

		createDivider(0x4D666666);

		// 第四行，触屏
		captureRow = new FrameLayout(context);
		LayoutParams captureRowLp = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		addView(captureRow, captureRowLp);
		TextView label_capture = createLabel(R.string.camera_touch_to_capture, 13, 0xff999999,
				false);
		FrameLayout.LayoutParams label_captureLp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		label_captureLp.gravity = Gravity.CENTER_VERTICAL;
		label_captureLp.leftMargin = ScreenUtils.toPx(30);
		captureRow.addView(label_capture, label_captureLp);

		// The capture row has only two options, in the middle and right slots, leaving the 250
		// slot empty.
		captureOpenText = createLabel(R.string.camera_open, 12, Color.WHITE, false);
		FrameLayout.LayoutParams captureOpenTextLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		captureOpenTextLp.rightMargin = ScreenUtils.toPx(130);
		captureOpenTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		captureRow.addView(captureOpenText, captureOpenTextLp);
		captureOpenText.setOnClickListener(clickListener);

		captureCloseText = createLabel(R.string.camera_close, 12, SELECTED_COLOR, false);
		FrameLayout.LayoutParams captureCloseTextLp = new FrameLayout.LayoutParams(buttonSize,
				buttonSize);
		captureCloseTextLp.rightMargin = ScreenUtils.toPx(10);
		captureCloseTextLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		captureRow.addView(captureCloseText, captureCloseTextLp);
		captureCloseText.setOnClickListener(clickListener);
	}

	private View createDivider(int color) {
		View v = new View(context);
		v.setBackgroundColor(color);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		// One pixel high, inset 30 units on each side to line up with the row labels.
		lp.leftMargin = lp.rightMargin = ScreenUtils.toPx(30);
		addView(v, lp);
		return v;
	}

	public boolean isFlashEnabled()
	{
		return flashEnabled;
	}

	public boolean selectFlashMode(int value) {
		// Every option is reset to white first, so only the new choice is highlighted. A value
		// other than 1, 2 or 3 leaves all three white but is still stored, and true is returned.
		if (value != this.flashMode) {
			flashAutoText.setTextColor(Color.WHITE);
			flashOpenText.setTextColor(Color.WHITE);
			flashCloseText.setTextColor(Color.WHITE);
			switch (value) {
				case 1:
					flashAutoText.setTextColor(SELECTED_COLOR);
					break;
				case 2:
					flashOpenText.setTextColor(SELECTED_COLOR);
					break;
				case 3:
					flashCloseText.setTextColor(SELECTED_COLOR);
					break;
			}
			flashMode = value;
			return true;
		}
		return false;
	}

	public boolean selectCaptureMode(boolean captureOn) {
		// The parameter shadows the field, so the field is read through this.
		if (captureOn != this.captureOn) {
			if (captureOn) {
				captureOpenText.setTextColor(SELECTED_COLOR);
				captureCloseText.setTextColor(Color.WHITE);
			} else {
				captureCloseText.setTextColor(SELECTED_COLOR);
				captureOpenText.setTextColor(Color.WHITE);
			}
			this.captureOn = captureOn;
			return true;
		}
		return false;
	}

	public boolean selectSize(int value) {
		// All three unselected images are restored before the chosen one is swapped in: code 1
		// selects size916Button, 4 selects size34Button and 5 selects size11Button.
		if (value != this.sizeMode) {
			size11Button.setImageResource(R.drawable.camera_size_1_1_unselect);
			size34Button.setImageResource(R.drawable.camera_size_3_4_unselect);
			size916Button.setImageResource(R.drawable.camera_size_9_16_unselect);
			switch (value) {
				case 1:
					size916Button.setImageResource(R.drawable.camera_size_9_16);
					break;
				case 4:
					size34Button.setImageResource(R.drawable.camera_size_3_4);
					break;
				case 5:
					size11Button.setImageResource(R.drawable.camera_size_1_1);
					break;
			}
			this.sizeMode = value;
			return true;
		}
		return false;
	}

	public boolean selectTimer(int value) {
		// Code 1 highlights timerCloseText, 2 highlights timer3Text and 3 highlights timer10Text.
		if (value != this.timerMode) {
			timer10Text.setTextColor(Color.WHITE);
			timer3Text.setTextColor(Color.WHITE);
			timerCloseText.setTextColor(Color.WHITE);
			switch (value) {
				case 1:
					timerCloseText.setTextColor(SELECTED_COLOR);
					break;
				case 2:
					timer3Text.setTextColor(SELECTED_COLOR);
					break;
				case 3:
					timer10Text.setTextColor(SELECTED_COLOR);
					break;
			}
			timerMode = value;
			return true;
		}
		return false;
	}

	public void setFlashEnable(boolean flashEnable)
	{
		// Acts only on a change. GONE, not INVISIBLE, removes the row and its divider from the
		// layout, so the panel gets shorter.
		if(flashEnabled != flashEnable) {
			flashEnabled = flashEnable;
			if(flashEnabled) {
				flashDivider.setVisibility(VISIBLE);
				flashRow.setVisibility(VISIBLE);
			} else {
				flashDivider.setVisibility(GONE);
				flashRow.setVisibility(GONE);
			}
		}
	}

	public void setListener(SettingListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Callbacks carry the same codes the select methods take, and fire only for taps that change a
	 * selection.
	 */
	public interface SettingListener {
		void onCaptureToggled(boolean touchCapture);
		void onSizeSelected(int sizeMode);
		void onFlashSelected(int flashMode);
		void onTimerSelected(int timerMode);
	}
}
