/*
 * Public data holder with no behaviour: ids, color strings and three resource ids.
 */
package cn.garmevio.Text;

public class ColorItemInfo {
	public int[] m_cids;
	public int m_id;
	public String m_showColor;
	public String[] m_color;
	public int m_normalRes;
	public int m_selectedRes;
	public int m_transitionRes;
}
