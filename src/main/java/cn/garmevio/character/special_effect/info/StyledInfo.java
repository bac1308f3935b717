package cn.garmevio.character.special_effect.info;

/**
 * Adds the fill colour, the asset path and the drop-shadow settings shared by the text, sequence
 * and SVGA layers.
 */
public abstract class StyledInfo extends AnimatedInfo{

    public int color;
    public String path;
    public int shadowColor;
    public float shadowDx;            // 阴影布局偏移
    public float shadowDy; // 阴影布局偏移
    public float shadowRadius;             // 阴影模糊半径
}
