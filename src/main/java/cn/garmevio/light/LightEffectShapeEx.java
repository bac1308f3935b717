/*
 * Shape that also carries an alpha, a mode and three light-effect values; Set first copies the
 * base shape state and then each of these fields from b.
 */
package cn.garmevio.light;

import cn.garmevio.graphics.ShapeEx;

public class LightEffectShapeEx extends ShapeEx {
    public static final int BRIGHTNESS = 0;
    public static final int HUE  = 1;
    public static final int SATURABILITY = 2;
    public int m_alpha = 120;
    public int m_mode;
    public float m_brightness = 0.0f;
    public float m_hue = 0.0f;
    public float m_saturability =0.0f;
    public void Set(LightEffectShapeEx b)
    {
        super.Set(b);
        m_alpha = b.m_alpha;
        m_mode = b.m_mode;
        m_brightness = b.m_brightness;
        m_hue = b.m_hue;
        m_saturability = b.m_saturability;
    }
}
