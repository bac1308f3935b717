/*
 * Draws a bottom bar whose background image is clipped to a shade shape, and cross-fades from one
 * image layer to the next. onDraw paints currentLayer, then fades incomingLayer in over 1200 ms
 * and promotes it to current once the fade ends, recycling the old bitmap if it is marked
 * recyclable. A pendingLayer waits until no incoming layer is left. Each layer goes into its own
 * offscreen layer: drawShade lays down the mask first and the bitmap is composited onto it with
 * SRC_IN. The shared matrix and paint are scratch objects that are reset before each use.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class BottomBar extends FrameLayout
{
	protected Layer currentLayer, incomingLayer, pendingLayer;
	protected Bitmap shadeBitmap;
	protected Matrix matrix = new Matrix();
	protected Paint paint = new Paint();
	protected PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	public static class Layer
	{
		public Bitmap bitmap;
		public boolean recyclable, fadingIn;
		/**
		 * Wall-clock time when the fade began; onDraw sets it when a pending layer moves to
		 * incoming.
		 */
		public long startTime;
	}

	public BottomBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initShade();
	}

	protected void initShade()
	{
		shadeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bottom_shade);
		setWillNotDraw(false);
	}

	protected void drawContent(Canvas canvas)
	{
		drawShade(canvas);
	}

	protected void drawLayer(Canvas canvas, Layer layer, long time)
	{
		// The offscreen layer keeps the SRC_IN compositing below apart from whatever is already on
		// the canvas.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		drawContent(canvas);
		paint.reset();
		long interval = time - layer.startTime;
		if(layer.fadingIn && 0 < interval && interval < 1200)
		{
			// Alpha rises linearly over 1200 ms. For example, 600 ms in gives 255*0.5+0.5, which
			// truncates to 128. A layer that is not fading in, or is past that window, is drawn
			// opaque.
			paint.setAlpha((int)(255 * (float)interval / 1200 + .5f));
		}
		else
		{
			paint.setAlpha(0xFF);
		}
		if(layer.bitmap != null)
		{
			float sx = (float)getWidth() / layer.bitmap.getWidth();
			float sy = (float)getHeight() / layer.bitmap.getHeight();
			matrix.reset();
			matrix.postScale(sx, sy);
			// SRC_IN keeps the bitmap only where the shade already covers the layer, so the image
			// takes the shade's outline; sx and sy stretch it to fill the view.
			paint.setXfermode(xfermode);
			canvas.drawBitmap(layer.bitmap, matrix, paint);
		}
		canvas.restoreToCount(count);
	}

	protected void drawShade(Canvas canvas)
	{
		int width = getWidth();
		// The shade is laid out for a 1080-wide design but never wider than the view. In a
		// 1200-wide view with designWidth 1080, designX is 60 on each side.
		int designWidth = ScreenUtils2.scaleWidthPx(1080);
		if(designWidth > width)
			designWidth = width;
		canvas.save();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		float s = (float)designWidth / shadeBitmap.getWidth();
		int designX = (width - designWidth) / 2;
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate(designX, 0);
		canvas.drawBitmap(shadeBitmap, matrix, paint);
		matrix.reset();
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF();
		rect.left = 0;
		rect.right = width;
		// The black fill starts one pixel above the scaled shade's bottom edge, so no gap shows
		// between the two.
		rect.top = (int)(shadeBitmap.getHeight() * s - 1);
		rect.bottom = getHeight();
		canvas.drawRect(rect, paint);
		if(designX > 0)
		{
			rect.left = 0;
			rect.right = designX;
			// The side strips start at rectH-1, which stays 0 until setRectH is called.
			rect.top = rectH-1;
			rect.bottom = getHeight();
			canvas.drawRect(rect, paint);
			rect.left = designX + designWidth;
			rect.right = width;
			rect.top = rectH-1;
			rect.bottom = getHeight();
			canvas.drawRect(rect, paint);
		}
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		long time = System.currentTimeMillis();
		if(currentLayer != null)
		{
			drawLayer(canvas, currentLayer, time);
		}
		if(incomingLayer != null)
		{
			drawLayer(canvas, incomingLayer, time);
			// The incoming layer is promoted once its fade has run the full 1200 ms, or at once if
			// it is not fading in.
			if(!incomingLayer.fadingIn || incomingLayer.startTime + 1200 <= time)
			{
				if(currentLayer != null && currentLayer.recyclable)
				{
					if(currentLayer.bitmap != null)
					{
						currentLayer.bitmap.recycle();
						currentLayer.bitmap = null;
					}
				}
				currentLayer = incomingLayer;
				incomingLayer = null;
			}
			// Redrawing every frame while a layer is incoming is what moves the fade forward.
			invalidate();
		}
		if(incomingLayer == null && pendingLayer != null)
		{
			incomingLayer = pendingLayer;
			pendingLayer = null;
			// Stamping the current time makes the fade start from this frame.
			incomingLayer.startTime = time;
			invalidate();
		}
	}
	private int rectH;
	public void setRectH(int h){
		rectH = h;
	}
}
