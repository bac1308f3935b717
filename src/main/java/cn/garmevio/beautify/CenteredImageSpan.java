/*
 * Draws a bitmap inline with text, centred vertically in the line instead of resting on the
 * baseline. getSize reserves the image width and stretches the line metrics around the image
 * height, and draw then shifts the canvas so the image sits midway between the line's top and
 * bottom.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CenteredImageSpan extends ImageSpan
{

	public CenteredImageSpan(Context context, final Bitmap bitmap)
	{
		super(context, bitmap);
	}

	@Override
	public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, @NonNull final Paint paint)
	{
		Drawable drawable = getDrawable();
		canvas.save();
		int drawableHeight = drawable.getBounds().bottom;
		int textHeight = (bottom - top);
		// Offsets from the line top by half the spare height: top 0, bottom 60 and an image 40
		// high give translateY 10.
		int translateY = top + (textHeight - drawableHeight) / 2;
		canvas.translate(x, translateY);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(@NonNull final Paint paint, final CharSequence text, final int start, final int end, @Nullable Paint.FontMetricsInt fm)
	{
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if(fm != null)
		{
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int textHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;
			// The ascent gets half the image height plus a quarter of the text height, and the
			// descent gets half the image height minus a quarter: text 40 and image 60 give ascent
			// -40 and descent 20.
			int dis = drHeight / 2;
			int fmTop = textHeight / 4;
			int fmBottom = textHeight / 4;
			//设置的这个数值，可以根据你的需要更改
			fm.ascent = -(dis + fmTop);
			fm.descent = dis - fmBottom;
			fm.top = fm.ascent;
			fm.bottom = dis - fmBottom;
		}
		return rect.right;
	}

}
