/*
 * A tab cell that centers an optional icon followed by a one-line label, with a thin indicator
 * strip drawn along its bottom edge. The constructor stores the text size before building, because
 * buildLayout reads it for the label. The setters only recolor the label or swap the strip's
 * background between the accent color, a plain color and a drawable.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class TabItemView extends FrameLayout
{
	protected ImageView iconView;
	protected TextView textView;
	protected ImageView lineView;
	protected int textSize;

	public TabItemView(Context context, int icon, String text, int lineHeight, int textSize)
	{
		super(context);
		// Must be assigned before buildLayout, which sizes the label from it.
		this.textSize = textSize;
		buildLayout(icon, text, lineHeight);
	}

	protected void buildLayout(int icon, String text, int lineHeight)
	{
		LinearLayout contentLayout = new LinearLayout(getContext());
		// Bottom padding of lineHeight keeps the centered content clear of the indicator strip at
		// the bottom.
		contentLayout.setPadding(0, 0, 0, lineHeight);
		contentLayout.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
		contentParams.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(contentParams);
		TabItemView.this.addView(contentLayout);
		// A resource id of 0 means no icon; iconView then stays null and only the label is laid
		// out.
		if(icon != 0)
		{
			this.iconView = new ImageView(getContext());
			this.iconView.setImageResource(icon);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
			iconParams.rightMargin = ScreenUtils2.scaleSize(15);
			this.iconView.setLayoutParams(iconParams);
			contentLayout.addView(this.iconView);
		}
		this.textView = new TextView(getContext());
		this.textView.setMaxLines(1);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
		this.textView.setTextColor(0xffffffff);
		this.textView.setText(text);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		this.textView.setLayoutParams(textParams);
		contentLayout.addView(this.textView);
		// Indicator line along the bottom edge
		this.lineView = new ImageView(getContext());
		this.lineView.setBackgroundColor(ThemeColors.accentColor);
		FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(5));
		lineParams.gravity = Gravity.BOTTOM;
		this.lineView.setLayoutParams(lineParams);
		TabItemView.this.addView(this.lineView);
	}

	public void setLineSelected(boolean selected)
	{
		// Replaces the whole background with a flat color, so a drawable set by setLineHighlight
		// is dropped.
		this.lineView.setBackgroundColor(selected ? ThemeColors.accentColor : 0xffc433);
	}

	public void setLineHighlight(boolean highlight)
	{
		if(highlight)
		{
			// Uses a drawable instead of a color, replacing whatever color setLineSelected
			// applied.
			this.lineView.setBackgroundResource(R.drawable.choose_line);
		}
		else
		{
			this.lineView.setBackgroundColor(0xffc433);
		}
	}

	public void setTextSelected(boolean selected)
	{
		this.textView.setTextColor(selected? ThemeColors.accentColor: 0xffffffff);
	}

	public TextView getText()
	{
		return textView;
	}
}
