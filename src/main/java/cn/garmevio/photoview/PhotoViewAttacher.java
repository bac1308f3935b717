/*
 * PhotoView passes its touches to onTouch, where a pinch or a drag edits suppMatrix and taps and
 * double taps go to the listeners or to setScale. update rebuilds baseMatrix whenever the image or
 * the view size changes. Every change then runs through applyMatrix, which pulls the image back
 * within bounds, sets the combined matrix on the view and reports the new display rect.
 * drawMatrix, displayRect and values are scratch objects shared by all of these calls, so a RectF
 * returned here changes on the next call.
 */
package cn.garmevio.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The zoom and pan of a PhotoView: the base matrix fits the image by the scale type, the
 * supplementary matrix holds the user's zoom and pan, and the image is drawn with both. Pan is
 * kept within the image's edges; a zoom is kept between the minimum and maximum scale.
 */
public class PhotoViewAttacher
{
	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] values = new float[9];

	private float minScale = 1f;
	private float midScale = 1.75f;
	private float maxScale = 3f;
	private boolean zoomable = true;
	private boolean resetOnUpdate = true;
	private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	private ScaleListener scaleListener;
	private PhotoView.OnMatrixChangeListener matrixListener;
	private PhotoView.OnViewTapListener viewTapListener;
	private ImageTapListener imageTapListener;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoViewAttacher(ImageView view)
	{
		imageView = view;
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float factor = detector.getScaleFactor();
				if(Float.isNaN(factor) || Float.isInfinite(factor))
				{
					return false;
				}
				float scale = getScale();
				// At maxScale only shrinking passes, and at minScale only growing. The factor is
				// clamped so the result stays in range: at scale 2.8 with a max of 3, a factor of
				// 1.2 becomes 3/2.8 ≈ 1.071.
				if((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f))
				{
					factor = Math.max(minScale / scale, Math.min(maxScale / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true marks the ACTION_DOWN as handled, so onTouch reports it and the
				// view keeps getting the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
			{
				// A drag is ignored while a pinch is running, so two fingers zoom without also
				// panning.
				if(scaleDetector.isInProgress())
				{
					return false;
				}
				// dx and dy are the scrolled distance, so they are negated for the image to follow
				// the finger.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				RectF rect = getDisplayRect();
				if(imageTapListener != null && rect != null && rect.contains(e.getX(), e.getY()))
				{
					// Fractions of the shown image from 0 to 1: with left 100 and width 400, a tap
					// at x 300 gives 0.5.
					float x = (e.getX() - rect.left) / rect.width();
					float y = (e.getY() - rect.top) / rect.height();
					if(imageTapListener.onImageTap(imageView, x, y))
					{
						return true;
					}
				}
				if(viewTapListener != null && viewTapListener.onViewTap(imageView, e.getX(), e.getY()))
				{
					return true;
				}
				return imageView.performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// Cycles the zoom: below mid it goes to mid, below max it goes to max, otherwise
				// back to min. With the defaults that is 1 → 1.75 → 3 → 1.
				float scale = getScale();
				if(scale < midScale)
				{
					setScale(midScale, e.getX(), e.getY());
				}
				else if(scale < maxScale)
				{
					setScale(maxScale, e.getX(), e.getY());
				}
				else
				{
					setScale(minScale, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				imageView.performLongClick();
			}
		});
	}

	public boolean onTouch(MotionEvent event)
	{
		boolean handled = scaleDetector.onTouchEvent(event);
		// The gesture detector is called before the || so that it sees every event, even when the
		// pinch already handled it.
		handled = gestureDetector.onTouchEvent(event) || handled;
		// getScale above minScale means zoomed past the fit.
		if(getScale() > minScale && imageView.getParent() != null)
		{
			// A zoomed image takes the drag from a pager around it.
			imageView.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return handled;
	}

	/**
	 * Fits the drawable into the view by the scale type; the zoom goes back to the fit unless
	 * resetOnUpdate is off.
	 */
	public void update()
	{
		Drawable d = imageView.getDrawable();
		// The fit uses the content area; the padding offset is added back at the end.
		float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		// With no drawable, a zero size or an unlaid view, baseMatrix stays identity.
		if(d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewW > 0 && viewH > 0)
		{
			float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			float sx = viewW / w, sy = viewH / h;
			switch(scaleType)
			{
				case CENTER:
					baseMatrix.postTranslate((viewW - w) / 2f, (viewH - h) / 2f);
					break;
				case CENTER_CROP:
				{
					// A view of 1000×500 and an image of 500×500 give sx 2 and sy 1, so s is 2:
					// the image becomes 1000×1000 and ty is -250.
					float s = Math.max(sx, sy);
					baseMatrix.postScale(s, s);
					baseMatrix.postTranslate((viewW - w * s) / 2f, (viewH - h * s) / 2f);
					break;
				}
				case CENTER_INSIDE:
				{
					// The 1f cap means a small image is never enlarged.
					float s = Math.min(1f, Math.min(sx, sy));
					baseMatrix.postScale(s, s);
					baseMatrix.postTranslate((viewW - w * s) / 2f, (viewH - h * s) / 2f);
					break;
				}
				case FIT_XY:
					baseMatrix.postScale(sx, sy);
					break;
				case FIT_START:
				case FIT_END:
				case FIT_CENTER:
				default:
				{
					float s = Math.min(sx, sy);
					baseMatrix.postScale(s, s);
					// FIT_START keeps tx and ty at 0, which pins the image to the top-left.
					float tx = 0, ty = 0;
					if(scaleType == ImageView.ScaleType.FIT_CENTER || scaleType == ImageView.ScaleType.MATRIX)
					{
						tx = (viewW - w * s) / 2f;
						ty = (viewH - h * s) / 2f;
					}
					else if(scaleType == ImageView.ScaleType.FIT_END)
					{
						tx = viewW - w * s;
						ty = viewH - h * s;
					}
					baseMatrix.postTranslate(tx, ty);
					break;
				}
			}
			baseMatrix.postTranslate(imageView.getPaddingLeft(), imageView.getPaddingTop());
		}
		if(resetOnUpdate)
		{
			// When reset is off, the old zoom and pan are laid over the new fit.
			suppMatrix.reset();
		}
		applyMatrix();
	}

	private void applyMatrix()
	{
		// Bounds are corrected before setImageMatrix, so the view never draws an out-of-bounds
		// frame.
		checkBounds();
		imageView.setImageMatrix(getDrawMatrix());
		if(matrixListener != null)
		{
			RectF rect = getDisplayRect();
			if(rect != null)
			{
				matrixListener.onMatrixChanged(rect);
			}
		}
	}

	/**
	 * Keeps the image on screen: an image smaller than the view is centred, a larger one may not
	 * leave a gap at an edge.
	 */
	private void checkBounds()
	{
		RectF rect = getDisplayRect(getDrawMatrix());
		if(rect == null)
		{
			return;
		}
		// Measured against the whole view, padding included.
		float viewW = imageView.getWidth(), viewH = imageView.getHeight();
		float dx = 0, dy = 0;
		if(rect.height() <= viewH)
		{
			// Centring: a rect 300 high with top 50 in a view 500 high gives dy = 100 − 50 = 50.
			dy = (viewH - rect.height()) / 2f - rect.top;
		}
		else if(rect.top > 0)
		{
			// An image taller than the view may not leave a gap. If top is 20, dy is -20.
			dy = -rect.top;
		}
		else if(rect.bottom < viewH)
		{
			dy = viewH - rect.bottom;
		}
		if(rect.width() <= viewW)
		{
			dx = (viewW - rect.width()) / 2f - rect.left;
		}
		else if(rect.left > 0)
		{
			dx = -rect.left;
		}
		else if(rect.right < viewW)
		{
			dx = viewW - rect.right;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	private Matrix getDrawMatrix()
	{
		drawMatrix.set(baseMatrix);
		// The base fit applies first, so the user's zoom and pan work in view coordinates.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix)
	{
		Drawable d = imageView.getDrawable();
		if(d == null)
		{
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		return displayRect;
	}

	public RectF getDisplayRect()
	{
		// This may shift suppMatrix without redrawing; the view catches up at the next
		// applyMatrix.
		checkBounds();
		return getDisplayRect(getDrawMatrix());
	}

	public void getDisplayMatrix(Matrix matrix)
	{
		matrix.set(getDrawMatrix());
	}

	public void getSuppMatrix(Matrix matrix)
	{
		matrix.set(suppMatrix);
	}

	/**
	 * Shows the image with finalMatrix as its whole draw matrix; false without an image.
	 */
	public boolean setDisplayMatrix(Matrix finalMatrix)
	{
		if(finalMatrix == null || imageView.getDrawable() == null)
		{
			return false;
		}
		Matrix inverse = new Matrix();
		if(!baseMatrix.invert(inverse))
		{
			return false;
		}
		suppMatrix.set(finalMatrix);
		// supp becomes final × base⁻¹, so base followed by supp equals finalMatrix before
		// checkBounds adjusts it.
		suppMatrix.preConcat(inverse);
		applyMatrix();
		return true;
	}

	public float getScale()
	{
		suppMatrix.getValues(values);
		// The length of the x column, so a rotation leaves it unchanged. Since only suppMatrix is
		// read, 1 means the plain fit.
		return (float)Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	public void setScale(float scale, boolean animate)
	{
		// The focus is the view's centre: with left 0 and right 1080 it is 540.
		setScale(scale, imageView.getRight() / 2f - imageView.getLeft() / 2f, imageView.getBottom() / 2f - imageView.getTop() / 2f);
	}

	private void setScale(float scale, float focusX, float focusY)
	{
		scale = Math.max(minScale, Math.min(maxScale, scale));
		// setScale replaces the whole suppMatrix, which drops any pan, and the checkBounds step in
		// applyMatrix then pulls the edges in.
		suppMatrix.setScale(scale, scale, focusX, focusY);
		applyMatrix();
		if(scaleListener != null)
		{
			// The listener gets the clamped value, and only from this path, not from a pinch.
			scaleListener.onScaleChanged(scale);
		}
	}

	public float getMinimumScale()
	{
		return minScale;
	}

	public float getMediumScale()
	{
		return midScale;
	}

	public float getMaximumScale()
	{
		return maxScale;
	}

	public void setScaleLevels(float min, float mid, float max)
	{
		// Levels are changed only when strictly increasing; otherwise the call does nothing.
		if(min < mid && mid < max)
		{
			minScale = min;
			midScale = mid;
			maxScale = max;
		}
	}

	public ImageView.ScaleType getScaleType()
	{
		return scaleType;
	}

	public void setScaleType(ImageView.ScaleType type)
	{
		// MATRIX is refused because the view itself must stay MATRIX to draw the combined matrix.
		// Setting the same type again does not refit.
		if(type != null && type != ImageView.ScaleType.MATRIX && type != scaleType)
		{
			scaleType = type;
			update();
		}
	}

	public boolean isZoomable()
	{
		return zoomable;
	}

	public void setZoomable(boolean zoomable)
	{
		this.zoomable = zoomable;
		if(!zoomable)
		{
			// Turning zoom off drops back to the plain fit.
			suppMatrix.reset();
			applyMatrix();
		}
	}

	public void setResetOnUpdate(boolean reset)
	{
		resetOnUpdate = reset;
	}

	public void setOnScaleChangeListener(ScaleListener listener)
	{
		scaleListener = listener;
	}

	public void setOnMatrixChangeListener(PhotoView.OnMatrixChangeListener listener)
	{
		matrixListener = listener;
	}

	public void setOnViewTapListener(PhotoView.OnViewTapListener listener)
	{
		viewTapListener = listener;
	}

	public void setOnImageTapListener(ImageTapListener listener)
	{
		imageTapListener = listener;
	}
}
