package cn.garmevio.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * A read ".9.png": the picture inside its border, its nine-patch chunk and its content padding.
 */
public class NinePatchResult
{
	public final Bitmap bitmap;
	public final byte[] chunk;
	public final Rect padding;

	NinePatchResult(Bitmap bitmap, byte[] chunk, Rect padding)
	{
		this.bitmap = bitmap;
		this.chunk = chunk;
		this.padding = padding;
	}

	public NinePatchDrawable createDrawable(Resources res, String srcName)
	{
		return new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
	}
}
