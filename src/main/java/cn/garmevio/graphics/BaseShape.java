package cn.garmevio.graphics;

import android.graphics.Bitmap;

/**
 * A picture drawn on a view: its position (x, y: top-left), size, centre in its own box, scale and
 * rotation in degrees; extra is what it stands for.
 */
public class BaseShape
{
	public float x;
	public float y;
	public float width;
	public float height;
	public float centerX;
	public float centerY;
	public float scaleX = 1f;
	public float scaleY = 1f;
	public float degree;
	public Bitmap bitmap;
	public Object extra;
}
