/*
 * A compound button: a LinearLayout that wraps an inner content layout holding an icon ImageView
 * and a label TextView. Orientation, gravity and minimum-width calls on the button are passed to
 * the inner layout, so icon and label can be stacked vertically or placed side by side.
 * setIconResources decodes a normal and a pressed bitmap. dispatchTouchEvent swaps between them,
 * along with optional background and text colours, as touches go down and up, then passes the
 * event on.
 */
package com.velrivex.common.news.chat.module;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconButton extends LinearLayout {
	
	private LinearLayout contentLayout;
	private ImageView iconView;
	private TextView labelView;

	/**
	 * Both bitmaps stay null until setIconResources is called; a touch before then sets a null
	 * image on the icon.
	 */
	private Bitmap normalBitmap = null;
	private Bitmap pressedBitmap = null;

	/**
	 * -1 means the background is not changed on touch; 0 plays the same role for the two text
	 * colours.
	 */
	private int pressedBackground = -1;
	private int normalBackground = -1;

	private int pressedTextColor = 0;
	private int normalTextColor = 0;
	
	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public IconButton(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		contentLayout = new LinearLayout(context);
		// Copies any orientation applied while the superclass was being constructed, because
		// setOrientation falls back to the outer layout until contentLayout exists.
		contentLayout.setOrientation(getOrientation());
		addView(contentLayout, params);

		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;
		iconView = new ImageView(context);
		contentLayout.addView(iconView, imageParams);
		iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		labelView = new TextView(context);
		contentLayout.addView(labelView, textParams);
	}

	/**
	 * Decodes both resources up front and shows the normal one; calling again replaces both
	 * bitmaps.
	 */
	public void setIconResources(int normal, int pressed) {
		normalBitmap = BitmapFactory.decodeResource(getResources(), normal);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), pressed);
		iconView.setImageBitmap(normalBitmap);
	}

	public void setText(String text) {
		labelView.setText(text);
	}
	
	public void setTextMarginLeft(int left) {
		// The label lives in the inner LinearLayout, so its params are LinearLayout.LayoutParams
		// and the cast holds.
		LayoutParams lp = (LayoutParams) labelView.getLayoutParams();
		lp.leftMargin = left;
		labelView.setLayoutParams(lp);
		labelView.invalidate();
	}
	
	public void setIconMarginLeft(int left) {
		LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
		lp.leftMargin = left;
		iconView.setLayoutParams(lp);
		iconView.invalidate();
	}
	
	@Override
	public void setOrientation(int orientation) {
		// contentLayout is still null while the superclass constructor runs, so an orientation
		// applied then goes to the outer layout, and initViews later copies it inward.
		if (contentLayout == null) {
			super.setOrientation(orientation);
			return;
		}
		contentLayout.setOrientation(orientation);
	}

	@Override
	public void setGravity(int gravity) {
		contentLayout.setGravity(gravity);
		contentLayout.requestLayout();
	}

	@Override
	public void setMinimumWidth(int width) {
		contentLayout.setMinimumWidth(width);
	}
	
	public void setSpace(int space) {
		// Replaces the icon's params outright, which drops their CENTER gravity and any left
		// margin from setIconMarginLeft; call order decides which setting survives.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = space;
		iconView.setLayoutParams(params);
	}
	
	public void setTextColor(int color) {
		labelView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		labelView.setTextColor(colors);
	}

	public void setTextGravity(int gravity) {
		labelView.setGravity(gravity);
	}
	
	public void setTextMarginTop(int top) {
		if (labelView != null) {
			LayoutParams lp = (LayoutParams) labelView.getLayoutParams();
			lp.topMargin = top;
			labelView.setLayoutParams(lp);
			labelView.invalidate();
		}
	}

	public void setTextSize(int textSize) {
		// The int goes to TextView.setTextSize(float), which reads it in scaled pixels.
		labelView.setTextSize(textSize);
	}
	
	public void setIconBackgroundDrawable(Drawable drawable) {
		iconView.setBackgroundDrawable(drawable);
	}

	/**
	 * Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL change the look: pressed bitmap and colours on
	 * down, normal ones on up or cancel.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			iconView.setImageBitmap(pressedBitmap);
			if (pressedBackground != -1) {
				setBackgroundColor(pressedBackground);
			}
			if (pressedTextColor != 0) {
				labelView.setTextColor(pressedTextColor);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			iconView.setImageBitmap(normalBitmap);
			if (normalBackground != -1) {
				setBackgroundColor(normalBackground);
			}
			if (normalTextColor != 0) {
				labelView.setTextColor(normalTextColor);
			}
		}
		// Returns the superclass result, so the look swap never consumes the event and clicks
		// still reach their listeners.
		return super.dispatchTouchEvent(event);
	}
}
