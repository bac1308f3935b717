/*
 * Builds a translucent vertical settings panel with three rows (shot count, duration and frame
 * aspect) entirely in code, and reports each changed choice to a SettingsListener. The shot-count
 * and duration rows each show a label and a value selector. Tapping either one slides an option
 * strip in from the right over the row. Tapping an option closes the strip, updates the highlight
 * and value text through selectSegment or selectDuration, and calls the listener only when the
 * stored index really changed. The frame row is five icons whose selected drawable is swapped by
 * selectFrame, and setRotate turns those icons together, running one animation at a time and
 * chasing the latest angle when each finishes. No tap does anything until setListener has been
 * given a non-null listener.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * The current choice of each row is held in segmentIndex, durationIndex and frameIndex. The
 * selector texts are derived from the first two when the views are built. The highlighted option
 * or icon for each starting value is set by hand during construction, so a changed default needs
 * the matching highlight changed too.
 */
public class SettingsLayout extends LinearLayout
{
	private Context context;
	/**
	 * Row container for the shot count. It is itself a tap target that opens segmentPanel, and it
	 * stacks label, selector and strip in one FrameLayout.
	 */
	private FrameLayout segmentContainer;
	/**
	 * Overlay that fills segmentContainer and lies above the label and selector because it is
	 * added last. It is INVISIBLE while closed.
	 */
	private FrameLayout segmentPanel;
	private TextView segmentLabel;
	private SelectorView segmentValue;
	private TextView segment2Option;
	private TextView segment3Option;
	private TextView segment4Option;
	private TextView segment5Option;
	private TextView segment6Option;
	private TextView segmentUnlimitedOption;
	private FrameLayout frameContainer;
	private FrameLayout durationContainer;
	private TextView durationLabel;
	private SelectorView durationValue;
	/**
	 * Scrolling counterpart of segmentPanel, holding the eight duration options, which may be
	 * wider than the row.
	 */
	private HorizontalScrollView durationPanel;
	private TextView duration3sOption;
	private TextView duration5sOption;
	private TextView duration10sOption;
	private TextView duration15sOption;
	private TextView duration30sOption;
	private TextView duration60sOption;
	private TextView duration120sOption;
	private TextView duration180sOption;
	private ImageView frame916Icon;
	private ImageView frame169Icon;
	private ImageView frame11Icon;
	private ImageView frame2351Icon;
	private ImageView frame34Icon;
	/**
	 * Only the second divider, the one above the frame row, is kept, so that setFrameVisibility
	 * can hide it together with that row.
	 */
	private View divider;
	/**
	 * Read once when the class loads. It is the text colour of the chosen shot-count and duration
	 * option.
	 */
	private static final int selectedColor = ThemeColors.accentColor;
	//segment
	private int segmentIndex = 4;
	//duration
	private int durationIndex = 7;
	//frame
	private int frameIndex = 1;


	/**
	 * Only a code-based constructor exists, and initViews creates every child here, so the select
	 * and rotation methods can assume all views exist.
	 */
	public SettingsLayout(Context ctx)
	{
		super(ctx);
		context = ctx;
		initViews();
	}

	/**
	 * Shared by the row container, the selector and all six option views; the source is told apart
	 * by reference. Opening the strip first closes the duration strip, so opening one strip always
	 * starts closing the other. Each option closes the strip and passes its shot count, with 0 for
	 * unlimited, to selectSegment. The listener is notified only when that reports a change. With
	 * no listener set, every tap is ignored, including the one that would only open the strip.
	 */
	private View.OnClickListener segmentClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(listener == null)
			{
				return;
			}
			if(v == segmentValue || v == segmentContainer)
			{
				hideDurationPanel();
				showSegmentPanel();
			}
			else if(v == segment2Option)
			{
				hideSegmentPanel();
				boolean res = selectSegment(2);
				if(res)
				{
					listener.onSegmentChanged(2);
				}
			}
			else if(v == segment3Option)
			{
				hideSegmentPanel();
				boolean res = selectSegment(3);
				if(res)
				{
					listener.onSegmentChanged(3);
				}
			}
			else if(v == segment4Option)
			{
				hideSegmentPanel();
				boolean res = selectSegment(4);
				if(res)
				{
					listener.onSegmentChanged(4);
				}
			}
			else if(v == segment5Option)
			{
				hideSegmentPanel();
				boolean res = selectSegment(5);
				if(res)
				{
					listener.onSegmentChanged(5);
				}
			}
			else if(v == segment6Option)
			{
				hideSegmentPanel();
				boolean res = selectSegment(6);
				if(res)
				{
					listener.onSegmentChanged(6);
				}
			}
			else if(v == segmentUnlimitedOption)
			{
				hideSegmentPanel();
				boolean res = selectSegment(0);
				if(res)
				{
					listener.onSegmentChanged(0);
				}
			}
		}
	};
	/**
	 * Options map to duration codes that are not ordered by length: 10 s is 1, 30 s is 2, 60 s is
	 * 3, 180 s is 4, 120 s is 5, 15 s is 6, 3 s is 7 and 5 s is 8. The listener receives the code.
	 * durationToStringRes and selectDuration use the same table, so a new option needs an entry in
	 * all three places.
	 */
	private View.OnClickListener durationClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(listener == null)
			{
				return;
			}
			if(v == durationValue || v == durationContainer)
			{
				hideSegmentPanel();
				showDurationPanel();
			}
			else if(v == duration10sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(1);
				if(res)
				{
					listener.onDurationChanged(1);
				}
			}
			else if(v == duration15sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(6);
				if(res)
				{
					listener.onDurationChanged(6);
				}
			}
			else if(v == duration30sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(2);
				if(res)
				{
					listener.onDurationChanged(2);
				}
			}
			else if(v == duration60sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(3);
				if(res)
				{
					listener.onDurationChanged(3);
				}
			}
			else if(v == duration120sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(5);
				if(res)
				{
					listener.onDurationChanged(5);
				}
			}
			else if(v == duration180sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(4);
				if(res)
				{
					listener.onDurationChanged(4);
				}
			}
			else if(v == duration3sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(7);
				if(res)
				{
					listener.onDurationChanged(7);
				}
			}
			else if(v == duration5sOption)
			{
				hideDurationPanel();
				boolean res = selectDuration(8);
				if(res)
				{
					listener.onDurationChanged(8);
				}
			}
		}
	};
	/**
	 * Icons map to frame codes: frame916Icon is 1, frame169Icon is 2, frame2351Icon is 3,
	 * frame34Icon is 4 and frame11Icon is 5. There is no strip to open, so a tap selects at once,
	 * and only the icons carry this listener.
	 */
	private View.OnClickListener frameClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(listener == null)
			{
				return;
			}
			if(v == frame11Icon)
			{
				boolean res = selectFrame(5);
				if(res)
				{
					listener.onFrameChanged(5);
				}
			}
			else if(v == frame34Icon)
			{
				boolean res = selectFrame(4);
				if(res)
				{
					listener.onFrameChanged(4);
				}
			}
			else if(v == frame2351Icon)
			{
				boolean res = selectFrame(3);
				if(res)
				{
					listener.onFrameChanged(3);
				}
			}
			else if(v == frame169Icon)
			{
				boolean res = selectFrame(2);
				if(res)
				{
					listener.onFrameChanged(2);
				}
			}
			else if(v == frame916Icon)
			{
				boolean res = selectFrame(1);
				if(res)
				{
					listener.onFrameChanged(1);
				}
			}
		}
	};
	
	/**
	 * White, 12dip, centred text without font padding. Callers add their own vertical padding and
	 * layout params.
	 */
	@NonNull
	private TextView createOption(@StringRes int resId, View.OnClickListener clickListener)
	{
		TextView option = new TextView(context);
		option.setTextColor(0xFFFFFFFF);
		option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		option.setIncludeFontPadding(false);
		option.setText(resId);
		option.setGravity(Gravity.CENTER);
		option.setOnClickListener(clickListener);
		return option;
	}

	/**
	 * The visibility guard matters because both click listeners call this unconditionally before
	 * opening the other strip. Without it, a closed strip would still fade its label and value
	 * from 0 to 1 and flash them. The strip becomes INVISIBLE only when the 200 ms fade ends, so
	 * it keeps receiving taps while it fades.
	 */
	private void hideSegmentPanel()
	{
		if(segmentPanel.getVisibility() != View.VISIBLE)
		{
			return;
		}
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
			ObjectAnimator.ofFloat(segmentValue, "alpha", 0, 1f),
			ObjectAnimator.ofFloat(segmentLabel, "alpha", 0, 1f),
			ObjectAnimator.ofFloat(segmentPanel, "alpha", 1f, 0)
		);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				segmentPanel.setVisibility(View.INVISIBLE);
			}
		});
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Any value outside 2 to 6, including 0, falls through to the unlimited text. It is used only
	 * for the initial selector text.
	 */
	private int segmentToStringRes(int index)
	{
		switch(index)
		{
			case 2:
				return R.string.camera_segment_2_shots;
			case 3:
				return R.string.camera_segment_3_shots;
			case 4:
				return R.string.camera_segment_4_shots;
			case 5:
				return R.string.camera_segment_5_shots;
			case 6:
				return R.string.camera_segment_6_shots;
			default:
				return R.string.camera_segment_unlimited;
		}
	}
	
	/**
	 * Mirror of hideSegmentPanel for the duration strip, with the same early return when the strip
	 * is not visible.
	 */
	private void hideDurationPanel()
	{
		if(durationPanel.getVisibility() != View.VISIBLE)
		{
			return;
		}
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
			ObjectAnimator.ofFloat(durationValue, "alpha", 0, 1f),
			ObjectAnimator.ofFloat(durationLabel, "alpha", 0, 1f),
			ObjectAnimator.ofFloat(durationPanel, "alpha", 1f, 0)
		);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				durationPanel.setVisibility(View.INVISIBLE);
			}
		});
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Uses the duration code table from durationClickListener. Unknown codes fall back to the 10 s
	 * text, the same as code 1.
	 */
	private int durationToStringRes(int index)
	{
		switch(index)
		{
			case 1:
				return R.string.camera_duration_10;
			case 2:
				return R.string.camera_duration_30;
			case 3:
				return R.string.camera_duration_60;
			case 4:
				return R.string.camera_duration_180;
			case 5:
				return R.string.camera_duration_120;
			case 6:
				return R.string.camera_duration_15;
			case 7:
				return R.string.camera_duration_3;
			case 8:
				return R.string.camera_duration_5;
			default:
				return R.string.camera_duration_10;
		}
	}

	/**
	 * Has no visibility guard and always restarts from translationX equal to this layout's width
	 * and alpha 0. The strip therefore slides in from the right edge while the label and value
	 * fade out over 200 ms. Before layout, getWidth() is 0 and the strip only fades in.
	 */
	private void showDurationPanel()
	{
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
			ObjectAnimator.ofFloat(durationValue, "alpha", 1f, 0),
			ObjectAnimator.ofFloat(durationLabel, "alpha", 1f, 0),
			ObjectAnimator.ofPropertyValuesHolder(durationPanel,
				PropertyValuesHolder.ofFloat("translationX", getWidth(), 0f),
				PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f))
		);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				durationPanel.setVisibility(View.VISIBLE);
			}
		});
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Turns all five frame icons from their current angles to rotation over 500 ms, and blocks
	 * further starts until rotateEndListener runs. The two jumps keep turns short: icons at -90
	 * heading to 180 are first set to the equal angle 270, so they turn 90 degrees instead of 270.
	 * Icons at 270 heading to 0 are set to -90 for the same reason. Only frame11Icon is checked,
	 * which relies on every path moving all five icons to the same angle.
	 */
	private void startRotation()
	{

		if(frame11Icon.getRotation() == -90 && rotation != 0)
		{
			setViewRotation(270);
		}
		else if(frame11Icon.getRotation() == 270 && rotation == 0)
		{
			setViewRotation(-90);
		}
		rotateAnimator = new AnimatorSet();
		ObjectAnimator a1 = ObjectAnimator.ofFloat(frame11Icon, "rotation", frame11Icon.getRotation(), rotation);
		ObjectAnimator a2 = ObjectAnimator.ofFloat(frame2351Icon, "rotation", frame2351Icon.getRotation(), rotation);
		ObjectAnimator a3 = ObjectAnimator.ofFloat(frame169Icon, "rotation", frame169Icon.getRotation(), rotation);
		ObjectAnimator a4 = ObjectAnimator.ofFloat(frame916Icon, "rotation", frame916Icon.getRotation(), rotation);
		ObjectAnimator a5 = ObjectAnimator.ofFloat(frame34Icon, "rotation", frame34Icon.getRotation(), rotation);
		rotateAnimator.playTogether(a1, a2, a3, a4, a5);
		rotateAnimator.addListener(rotateEndListener);
		rotateAnimator.setDuration(500);
		rotateAnimator.start();
		rotateEnabled = false;
	}

	/**
	 * Same slide-and-fade as showDurationPanel, applied to the shot-count strip.
	 */
	private void showSegmentPanel()
	{
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(
			ObjectAnimator.ofFloat(segmentValue, "alpha", 1f, 0),
			ObjectAnimator.ofFloat(segmentLabel, "alpha", 1f, 0),
			ObjectAnimator.ofPropertyValuesHolder(segmentPanel,
				PropertyValuesHolder.ofFloat("translationX", getWidth(), 0f),
				PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f))
		);
		anim.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				segmentPanel.setVisibility(View.VISIBLE);
			}
		});
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Grey, 12dip left-hand row label with no gravity or click handling of its own.
	 */
	private TextView createLabel(@StringRes int resId)
	{
		TextView label = new TextView(context);
		label.setTextColor(0xFF999999);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setIncludeFontPadding(false);
		label.setText(resId);
		return label;
	}

	/**
	 * Each of the eight options is one eighth of the screen width minus toPx(120), rounded. The
	 * strip's left padding is chosen so the first option's centre sits near toPx(60) plus toPx(15)
	 * whatever the width. With screenW 1080 and toPx returning its argument, optionWidth is 960 /
	 * 8 = 120 and the padding is 60 - 90 / 2 = 15, so the first centre is at 75. The options then
	 * span 8 * 120 + 7 * 34 = 1198 plus padding, more than 1080, so the strip scrolls.
	 */
	private void addDurationOptions(LinearLayout durationSelector)
	{
		int optionWidth = (int) ((ScreenUtils.screenW - ScreenUtils.toPx(120)) / 8f + 0.5f);

		int optionPadding = ScreenUtils.toPx(20);
		int optionMarginTop = ScreenUtils.toPx(24);
		int leftMargin = ScreenUtils.toPx(60) - (optionWidth - ScreenUtils.toPx(30)) / 2;
		int rightMargin = ScreenUtils.toPx(30);
		int spacing = ScreenUtils.toPx(34);
		durationPanel.setPadding(leftMargin, 0, rightMargin, 0);

		// Highlighted here because durationIndex starts at code 7. selectDuration only recolours
		// on later changes.
		duration3sOption = createOption(R.string.camera_duration_3, durationClickListener);
		duration3sOption.setPadding(0, optionPadding, 0, optionPadding);
		duration3sOption.setTextColor(selectedColor);
		LinearLayout.LayoutParams optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		durationSelector.addView(duration3sOption, optionLp);

		// Options are added shortest first, so their order on screen differs from the code order
		// in durationClickListener.
		duration5sOption = createOption(R.string.camera_duration_5, durationClickListener);
		duration5sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration5sOption, optionLp);

		duration10sOption = createOption(R.string.camera_duration_10, durationClickListener);
		duration10sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration10sOption, optionLp);

		duration15sOption = createOption(R.string.camera_duration_15, durationClickListener);
		duration15sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration15sOption, optionLp);

		duration30sOption = createOption(R.string.camera_duration_30, durationClickListener);
		duration30sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration30sOption, optionLp);

		duration60sOption = createOption(R.string.camera_duration_60, durationClickListener);
		duration60sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration60sOption, optionLp);

		duration120sOption = createOption(R.string.camera_duration_120, durationClickListener);
		duration120sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration120sOption, optionLp);

		duration180sOption = createOption(R.string.camera_duration_180, durationClickListener);
		duration180sOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new LinearLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = spacing;
		durationSelector.addView(duration180sOption, optionLp);
	}

	private View createDivider()
	{
		View divider = new View(context);
		divider.setBackgroundColor(0x4D666666);
		LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(2));
		dividerLp.leftMargin = dividerLp.rightMargin = ScreenUtils.toPx(30);
		addView(divider, dividerLp);
		return divider;
	}

	/**
	 * Rows are built top to bottom by appending: shot-count row, divider, duration row, divider,
	 * frame row. Being clickable, this layout consumes taps that no child handles, so they do not
	 * reach views beneath it.
	 */
	private void initViews()
	{
		setClickable(true);
		setOrientation(VERTICAL);
		setBackgroundColor(0x991A1A1A);

		// Every row has the same fixed height of toPx(110).
		int itemHeight = ScreenUtils.toPx(110);

		//segment
		{
			segmentContainer = new FrameLayout(context);
			LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			addView(segmentContainer, containerLp);
			segmentContainer.setOnClickListener(segmentClickListener);

			int padding = ScreenUtils.toPx(30);
			segmentLabel = createLabel(R.string.camera_segment);
			FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = padding;
			segmentContainer.addView(segmentLabel, labelLp);

			int selectorPadding = ScreenUtils.toPx(30);
			segmentValue = new SelectorView(context);
			segmentValue.setPadding(selectorPadding, selectorPadding, selectorPadding, selectorPadding);
			// The initial text follows segmentIndex, but the matching option is highlighted
			// separately in addSegmentOptions.
			segmentValue.valueText.setText(segmentToStringRes(segmentIndex));
			labelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			segmentContainer.addView(segmentValue, labelLp);
			segmentValue.setOnClickListener(segmentClickListener);

			segmentPanel = new FrameLayout(context);
			// The strip covers the whole row and is clickable, so taps in the gaps between options
			// stop here. Otherwise they would fall through to segmentContainer, whose listener
			// would reopen the strip.
			segmentPanel.setClickable(true);
			FrameLayout.LayoutParams durationPanelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			segmentContainer.addView(segmentPanel, durationPanelLp);
			segmentPanel.setVisibility(View.INVISIBLE);
			addSegmentOptions();
		}
		//divider
		{
			createDivider();
		}
		//duration
		{
			//duration
			durationContainer = new FrameLayout(context);
			LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			addView(durationContainer, containerLp);
			durationContainer.setOnClickListener(durationClickListener);

			int padding = ScreenUtils.toPx(30);
			durationLabel = createLabel(R.string.camera_duration);
			FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = padding;
			durationContainer.addView(durationLabel, labelLp);

			int selectorPadding = ScreenUtils.toPx(30);
			durationValue = new SelectorView(context);
			durationValue.setPadding(selectorPadding, selectorPadding, selectorPadding, selectorPadding);
			durationValue.valueText.setText(durationToStringRes(durationIndex));
			labelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			durationContainer.addView(durationValue, labelLp);
			durationValue.setOnClickListener(durationClickListener);

			durationPanel = new HorizontalScrollView(context);
			durationPanel.setHorizontalScrollBarEnabled(false);
			// Clickable for the same reason as segmentPanel.
			durationPanel.setClickable(true);
			FrameLayout.LayoutParams durationPanelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			durationContainer.addView(durationPanel, durationPanelLp);
			durationPanel.setVisibility(View.INVISIBLE);

			// HorizontalScrollView accepts only one direct child, so the options go into this
			// horizontal row inside it.
			LinearLayout durationSelector = new LinearLayout(context);
			durationSelector.setOrientation(HORIZONTAL);
			FrameLayout.LayoutParams scrollViewLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			durationPanel.addView(durationSelector, scrollViewLp);
			addDurationOptions(durationSelector);
		}
		//divider
		{
			divider = createDivider();
		}
		//frame icon
		{
			frameContainer = new FrameLayout(context);
			LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			addView(frameContainer, containerLp);

			int padding = ScreenUtils.toPx(30);
			TextView label = createLabel(R.string.camera_frame);
			// The label's width is capped at toPx(180), so longer text wraps instead of widening
			// toward the icons.
			label.setMaxWidth(ScreenUtils.toPx(180));
			FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
			labelLp.gravity = Gravity.CENTER_VERTICAL;
			labelLp.leftMargin = padding;
			frameContainer.addView(label, labelLp);
			// Icons are 100-unit squares anchored to the right edge and stepped left by 108 each,
			// leaving 8 units between them. The right margins are frame11Icon 0, frame34Icon 108,
			// frame916Icon 216, frame2351Icon 324 and frame169Icon 432.
			int frameIconSize = ScreenUtils.toPx(100);
			frame11Icon = new ImageView(context);
			// CENTER draws the drawable unscaled in the middle of its square, and the later
			// rotation turns it about that centre.
			frame11Icon.setScaleType(ImageView.ScaleType.CENTER);
			frame11Icon.setImageResource(R.drawable.camera_frame_1_1_unselect);
			FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(frameIconSize, frameIconSize);
			iconLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			frameContainer.addView(frame11Icon, iconLp);
			frame11Icon.setOnClickListener(frameClickListener);

			frame34Icon = new ImageView(context);
			frame34Icon.setScaleType(ImageView.ScaleType.CENTER);
			frame34Icon.setImageResource(R.drawable.camera_frame_3_4_unselect);
			iconLp = new FrameLayout.LayoutParams(frameIconSize, frameIconSize);
			iconLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = ScreenUtils.toPx(108);
			frameContainer.addView(frame34Icon, iconLp);
			frame34Icon.setOnClickListener(frameClickListener);

			frame916Icon = new ImageView(context);
			frame916Icon.setScaleType(ImageView.ScaleType.CENTER);
			// Starts with the selected drawable because frameIndex starts at 1, the code for this
			// icon.
			frame916Icon.setImageResource(R.drawable.camera_frame_9_16_selected);
			iconLp = new FrameLayout.LayoutParams(frameIconSize, frameIconSize);
			iconLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = ScreenUtils.toPx(216);
			frameContainer.addView(frame916Icon, iconLp);
			frame916Icon.setOnClickListener(frameClickListener);

			frame2351Icon = new ImageView(context);
			frame2351Icon.setScaleType(ImageView.ScaleType.CENTER);
			frame2351Icon.setImageResource(R.drawable.camera_frame_235_1_unselect);
			iconLp = new FrameLayout.LayoutParams(frameIconSize, frameIconSize);
			iconLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = ScreenUtils.toPx(324);
			frameContainer.addView(frame2351Icon, iconLp);
			frame2351Icon.setOnClickListener(frameClickListener);

			frame169Icon = new ImageView(context);
			frame169Icon.setScaleType(ImageView.ScaleType.CENTER);
			frame169Icon.setImageResource(R.drawable.camera_frame_16_9_unselect);
			iconLp = new FrameLayout.LayoutParams(frameIconSize, frameIconSize);
			iconLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			iconLp.rightMargin = ScreenUtils.toPx(432);
			frameContainer.addView(frame169Icon, iconLp);
			frame169Icon.setOnClickListener(frameClickListener);
		}
	}

	/**
	 * Unlike the duration strip, the six options are placed by absolute left margins in a
	 * FrameLayout, each one optionWidth further right, so no scrolling is involved. With screenW
	 * 1080 and toPx returning its argument, optionWidth is 960 / 6 = 160 and leftMargin is 60 -
	 * 130 / 2 = -5. The option centres then fall at 75, 235, 395, 555, 715 and 875.
	 */
	private void addSegmentOptions()
	{
		int optionWidth = (int) ((ScreenUtils.screenW - ScreenUtils.toPx(120)) / 6f + 0.5f);

		int optionPadding = ScreenUtils.toPx(20);
		int optionMarginTop = ScreenUtils.toPx(24);
		int leftMargin = ScreenUtils.toPx(60) - (optionWidth - ScreenUtils.toPx(30)) / 2;

		segment2Option = createOption(R.string.camera_segment_2, segmentClickListener);
		segment2Option.setPadding(0, optionPadding, 0, optionPadding);
		FrameLayout.LayoutParams optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin;
		segmentPanel.addView(segment2Option, optionLp);

		segment3Option = createOption(R.string.camera_segment_3, segmentClickListener);
		segment3Option.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin + optionWidth;
		segmentPanel.addView(segment3Option, optionLp);

		segment4Option = createOption(R.string.camera_segment_4, segmentClickListener);
		// Highlighted here because segmentIndex starts at 4.
		segment4Option.setTextColor(selectedColor);
		segment4Option.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin + optionWidth * 2;
		segmentPanel.addView(segment4Option, optionLp);

		segment5Option = createOption(R.string.camera_segment_5, segmentClickListener);
		segment5Option.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin + optionWidth * 3;
		segmentPanel.addView(segment5Option, optionLp);

		segment6Option = createOption(R.string.camera_segment_6, segmentClickListener);
		segment6Option.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin + optionWidth * 4;
		segmentPanel.addView(segment6Option, optionLp);

		segmentUnlimitedOption = createOption(R.string.camera_segment_unlimited, segmentClickListener);
		segmentUnlimitedOption.setPadding(0, optionPadding, 0, optionPadding);
		optionLp = new FrameLayout.LayoutParams(optionWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		optionLp.topMargin = optionMarginTop;
		optionLp.leftMargin = leftMargin + optionWidth * 5;
		segmentPanel.addView(segmentUnlimitedOption, optionLp);
	}


	/**
	 * The running frame-icon rotation, or null when none is running. Both rotateEndListener and
	 * cancelRotation clear it.
	 */
	private AnimatorSet rotateAnimator;

	/**
	 * onSegmentChanged receives the shot count, with 0 for unlimited. onDurationChanged receives
	 * the duration code, not seconds, and onFrameChanged receives the frame code. Each is called
	 * only after the matching select method reports a change.
	 */
	public static interface SettingsListener
	{
		void onSegmentChanged(int segmentCount);

		void onDurationChanged(int durationIndex);

		void onFrameChanged(int frameIndex);
	}

	/**
	 * Null until setListener is called. While it is null, every click listener returns
	 * immediately.
	 */
	private SettingsListener listener;

	/**
	 * Passing null turns all taps off again.
	 */
	public void setListener(SettingsListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Sets all five icons to one angle without animating. startRotation uses it to swap between
	 * equivalent angles before animating.
	 */
	private void setViewRotation(float degrees)
	{
		frame11Icon.setRotation(degrees);
		frame34Icon.setRotation(degrees);
		frame2351Icon.setRotation(degrees);
		frame169Icon.setRotation(degrees);
		frame916Icon.setRotation(degrees);
	}

	/**
	 * Listeners are removed before end(), because end() jumps the icons to the target angle and
	 * would otherwise run rotateEndListener, which could start another turn. Afterwards the icons
	 * rest at the last target, and the next setRotate may animate at once.
	 */
	public void cancelRotation()
	{
		if(rotateAnimator != null)
		{
			rotateAnimator.removeAllListeners();
			rotateAnimator.end();
			rotateAnimator = null;
		}
		rotateEnabled = true;
	}

	/**
	 * The latest requested angle, kept between -360 and 360 exclusive by setRotate. It can run
	 * ahead of the icons while a turn is in progress.
	 */
	private float rotation = 0;

	/**
	 * Java's % keeps the sign, so 450 becomes 90 and -90 stays -90. A new angle that arrives while
	 * rotateEnabled is false is only stored, and rotateEndListener picks it up when the current
	 * turn ends. A burst of updates therefore does not restart the animation once per update.
	 */
	public void setRotate(float degress)
	{
		degress %= 360;
		if(rotation != degress)
		{
			rotation = degress;
			if(rotateEnabled)
			{
				startRotation();
			}
		}
	}

	/**
	 * Re-enables rotation and drops the finished animator, removing its listeners before end() so
	 * that call cannot run this method again. If rotation changed during the turn, it starts
	 * again, treating -90 and 270 as the same angle. For example, with rotation at -90 and icons
	 * at 270, -90 + 360 equals 270, so nothing more is animated.
	 */
	private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			rotateEnabled = true;
			if(rotateAnimator != null)
			{
				rotateAnimator.removeAllListeners();
				rotateAnimator.end();
				rotateAnimator = null;
			}
			if(rotation != frame11Icon.getRotation() && rotation + 360f != frame11Icon.getRotation())
			{
				startRotation();
			}
		}
	};
	/**
	 * False only while a rotation animator is running. startRotation clears it, and
	 * rotateEndListener or cancelRotation set it again.
	 */
	private boolean rotateEnabled = true;

	/**
	 * Returns false and changes nothing when index is already chosen, which is how a repeated tap
	 * avoids notifying the listener. Otherwise all six options turn white, the matching one takes
	 * the accent colour and the selector text is set. An index with no case, such as 1 or 7,
	 * leaves every option white and the text unchanged, yet it is stored and returns true. Being
	 * public, it can also restore a choice without calling the listener.
	 */
	public boolean selectSegment(int index)
	{
		if(segmentIndex != index)
		{
			segment2Option.setTextColor(0xFFFFFFFF);
			segment3Option.setTextColor(0xFFFFFFFF);
			segment4Option.setTextColor(0xFFFFFFFF);
			segment5Option.setTextColor(0xFFFFFFFF);
			segment6Option.setTextColor(0xFFFFFFFF);
			segmentUnlimitedOption.setTextColor(0xFFFFFFFF);
			switch(index)
			{
				case 0:
					segmentValue.valueText.setText(R.string.camera_segment_unlimited);
					segmentUnlimitedOption.setTextColor(selectedColor);
					break;
				case 2:
					segmentValue.valueText.setText(R.string.camera_segment_2_shots);
					segment2Option.setTextColor(selectedColor);
					break;
				case 3:
					segmentValue.valueText.setText(R.string.camera_segment_3_shots);
					segment3Option.setTextColor(selectedColor);
					break;
				case 4:
					segmentValue.valueText.setText(R.string.camera_segment_4_shots);
					segment4Option.setTextColor(selectedColor);
					break;
				case 5:
					segmentValue.valueText.setText(R.string.camera_segment_5_shots);
					segment5Option.setTextColor(selectedColor);
					break;
				case 6:
					segmentValue.valueText.setText(R.string.camera_segment_6_shots);
					segment6Option.setTextColor(selectedColor);
					break;
			}
			segmentIndex = index;
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as selectSegment, applied to the duration code table. Codes 7 and 8 set fixed
	 * literal texts rather than string resources, unlike the other branches and
	 * durationToStringRes.
	 */
	public boolean selectDuration(int index)
	{
		if(durationIndex != index)
		{
			duration3sOption.setTextColor(0xFFFFFFFF);
			duration5sOption.setTextColor(0xFFFFFFFF);
			duration10sOption.setTextColor(0xFFFFFFFF);
			duration15sOption.setTextColor(0xFFFFFFFF);
			duration30sOption.setTextColor(0xFFFFFFFF);
			duration60sOption.setTextColor(0xFFFFFFFF);
			duration120sOption.setTextColor(0xFFFFFFFF);
			duration180sOption.setTextColor(0xFFFFFFFF);
			switch(index)
			{
				case 1:
					durationValue.valueText.setText(R.string.camera_duration_10);
					duration10sOption.setTextColor(selectedColor);
					break;
				case 2:
					durationValue.valueText.setText(R.string.camera_duration_30);
					duration30sOption.setTextColor(selectedColor);
					break;
				case 3:
					durationValue.valueText.setText(R.string.camera_duration_60);
					duration60sOption.setTextColor(selectedColor);
					break;
				case 4:
					durationValue.valueText.setText(R.string.camera_duration_180);
					duration180sOption.setTextColor(selectedColor);
					break;
				case 5:
					durationValue.valueText.setText(R.string.camera_duration_120);
					duration120sOption.setTextColor(selectedColor);
					break;
				case 6:
					durationValue.valueText.setText(R.string.camera_duration_15);
					duration15sOption.setTextColor(selectedColor);
					break;
				case 7:
					durationValue.valueText.setText("3s");
					duration3sOption.setTextColor(selectedColor);
					break;
				case 8:
					durationValue.valueText.setText("5s");
					duration5sOption.setTextColor(selectedColor);
					break;
			}
			durationIndex = index;
			return true;
		}
		return false;
	}

	/**
	 * Shows or hides the frame row together with the divider above it. With GONE, the layout
	 * shrinks to the first two rows.
	 */
	public void setFrameVisibility(int visibility)
	{
		frameContainer.setVisibility(visibility);
		divider.setVisibility(visibility);
	}

	/**
	 * Closes both strips instantly, without animating, and restores full opacity to the labels and
	 * values. Current selections and rotation are left as they are.
	 */
	public void resetPanels()
	{
		durationPanel.setVisibility(View.INVISIBLE);
		durationValue.setAlpha(1f);
		durationLabel.setAlpha(1f);

		segmentPanel.setVisibility(View.INVISIBLE);
		segmentValue.setAlpha(1f);
		segmentLabel.setAlpha(1f);
	}

	/**
	 * Same pattern as the other select methods: every icon first gets its unselected drawable,
	 * then the icon matching the code gets the selected one. A code outside 1 to 5 leaves all
	 * icons unselected but is still stored and returns true.
	 */
	public boolean selectFrame(int index)
	{
		if(frameIndex != index)
		{
			frame916Icon.setImageResource(R.drawable.camera_frame_9_16_unselect);
			frame169Icon.setImageResource(R.drawable.camera_frame_16_9_unselect);
			frame2351Icon.setImageResource(R.drawable.camera_frame_235_1_unselect);
			frame34Icon.setImageResource(R.drawable.camera_frame_3_4_unselect);
			frame11Icon.setImageResource(R.drawable.camera_frame_1_1_unselect);
			switch(index)
			{
				case 1:
					frame916Icon.setImageResource(R.drawable.camera_frame_9_16_selected);
					break;
				case 2:
					frame169Icon.setImageResource(R.drawable.camera_frame_16_9_selected);
					break;
				case 3:
					frame2351Icon.setImageResource(R.drawable.camera_frame_235_1_selected);
					break;
				case 4:
					frame34Icon.setImageResource(R.drawable.camera_frame_3_4_selected);
					break;
				case 5:
					frame11Icon.setImageResource(R.drawable.camera_frame_1_1_selected);
					break;
			}
			frameIndex = index;
			return true;
		}
		return false;
	}
	
	/**
	 * Value text followed by an arrow icon, used as the tappable value on the right of the
	 * shot-count and duration rows. The outer class sets valueText directly, which Java allows for
	 * private members of a nested class.
	 */
	private static class SelectorView extends LinearLayout
	{
		private Context context;
		private TextView valueText;
		private ImageView arrowIcon;

		public SelectorView(Context ctx)
		{
			super(ctx);
			this.context = ctx;
			buildLayout();
		}

		private void buildLayout()
		{
			this.setOrientation(HORIZONTAL);
			valueText = new TextView(context);
			valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			valueText.setTextColor(0xFFffffff);
			valueText.setIncludeFontPadding(false);
			LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			valueLp.gravity = Gravity.CENTER_VERTICAL;
			this.addView(valueText, valueLp);

			arrowIcon = new ImageView(context);
			arrowIcon.setImageResource(R.drawable.camera_horizon_arrow);
			LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			arrowLp.gravity = Gravity.CENTER_VERTICAL;
			arrowLp.leftMargin = ScreenUtils.toPx(10);
			this.addView(arrowIcon, arrowLp);
		}
	}
}
