/*
 * Adds one flag to ShapeEx, set to true by default.
 */
package cn.garmevio.Text;

import cn.garmevio.graphics.ShapeEx;

public class ShapeEx4 extends ShapeEx
{
    public boolean m_isLocal = true;
}
