/*
 * Draws a background bitmap with a light bitmap and a white dot over it, then loops four phases:
 * the dot brightens, the light and dot turn once about the background's centre, then the dot dims
 * and holds before a reset. A Timer started from the constructor advances phase, phaseTime and
 * angle every 3 ms and requests a redraw, and onDraw turns those values into alpha and rotation.
 * Detaching stops the timer, and reattaching starts a new one from the current phase.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.interphoto2.R;

import java.util.Timer;
import java.util.TimerTask;

public class LightMoveAnim extends View {

	private Bitmap        bgBitmap;
	private Bitmap        lightBitmap;
	private Paint               bitmapPaint;
	private Paint               lightPaint;
	private Rect  destRect;
	private Matrix lightMatrix;
	private int bgWidth, bgHeight;
	/**
	 * Runs from 1 to 4. phaseTime counts up in phase 1, falls from 500 in phase 3, and counts down
	 * from 50 in phase 4.
	 */
	private int phase = 1;
	private int phaseTime = 0;
	private int angle = 0;
	private float centerX;
	private float centerY;
	private int radius;
	private Timer timer;
	private TimerTask timerTask;
	private boolean pausedOnDetach;

	public LightMoveAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LightMoveAnim(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	/**
	 * Returns the spec size only for EXACTLY. AT_MOST gives min(0, size) = 0, UNSPECIFIED gives 0,
	 * and onMeasure replaces 0 with the background bitmap's size.
	 */
	private int measureSize(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}

		return result;
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec);
		int height = measureSize(heightMeasureSpec);
		setMeasuredDimension(width == 0 ? bgWidth : width, height == 0 ? bgHeight : height);
	}

	@Override protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Geometry follows the bitmap's size, not w and h, so a larger view draws the bitmap at
		// its natural size in the top-left corner.
		destRect = new Rect(0, 0, bgWidth, bgHeight);
		centerX = bgWidth / 4f;
		centerY = bgHeight / 2f;
		lightMatrix.setTranslate(-2 * centerX - 80, -centerY + 30);
	}

	private void init(){
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		lightPaint = new Paint();
		lightPaint.setAntiAlias(true);
		lightPaint.setColor(Color.WHITE);
		radius = dpToPx(16);
		bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_move_bg);
		lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_move);
		bgWidth = bgBitmap.getWidth();
		bgHeight = bgBitmap.getHeight();
		lightMatrix = new Matrix();
		PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
		bitmapPaint.setXfermode(mode);
		startTimer();
	}

	private void startTimer() {
		timerTask = new TimerTask() {
			@Override public void run() {
				if (phase == 1){
					phaseTime ++;
					// Phase 1 lasts 300 ticks; phaseTime then jumps to 500 for phase 3 to count
					// down from.
					if (phaseTime == 300){
						phase = 2;
						phaseTime = 500;
					}
				}else if (phase == 2){
					angle ++;
					if (angle == 359){
						phase = 3;
					}
				}else if (phase == 3){
					phaseTime--;
					// Phase 3 runs 41 ticks, from 500 down to 459, and then phase 4 counts 50
					// ticks down to the reset.
					if (phaseTime == 459){
						phase = 4;
						phaseTime = 50;
					}
				}else if (phase == 4){
					phaseTime --;
					if (phaseTime == 0){
						reset();
					}
				}
				postInvalidate();
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 3);
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new Timer and task are built, because cancelled ones cannot be scheduled again.
		if (pausedOnDetach) {
			pausedOnDetach = false;
			startTimer();
		}
	}

	@Override protected void onDetachedFromWindow() {
		// pausedOnDetach is set after stop because stop clears it; only a running timer marks the
		// view for restart.
		if (timer != null) {
			stop();
			pausedOnDetach = true;
		}
		super.onDetachedFromWindow();
	}

	private void reset(){
		phaseTime = 0;
		phase = 1;
		angle = 0;
	}

	public int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Halves dp before scaling: dpToPx(16) at density 2 gives 8 × 2 + 0.5, truncated to 16.
		return (int) ((float) dp/2 * density + 0.5f);
	}

	public void stop(){
		// A timer stopped by detaching is already gone; an explicit stop keeps it from restarting.
		pausedOnDetach = false;
		if (timer == null) return;
		timerTask.cancel();
		timer.cancel();
		timer.purge();
		timer = null;
	}

	@Override protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bgBitmap, null, destRect, bitmapPaint);
		boolean save = false;
		if (phase == 1){
			// Alpha rises from 105 to 254 as phaseTime goes from 0 to 299.
			lightPaint.setAlpha(105 + phaseTime / 2);
		}else if (phase == 2){
			save = true;
			canvas.save();
			// The rotation about the background's centre applies to both the light bitmap and the
			// dot, and the restore below undoes it.
			canvas.rotate(angle, destRect.left + bgWidth / 2f, bgHeight / 2f);
			lightPaint.setAlpha(255);
		}else if (phase == 3){
			// phaseTime falling from 500 to 460 gives alpha 166 down to 153, which meets phase 4's
			// fixed 0.6 × 255 = 153.
			lightPaint.setAlpha(phaseTime/3);
		}else if (phase == 4){
			lightPaint.setAlpha((int) (.6f * 255));
		}
		// bitmapPaint's SCREEN mode lightens the canvas with the light bitmap, which lightMatrix
		// shifts relative to the centre set in onSizeChanged.
		canvas.drawBitmap(lightBitmap, lightMatrix, bitmapPaint);
		canvas.drawCircle(centerX, centerY, radius, lightPaint);
		if (save){
			canvas.restore();
		}
	}
}
