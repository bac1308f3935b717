/*
 * Extends ShapeEx with an editable flag, a map of integer-keyed rectangles, a color string and a
 * locality flag.
 */
package cn.garmevio.Text;

import android.graphics.RectF;

import cn.garmevio.graphics.ShapeEx;

import java.util.Map;

public class ShapeEx2 extends ShapeEx{
	public boolean m_editable = false; //是否可编辑
	public Map<Integer, RectF> edit_rect;
	public String color = ""; //颜色
	public boolean m_isLocal = true;
}
