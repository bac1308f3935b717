/*
 * Shows one image from a file path, Bitmap or resource id, or an animated GIF from a file, and
 * lets the user pan and pinch-zoom still images. setSource wraps a decoded bitmap in a ZoomShape,
 * and fitImage centres it and sets its default, minimum and maximum scale when the source or view
 * size changes. Base-class touch callbacks move or pinch the shape. On release, onTouchUp clamps
 * scale and position and, for large changes, starts a FlingScroller that onDraw reads each frame
 * to ease toward the target. GIFs are not zoomable and redraw continuously.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.res.anim.FlingScroller;

import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.tianutils.SimpleHorizontalListView;

public class SimplePreviewV2 extends BaseViewV3
{
	/**
	 * Frame interval handed to the scroller for the release animation.
	 */
	public int animDelay = 18;
	/**
	 * Duration handed to scroller.init for the release animation.
	 */
	public int animDuration = 400;
	/**
	 * Margin in pixels kept on each side when fitting and clamping; shifted left once for both
	 * sides, so 5 becomes 10.
	 */
	public int padding = 5;
	protected ZoomShape image;
	/**
	 * Taken from the decoded bounds or bitmap and used by onMeasure as the wanted size; it is set
	 * for GIFs too, even though image stays null.
	 */
	protected int sourceWidth;
	protected int sourceHeight;
	/**
	 * Set on a one-finger down. It is cleared when a second finger lands, when the finger leaves
	 * touchSlop, or on release.
	 */
	protected boolean clickPending = false;
	protected boolean touching;
	/**
	 * Only 1 or 2, default 2. Mode 1 caps the fit scale at 1, and mode 2 always scales a GIF to
	 * the toPixel(540) square.
	 */
	protected int fitMode;
	protected FlingScroller scroller;
	/**
	 * Start values and deltas of the release animation; onDraw sets each value to start plus delta
	 * times the scroller value.
	 */
	protected float startScale;
	protected float startX;
	protected float startY;
	protected float deltaScale;
	protected float deltaX;
	protected float deltaY;
	public Object source;
	protected Movie movie;
	/**
	 * Uptime of the first GIF frame; 0 means the clock has not started, which is why clearSource
	 * resets it.
	 */
	protected long gifStartTime;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	/**
	 * Reset and reused on every frame rather than allocated in onDraw.
	 */
	protected Matrix matrix6 = new Matrix();
	/**
	 * Drag distance in pixels beyond which a touch stops counting as a click.
	 */
	protected int touchSlop;

	public SimplePreviewV2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SimplePreviewV2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void init()
	{
		setFitMode(2);

		scroller = new FlingScroller();

		enabled = true;
		touchSlop = ScreenUtils2.toPixel(20);
	}

	/**
	 * Any other value is ignored and the current mode stays.
	 */
	public void setFitMode(int mode)
	{
		if(mode == 1 || mode == 2)
		{
			fitMode = mode;
		}
	}

	/**
	 * Centres the pivot and takes the largest scale that fits inside the padded area. Example: a
	 * 1000×500 image in a 600×400 view with padding 5 gets min(590/1000, 390/500) = 0.59. maxScale
	 * is the larger of twice the view over the image, here max(1200/1000, 800/500) = 1.6, and
	 * never below 1. Skipped before layout, when a size is 0, or with no image.
	 */
	protected void fitImage(int width, int height)
	{
		if(width > 0 && height > 0 && image != null)
		{
			image.translateX = (width / 2f) - image.pivotX;
			image.translateY = (height / 2f) - image.pivotY;

			float scale = Math.min((width - (padding << 1)) / (float)image.sourceWidth, (height - (padding << 1)) / (float)image.sourceHeight);
			// In mode 1 a small image stays at its natural size instead of being enlarged.
			if(fitMode == 1 && scale > 1) scale = 1;
			image.defaultScale = scale;
			image.scaleX = scale;
			image.scaleY = scale;
			image.minScale = scale;

			image.maxScale = Math.max((width << 1) / (float)image.sourceWidth, (height << 1) / (float)image.sourceHeight);
			if(image.maxScale < 1) image.maxScale = 1;
		}
	}

	@Override
	protected void onPointerDown(MotionEvent curr_ev)
	{
		touching = true;
		clickPending = false;

		if(image != null)
		{
			scroller.abort();
			beginPinch(image, pointer0X, pointer0Y, pointer1X, pointer1Y);
			invalidate();
		}
	}

	/**
	 * Clears the previous source first. A path whose probed MIME type is missing or empty shows
	 * nothing. GIFs become a Movie, and other files a sampled ARGB_8888 bitmap, while Bitmap and
	 * resource-id sources are wrapped directly. requestLayout follows because onMeasure depends on
	 * the new source size.
	 */
	public void setSource(Object source)
	{
		clearSource();
		this.source = source;
		if(source instanceof String)
		{
			boolean emptyFlag = true;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds only the header is read, giving type and size without
			// allocating pixels.
			BitmapFactory.decodeFile((String)source, opts);
			if(opts.outMimeType != null)
			{
				if(opts.outMimeType.length() > 0)
				{
					emptyFlag = false;
				}
			}
			if(!emptyFlag)
			{
				sourceWidth = opts.outWidth;
				sourceHeight = opts.outHeight;
				if(opts.outMimeType.equals("image/gif"))
				{
					FileUtils2.prepareForMovie(this);
					try
					{
						// Any failure reading or decoding the GIF is printed and leaves movie
						// null, so nothing is drawn.
						byte[] bytes = FileUtils2.readBytes((String)this.source);
						movie = Movie.decodeByteArray(bytes, 0, bytes.length);
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					FileUtils2.prepareForBitmap(this);
					image = new ZoomShape();
					image.bitmap = BitmapUtils.decodeSampled(getContext(), (String)source, 0, -1, -1, -1, Bitmap.Config.ARGB_8888);
					image.sourceWidth = image.bitmap.getWidth();
				}
			}
		}
		else if(source instanceof Bitmap)
		{
			Bitmap bmp = (Bitmap)source;
			sourceWidth = bmp.getWidth();
			sourceHeight = bmp.getHeight();
			FileUtils2.prepareForBitmap(this);
			image = new ZoomShape();
			image.bitmap = bmp;
			image.sourceWidth = bmp.getWidth();
		}
		else if(source instanceof Integer)
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), (Integer)source);
			sourceWidth = bmp.getWidth();
			sourceHeight = bmp.getHeight();
			FileUtils2.prepareForBitmap(this);
			image = new ZoomShape();
			image.bitmap = bmp;
			image.sourceWidth = bmp.getWidth();
		}
		// only a decoded bitmap needs its size and fit set up
		if(image != null)
		{
			image.sourceHeight = image.bitmap.getHeight();
			image.pivotX = image.sourceWidth / 2f;
			image.pivotY = image.sourceHeight / 2f;
			fitImage(getWidth(), getHeight());
		}
		invalidate();
		requestLayout();
	}

	public void clearSource()
	{
		// Recycles only a bitmap this view decoded itself; when the source is that same Bitmap
		// object it is left unrecycled.
		if(image != null && image.bitmap != null && source != image.bitmap)
		{
			image.bitmap.recycle();
			image.bitmap = null;
		}
		source = null;
		image = null;
		movie = null;
		gifStartTime = 0;
	}

	@Override
	protected void onMultiTouchMove(MotionEvent curr_ev)
	{
		if(touching)
		{
			if(image != null)
			{
				updatePinch(image, curr_ev.getX(0), curr_ev.getY(0), curr_ev.getX(1), curr_ev.getY(1));
				invalidate();
			}
		}
	}

	@Override
	protected void onPointerUp(MotionEvent curr_ev)
	{
		clickPending = false;

		if(touching)
		{
			if(image != null)
			{
				int id0;
				int id1;
				if(curr_ev.getPointerCount() == 2)
				{
					if(curr_ev.getActionIndex() == 0) id0 = 1;
					else id0 = 0;

					downX = curr_ev.getX(id0);
					downY = curr_ev.getY(id0);
					saveTouchStart(image, downX, downY);
				}
				else if(curr_ev.getPointerCount() > 2)
				{
					if(curr_ev.getActionIndex() == 0)
					{
						id0 = 1;
						id1 = 2;
					}
					else if(curr_ev.getActionIndex() == 1)
					{
						id0 = 0;
						id1 = 2;
					}
					else
					{
						id0 = 0;
						id1 = 1;
					}

					pointer0X = curr_ev.getX(id0);
					pointer0Y = curr_ev.getY(id0);
					pointer1X = curr_ev.getX(id1);
					pointer1Y = curr_ev.getY(id1);
					beginPinch(image, pointer0X, pointer0Y, pointer1X, pointer1Y);
				}
				else
				{
					// One pointer or fewer means there is nothing to rebase.
					return;
				}

				invalidate();
			}
		}
	}

	@Override
	protected void onTouchDown(MotionEvent curr_ev)
	{
		touching = true;
		clickPending = true;

		if(image != null)
		{
			scroller.abort();
			saveTouchStart(image, downX, downY);
			invalidate();
		}
	}

	@Override
	protected void onTouchMove(MotionEvent curr_ev)
	{
		if(touching)
		{
			if(image != null)
			{
				moveShape(image, curr_ev.getX(), curr_ev.getY());
				invalidate();
			}
		}
		if(clickPending)
		{
			// Once the finger strays more than touchSlop from the down point, the tap is cancelled
			// for the rest of the gesture.
			if(BitmapRounder.distance(downX - curr_ev.getX(), downY - curr_ev.getY()) > touchSlop) clickPending = false;
		}
	}

	@Override
	protected void onTouchUp(MotionEvent curr_ev)
	{
		if(touching)
		{
			if(image != null)
			{
				float scale = image.scaleX;
				if(scale > image.maxScale) scale = image.maxScale;
				else if(scale <= image.defaultScale) scale = image.minScale;
				float curr_scale_w = image.sourceWidth * scale;
				float curr_x;
				if(curr_scale_w > getWidth() - (padding << 1))
				{
					float right = getWidth() - padding - (curr_scale_w / 2f);
					float left = padding + (curr_scale_w / 2f);
					curr_x = image.translateX;
					if(curr_x + image.pivotX < right) curr_x = right - image.pivotX;
					else if(curr_x + image.pivotX > left) curr_x = left - image.pivotX;
				}
				else
				{
					curr_x = (getWidth() / 2f) - image.pivotX;
				}
				float curr_scale_h = image.sourceHeight * scale;
				float curr_y;
				if(curr_scale_h > getHeight() - (padding << 1))
				{
					float bottom = getHeight() - padding - (curr_scale_h / 2f);
					float top = padding + (curr_scale_h / 2f);
					curr_y = image.translateY;
					if(curr_y + image.pivotY < bottom) curr_y = bottom - image.pivotY;
					else if(curr_y + image.pivotY > top) curr_y = top - image.pivotY;
				}
				else
				{
					curr_y = (getHeight() / 2f) - image.pivotY;
				}
				// Changes over 0.1 in scale or 5 px in either position are animated; smaller ones
				// snap straight to the target.
				if(Math.abs(image.scaleX - scale) > 0.1 || Math.abs(image.translateX - curr_x) > 5 || Math.abs(image.translateY - curr_y) > 5)
				{
					startScale = image.scaleX;
					startX = image.translateX;
					startY = image.translateY;
					deltaScale = scale - startScale;
					deltaX = curr_x - startX;
					deltaY = curr_y - startY;
					// The scroller runs its value from 0 to 1, which onDraw maps onto the saved
					// deltas.
					scroller.init(0, 1, animDuration);
					scroller.setFrameInterval(animDelay);
				}
				else
				{
					image.translateX = curr_x;
					image.translateY = curr_y;
					image.scaleX = scale;
					image.scaleY = scale;
				}

				invalidate();
			}
		}

		touching = false;
		if(clickPending)
		{
			clickPending = false;
			// A cancelled gesture (a parent took it over) is no tap.
			if(curr_ev.getActionMasked() != MotionEvent.ACTION_CANCEL)
			{
				performClick();
			}
		}
	}

	/**
	 * Records the finger midpoint as the touch start, plus the finger distance and current scale
	 * that updatePinch divides against.
	 */
	protected void beginPinch(ZoomShape shape, float pointer0X, float pointer0Y, float pointer1X, float pointer1Y)
	{
		saveTouchStart(shape, (pointer0X + pointer1X) / 2f, (pointer0Y + pointer1Y) / 2f);
		startDistance = BitmapRounder.distance(pointer0X - pointer1X, pointer0Y - pointer1Y);
		startScaleX = shape.scaleX;
		startScaleY = shape.scaleY;
	}

	/**
	 * Scales by the current finger distance over the start distance, so a distance of 200 from 100
	 * doubles the start scale. Pointers 10 px apart or closer only pan, which avoids collapsing
	 * toward zero scale.
	 */
	protected void updatePinch(ZoomShape shape, float pointer0X, float pointer0Y, float pointer1X, float pointer1Y)
	{
		float pinchX = 0;
		float pinchY = 0;
		float pinch = BitmapRounder.distance(pointer0X - pointer1X, pointer0Y - pointer1Y);
		if(pinch > 10)
		{
			pinch /= startDistance;
			// The pivot's offset from the start midpoint, grown by the scale change, keeps the
			// point under the fingers in place while zooming.
			float lastRotatedX = (startShapeX + shape.pivotX - touchStartX) * (pinch - 1);
			float lastRotatedY = (startShapeY + shape.pivotY - touchStartY) * (pinch - 1);

			shape.scaleX = startScaleX * pinch;
			shape.scaleY = shape.scaleX;

			pinchX = lastRotatedX;
			pinchY = lastRotatedY;
		}

		shape.translateX = (pointer0X + pointer1X) / 2f - touchStartX + startShapeX + pinchX;
		shape.translateY = (pointer0Y + pointer1Y) / 2f - touchStartY + startShapeY + pinchY;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(image != null)
		{
			canvas.save();
			canvas.setDrawFilter(drawFilter);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			matrix6.reset();
			matrix6.postTranslate(image.translateX, image.translateY);
			matrix6.postScale(image.scaleX, image.scaleY, image.translateX + image.pivotX, image.translateY + image.pivotY);
			matrix6.postRotate(image.rotation, image.translateX + image.pivotX, image.translateY + image.pivotY);
			canvas.drawBitmap(image.bitmap, matrix6, paint);
			canvas.restore();

			if(touching || scroller.isFinished()) return;
			float delta = scroller.getCurrentValue();
			image.scaleX = startScale + (deltaScale * delta);
			image.scaleY = image.scaleX;
			image.translateX = startX + (deltaX * delta);
			image.translateY = startY + (deltaY * delta);
		}
		else if(movie != null)
		{
			int drawWidth = getWidth();
			int drawHeight = getHeight();
			int maxSize = ScreenUtils2.toPixel(540);
			if(drawWidth <= 0 || drawHeight <= 0) return;
			canvas.save();
			canvas.setDrawFilter(drawFilter);

			long now = SystemClock.uptimeMillis();
			// The first GIF frame after a source change starts the clock.
			if(gifStartTime == 0) gifStartTime = now;
			int relTime;
			int duration = movie.duration();
			// A zero duration would make the modulo divide by zero, so 1000 is used instead.
			if(duration == 0) duration = 1000;
			relTime = (int)((now - gifStartTime) % duration);
			movie.setTime(relTime);

			// Example: with maxSize 540, a 1080×540 movie gets scale min(540/1080, 540/540) = 0.5,
			// around the view centre.
			if(fitMode == 2 || maxSize < movie.width() || maxSize < movie.height())
			{
				float scale = Math.min((float)maxSize / movie.width(), (float)maxSize / movie.height());
				canvas.scale(scale, scale, drawWidth / 2f, drawHeight / 2f);
			}
			movie.draw(canvas, (drawWidth - movie.width()) / 2f, (drawHeight - movie.height()) / 2f);
			canvas.restore();
		}
		else return;

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		widthMeasureSpec = SimpleHorizontalListView.resolveSpec(sourceWidth, widthMeasureSpec);
		heightMeasureSpec = SimpleHorizontalListView.resolveSpec(sourceHeight, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		fitImage(w, h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
