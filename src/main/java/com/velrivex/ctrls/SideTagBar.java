/*
 * Draws a list of letters spread evenly down the view's height and maps touch y to a letter index.
 * mCurrent drives both the bold highlight and the listener. A callback fires when the finger moves
 * onto a new letter, and once more on lift with bStart false and the highlight cleared.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velrivex.utils.Utils;

import java.util.List;

/**
 * 列表右侧的字母索引：按下或滑过某个字母时回调（bStart 为手指仍按着）
 */
public class SideTagBar extends View {

	public interface OnTouchBarListener {
		void onTouch(String letter, int index, boolean bStart);
	}

	private List<String> mLetters;
	private OnTouchBarListener mListener;
	private int mCurrent = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideTagBar(Context context, List<String> letters) {
		super(context);
		mLetters = letters;
		mPaint.setColor(0xff666666);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(Utils.getRealPixel2(22));
	}

	public void setLetterList(List<String> letters) {
		mLetters = letters;
		invalidate();
	}

	public void setOnTouchBarLisstener(OnTouchBarListener listener) {
		mListener = listener;
	}

	private float itemHeight() {
		// Returns 0 for a null or empty list, which makes both drawing and touch handling stop
		// early.
		return mLetters == null || mLetters.isEmpty() ? 0 : (float) getHeight() / mLetters.size();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = itemHeight();
		if (h <= 0) {
			return;
		}
		for (int i = 0; i < mLetters.size(); i++) {
			mPaint.setFakeBoldText(i == mCurrent);
			// The baseline sits at the row's center plus a third of the text size, which roughly
			// centers the glyphs vertically.
			canvas.drawText(mLetters.get(i), getWidth() / 2f, h * i + h / 2f + mPaint.getTextSize() / 3f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float h = itemHeight();
		if (h <= 0) {
			return false;
		}
		// Clamping makes touches above or below the bar select the first or last letter. With 10
		// letters in a 500-pixel bar, y=123 gives index 2 and y=-5 gives 0.
		int index = Math.max(0, Math.min(mLetters.size() - 1, (int) (event.getY() / h)));
		boolean down = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
		// Moves within the same letter are skipped, but UP or CANCEL always report, with the
		// clamped index of the lift point.
		if (index != mCurrent || !down) {
			mCurrent = down ? index : -1;
			if (mListener != null) {
				mListener.onTouch(mLetters.get(index), index, down);
			}
			invalidate();
		}
		return true;
	}
}
