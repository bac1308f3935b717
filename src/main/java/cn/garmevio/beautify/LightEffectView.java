/*
 * Renders the image, frame, decorations, overlays and light-effect bitmaps into an offscreen
 * buffer, then copies that buffer to the screen. Light effects that are BlendShapes are drawn with
 * an alpha on a 0–120 scale and a Porter-Duff blend mode, which setPoterDuffMode can override.
 * hideEffects skips overlays and effects. Outside operateMode 2, touch down and up switch the
 * ToggleHandler's touching state, and release recycles the effect bitmaps before the base release.
 */
package cn.garmevio.beautify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import cn.garmevio.graphics.BaseShape;

public class LightEffectView extends BeautifyViewV3 {
	/**
	 * When set, replaces the blend mode of every BlendShape drawn.
	 */
	protected PorterDuff.Mode porterDuffMode;
	protected boolean hideEffects;
	@Override
	protected void drawToCanvas(Canvas pVas, int mode)
	{
		pVas.save();
		pVas.setDrawFilter(drawFilter);

		drawImage(pVas);
		drawFrame(pVas, frame, frameBackground);
		drawShapes(pVas, decorations);

		if(!hideEffects)
		{
			drawShapes(pVas, overlays);

			int size = lightEffects.size();
			for(int j = 0; j < size; j++)
			{
				BaseShape shape = lightEffects.get(j);
				drawShape(pVas, shape);
			}
		}

		pVas.restore();
	}

	protected void drawShape(Canvas pVas, BaseShape shape)
	{
		if(shape != null && shape.bitmap != null)
		{
			tempPaint.reset();
			tempPaint.setAntiAlias(true);
			tempPaint.setFilterBitmap(true);
			if(shape instanceof BlendShape)
			{
				// Alpha runs 0–120; e.g. alpha 60 gives 0.5 and a paint alpha of 127.
				float tranparency = ((BlendShape)shape).alpha / 120f;
				tempPaint.setAlpha((int)(tranparency * 0xff));
				PorterDuff.Mode mode = ((BlendShape)shape).blendMode;
				if(porterDuffMode != null)
					mode = porterDuffMode;
				PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(mode);
				tempPaint.setXfermode(mPorterDuffXfermode);
			}
			computeMatrix(tempMatrix, shape);
			pVas.drawBitmap(shape.bitmap, tempMatrix, tempPaint);
		}
	}

	@Override
	public void release()
	{
		int size = lightEffects.size();
		for(int i = 0; i < size; i++)
		{
			BaseShape shape = lightEffects.get(i);
			// Nulling the bitmap makes drawShape skip the shape afterwards.
			if(shape.bitmap != null)
			{
				shape.bitmap.recycle();
				shape.bitmap = null;
			}
		}

		super.release();
	}

	@Override
	protected void onTouchDown(MotionEvent pEvent) {
		super.onTouchDown(pEvent);
		if(operateMode != 2)
		{
			((ToggleHandler)touchCallback).setTouching(true);
		}
	}

	@Override
	protected void onTouchUp(MotionEvent pEvent) {
		super.onTouchUp(pEvent);
		if(operateMode != 2)
		{
			((ToggleHandler)touchCallback).setTouching(false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(canDraw)
		{
			if(imageShape.width > 0 && imageShape.height > 0)
			{
				// Created once at view size, as soon as both dimensions are positive, then reused.
				if (drawBuffer == null) {
					if (viewShape.width > 0 && viewShape.height > 0) {
						drawBuffer = Bitmap.createBitmap(viewShape.width, viewShape.height, Bitmap.Config.ARGB_8888);
					}
				}
				if (drawBuffer != null) {
					Canvas bmpVas = new Canvas(drawBuffer);
					// Cleared every frame so transparent areas do not keep the previous frame's
					// pixels.
					bmpVas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
					drawToCanvas(bmpVas, operateMode);
					redrawPending = false;
					{
						canvas.save();
						tempPaint.reset();
						canvas.drawBitmap(drawBuffer, 0, 0, tempPaint);
						canvas.restore();
					}
				}
			}
		}
	}

	public void setPoterDuffMode(PorterDuff.Mode porterDuffMode)
	{
		this.porterDuffMode = porterDuffMode;
	}
}
