/*
 * Builds a horizontal row holding an icon image and then a white 12dp text label, with both
 * centred vertically. setAlphas lets callers fade the two parts separately.
 */
package cn.garmevio.beautify.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

public class IconLabelView extends LinearLayout
{
	ImageView icon;
	TextView label;

	/**
	 * drawable and label are resource ids. The int label parameter shadows the field, which is why
	 * the body writes this.label.
	 */
	public IconLabelView(Context context, int drawable, int label)
	{
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);

		icon = new ImageView(getContext());
		icon.setImageResource(drawable);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(icon, lp);

		this.label = new TextView(getContext());
		this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		this.label.setTextColor(0xffffffff);
		this.label.setText(label);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// The gap before the label comes from ScreenUtils2.scalePixel(72), so it follows that
		// helper's scaling and not a fixed pixel count.
		lp.leftMargin = ScreenUtils2.scalePixel(72);
		this.label.setLayoutParams(lp);
		addView(this.label);
	}

	/**
	 * The label alpha comes first and the icon alpha second, which is the reverse of the order of
	 * the views.
	 */
	public void setAlphas(float labelAlpha, float iconAlpha)
	{
		icon.setAlpha(iconAlpha);
		label.setAlpha(labelAlpha);
	}
}
