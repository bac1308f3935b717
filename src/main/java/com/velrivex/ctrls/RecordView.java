/*
 * A press-and-hold button drawn as a circle. Touches flip a pressed flag and call the listener,
 * and updateAmplitude feeds in a volume that onDraw turns into a halo around the button. Dragging
 * outside the view while pressed calls onCancelGesture once per press. Lifting or a system cancel
 * always ends with onRelease, whether or not the gesture was cancelled.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velrivex.utils.Utils;

/**
 * 按住说话的录音面板：中间一个按钮，按下回调 onPress、松开回调 onRelease；
 * 录音时按钮外圈随音量（3..10）变大
 */
public class RecordView extends View {

	public interface OnEventListener {
		void onPress();

		void onRelease();

		/** The finger left the button while pressed: the recording is to be dropped. */
		default void onCancelGesture() {
		}
	}

	private OnEventListener mListener;
	private boolean mPressed = false;
	/**
	 * Set once the finger leaves the bounds, so onCancelGesture fires only once per press; cleared
	 * on the next ACTION_DOWN.
	 */
	private boolean mCancelled = false;
	private int mAmplitude = 0;
	private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecordView(Context context) {
		super(context);
		mButtonPaint.setColor(Utils.GetSkinColor() != 0 ? Utils.GetSkinColor() : 0xffffc433);
		mWavePaint.setColor(0x33ffc433);
		// The minimum height is 400 design pixels scaled to this screen.
		setMinimumHeight(Utils.getRealPixel2(400));
	}

	public void setOnEventListener(OnEventListener listener) {
		mListener = listener;
	}

	/** 录音音量，recording 为 false 时收起音量圈 */
	public void updateAmplitude(boolean recording, int amplitude) {
		mAmplitude = recording ? amplitude : 0;
		invalidate();
	}

	/** 回到未按下的样子 */
	public void reset() {
		mPressed = false;
		mAmplitude = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Utils.getRealPixel2(80);
		if (mPressed && mAmplitude > 0) {
			// The halo grows 6 design pixels per amplitude step beyond the 80-pixel button radius,
			// so amplitude 5 gives 110. It shows only while pressed with a positive amplitude.
			canvas.drawCircle(cx, cy, r + Utils.getRealPixel2(6) * mAmplitude, mWavePaint);
		}
		// The pressed button grows by 10%.
		canvas.drawCircle(cx, cy, mPressed ? r * 1.1f : r, mButtonPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPressed = true;
				mCancelled = false;
				invalidate();
				if (mListener != null) {
					mListener.onPress();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Coordinates are the view's own, so any x or y outside 0..width or 0..height
				// counts as leaving the button.
				if (mPressed && !mCancelled && (event.getX() < 0 || event.getY() < 0
						|| event.getX() > getWidth() || event.getY() > getHeight())) {
					mCancelled = true;
					if (mListener != null) {
						mListener.onCancelGesture();
					}
				}
				return true;
			// UP and CANCEL both clear the press and the halo. onRelease is called even after a
			// cancel gesture.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPressed = false;
				mAmplitude = 0;
				invalidate();
				if (mListener != null) {
					mListener.onRelease();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
