/*
 * Specialises the base row with a grey left label, which may carry an icon, and a white right-hand
 * text that callers reach through the public field, the getter or a touch listener. The setEnabled
 * override greys out the right text and turns off its clickability, because enabling or disabling
 * the row itself does not change its children.
 */
package cn.garmevio.video.videoFeature.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public class TextRowView extends RowBaseView
{
	public TextView leftTextView;
	public TextView rightTextView;

	public TextRowView(@NonNull Context context)
	{
		super(context);
	}

	@Override
	protected View createLeftView()
	{
		leftTextView = new TextView(context);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		leftTextView.setClickable(true);
		leftTextView.setTextColor(0xff666666);
		leftTextView.setGravity(Gravity.CENTER);
		leftTextView.setCompoundDrawablePadding(ScreenUtils.scaleSize(15));
		return leftTextView;
	}

	@Override
	protected View createRightView()
	{
		rightTextView = new TextView(context);
		rightTextView.setClickable(true);
		rightTextView.setGravity(Gravity.CENTER);
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		rightTextView.setTextColor(0xffffffff);
		rightTextView.setPadding(ScreenUtils.scaleSize(5), ScreenUtils.scaleSize(5), 0, ScreenUtils.scaleSize(5));
		return rightTextView;
	}

	public TextView getRightSideTextView()
	{
		return rightTextView;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (!enabled)
		{
			rightTextView.setTextColor(0xff333333);
			rightTextView.setClickable(false);
		}
		else
		{
			rightTextView.setClickable(true);
			rightTextView.setTextColor(0xffffffff);
		}
	}

	/**
	 * Installs an OnTouchListener, so the handler gets raw touch events rather than a click
	 * callback.
	 */
	public void setRightTextClickListener(OnTouchListener rightTextClickListener)
	{
		rightTextView.setOnTouchListener(rightTextClickListener);
	}

	public void setRowInfo(String text, int iconRes, String frameTipText)
	{
		leftTextView.setText(text);
		// Always replaces the left drawable, so an iconRes of 0 removes any icon.
		leftTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		rightTextView.setText(frameTipText);
	}
}
