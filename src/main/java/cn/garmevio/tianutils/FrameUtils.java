package cn.garmevio.tianutils;

import android.graphics.Bitmap;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

/**
 * Frames decoded from a video come in the stream's stored orientation: they are turned by the
 * video's rotation and fitted inside the size asked for.
 */
public class FrameUtils
{
	/**
	 * Returns null for a null frame. A width or height &lt;= 0 sets no limit on that side.
	 */
	public static Bitmap adjustFrame(String path, Bitmap frame, int width, int height)
	{
		if(frame == null)
		{
			return null;
		}
		int rotation = 0;
		AVInfo info = new AVInfo();
		if(path != null && AVUtils.avInfo(path, info, false))
		{
			rotation = info.videoRotation;
		}
		Bitmap out = MakeBmpV2.CreateBitmapV2(frame, rotation, 0, -1, width, height, Bitmap.Config.ARGB_8888);
		if(out != null && out != frame && !frame.isRecycled())
		{
			frame.recycle();
		}
		return out;
	}
}
