/*
 * Shows an icon and a text side by side in an inner LinearLayout centred in this one. On a down
 * event dispatchTouchEvent applies the pressed icon, background and text colour, and on an up
 * event the normal ones, each only if that value is set. The setters act on whichever child views
 * currently exist, and setIconPosition replaces those views.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <pre>
 * 显示图标和文字的按钮，可设置排列方向、图标位置、间距和文字样式
 * </pre>
 */
public class IconButton extends LinearLayout {

	// 按钮图标
	private Bitmap normalBitmap = null;
	private Bitmap pressedBitmap = null;

	/**
	 * Drawable fallbacks: for each touch state the bitmap is used when non-null, else the
	 * drawable, else the icon stays as it is.
	 */
	private Drawable normalDrawable = null;
	private Drawable pressedDrawable = null;

	private TextView textView;
	private ImageView imageView;
	private LinearLayout container;

	/**
	 * -1 means no colour is set; as an ARGB int, -1 is also opaque white, so that colour can't be
	 * applied through these fields.
	 */
	private int pressedBackgroundColor = -1;
	private int normalBackgroundColor = -1;

	// 文字颜色
	private int pressedTextColor = 0;
	/**
	 * 0 means no colour is set, so fully transparent black, also 0, can't be applied here.
	 */
	private int normalTextColor = 0;

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {

		LayoutParams containerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.CENTER;

		container = new LinearLayout(context);
		// Copies the orientation the superclass already holds; after this, setOrientation turns
		// only the inner container.
		container.setOrientation(getOrientation());
		addView(container, containerParams);

		LayoutParams imageParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.gravity = Gravity.CENTER;
		imageView = new ImageView(context);
		container.addView(imageView, imageParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		LayoutParams textParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		textView = new TextView(context);
		container.addView(textView, textParams);

	}

	/**
	 * Returns this view's own onTouchEvent result instead of calling super.dispatchTouchEvent, so
	 * the image and text children never receive the event. Move and cancel change nothing visual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
		if (action == MotionEvent.ACTION_DOWN) {

			if (pressedBitmap != null) {
				imageView.setImageBitmap(pressedBitmap);
			} else if (pressedDrawable != null) {
				imageView.setImageDrawable(pressedDrawable);
			}

			// 设置背景色
			if (this.pressedBackgroundColor != -1) {
				this.setBackgroundColor(this.pressedBackgroundColor);
			}
			if (this.pressedTextColor != 0) {
				this.textView.setTextColor(this.pressedTextColor);
			}
		}

		if (action == MotionEvent.ACTION_UP) {
			// 设置图片
			if (normalBitmap != null) {
				imageView.setImageBitmap(normalBitmap);
			} else if (normalDrawable != null) {
				imageView.setImageDrawable(normalDrawable);
			}

			// 设置背景色

			if (this.normalBackgroundColor != -1) {
				this.setBackgroundColor(this.normalBackgroundColor);
			}
			if (this.normalTextColor != 0) {
				this.textView.setTextColor(this.normalTextColor);
			}

		}
		return super.onTouchEvent(evt);
	}

	public String getText() {
		return textView.getText().toString();
	}

	/**
	 * The cast holds because the image view is always added with LinearLayout.LayoutParams; the
	 * margin is in pixels.
	 */
	public void setIconMarginLeft(int left) {
		LayoutParams params = (LayoutParams) imageView.getLayoutParams();
		params.leftMargin = left;
		imageView.setLayoutParams(params);
		imageView.invalidate();
	}

	/**
	 * 设置图标位置，重新创建图标和文字控件
	 * 
	 * @param bring
	 *            true为图标在前，文字在后，false为图标在后，文字在前
	 */
	public void setIconPosition(boolean bring) {
		// Both children are replaced by new default views, so text, colour, size and margins set
		// before this call are lost and must be set again. Afterwards index 1, used by setSpace,
		// is the text when bring is true and the image when it is false.
		container.removeAllViews();
		if (bring) {
			LayoutParams imageParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageParams.gravity = Gravity.CENTER;
			imageView = new ImageView(getContext());
			container.addView(imageView, imageParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LayoutParams textParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER;
			textView = new TextView(getContext());
			container.addView(textView, textParams);
		} else {
			LayoutParams textParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER;
			textView = new TextView(getContext());
			container.addView(textView, textParams);
			LayoutParams imageParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageParams.gravity = Gravity.CENTER;
			imageView = new ImageView(getContext());
			container.addView(imageView, imageParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}

	/**
	 * container is assigned only after the LinearLayout constructor returns, so a call made during
	 * super construction still sets the outer orientation, which initViews then copies.
	 */
	@Override
	public void setOrientation(int orientation) {
		if (container == null) {
			super.setOrientation(orientation);
			return;
		}
		container.setOrientation(orientation);
	}

	public void setSpace(int space) {
		// The spacing is a margin on the second child only. Example: horizontal with space 12
		// gives it leftMargin 12, a 12-pixel gap after the first view; vertical gives topMargin
		// 12.
		View v = container.getChildAt(1);
		LayoutParams params = (LayoutParams) v.getLayoutParams();
		if (container.getOrientation() == LinearLayout.HORIZONTAL) {
			params.leftMargin = space;
		} else if (container.getOrientation() == LinearLayout.VERTICAL) {
			params.topMargin = space;
		}

		v.setLayoutParams(params);
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

	public void setTextAlpha(float value) {
		// Values outside 0..1, such as 1.5 or -0.1, are ignored.
		if (value >= 0 && value <= 1) {
			this.textView.setAlpha(value);
		}
	}

	public void setTextColor(int color) {
		this.textView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		this.textView.setTextColor(colors);
	}

	public void setTextGravity(int gravity) {
		this.textView.setGravity(gravity);
	}

	public void setTextMarginLeft(int left) {
		LayoutParams params = (LayoutParams) textView.getLayoutParams();
		params.leftMargin = left;
		textView.setLayoutParams(params);
		textView.invalidate();
	}

	public void setTextSize(int textSize) {
		// TextView.setTextSize(float) takes the value in scaled pixels (sp).
		this.textView.setTextSize(textSize);
	}

}
