/*
 * Builds a vertical button from an icon, a 6 dp red dot over the icon's top-right corner, and a
 * one-line centred label. Icon resources and label colours come in out/over pairs. updateState
 * picks one of each from isSelected and runs whenever a pair or the selected state changes, so
 * setSelected is how the look is switched. The dot starts hidden and is toggled by
 * setBadgeVisible.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar button: an icon over a label, each with a normal and a selected look, and a red dot
 * (badge) at the icon's corner that tells of something new.
 */
public class IconTextButton extends LinearLayout
{
	private final ImageView icon;
	private final TextView label;
	private final BadgeView badge;
	/**
	 * Drawable ids for the unselected and selected icon; 0 leaves the icon's current image in
	 * place.
	 */
	private int iconOut, iconOver;
	private int textColorOut, textColorOver;

	public IconTextButton(Context context, int iconOut, int iconOver)
	{
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		FrameLayout iconFrame = new FrameLayout(context);
		icon = new ImageView(context);
		iconFrame.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		badge = new BadgeView(context);
		// 6 dp in pixels, e.g. 18 at a density of 3; the badge is a square of this size.
		int dot = dp(6);
		FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.RIGHT);
		iconFrame.addView(badge, badgeLp);
		badge.setVisibility(GONE);
		addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		label = new TextView(context);
		label.setSingleLine();
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Both colours must be set before setIcons, because setIcons calls updateState, which
		// applies the label colour as well.
		textColorOut = textColorOver = 0xffffffff;
		setIcons(iconOut, iconOver);
	}

	private int dp(float value)
	{
		// applyDimension returns a float and the cast truncates, e.g. 6 dp at density 1.5 gives 9.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setIcons(int iconOut, int iconOver)
	{
		this.iconOut = iconOut;
		this.iconOver = iconOver;
		updateState();
	}

	public void setText(String text)
	{
		label.setText(text);
	}

	public void setTextSize(int sizeDp)
	{
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
	}

	public void setTextColors(int colorOut, int colorOver)
	{
		textColorOut = colorOut;
		textColorOver = colorOver;
		updateState();
	}

	/**
	 * The gap between the icon and the label, in pixels.
	 */
	public void setTextMargin(int margin)
	{
		// The cast holds because the label was added with LinearLayout params in the constructor;
		// setting them back triggers a new layout.
		LayoutParams lp = (LayoutParams)label.getLayoutParams();
		lp.topMargin = margin;
		label.setLayoutParams(lp);
	}

	/**
	 * Moves the badge sideways by this many pixels from the icon's right edge.
	 */
	public void setNewLeftMargin(int margin)
	{
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)badge.getLayoutParams();
		// With right gravity, a negative right margin pushes the badge outward: margin 4 gives
		// rightMargin -4, so the dot sits 4 px right of the icon's right edge, and a negative
		// margin pulls it inward.
		lp.rightMargin = -margin;
		badge.setLayoutParams(lp);
	}

	public void setBadgeVisible(boolean visible)
	{
		badge.setVisibility(visible ? VISIBLE : GONE);
	}

	public boolean isBadgeVisible()
	{
		// INVISIBLE also counts as not visible here, though setBadgeVisible only uses GONE.
		return badge.getVisibility() == VISIBLE;
	}

	@Override
	public void setSelected(boolean selected)
	{
		// super runs first, so the isSelected call inside updateState reads the new state.
		super.setSelected(selected);
		updateState();
	}

	private void updateState()
	{
		boolean selected = isSelected();
		int res = selected ? iconOver : iconOut;
		// An id of 0 keeps the current image rather than clearing it.
		if(res != 0)
		{
			icon.setImageResource(res);
		}
		label.setTextColor(selected ? textColorOver : textColorOut);
	}

	private static class BadgeView extends android.view.View
	{
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BadgeView(Context context)
		{
			super(context);
			paint.setColor(0xffff3b30);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The radius is half the shorter side and the circle is centred, so a non-square view
			// still draws a round dot.
			float r = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		}
	}
}
