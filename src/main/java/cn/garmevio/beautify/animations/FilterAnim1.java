/*
 * Draws a looping, self-running demo on a fixed-size view: a main picture at the top, a scrolling
 * strip of thumbnails below it, a white touch circle that taps thumbnails, and a seekbar whose
 * value sets how strongly a second picture is blended over the first. start() creates a Timer
 * whose task runs on a background thread, advances a frame counter and a stage number, then
 * requests a redraw. onDraw reads the same pair under the same lock and picks what to paint for
 * each stage, and drawTransition handles the four tap stages. The list scroll offsetX is shared
 * state: stages 2 and 3 and the tap transitions write it, and later stages draw the list wherever
 * it was left. The stages cycle back to 1 without end, so only stop() ends the timer.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.TypedValue;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FilterAnim1 extends View
{
	/**
	 * Tick count within the current stage. The timer resets it to 0 on each stage change, and most
	 * stages interpolate their motion on it.
	 */
	protected int frame;
	/**
	 * Current stage number. The timer steps through 1, 2, 3, 4, 5, 6, 11, 7, 14, 15, 8, 9, 12 and
	 * back to 1, and sets no other values.
	 */
	protected int stage;
	protected Timer timer;
	protected TimerTask timerTask;
	
	protected int listResId = R.drawable.filter_anim1_list;
	protected int pic1ResId = R.drawable.filter_anim1_pic1;
	protected int pic2ResId = R.drawable.filter_anim1_pic2;
	protected int pic3ResId = R.drawable.filter_anim1_pic3;
	protected int pic4ResId = R.drawable.filter_anim1_pic4;
	protected int thumb2ResId = R.drawable.filter_anim1_thumb2;
	protected int thumb3ResId = R.drawable.filter_anim1_thumb3;
	protected int thumb4ResId = R.drawable.filter_anim1_thumb4;
	protected int seekbarResId = R.drawable.filter_anim1_seekbar;
	protected int seekbarThumbResId = R.drawable.filter_anim1_seekbar_thumb;
	
	/**
	 * Stage lengths in 20 ms timer ticks, so 30 ticks is about 0.6 s. Stages 4, 5, 6 and 11 all
	 * use stage4Frames, and stages 8 and 9 share stage8Frames.
	 */
	protected int stage1Frames = 30;
	protected int stage2Frames = 80;
	protected int stage3Frames = 80;
	protected int stage4Frames = 55;
	protected int stage7Frames = 30;
	protected int stage8Frames = 60;
	protected int stage12Frames = 20;
	protected int stage14Frames = 40;
	protected int stage15Frames = 60;
	
	protected int circleRadius = ScreenUtils.toPx(16);
	/**
	 * Largest radius of the half-transparent ripple in drawTransition, which is twice the touch
	 * circle's radius.
	 */
	protected int circleMaxRadius = circleRadius * 2;
	/**
	 * Distance the list scrolls left in stage 2 and back again in stage 3.
	 */
	protected int travelDistance = ScreenUtils.toPx(876);
	/**
	 * Horizontal scroll of the thumbnail list. It persists across stages, and every later stage
	 * that shows the list draws it at this offset.
	 */
	protected int offsetX = 0;
	
	protected PaintFlagsDrawFilter drawFilter;
	/**
	 * Top of the thumbnail list, placed 41 px (after toPx) below the bottom of the main picture.
	 * Highlights and circles are positioned from baseY, and the seekbar from textY.
	 */
	protected int baseY;
	protected float textY;
	protected float textSize;
	
	protected Bitmap listBitmap;
	protected Bitmap pic1Bitmap;
	protected Bitmap pic2Bitmap;
	protected Bitmap pic3Bitmap;
	protected Bitmap pic4Bitmap;
	protected Bitmap thumb2Bitmap;
	protected Bitmap thumb3Bitmap;
	protected Bitmap thumb4Bitmap;
	protected Bitmap seekbarBitmap;
	protected Bitmap seekbarThumbBitmap;
	
	protected Matrix matrix;
	protected Paint paint;
	
	public FilterAnim1(Context context) {
		super(context);
		
		ScreenUtils.toPx(520);
		
		// Set on the canvas in onDraw so that bitmaps and shapes get anti-aliasing and bitmap
		// filtering even after the paint is reset.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		// Every bitmap is decoded once here and kept for the view's lifetime. The layout values
		// below need pic1Bitmap to be decoded already.
		listBitmap = BitmapFactory.decodeResource(getResources(), listResId);
		pic1Bitmap = BitmapFactory.decodeResource(getResources(), pic1ResId);
		pic2Bitmap = BitmapFactory.decodeResource(getResources(), pic2ResId);
		pic3Bitmap = BitmapFactory.decodeResource(getResources(), pic3ResId);
		pic4Bitmap = BitmapFactory.decodeResource(getResources(), pic4ResId);
		thumb2Bitmap = BitmapFactory.decodeResource(getResources(), thumb2ResId);
		thumb3Bitmap = BitmapFactory.decodeResource(getResources(), thumb3ResId);
		thumb4Bitmap = BitmapFactory.decodeResource(getResources(), thumb4ResId);
		seekbarBitmap = BitmapFactory.decodeResource(getResources(), seekbarResId);
		seekbarThumbBitmap = BitmapFactory.decodeResource(getResources(), seekbarThumbResId);
		
		// Example: with pic1 200 px tall and toPx acting as identity, the list top is at 241 and
		// the seekbar text baseline at 220.
		baseY = pic1Bitmap.getHeight() + ScreenUtils.toPx(41);
		textY = pic1Bitmap.getHeight() + ScreenUtils.toPx(20);
		
		// Converts 10 dip to pixels using the context's display metrics, and falls back to the
		// system metrics when context is null.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, (context != null) ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics());
		
		// One matrix and one paint are shared by all draw calls, so each drawing step resets both
		// before use.
		matrix = new Matrix();
		paint = new Paint();
	}
	
	/**
	 * Cancels and drops the timer and its task. A cancelled Timer cannot schedule again, which is
	 * why start() builds new ones. frame, stage and offsetX are left as they are, so a later
	 * redraw paints the same state.
	 */
	public void stop()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if(timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * Draws a bitmap with its top at baseY and its left edge at xPos; this is used for the list at
	 * its current scroll.
	 */
	protected void drawBitmapAtX(Canvas canvas, Bitmap bitmap, float xPos)
	{
		matrix.reset();
		matrix.postTranslate(xPos, baseY);
		paint.reset();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	/**
	 * Draws a picture centred horizontally at the top of the view with alpha from 0 to 255. The x
	 * position comes from pic1Bitmap's width whatever bitmap is passed, so the pictures only line
	 * up if they share that width. Drawing one picture at partial alpha over another blends the
	 * two.
	 */
	protected void drawCenteredWithAlpha(Canvas canvas, Bitmap bitmap, int alpha)
	{
		int w = getWidth();
		int bitmapWidth = pic1Bitmap.getWidth();
		matrix.reset();
		matrix.postTranslate((w - bitmapWidth) / 2.0f, 0);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setAlpha(alpha);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
	
	/**
	 * Animates one tap across a stage of stage4Frames ticks. Frames 0 to 10 fade the circle in
	 * over the previous picture, 11 to 20 add a growing ripple, and 21 to 30 switch to the new
	 * picture and highlight while the circle fades out. After that the list may slide until frame
	 * stage4Frames - 10, and the result is then held. oldThumb may be null.
	 */
	protected void drawTransition(Canvas canvas, Bitmap mainBmp, Bitmap prevMainBmp, Bitmap newThumb, Bitmap oldThumb, float newThumbX, float oldThumbX)
	{
		// Highlights sit 21 px above the list top. The circle's centre is 70 px below the list top
		// and 70 px right of the new highlight's left edge, and all of these shift with offsetX.
		float thumbY = baseY - ScreenUtils.toPx(21);
		float circleCY = baseY + ScreenUtils.toPx(70);
		float circleCX = newThumbX + ScreenUtils.toPx(70) + offsetX;
		
		if(frame <= 10)
		{
			drawCenteredWithAlpha(canvas, prevMainBmp, 255);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			if(oldThumb != null)
			{
				matrix.reset();
				matrix.postTranslate(oldThumbX + offsetX, thumbY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(oldThumb, matrix, paint);
			}
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			// Alpha ramps from 0 to 255 over ten frames; frame 5 gives 127.
			paint.setAlpha((int)((float)frame / 10 * 255));
			canvas.drawCircle(circleCX, circleCY, circleRadius, paint);
		}
		else if(frame <= 20)
		{
			drawCenteredWithAlpha(canvas, prevMainBmp, 255);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			canvas.drawCircle(circleCX, circleCY, circleRadius, paint);
			if(oldThumb != null)
			{
				matrix.reset();
				matrix.postTranslate(oldThumbX + offsetX, thumbY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(oldThumb, matrix, paint);
			}
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha(125);
			// The ripple radius grows by integer math from 0 at frame 10 to circleMaxRadius at
			// frame 20. At frame 15 it equals circleRadius, since 2r * 5 / 10 = r.
			canvas.drawCircle(circleCX, circleCY, circleMaxRadius * (frame - 10) / 10, paint);
		}
		else if(frame <= 30)
		{
			// From frame 21 the new picture and the new highlight replace the old ones.
			drawCenteredWithAlpha(canvas, mainBmp, 255);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			matrix.reset();
			matrix.postTranslate(newThumbX + offsetX, thumbY);
			paint.reset();
			paint.setAntiAlias(true);
			canvas.drawBitmap(newThumb, matrix, paint);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			// Fades the circle out: frame 21 gives 255 - 25 = 230, and frame 30 gives 0.
			paint.setAlpha(255 - (int)((float)(frame - 10 - 10) / 10 * 255));
			canvas.drawCircle(circleCX, circleCY, circleRadius, paint);
		}
		else if(frame <= stage4Frames - 10 && newThumbX != oldThumbX)
		{
			// Runs only when the highlight moves to a different thumbnail. Ticks 31 to 45 map to
			// iterateFrame 1 to 15 over totalFrames 15, so offsetX reaches its target exactly at
			// frame stage4Frames - 10.
			int iterateFrame = frame - 10 - 10 - 10;
			int totalFrames = stage4Frames - 10 - 10 - 10 - 10;
			boolean movingRight = newThumbX - oldThumbX > 0;
			// the list scrolls against the direction the selection moves
			int slideDirection = movingRight ? -1 : 1;
			
			// The target is chosen by the new highlight's x. At 180 px the list stays at 0, at 340
			// px it slides to -120 px, and at 500 px it continues from -120 to -280 px. For
			// example, iterateFrame 5 gives -800 / 15 = -53, then -173 (in toPx units). Any other
			// x leaves offsetX untouched.
			if(newThumbX == ScreenUtils.toPx(180))
				offsetX = 0;
			else if(newThumbX == ScreenUtils.toPx(340))
				offsetX = iterateFrame * slideDirection * ScreenUtils.toPx(120) / totalFrames;
			else if(newThumbX == ScreenUtils.toPx(500))
				offsetX = iterateFrame * -1 * ScreenUtils.toPx(160) / totalFrames - ScreenUtils.toPx(120);
			
			drawCenteredWithAlpha(canvas, mainBmp, 255);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			matrix.reset();
			matrix.postTranslate(newThumbX + offsetX, thumbY);
			paint.reset();
			paint.setAntiAlias(true);
			canvas.drawBitmap(newThumb, matrix, paint);
		}
		else
		{
			// Holds the final state, keeping offsetX wherever the slide ended. Stage 11 passes
			// equal thumbnails, so it lands here after frame 30.
			drawCenteredWithAlpha(canvas, mainBmp, 255);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			matrix.reset();
			matrix.postTranslate(newThumbX + offsetX, thumbY);
			paint.reset();
			paint.setAntiAlias(true);
			canvas.drawBitmap(newThumb, matrix, paint);
		}
	}
	
	/**
	 * Restarts from stage 1, frame 0. Calling stop() first keeps only one timer alive. offsetX is
	 * not reset here, because stage 1 draws the list at 0 and stage 2 recomputes it.
	 */
	public void start()
	{
		stop();
		
		frame = 0;
		stage = 1;
		
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the Timer's thread, so frame and stage change under the view's
				// lock, the same lock onDraw holds while reading them.
				synchronized(FilterAnim1.this) {
				frame++;
				
				// advance to the next stage once the current one has run its frames
				switch(stage) {
					case 1:
						// A stage shows frames 1 up to its length, and the next tick resets frame
						// to 0 in the following stage. For example, stage 1 hands over on its 31st
						// tick.
						if(frame > stage1Frames) {
							frame = 0;
							stage = 2;
						}
						break;
					case 2:
						if(frame > stage2Frames) {
							frame = 0;
							stage = 3;
						}
						break;
					case 3:
						if(frame > stage3Frames) {
							frame = 0;
							stage = 4;
						}
						break;
					case 4:
						if(frame > stage4Frames) {
							frame = 0;
							stage = 5;
						}
						break;
					case 5:
						if(frame > stage4Frames) {
							frame = 0;
							stage = 6;
						}
						break;
					case 6:
						if(frame > stage4Frames) {
							frame = 0;
							// The stage order is not numeric: after 6 comes 11, then 7, 14, 15, 8,
							// 9, 12 and back to 1.
							stage = 11;
						}
						break;
					case 7:
						if(frame > stage7Frames) {
							frame = 0;
							stage = 14;
						}
						break;
					case 8:
						if(frame > stage8Frames) {
							frame = 0;
							stage = 9;
						}
						break;
					case 9:
						if(frame > stage8Frames) {
							frame = 0;
							stage = 12;
						}
						break;
					case 11:
						if(frame > stage4Frames) {
							frame = 0;
							stage = 7;
						}
						break;
					case 12:
						if(frame > stage12Frames) {
							frame = 0;
							stage = 1;
						}
						break;
					case 14:
						if(frame > stage14Frames) {
							frame = 0;
							stage = 15;
						}
						break;
					case 15:
						if(frame > stage15Frames) {
							frame = 0;
							stage = 8;
						}
						break;
				}
				}
				
				// Uses postInvalidate because this code runs off the UI thread.
				postInvalidate();
			}
		};
		
		// The first tick comes after 200 ms, then one every 20 ms, which is about 50 frames per
		// second if drawing keeps up.
		timer.schedule(timerTask, 200, 20);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		canvas.setDrawFilter(drawFilter);
		
		int w = getWidth();
		int bitmapWidth = pic1Bitmap.getWidth();
		matrix.reset();
		matrix.postTranslate((w - bitmapWidth) / 2.0f, 0);
		paint.reset();
		paint.setAntiAlias(true);
		
		// Holding the lock keeps stage and frame consistent for the whole draw, so a stage cannot
		// switch halfway through a frame.
		synchronized(this) {
		switch(stage)
		{
		case 1:
			drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
			drawBitmapAtX(canvas, listBitmap, 0);
			
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha((int)((float)frame / stage1Frames * 255));
			// Stage 1 ignores offsetX and draws the list at 0, with the circle at 520 px fading in
			// over 30 frames.
			canvas.drawCircle(ScreenUtils.toPx(520), baseY + ScreenUtils.toPx(70), circleRadius, paint);
			break;
			
		case 2:
			drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
			// Scrolls the list left linearly; at frame 40 of 80, offsetX is -travelDistance / 2.
			// The circle is shifted by offsetX, so it moves with the list.
			offsetX = -travelDistance * frame / stage2Frames;
			drawBitmapAtX(canvas, listBitmap, offsetX);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			canvas.drawCircle(ScreenUtils.toPx(520) + offsetX, baseY + ScreenUtils.toPx(70), circleRadius, paint);
			break;
			
		case 3:
			drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
			// Scrolls back, with offsetX rising from -travelDistance to 0 at frame stage3Frames.
			offsetX = -travelDistance + (travelDistance * frame / stage3Frames);
			drawBitmapAtX(canvas, listBitmap, offsetX);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			canvas.drawCircle(ScreenUtils.toPx(520) + offsetX, baseY + ScreenUtils.toPx(70), circleRadius, paint);
			break;
			
		case 4:
			// Stages 4 to 6 tap the thumbnails at 180, 340 and 500 px in turn, stepping the
			// picture from pic1 to pic2, pic3 and pic4.
			drawTransition(canvas, pic2Bitmap, pic1Bitmap, thumb2Bitmap, null, ScreenUtils.toPx(180), 0);
			break;
			
		case 5:
			drawTransition(canvas, pic3Bitmap, pic2Bitmap, thumb3Bitmap, thumb2Bitmap, ScreenUtils.toPx(340), ScreenUtils.toPx(180));
			break;
			
		case 6:
			drawTransition(canvas, pic4Bitmap, pic3Bitmap, thumb4Bitmap, thumb3Bitmap, ScreenUtils.toPx(500), ScreenUtils.toPx(340));
			break;
			
		case 7:
			{
				// Lowers the list and its highlight by up to 70 px over 30 frames; stages 8, 9,
				// 12, 14 and 15 keep them at that 70 px drop.
				float transitionOffsetY = (float)ScreenUtils.toPx(70) * frame / stage7Frames;
				drawCenteredWithAlpha(canvas, pic2Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + transitionOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				// The highlight is drawn at 500 px and 21 px above the list top, matching where
				// drawTransition left it.
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + transitionOffsetY - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
			}
			break;
			
		case 8:
			{
				float thumbSlideOffsetY = ScreenUtils.toPx(70);
				// Left edge of the horizontally centred seekbar.
				int seekbarCenterX = (getWidth() - seekbarBitmap.getWidth()) / 2;
				int thumbSlideDistance = ScreenUtils.toPx(336);
				
				drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + thumbSlideOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + ScreenUtils.toPx(70) - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				float fontHeight = paint.descent() - paint.ascent();
				// Font height minus 10 px. The seekbar thumb is drawn this far below the text
				// baseline, and the bar another 14 px below that.
				fontHeight -= ScreenUtils.toPx(10);
				float textStrokeWidth = paint.getStrokeWidth();
				
				int slideThumbMiddle;
				// The thumb slides left by thumbSlideDistance over the first 55 frames and then
				// holds. Once it holds, pic2 is laid over pic1 at alpha 102, which is 255 * 4 / 10
				// and matches the final value.
				if(frame <= stage8Frames - 5) {
					slideThumbMiddle = thumbSlideDistance * frame / (stage8Frames - 5);
				} else {
					slideThumbMiddle = thumbSlideDistance;
					drawCenteredWithAlpha(canvas, pic2Bitmap, 102);
				}
				
				// The value drops one step per 56 px of travel (toPx units). A full 336 / 56 = 6
				// gives +4, while a slide of 100 gives 10 - 1 = +9 by integer division.
				int displayValue = 10 - ((int)slideThumbMiddle / ScreenUtils.toPx(56));
				paint.measureText("+" + displayValue);
				// Left edge of the seekbar thumb. It starts half a thumb width left of the bar's
				// right end, as in stages 14 and 15, and moves left with the slide. The label
				// starts about half a thumb width to the right of it.
				float textX = seekbarCenterX + seekbarBitmap.getWidth() - seekbarThumbBitmap.getWidth() / 2 - slideThumbMiddle;
				canvas.drawText("+" + displayValue, textX + (seekbarThumbBitmap.getWidth() - textStrokeWidth) / 2f, textY, paint);
				matrix.reset();
				matrix.postTranslate(seekbarCenterX, textY + fontHeight + ScreenUtils.toPx(14));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(textX, textY + fontHeight);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarThumbBitmap, matrix, paint);
			}
			break;
			
		case 9:
			{
				float thumbSlideOffsetY = ScreenUtils.toPx(70);
				int seekbarCenterX = (getWidth() - seekbarBitmap.getWidth()) / 2;
				int thumbSlideDistance = ScreenUtils.toPx(168);
				
				drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + thumbSlideOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + ScreenUtils.toPx(70) - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				float fontHeight = paint.descent() - paint.ascent();
				fontHeight -= ScreenUtils.toPx(10);
				float textStrokeWidth = paint.getStrokeWidth();
				
				// Starts where stage 8 ended, 336 px left of the start, and moves right by 168 px.
				// The value climbs from +4 to 4 + 3 = +7, and the closing overlay alpha 178 is 255
				// * 7 / 10.
				int slideThumbMiddle;
				if(frame <= stage8Frames - 5) {
					slideThumbMiddle = thumbSlideDistance * frame / (stage8Frames - 5);
				} else {
					slideThumbMiddle = thumbSlideDistance;
					drawCenteredWithAlpha(canvas, pic2Bitmap, 178);
				}
				
				int displayValue = 4 + ((int)slideThumbMiddle / ScreenUtils.toPx(56));
				paint.measureText("+" + displayValue);
				float textX = seekbarCenterX + seekbarBitmap.getWidth() - ScreenUtils.toPx(336) - seekbarThumbBitmap.getWidth() / 2 + slideThumbMiddle;
				canvas.drawText("+" + displayValue, textX + (seekbarThumbBitmap.getWidth() - textStrokeWidth) / 2f, textY, paint);
				matrix.reset();
				matrix.postTranslate(seekbarCenterX, textY + fontHeight + ScreenUtils.toPx(14));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(textX, textY + fontHeight);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarThumbBitmap, matrix, paint);
			}
			break;
			
		case 11:
			drawTransition(canvas, pic4Bitmap, pic4Bitmap, thumb4Bitmap, thumb4Bitmap, ScreenUtils.toPx(500), ScreenUtils.toPx(500));
			break;
			
		case 12:
			{
				float thumbSlideOffsetY = ScreenUtils.toPx(70);
				int seekbarCenterX = (getWidth() - seekbarBitmap.getWidth()) / 2;
				int thumbSlideDistance = ScreenUtils.toPx(168);
				
				drawCenteredWithAlpha(canvas, pic1Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + thumbSlideOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + ScreenUtils.toPx(70) - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				float fontHeight = paint.descent() - paint.ascent();
				fontHeight -= ScreenUtils.toPx(10);
				float textStrokeWidth = paint.getStrokeWidth();
				
				// Holds stage 9's final state, 4 + 168 / 56 = +7. pic2 is then drawn over
				// everything at 255 * 7 / 10 = 178 before the cycle returns to stage 1.
				int displayValue = 4 + ((int)thumbSlideDistance / ScreenUtils.toPx(56));
				paint.measureText("+" + displayValue);
				float textX = seekbarCenterX + seekbarBitmap.getWidth() - ScreenUtils.toPx(336) - seekbarThumbBitmap.getWidth() / 2 + thumbSlideDistance;
				canvas.drawText("+" + displayValue, textX + (seekbarThumbBitmap.getWidth() - textStrokeWidth) / 2f, textY, paint);
				matrix.reset();
				matrix.postTranslate(seekbarCenterX, textY + fontHeight + ScreenUtils.toPx(14));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(textX, textY + fontHeight);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarThumbBitmap, matrix, paint);
				
				drawCenteredWithAlpha(canvas, pic2Bitmap, 255 * displayValue / 10);
			}
			break;
			
		case 14:
			{
				float thumbSlideOffsetY = ScreenUtils.toPx(70);
				
				drawCenteredWithAlpha(canvas, pic2Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + thumbSlideOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + thumbSlideOffsetY - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				float fontHeight = paint.descent() - paint.ascent();
				fontHeight -= ScreenUtils.toPx(10);
				float textStrokeWidth = paint.getStrokeWidth();
				
				// Stages 14 and 15 show the seekbar thumb at the right end with a value of +10 and
				// pic2 fully opaque.
				int displayValue = 10;
				paint.measureText("+" + displayValue);
				int seekbarX = (getWidth() - seekbarBitmap.getWidth()) / 2;
				float textX = seekbarX + seekbarBitmap.getWidth() - seekbarThumbBitmap.getWidth() / 2;
				canvas.drawText("+" + displayValue, textX + (seekbarThumbBitmap.getWidth() - textStrokeWidth) / 2f, textY, paint);
				matrix.reset();
				matrix.postTranslate(seekbarX, textY + fontHeight + ScreenUtils.toPx(14));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(textX, textY + fontHeight);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarThumbBitmap, matrix, paint);
				
				// the touch circle moves from the selected thumb to the seekbar thumb
				float startY = baseY + ScreenUtils.toPx(70);
				// The circle starts at 570 px in list coordinates and moves linearly. At frame
				// stage14Frames it sits on the centre of the seekbar thumb, half the thumb's width
				// and height from the thumb's top-left corner.
				float startX = ScreenUtils.toPx(570) + offsetX;
				
				float targetX = startX + (textX - startX + seekbarThumbBitmap.getWidth() / 2.0f) * frame / stage14Frames;
				float targetY = startY - (startY - textY - fontHeight - seekbarThumbBitmap.getHeight() / (float)2) * frame / stage14Frames;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				paint.setAlpha(255);
				canvas.drawCircle(targetX, targetY, circleRadius, paint);
			}
			break;
			
		case 15:
			{
				// Stage 15 repeats stage 14's scene without the circle for stage15Frames ticks,
				// then stage 8 moves the thumb.
				float thumbSlideOffsetY = ScreenUtils.toPx(70);
				
				drawCenteredWithAlpha(canvas, pic2Bitmap, 255);
				matrix.reset();
				matrix.postTranslate(offsetX, baseY + thumbSlideOffsetY);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(listBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(offsetX + ScreenUtils.toPx(500), baseY + thumbSlideOffsetY - ScreenUtils.toPx(21));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(thumb4Bitmap, matrix, paint);
				
				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(textSize);
				paint.setColor(Color.WHITE);
				float fontHeight = paint.descent() - paint.ascent();
				fontHeight -= ScreenUtils.toPx(10);
				float textStrokeWidth = paint.getStrokeWidth();
				
				int displayValue = 10;
				paint.measureText("+" + displayValue);
				int seekbarX = (getWidth() - seekbarBitmap.getWidth()) / 2;
				float textX = seekbarX + seekbarBitmap.getWidth() - seekbarThumbBitmap.getWidth() / 2;
				canvas.drawText("+" + displayValue, textX + (seekbarThumbBitmap.getWidth() - textStrokeWidth) / 2f, textY, paint);
				matrix.reset();
				matrix.postTranslate(seekbarX, textY + fontHeight + ScreenUtils.toPx(14));
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarBitmap, matrix, paint);
				matrix.reset();
				matrix.postTranslate(textX, textY + fontHeight);
				paint.reset();
				paint.setAntiAlias(true);
				canvas.drawBitmap(seekbarThumbBitmap, matrix, paint);
			}
			break;
		}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The view always takes this fixed size whatever its parent offers, because both specs are
		// rebuilt as EXACTLY before super.onMeasure.
		int width = ScreenUtils.toPx(580);
		int height = ScreenUtils.toPx(444);
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
