/*
 * Extends the shared base data with text settings: the display text, a Paint, font and layout ids,
 * spacing defaults, and line and count limits that default to -1.
 */
package cn.garmevio.Text;

import android.graphics.Paint;

import java.util.Map;

class FontInfo extends BaseInfo {
	public String m_showText;
	public Paint m_paint;
//	字体id
	public String m_font;
//  排版id
	public String m_typeSet;
//	横纵排列
	public String m_align;
	public int m_verticalspacing = 0;
	public int m_wordspace = 2;
	public String m_fontSize;
	public String m_fontColor;
	public int m_maxLine = -1;
	public int m_maxNum = -1;
	public Map<String,String> m_wenan;
}
