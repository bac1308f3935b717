package cn.garmevio.svg;

import android.graphics.Picture;
import android.graphics.RectF;

/**
 * A parsed SVG: the drawing recorded as a Picture of the document's size, and the document's
 * view box (null when it has none), whose corner is where the drawing starts.
 */
public class SvgResult
{
	private final Picture picture;
	private final RectF bounds;

	public SvgResult(Picture picture, RectF bounds)
	{
		this.picture = picture;
		this.bounds = bounds;
	}

	public Picture getPicture()
	{
		return picture;
	}

	public Picture getImage()
	{
		return picture;
	}

	public RectF getBounds()
	{
		return bounds;
	}
}
