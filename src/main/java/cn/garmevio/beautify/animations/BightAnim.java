/*
 * Plays a looping demo over a background image: a white dot slides in, pulses, travels along a
 * path while a curve overlay and a curve-filtered copy of the image follow it, flashes and sweeps
 * a wedge, then fades back and repeats. BightAnim owns the source bitmap and the start and end
 * points computed at layout. DotView drives all timing with animators and delayed posts and
 * reports positions as fractions of the layout size through UpdateListener. BeamView turns those
 * reports into a redrawn S curve and a freshly filtered background bitmap. The loop starts from
 * onLayout and runs until release sets DotView's cancelled flag.
 */
package cn.garmevio.beautify.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.image.FilterType;
import cn.garmevio.image.ImageFilters;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class BightAnim extends FrameLayout {
	/**
	 * Decoded once in initViews and never modified; the initial background and every filtered
	 * frame are copies of it.
	 */
	private Bitmap source;

	/**
	 * Measured size of this layout, set in onLayout; DotView and BeamView read these to convert
	 * between pixels and fractions.
	 */
	private int width;
	private int height;
	/**
	 * Translation of the dot's top-left corner at the start and end of the slide-in, recomputed on
	 * each layout change.
	 */
	private PointF startPoint;
	private PointF endPoint;
	private BeamView beam;
	private DotView dot;

	public BightAnim(Context context) {
		super(context);
		startPoint = new PointF();
		endPoint = new PointF();
		initViews();
	}

	public BightAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		startPoint = new PointF();
		endPoint = new PointF();
		initViews();
	}

	public BightAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startPoint = new PointF();
		endPoint = new PointF();
		initViews();
	}

	/**
	 * Stops the loop: cancelAnimations nulls the listener and handler and sets cancelled, so
	 * delayed runnables that test cancelled or handler stop there; then the last filtered frame is
	 * recycled and the background detached.
	 */
	public void release() {
		if (dot != null) {
			dot.cancelAnimations();
			dot.clearAnimation();
		}
		if (beam != null) {
			beam.recycleFrame();
		}
		this.setBackgroundDrawable(null);
	}

	/**
	 * The background is a mutable ARGB_8888 copy, leaving source untouched for later filtering.
	 * The beam is added before the dot, so the dot draws above it.
	 */
	public void initViews() {
		source = BitmapFactory.decodeResource(getResources(), R.drawable.interphoto_bight_anim_ori);
		Bitmap tmp = source.copy(Bitmap.Config.ARGB_8888, true);
		this.setBackgroundDrawable(new BitmapDrawable(tmp));

		beam = new BeamView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		beam.setLayoutParams(lp);
		addView(beam);

		dot = new DotView(getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils.toPx(62), ScreenUtils.toPx(62));
		dot.setLayoutParams(lp);
		addView(dot);

		// Bridges the two children: each dot position report, as fractions of width and height,
		// becomes a beam redraw and a re-filtered background.
		dot.setListener(new UpdateListener() {
			@Override public void onDotMoved(float fractionX, float fractionY, boolean showBeam, float velocity) {
				beam.updateBeam(fractionX, fractionY, showBeam, velocity);
			}

			@Override public void onDotFinished(boolean showBeam, float fractionX, float fractionY) {
				beam.moveHandle(showBeam, fractionX, fractionY);
			}
		});
	}


	/**
	 * Works only on a size change, then rebuilds the slide animators so the slide restarts with
	 * the new geometry. Half the dot size is subtracted so the dot is centred; for a 1000x1600
	 * layout the start centre is (500,1200), the end top-left x is 375 and the end centre y is
	 * 1000.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			startPoint = new PointF();
			startPoint.x = width / 2 - ScreenUtils.toPx(62) / 2.0f;
			startPoint.y = height * 3 / 4.0f - ScreenUtils.toPx(62) / 2.0f;

			endPoint.x = width / 4.0f + width / 8.0f;
			endPoint.y = height / 2.0f + height / 8.0f - ScreenUtils.toPx(62) / 2.0f;

			dot.prepareSlide(startPoint, endPoint);
			dot.beginSlide(startPoint, endPoint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The moving dot: a white circle, plus a filled wedge of sweepAngle degrees when it is
	 * nonzero. Its animators are built lazily and cached, so later loops replay them with the
	 * points they were first built with.
	 */
	class DotView extends View {
		private Paint arcPaint;
		private Paint ringPaint;
		private int viewWidth, viewHeight;
		private int sweepAngle;
		private AnimatorSet slideInSet, pathSet, fadeSet;
		private ObjectAnimator slideX, slideY, pathX, pathY, fadeX, fadeY, fadeAlpha;
		private UpdateListener listener;
		private final int radius = ScreenUtils.toPx(18);

		private static final long SECONDS_500 = 500;

		public DotView(Context context) {
			super(context);
			ScreenUtils.toPx(13);
			init();
		}

		private ValueAnimator rotateAnimator;
		private ValueAnimator trailAnimator;
		private Handler handler;
		/**
		 * Set only by cancelAnimations and never cleared; restartLoop and the delayed trail start
		 * test it.
		 */
		private boolean cancelled = false;
		/**
		 * Destination of the current slide or path; pulse and the trail start from it.
		 */
		private PointF target;

		/**
		 * Maps an x on the path to a normalized y on a straight line: fx/tx is the share of the x
		 * distance travelled, and y drops from from.y by that share of the vertical gap whatever
		 * its sign, then half the dot size moves it to the centre and the division makes it a
		 * fraction of height. For from (300,800), to (200,600) and x 250 the share is 0.5 and y is
		 * 700 before the offset. from.x must differ from to.x.
		 */
		private float computeY(float x, PointF from, PointF to) {
			float fx = (from.x - x);
			float tx = (from.x - to.x);
			return (from.y - Math.abs(from.y - to.y) * (fx / tx) + ScreenUtils.toPx(62) / 2.0f) / (height + 0.5f);
		}

		/**
		 * Sweeps sweepAngle from 0 to 360 over 500 ms, so the wedge fills to a full disc and stays
		 * at 360 until the fade end resets it.
		 */
		private void createRotation() {
			rotateAnimator = ValueAnimator.ofFloat(0, 1f);
			rotateAnimator.setDuration(SECONDS_500);
			rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float tmp = (float) animation.getAnimatedValue();
					sweepAngle = (int) (tmp * 360);
					invalidate();
				}
			});
		}

		/**
		 * Builds the return leg of 500 ms per step and the end listener that restores alpha,
		 * clears the wedge, re-arms firstFrame and schedules the next loop.
		 */
		private void startFadeTrail(final PointF from, final PointF to) {
			fadeAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
			fadeX = ObjectAnimator.ofFloat(this, "translationX", from.x, to.x);
			fadeY = ObjectAnimator.ofFloat(this, "translationY", from.y, to.y);

			fadeSet = new AnimatorSet();
			// after(fadeAlpha) makes the fade come first; with(fadeY) pairs fadeY with fadeX, not
			// with the fade.
			fadeSet.play(fadeX).after(fadeAlpha).with(fadeY);
			fadeSet.setDuration(SECONDS_500);
			fadeSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					setAlpha(0f);
				}

				@Override public void onAnimationEnd(Animator animation) {
					setAlpha(1f);
					sweepAngle = 0;
					// Re-armed so the next path animation sends its one onDotFinished call again.
					firstFrame = true;
					invalidate();
					restartLoop();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});

			// Drives the beam back over 400 ms apart from fadeSet: x and y advance from the path
			// end by their gaps to endPoint, and the last argument falls from 1 to 0 so BeamView
			// eases its curve back to the neutral midpoint; showBeam false hides the handle.
			trailAnimator = ValueAnimator.ofFloat(0, 1f);
			trailAnimator.setDuration(SECONDS_500 - 100);
			trailAnimator.start();
			trailAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator animator) {
					if (listener != null){
						deltaX = Math.abs(from.x - owner().endPoint.x);
						deltaY = Math.abs(from.y - owner().endPoint.y);
						float value = (float) animator.getAnimatedValue();
						normX = (from.x + deltaX * value) / (width + 0.5f);
						normY = (from.y + deltaY * value + ScreenUtils.toPx(62) / 2.0f) / (height + 0.5f);

						if (listener != null) listener.onDotMoved(normX, normY, false, 1 - (float)animator.getAnimatedValue());
					}
				}
			});
		}

		/**
		 * cancelled is checked both before posting and when the runnable runs, because
		 * cancelAnimations can happen during the 300 ms wait.
		 */
		private void restartLoop() {
			if (!cancelled) {
				postDelayed(new Runnable() {
					@Override public void run() {
						if (cancelled) return;
						beginSlide(owner().startPoint, endPoint);
					}
				}, 300);
			}
		}

		/**
		 * Listeners are removed before each cancel so no end or cancel callback starts the next
		 * stage, and each animator is nulled so a later start rebuilds it. Clearing listener stops
		 * position reports; clearing handler stops pulse and flash from scheduling.
		 */
		public void cancelAnimations() {
			if (slideInSet != null) {
				slideInSet.removeAllListeners();
				slideInSet.cancel();
				slideInSet = null;
			}

			if (pathSet != null) {
				pathSet.removeAllListeners();
				pathSet.cancel();
				pathSet = null;
			}

			if (fadeSet != null) {
				fadeSet.removeAllListeners();
				fadeSet.cancel();
				fadeSet = null;
			}

			if (pathX != null) {
				pathX.removeAllListeners();
				pathX.cancel();
				pathX = null;
			}
			if (pathY != null) {
				pathY.removeAllListeners();
				pathY.cancel();
				pathY = null;
			}
			if (slideX != null) {
				slideX.removeAllListeners();
				slideX.removeAllUpdateListeners();
				slideX.cancel();
				slideX = null;
			}
			if (slideY != null) {
				slideY.removeAllListeners();
				slideY.removeAllUpdateListeners();
				slideY.cancel();
				slideY = null;
			}
			if (fadeX != null) {
				fadeX.removeAllListeners();
				fadeX.removeAllUpdateListeners();
				fadeX.cancel();
				fadeX = null;
			}
			if (fadeY != null) {
				fadeY.removeAllListeners();
				fadeY.removeAllUpdateListeners();
				fadeY.cancel();
				fadeY = null;
			}
			if (rotateAnimator != null) {
				rotateAnimator.removeAllListeners();
				rotateAnimator.removeAllUpdateListeners();
				rotateAnimator.cancel();
				rotateAnimator = null;
			}

			if (trailAnimator != null) {
				trailAnimator.removeAllListeners();
				trailAnimator.removeAllUpdateListeners();
				trailAnimator.cancel();
				trailAnimator = null;
			}

			listener = null;
			handler = null;

			cancelled = true;
		}

		/**
		 * Builds but does not start the 500 ms slide; beginSlide starts it.
		 */
		public void prepareSlide(final PointF from, final PointF to) {
			slideX = ObjectAnimator.ofFloat(this, "translationX", from.x, to.x);
			slideY = ObjectAnimator.ofFloat(this, "translationY", from.y, to.y);

			slideInSet = new AnimatorSet();
			slideInSet.play(slideX).with(slideY);
			slideInSet.setDuration(SECONDS_500);
		}

		public void setListener(UpdateListener l) {
			listener = l;
		}

		public void init() {
			sweepAngle = 0;	// [0,360]
			ringPaint = new Paint();
			ringPaint.setColor(Color.WHITE);
			ringPaint.setAntiAlias(true);

			arcPaint = new Paint();
			arcPaint.setColor(Color.WHITE);
			arcPaint.setAntiAlias(true);

			handler = new Handler();
		}

		float normX, normY, deltaX, deltaY;
		/**
		 * Moves the dot over 1000 ms. Only pathX reports, so y comes from computeY. The last
		 * onDotMoved argument is the travelled share of x, 0 to 1, which bends BeamView's curve;
		 * on the first frame onDotFinished is sent once with false, which moveHandle ignores.
		 */
		public void startPathAnimation(final PointF from, final PointF to) {
			target = to;
			pathX = ObjectAnimator.ofFloat(this, "translationX", from.x, to.x);
			pathX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (listener != null) {
						normX = (float) animation.getAnimatedValue() / (width + 0.5f);
						normY = computeY((float) animation.getAnimatedValue(), from, to);

						if (listener != null) {
							listener.onDotMoved(normX, normY, true, (from.x- (float)animation.getAnimatedValue()) / (from.x - to.x));
						}

						if (firstFrame) {
							listener.onDotFinished(false, normX, normY);
							firstFrame = false;
						}
					}
				}
			});
			pathY = ObjectAnimator.ofFloat(this, "translationY", from.y, to.y);

			pathSet = new AnimatorSet();
			pathSet.play(pathX).with(pathY);
			pathSet.setDuration(1000);
			pathSet.addListener(new Animator.AnimatorListener() {
				@Override public void onAnimationStart(Animator animator) {

				}

				// Flashes at once, then after 1500 ms starts the return trail from target to the
				// start point recomputed from the current size; the cancelled check keeps a
				// released view from continuing.
				@Override public void onAnimationEnd(Animator animator) {
					pathX.removeAllListeners();
					pathY.removeAllListeners();
					flash();

					BightAnim.this.postDelayed(new Runnable() {
						@Override public void run() {
							if (cancelled) return;
							PointF fnl = new PointF();
							fnl.x = width / 2.f - ScreenUtils.toPx(62) / 2;
							fnl.y = height * 3 /4.f - ScreenUtils.toPx(62) / 2.f;

							startTrail(target, fnl);
						}
					}, 1500);
				}

				@Override public void onAnimationCancel(Animator animator) {

				}

				@Override public void onAnimationRepeat(Animator animator) {

				}
			});
		}

		boolean firstFrame = true;

		public void startRotation() {
			if (rotateAnimator != null) {
				rotateAnimator.start();
			} else {
				createRotation();
				rotateAnimator.start();
			}
		}

		/**
		 * Reuses fadeSet when all three fade pieces exist, otherwise builds it; the trail animator
		 * is started alongside.
		 */
		protected void startTrail(final PointF from, PointF to) {
			if (fadeX != null && fadeY != null && fadeSet != null) {
				fadeSet.start();
			} else {
				startFadeTrail(from, to);
				fadeSet.start();
			}

			if (trailAnimator != null) {
				trailAnimator.start();
			} else {
				startFadeTrail(from, to);
				trailAnimator.start();
			}
		}

		/**
		 * Dims to 0.2, restores full alpha after 800 ms, and 300 ms later starts the path from
		 * target to a point a quarter across and halfway down, shifted left by 25 units and up by
		 * half the dot size. With handler null it stops after dimming.
		 */
		public void pulse() {
			this.setAlpha(0.2f);
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						DotView.this.setAlpha(1.0f);
						if (handler != null) {
							handler.postDelayed(new Runnable() {
								@Override public void run() {
									PointF tmp = new PointF();
									tmp.x = width / 4.f - ScreenUtils.toPx(25);
									tmp.y = height / 2.f - ScreenUtils.toPx(62)/2.f;
									startPath(target, tmp);
								}
							}, 300);
						}
					}
				}, 800);
			}
		}

		/**
		 * The path animators are built on first use with these arguments; later calls replay the
		 * cached set and ignore from and to.
		 */
		protected void startPath(PointF from, PointF to) {
			if (pathX == null || pathY == null || pathSet == null) {
				startPathAnimation(from, to);
				pathSet.start();
			} else {
				pathSet.start();
			}
		}

		/**
		 * Shows a full disc at 0.4 alpha for 800 ms, then clears it and starts the 500 ms rotation
		 * that refills it.
		 */
		public void flash() {
			sweepAngle = 360;
			invalidate();
			this.setAlpha(0.4f);
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override public void run() {
						sweepAngle = 0;
						DotView.this.setAlpha(1f);
						startRotation();
					}
				}, 800);
			}
		}

		/**
		 * to is stored as target first because pulse reads it later. A cached slide set replays
		 * its original points. pulse is posted after 500 ms, the slide's duration.
		 */
		public void beginSlide(final PointF from, PointF to) {
			target = to;
			if (slideX != null && slideY != null && slideInSet != null) {
				slideInSet.start();
			} else {
				prepareSlide(from, to);
				slideInSet.start();
			}
			postDelayed(new Runnable() {
				@Override public void run() {
					dot.pulse();
				}
			}, 500);
		}
		/**
		 * With useCenter true the wedge is a filled pie slice from 0 degrees clockwise to
		 * sweepAngle across the whole view; the 18-unit circle is drawn over its centre.
		 */
		@Override protected void onDraw(Canvas canvas) {
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			if (sweepAngle != 0) {
				canvas.drawArc(new RectF(0, 0, viewWidth, viewHeight), 0, sweepAngle, true, arcPaint);
			}
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, ringPaint);
		}

		@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (changed) {
				viewWidth = getMeasuredWidth();
				viewHeight = getMeasuredHeight();
			}
		}

		@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * Gives anonymous listeners inside DotView the enclosing BightAnim, for its current start
		 * and end points.
		 */
		final BightAnim owner() {
			return BightAnim.this;
		}
	}

	/**
	 * Draws the curve overlay: three fixed white dots at bottom-left, centre and top-right joined
	 * by a two-segment S curve whose bend follows the dot, plus a handle when active; it also owns
	 * the filtered background frame.
	 */
	class BeamView extends View {
		private Paint centerPaint;
		private Paint ringPaint;
		private Paint outlinePaint;
		private Paint strokePaint;
		private Paint dotPaint;
		private int viewWidth, viewHeight;
		/**
		 * Handle centre in pixels from the last updateBeam.
		 */
		private int beamX, beamY;

		private boolean highlighted;
		private int dotRadius = ScreenUtils.toPx(12);
		private int ringRadius = ScreenUtils.toPx(7);
		/**
		 * Pixel x,y pairs: start, first control point, centre, end; only indices 2 and 3 change
		 * after layout.
		 */
		private float[] curvePoints;
		/**
		 * Three x,y pairs handed to ImageFilters.applyCurve; computeCurve leaves them at (0,0),
		 * (0.5,0.5), (1,1) and updateBeam moves only the middle pair.
		 */
		private float[] shapePoints;
		private Path path;
		private boolean active = false;

		public BeamView(Context context) {
			super(context);
			initPaints();
		}

		Bitmap frameBitmap = null;
		/**
		 * The field keeps the recycled bitmap; release detaches the background right after this.
		 */
		public void recycleFrame() {
			if (frameBitmap != null) {
				frameBitmap.recycle();
			}
		}

		Bitmap displayBitmap = null;
		/**
		 * Called on each animation frame. velocity, 0 to 1, moves the filter's middle point from
		 * (0.5,0.5) to (0.3,0.7) and pulls the control point up to 60 units left and 100 above the
		 * handle. Each call recycles the previous frame and sets a new full-size copy of source,
		 * run through the curve filter, as the background.
		 */
		public void updateBeam(float normX, float normY, boolean dragging, float velocity) {
			shapePoints[2] = 0.5f - 0.2f * velocity;
			shapePoints[3] = 0.5f + 0.2f * velocity;
			if (velocity == 1) {
				this.active = false;
			}
			// dragging alone decides whether the handle and control dot are drawn.
			this.active = dragging;
			beamX = (int) (width * normX);
			beamY = (int) (height * normY);

			curvePoints[2] = width * normX - ScreenUtils.toPx(60) * velocity;
			curvePoints[3] = height * normY - ScreenUtils.toPx(100) * velocity;
			invalidate();

			if (frameBitmap != null) {
				frameBitmap.recycle();
				frameBitmap = null;
			}

			if (displayBitmap != null) {
				displayBitmap.recycle();
				displayBitmap = null;
			}
			BightAnim.this.setBackgroundDrawable(null);
			frameBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
			ImageFilters.applyCurve(frameBitmap, FilterType.CURVE, shapePoints, 3);
			// displayBitmap and frameBitmap point at the same bitmap.
			displayBitmap = frameBitmap;
			BightAnim.this.setBackgroundDrawable(new BitmapDrawable(displayBitmap));
		}

		/**
		 * Acts only when finished is true: it sets the control pair from the given values and
		 * clears highlighted after 300 ms.
		 */
		public void moveHandle(boolean finished, float normX, float normY) {
			if (finished) {
				curvePoints[2] = normX;
				curvePoints[3] = normY;
				invalidate();

				postDelayed(new Runnable() {
					@Override public void run() {
						highlighted = false;
						invalidate();
					}
				}, 300);
			}
		}

		public void initPaints() {
			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(ScreenUtils.toPx(4));
			strokePaint.setColor(Color.WHITE);
			strokePaint.setAntiAlias(true);

			curvePoints = new float[8];
			shapePoints = new float[6];
			path = new Path();

			dotPaint = new Paint();
			dotPaint.setColor(Color.WHITE);
			dotPaint.setAntiAlias(true);

			outlinePaint = new Paint();
			outlinePaint.setColor(Color.BLACK);
			outlinePaint.setAntiAlias(true);
			outlinePaint.setStyle(Paint.Style.STROKE);
			outlinePaint.setStrokeWidth(ScreenUtils.toPx(4));

			centerPaint = new Paint();
			centerPaint.setColor(Color.WHITE);
			centerPaint.setAntiAlias(true);

			ringPaint = new Paint();
			ringPaint.setColor(Color.WHITE);
			ringPaint.setAntiAlias(true);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(ScreenUtils.toPx(2));
		}

		/**
		 * The later assignments overwrite the first six, so the result is always the line (0,0),
		 * (0.5,0.5), (1,1) whatever the size.
		 */
		public void computeCurve() {
			int dw = getMeasuredWidth();
			int dh = getMeasuredHeight() + ScreenUtils.toPx(100);
			int[] pix = new int[viewWidth * 2];

			shapePoints[0] = 0 + dotRadius * 1f;
			shapePoints[1] = dh - 0.5f - dotRadius;
			shapePoints[4] = dw - 0.5f - dotRadius;
			shapePoints[5] = 0 + dotRadius ;
			shapePoints[2] = curvePoints[4] / 2;
			shapePoints[3] = dh * 3 / 4.0f;
			shapePoints[0] = 0;
			shapePoints[1] = 0;
			shapePoints[2] = 0.5f;
			shapePoints[3] = 0.5f;
			shapePoints[4] = 1;
			shapePoints[5] = 1;
		}

		/**
		 * The second segment's control point mirrors the first through the centre (width minus x,
		 * height minus y), keeping the curve point-symmetric about the centre dot; in a 1000x1600
		 * layout a control at (250,1200) mirrors to (750,400).
		 */
		@Override protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (curvePoints != null && curvePoints.length > 0) {
				path.reset();
				path.moveTo(curvePoints[0], curvePoints[1]);
				path.quadTo(curvePoints[2], curvePoints[3], curvePoints[4], curvePoints[5]);
				path.quadTo(width - curvePoints[2], height - curvePoints[3], curvePoints[6], curvePoints[7]);
				canvas.drawPath(path, strokePaint);
			}

			canvas.drawCircle(dotRadius, height - dotRadius, dotRadius, dotPaint);
			canvas.drawCircle(width /2, height / 2, dotRadius, dotPaint);
			canvas.drawCircle(width - dotRadius, dotRadius, dotRadius, dotPaint);

			// When active, a ring and centre dot mark the handle and a filled dot marks the
			// control point.
			if (active) {
				canvas.drawCircle(beamX, beamY, dotRadius, ringPaint);
				canvas.drawCircle(beamX, beamY, ringRadius, centerPaint);
			}

			if (active) {
				canvas.drawCircle(curvePoints[2], curvePoints[3], dotRadius, dotPaint);
			}
		}

		/**
		 * Anchors the curve at the three fixed dots, puts the first control point a quarter across
		 * and three quarters down, then resets the filter points.
		 */
		@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (changed) {
				viewWidth = getMeasuredWidth();
				viewHeight = getMeasuredHeight();
				int[] pix = new int[viewWidth * 2];

				curvePoints[0] = 0 + dotRadius * 1f;
				curvePoints[1] = viewHeight - 0.5f - dotRadius;

				curvePoints[4] = viewWidth / 2.0f;
				curvePoints[5] = viewHeight / 2.0f;

				curvePoints[6] = viewWidth - 0.5f - dotRadius;
				curvePoints[7] = 0 + dotRadius ;

				curvePoints[2] = curvePoints[4] / 2;
				curvePoints[3] = viewHeight * 3 / 4.0f;

				computeCurve();
			}
		}

		@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Positions are fractions of BightAnim's width and height; showBeam says whether BeamView
	 * draws its handle.
	 */
	interface UpdateListener {
		void onDotMoved(float fractionX, float fractionY, boolean showBeam, float velocity);
		void onDotFinished(boolean showBeam, float fractionX, float fractionY);
	}
}
