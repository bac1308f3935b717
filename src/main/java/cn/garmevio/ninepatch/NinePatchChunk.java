package cn.garmevio.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Reads a raw ".9.png" (the picture with its one-pixel border of black marks, as it is before the
 * build compiles it): the top and left marks give the stretchable ranges, the bottom and right
 * marks the content padding. The picture inside the border and the chunk Android's NinePatch
 * reads from them make the result.
 */
public class NinePatchChunk
{
	private static final int NO_COLOR = 0x00000001;

	/** null when the stream holds no picture or one too small for a border */
	public static NinePatchResult createChunkFromRawBitmap(Context context, InputStream is, int density)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inMutable = false;
		Bitmap raw = BitmapFactory.decodeStream(is, null, opts);
		if(raw == null || raw.getWidth() < 3 || raw.getHeight() < 3)
		{
			return null;
		}
		int w = raw.getWidth();
		int h = raw.getHeight();
		int[] xDivs = readDivs(raw, true, 0);
		int[] yDivs = readDivs(raw, false, 0);
		int[] xPad = readDivs(raw, true, h - 1);
		int[] yPad = readDivs(raw, false, w - 1);
		Rect padding = new Rect();
		if(xPad.length >= 2)
		{
			padding.left = xPad[0];
			padding.right = (w - 2) - xPad[xPad.length - 1];
		}
		if(yPad.length >= 2)
		{
			padding.top = yPad[0];
			padding.bottom = (h - 2) - yPad[yPad.length - 1];
		}
		Bitmap content = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
		content.setDensity(density);
		if(content != raw)
		{
			raw.recycle();
		}
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
		buffer.put((byte)1);
		buffer.put((byte)xDivs.length);
		buffer.put((byte)yDivs.length);
		buffer.put((byte)colors);
		buffer.putInt(0);
		buffer.putInt(0);
		buffer.putInt(padding.left);
		buffer.putInt(padding.right);
		buffer.putInt(padding.top);
		buffer.putInt(padding.bottom);
		buffer.putInt(0);
		for(int x : xDivs)
		{
			buffer.putInt(x);
		}
		for(int y : yDivs)
		{
			buffer.putInt(y);
		}
		for(int i = 0; i < colors; i++)
		{
			buffer.putInt(NO_COLOR);
		}
		return new NinePatchResult(content, buffer.array(), padding);
	}

	/**
	 * The black runs along one border line (a row when horizontal, else a column, at index line)
	 * as start/end pairs in the coordinates of the picture inside the border.
	 */
	private static int[] readDivs(Bitmap bmp, boolean horizontal, int line)
	{
		int len = (horizontal ? bmp.getWidth() : bmp.getHeight()) - 2;
		ArrayList<Integer> divs = new ArrayList<>();
		boolean inRun = false;
		for(int i = 0; i < len; i++)
		{
			int c = horizontal ? bmp.getPixel(i + 1, line) : bmp.getPixel(line, i + 1);
			boolean mark = Color.alpha(c) == 255 && (c & 0xffffff) == 0;
			if(mark != inRun)
			{
				divs.add(i);
				inRun = mark;
			}
		}
		if(inRun)
		{
			divs.add(len);
		}
		int[] out = new int[divs.size()];
		for(int i = 0; i < out.length; i++)
		{
			out[i] = divs.get(i);
		}
		return out;
	}
}
