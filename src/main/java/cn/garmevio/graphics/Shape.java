/*
 * Base record for a transformable shape: rotation, translation, scale, flip and a bitmap left out
 * of Java serialization, plus an id assigned when the shape is constructed.
 */
package cn.garmevio.graphics;

import android.graphics.Bitmap;

public class Shape implements Cloneable
{
	/**
	 * The counter is pre-incremented, so the first shape gets id 2 and each later one gets the
	 * next integer.
	 */
	private static int idCounter = 1;
	protected int generateId()
	{
		return ++idCounter;
	}

	public int id;

	public float rotation = 0.0f;
	public float translateX = 0;
	public float translateY = 0;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	public static enum Flip
	{
		NONE(0),
		HORIZONTAL(1),
		VERTICAL(2);

		private final int m_value;
		private Flip(int value)
		{
			m_value = value;
		}

		public int GetValue()
		{
			return m_value;
		}
	}

	public Shape.Flip flip = Flip.NONE;
	public transient Bitmap bitmap = null;

	public Shape()
	{
		id = generateId();
	}
}
