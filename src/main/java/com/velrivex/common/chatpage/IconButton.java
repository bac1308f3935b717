/*
 * A touchable button: a LinearLayout holding one inner layout, mContent, that stacks an ImageView
 * icon and then a TextView label. Most setters forward to those inner views, and orientation,
 * gravity and minimum width go to mContent instead of the outer layout. On touch,
 * dispatchTouchEvent swaps the icon between the normal and pressed bitmaps and applies the
 * optional background and label colors, restoring them on release or cancel.
 */
package com.velrivex.common.chatpage;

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
	private ImageView mIcon;
	private TextView mText;
	private LinearLayout mContent;
	private Bitmap mBmpNormal = null;
	private Bitmap mBmpPress = null;
	/**
	 * -1 marks the background colors as not set.
	 */
	private int mDownColor = -1;
	private int mUpColor = -1;

	/**
	 * 0 marks the touch label colors as not set.
	 */
	private int mDownTxColor = 0;
	private int mUpTxColor = 0;

	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public IconButton(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * mContent copies the orientation the outer layout already has, so an orientation set before
	 * this runs is kept.
	 */
	private void initialize(Context context) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mContent = new LinearLayout(context);
		mContent.setOrientation(getOrientation());
		this.addView(mContent, params);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mIcon = new ImageView(context);
		mContent.addView(mIcon, params);
		mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		mText = new TextView(context);
		mContent.addView(mText, params);
	}

	/**
	 * The icon shows the normal bitmap until a touch begins; the pressed one is only used by
	 * dispatchTouchEvent.
	 */
	public void setButtonImage(Bitmap bmpNormal, Bitmap bmpPress) {
		mBmpNormal = bmpNormal;
		mBmpPress = bmpPress;
		mIcon.setImageBitmap(mBmpNormal);

	}

	public void setButtonImage(int normal, int press) {
		mBmpNormal = BitmapFactory.decodeResource(getResources(), normal);
		mBmpPress = BitmapFactory.decodeResource(getResources(), press);
		mIcon.setImageBitmap(mBmpNormal);
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setTextMarginLeft(int left) {
		// The cast holds because initialize gave the label LinearLayout parameters; setting the
		// changed object back triggers a new layout.
		LayoutParams lp = (LayoutParams) mText.getLayoutParams();
		lp.leftMargin = left;
		mText.setLayoutParams(lp);
		mText.invalidate();
	}

	public void setIconMarginLeft(int left) {
		LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
		lp.leftMargin = left;
		mIcon.setLayoutParams(lp);
		mIcon.invalidate();
	}

	@Override
	public void setOrientation(int orientation) {
		if (mContent == null) {
			super.setOrientation(orientation);
			return;
		}
		mContent.setOrientation(orientation);
	}

	@Override
	public void setGravity(int gravity) {
		mContent.setGravity(gravity);
		mContent.requestLayout();
	}

	@Override
	public void setMinimumWidth(int minWidth) {
		mContent.setMinimumWidth(minWidth);
	}

	/**
	 * This replaces the icon's layout parameters with new ones, so centering, left margin and size
	 * set earlier are lost. Call it before setIconMarginLeft or setIconSize.
	 */
	public void setSpace(int space) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = space;
		mIcon.setLayoutParams(params);
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public void setTextColor(ColorStateList colorList) {
		mText.setTextColor(colorList);
	}

	public void setTextGravity(int gravity) {
		mText.setGravity(gravity);
	}

	public void setTextMarginTop(int marginTop) {
		if (mText != null) {
			LayoutParams lp = (LayoutParams) mText.getLayoutParams();
			lp.topMargin = marginTop;
			mText.setLayoutParams(lp);
			mText.invalidate();
		}
	}

	public void setTextSize(int size) {
		mText.setTextSize(size);
	}

	public void setTextSize(int unit, int size) {
		mText.setTextSize(unit, size);
	}

	/**
	 * Pass -1 for either value to leave that background unchanged.
	 */
	public void setOnTouchColor(int press, int normal) {
		mDownColor = press;
		mUpColor = normal;
	}

	public void setOnTouchTextColor(int press, int normal) {
		mDownTxColor = press;
		mUpTxColor = normal;
	}

	public void setIconBackgroundDrawable(Drawable drawable) {
		mIcon.setBackgroundDrawable(drawable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The pressed look is applied on ACTION_DOWN. The normal look is applied on ACTION_UP or
		// ACTION_CANCEL, so a cancelled gesture still restores it. If no images were set, both
		// bitmaps are null and the icon stays empty.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mIcon.setImageBitmap(mBmpPress);
			if (mDownColor != -1) {
				this.setBackgroundColor(mDownColor);
			}
			if (mDownTxColor != 0) {
				mText.setTextColor(mDownTxColor);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIcon.setImageBitmap(mBmpNormal);
			if (mUpColor != -1) {
				this.setBackgroundColor(mUpColor);
			}
			if (mUpTxColor != 0) {
				mText.setTextColor(mUpTxColor);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sizes go straight into the layout parameters, so they are pixels or the MATCH_PARENT and
	 * WRAP_CONTENT constants.
	 */
	public void setIconSize(int width, int height) {
		LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mIcon.setLayoutParams(lp);
		mIcon.invalidate();

	}

}
