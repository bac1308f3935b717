/*
 * Draws a selectable list row: a single-line label on the left, and a check icon and an arrow icon
 * that share the same right-hand spot. It also has an optional bottom divider. arrowVisible
 * remembers whether the arrow belongs in the row, so that unchecking can bring it back after the
 * check icon hid it. setArrowVisible shows or hides the arrow whatever the checked state, so
 * callers set the arrow first and then the checked state, as CitiesPicker does.
 */
package cn.garmevio.login.area;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class ChooseItem extends FrameLayout
{
	/**
	 * Starts false even though the arrow view starts visible. The first setChecked(false)
	 * therefore hides the arrow unless setArrowVisible(true) ran before it.
	 */
	protected boolean arrowVisible;
	public TextView label;
	public ImageView checkIcon;
	protected ImageView arrowIcon;
	private final View divider;
	
	public ChooseItem(Context context)
	{
		super(context);
		
		label = new TextView(getContext());
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		label.setTextColor(0xffffffff);
		// Right padding inside the label, on top of its scaled left margin of 40.
		label.setPadding(0, 0, ScreenUtils.scale(80), 0);
		label.setSingleLine();
		label.setEllipsize(TextUtils.TruncateAt.END);
		FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		labelLayoutParams.leftMargin = ScreenUtils.scale(40);
		label.setLayoutParams(labelLayoutParams);
		addView(label);
		
		checkIcon = new ImageView(getContext());
		checkIcon.setVisibility(GONE);
		checkIcon.setImageResource(R.drawable.userinfo_area_edit_ok);
		FrameLayout.LayoutParams checkIconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Same gravity and margin as the arrow, so the two icons overlap. setChecked keeps at most
		// one of them visible.
		checkIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		checkIconLayoutParams.rightMargin = ScreenUtils.scale(40);
		checkIcon.setLayoutParams(checkIconLayoutParams);
		addView(checkIcon);
		
		arrowIcon = new ImageView(getContext());
		arrowIcon.setImageResource(R.drawable.framework_right_arrow);
		FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		arrowLayoutParams.rightMargin = ScreenUtils.scale(40);
		arrowIcon.setLayoutParams(arrowLayoutParams);
		addView(arrowIcon);
		
		divider = new View(getContext());
		divider.setBackgroundColor(0xb2666666);
		FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
		dividerLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// The divider is indented from the left but runs to the right edge, and it stays hidden
		// until setDividerVisible(true).
		dividerLayoutParams.leftMargin = ScreenUtils.scale(30);
		divider.setVisibility(GONE);
		divider.setLayoutParams(dividerLayoutParams);
		addView(divider);
	}
	
	public void setDividerVisible(boolean b)
	{
		if (b)
		{
			divider.setVisibility(VISIBLE);
		} else
		{
			divider.setVisibility(GONE);
		}
	}
	
	/**
	 * Checked shows the check and hides the arrow. Unchecked hides the check and restores the
	 * arrow only if arrowVisible is set.
	 */
	public void setChecked(boolean b)
	{
		if (b)
		{
			checkIcon.setVisibility(VISIBLE);
			arrowIcon.setVisibility(GONE);
		} else
		{
			if (arrowVisible)
			{
				arrowIcon.setVisibility(VISIBLE);
			} else
			{
				arrowIcon.setVisibility(GONE);
			}
			checkIcon.setVisibility(GONE);
		}
	}
	
	public void setArrowVisible(boolean b)
	{
		// Recorded before the view changes, so a later setChecked(false) repeats this choice.
		arrowVisible = b;
		if (b)
		{
			arrowIcon.setVisibility(VISIBLE);
		} else
		{
			arrowIcon.setVisibility(GONE);
		}
	}
	
	public void setText(String text)
	{
		label.setText(text);
	}
}
