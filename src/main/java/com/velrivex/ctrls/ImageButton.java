/*
 * ImageView that switches between a normal and a pressed bitmap decoded from resources, and passes
 * each touch event to a listener kept in its own field before the usual touch handling runs.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * <br>
 * 类描述: 支持触控的ImageView <br>
 * 记录一个onTouchListener，并在dispatchTouchEvent中被处理以使外部使用正常
 */
public class ImageButton extends ImageView {
	protected Bitmap normalBitmap = null;
	protected Bitmap pressedBitmap = null;

	View.OnTouchListener touchListener;

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButton(Context context) {
		super(context);
	}

	/**
	 * Both bitmaps start null, so no press swap happens until this is called; the normal image is
	 * shown at once.
	 */
	public void loadBitmaps(int normalId, int pressedId) {
		setScaleType(ScaleType.CENTER_INSIDE);
		normalBitmap = BitmapFactory.decodeResource(getResources(), normalId);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), pressedId);
		this.setImageBitmap(normalBitmap);
	}

	/**
	 * The listener's return value is ignored and the result always comes from onTouchEvent, so
	 * click handling runs whatever the listener returns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		int action = evt.getAction();
		if (action == MotionEvent.ACTION_DOWN && pressedBitmap != null) {
			this.setImageBitmap(pressedBitmap);
		}
		// ACTION_CANCEL is in this list, so a cancelled press restores the normal bitmap.
		if (normalBitmap != null && (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_OUTSIDE
				|| action == MotionEvent.ACTION_CANCEL)) {
			this.setImageBitmap(normalBitmap);
		}

		if (touchListener != null) {
			touchListener.onTouch(this, evt);
		}

		return super.onTouchEvent(evt);
	}

	/**
	 * The listener is stored here instead of being passed to super, so the framework never calls
	 * it; dispatchTouchEvent does.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		this.touchListener = l;
	}
}
