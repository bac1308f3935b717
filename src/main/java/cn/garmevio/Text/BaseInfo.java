/*
 * Plain public data holder for a text or image item: offsets, alpha, a float matrix array, and
 * shadow settings whose offsets default to 3 and radius to 1.
 */
package cn.garmevio.Text;

class BaseInfo {
	public int m_cid;
	public float[] m_matrixValue;
	public String m_con;
	public String m_pos;
//	坐标
	public float m_offsetX;
	public float m_offsetY;
//	透明度
	public int baseAlpha;
	//阴影的颜色和位置
	public int m_shadowColor;
	public float m_shadowX = 3;
	public float m_shadowY = 3;
	public float m_shadowRadius = 1;
	public int m_ncColor = 0;
	public int m_shadowAlpha;
}
