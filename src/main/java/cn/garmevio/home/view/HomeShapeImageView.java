/*
 * Draws the image scaled to the view's width with its bottom on the view's bottom, then keeps it
 * only as far as a mask is opaque. onDraw paints the image into an offscreen layer and opens a
 * second layer blended with DST_IN. drawShape1 paints the mask into that layer: the
 * home_bottom_shade bitmap at full width, then a rectangle below it shaded from black to the
 * colour set by setUnderAlpha. The setters only store values, so they must be called before the
 * next draw.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.garmevio.Text.Painter;
import cn.garmevio.interphoto2.R;

public class HomeShapeImageView extends AppCompatImageView
{
	protected Context mContext;
	private float mCenterX;
	private float mCenterY;
	private int mRadius;
	private int mHeight;
	private int mShadeHeight;
	private Matrix mMatrix;
	private Paint mPaint;
	private int mLastColor;
	/**
	 * DST_IN keeps the image scaled by the mask's alpha, so wherever the mask is transparent the
	 * image is erased.
	 */
	private final Xfermode sXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap m_shadeBmp;

	public HomeShapeImageView(Context context)
	{
		super(context);
		init();
	}

	public HomeShapeImageView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public HomeShapeImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		mMatrix = new Matrix();
		mPaint = new Paint();
		this.setWillNotDraw(false);
		m_shadeBmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_bottom_shade);
	}

	public void setCenter(float x, float y)
	{
		mCenterX = x;
		mCenterY = y;
	}

	public void setRadius(int radius)
	{
		mRadius = radius;
	}

	public void setHeight(int height)
	{
		// Distance from the view's bottom up to the top of the shade bitmap drawn in drawShape1.
		mHeight = height;
	}

	public void setShadeHeight(int height)
	{
		// Sets where the mask gradient starts above the bottom; values above the view height start
		// it at the top.
		mShadeHeight = height;
	}

	public void setUnderAlpha(float alpha)
	{
		// Truncates alpha*255, so 0.5 gives 127; this colour ends the gradient at the bottom edge.
		mLastColor = Painter.GetColor("#000000", (int)(alpha * 255));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(!isInEditMode())
		{
			// Because this save count is kept, the finally block unwinds both layers even if
			// drawing throws midway.
			int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
			try
			{
				Bitmap bitmap = drawableToBitmap(getDrawable());
				if(bitmap != null)
				{
					mMatrix.reset();

					// For a 1080x600 view and a 540x400 bitmap: scale 2 and dy 200. The scale
					// about (0, 600) keeps the bottom at 600 and lifts the top to -200, so the
					// image fills the width bottom-aligned.
					float scale = (float)this.getWidth() / bitmap.getWidth();
					float dy = this.getHeight() - bitmap.getHeight();
					mMatrix.postTranslate(0, dy);
					mMatrix.postScale(scale, scale, 0, getHeight());

					mPaint.reset();
					mPaint.setAntiAlias(true);
					mPaint.setFilterBitmap(false);
					canvas.drawBitmap(bitmap, mMatrix, mPaint);


					mPaint.reset();
					mPaint.setXfermode(sXfermode);
					// When restored, this layer is blended onto the image as its alpha mask.
					canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.ALL_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);

					canvas.drawColor(Color.TRANSPARENT);
					drawShape1(canvas);

					canvas.restore();
				}
				else
				{
					super.onDraw(canvas);
				}
			}
			catch(Exception e)
			{
				System.gc();
			}
			finally
			{
				canvas.restoreToCount(sc);
			}
		}
		else
		{
			super.onDraw(canvas);
		}
	}

	private Path getShapePath()
	{
		float left = 0;
		float right = this.getWidth();
		float bottom = this.getHeight();

		float cx = mCenterX - this.getX();
		float cy = mCenterY - this.getY();

		float radius = mRadius;

		Path path = new Path();
		RectF ref1 = new RectF(left, cy - 2, right, bottom);
		path.addRect(ref1, Path.Direction.CCW);
		path.addCircle(cx, cy, radius, Path.Direction.CCW);
		return path;
	}

	private void drawShape2(Canvas canvas)
	{
		float left = 0;
		float bottom = this.getHeight();

		mPaint.reset();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(new LinearGradient(left, mShadeHeight, left, bottom, Color.BLACK, mLastColor, Shader.TileMode.CLAMP));
		canvas.drawPath(getShapePath(), mPaint);

	}

	private void drawShape1(Canvas canvas)
	{
		int maskWidth = this.getWidth();
		//画底部阴影条
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		float scaleX = (float)this.getWidth() / m_shadeBmp.getWidth();
		mMatrix.reset();
		mMatrix.postTranslate(0, this.getHeight() - mHeight);
		// preScale applies before the translation, so the scaled shade's top lands exactly mHeight
		// above the bottom.
		mMatrix.preScale(scaleX, scaleX);
		canvas.drawBitmap(m_shadeBmp, mMatrix, mPaint);

		mMatrix.reset();
		//画底部遮罩层

		mPaint.setColor(Color.BLACK);

		RectF ref1 = new RectF();
		ref1.left = 0;
		// Places the top just under the scaled shade. For example, a 40px shade with scaleX 2, a
		// 600px view and mHeight 200 give 480.
		ref1.top = (int)(m_shadeBmp.getHeight() * scaleX + this.getHeight() - mHeight);
		ref1.right = maskWidth;
		ref1.bottom = this.getHeight();
		mPaint.setStyle(Paint.Style.FILL);

		int start = this.getHeight() - mShadeHeight;
		if(start <= 0)
		{
			start = 0;
		}
		// CLAMP keeps the part above start solid black.
		mPaint.setShader(new LinearGradient(0, start, 0, getHeight(), Color.BLACK, mLastColor, Shader.TileMode.CLAMP));
		canvas.drawRect(ref1, mPaint);
	}

	private Bitmap drawableToBitmap(Drawable drawable)
	{
		// Returns null for a missing drawable or one with empty bounds, and onDraw then falls back
		// to plain ImageView drawing. Any drawable that is not a BitmapDrawable is rendered into a
		// new bitmap on every call.
		if(drawable != null)
		{
			Rect bounds = drawable.getBounds();
			if(bounds.width() > 0 && bounds.height() >0)
			{
				if(drawable instanceof BitmapDrawable)
				{
					return ((BitmapDrawable)drawable).getBitmap();
				}
				Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				drawable.draw(canvas);
				return bitmap;
			}
		}
		return null;
	}

}
