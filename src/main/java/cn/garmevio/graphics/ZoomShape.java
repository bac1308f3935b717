/*
 * Extends the shape with a source size, a pivot, scale limits, a matrix and a tag. setScale clamps
 * each axis into the range from minScale to maxScale. copy builds an instance of the same class
 * and fills it through copyFrom.
 */
package cn.garmevio.graphics;

import android.graphics.Matrix;

public class ZoomShape extends Shape
{
	public int sourceWidth;
	public int sourceHeight;
	public float pivotX;
	public float pivotY;
	public float maxScale = 2.0F;
	public float defaultScale = 1.0F;
	public float minScale = 0.5F;
	public transient Matrix matrix = new Matrix();
	public Object tag;

	public ZoomShape()
	{
	}

	public void setScale(float x, float y)
	{
		// Checks the maximum first. With the default limits of 2 and 0.5, x=3 becomes 2 and y=0.2
		// becomes 0.5.
		if(x > this.maxScale)
		{
			this.scaleX = this.maxScale;
		}
		else if(x < this.minScale)
		{
			this.scaleX = this.minScale;
		}
		else
		{
			this.scaleX = x;
		}

		if(y > this.maxScale)
		{
			this.scaleY = this.maxScale;
		}
		else if(y < this.minScale)
		{
			this.scaleY = this.minScale;
		}
		else
		{
			this.scaleY = y;
		}

	}

	/**
	 * Makes a shallow copy: bitmap, matrix and tag are shared with ref, so changing one shape's
	 * matrix changes the other's. The id is not copied, so each shape keeps its own.
	 */
	public void copyFrom(ZoomShape ref)
	{
		this.bitmap = ref.bitmap;
		this.pivotX = ref.pivotX;
		this.pivotY = ref.pivotY;
		this.scaleX = ref.scaleX;
		this.scaleY = ref.scaleY;
		this.sourceWidth = ref.sourceWidth;
		this.sourceHeight = ref.sourceHeight;
		this.rotation = ref.rotation;
		this.translateX = ref.translateX;
		this.translateY = ref.translateY;
		this.flip = ref.flip;
		this.maxScale = ref.maxScale;
		this.defaultScale = ref.defaultScale;
		this.minScale = ref.minScale;
		this.matrix = ref.matrix;
		this.tag = ref.tag;
	}

	public Object copy()
	{
		ZoomShape obj = null;

		try
		{
			// Uses the public no-arg constructor of the runtime class, so a subclass is copied as
			// its own type. Any failure is printed and copy returns null.
			obj = (ZoomShape)this.getClass().getConstructor().newInstance();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			obj = null;
		}

		if(obj != null)
		{
			obj.copyFrom(this);
		}

		return obj;
	}
}
