package cn.garmevio.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A picture placed on the editing canvas: its position (m_x, m_y: top-left), size (m_w, m_h),
 * centre in its own box (m_centerX, m_centerY), scale, rotation in degrees and flip; m_ex is what
 * it stands for (a material, a text).
 */
public class ShapeEx
{
	public float m_x;
	public float m_y;
	public float m_w;
	public float m_h;
	public float m_centerX;
	public float m_centerY;
	public float m_scaleX = 1f;
	public float m_scaleY = 1f;
	public float m_degree;
	public Shape.Flip m_flip = Shape.Flip.NONE;
	public Bitmap m_bmp;
	public Object m_ex;
	public Matrix m_matrix = new Matrix();

	/** copies the placement and picture of b */
	public void Set(ShapeEx b)
	{
		if(b == null)
		{
			return;
		}
		m_x = b.m_x;
		m_y = b.m_y;
		m_w = b.m_w;
		m_h = b.m_h;
		m_centerX = b.m_centerX;
		m_centerY = b.m_centerY;
		m_scaleX = b.m_scaleX;
		m_scaleY = b.m_scaleY;
		m_degree = b.m_degree;
		m_flip = b.m_flip;
		m_bmp = b.m_bmp;
		m_ex = b.m_ex;
		m_matrix.set(b.m_matrix);
	}
}
