/*
 * Drawing parameters for one layer of a rendered frame; compareTo orders by layerId descending, so
 * a sorted list starts with the top layer.
 */
package com.elnenor.videotemplatelibs.template.bean.info;

import java.io.Serializable;

public class PositionInfo implements Comparable<PositionInfo>, Serializable
{
    private static final long serialVersionUID = -4773416358515026525L;

    /**
     * 绘制图片的处理的参数信息
     */
    public  String  src;
    public  int     frameType;
    public  int  layerId;
    public  float[] vertexPots;
    public  int color;
    public  int   intAlpha;
    public  float width;
    public  float height;
    public  float rolate;
    public  int   mHostLayerId;

    /**
     * Boxed so compareTo can use Integer.compareTo.
     */
    private Integer getLayerId()
    {
        return layerId;
    }

    @Override public int compareTo(PositionInfo another) {
        // Negation reverses the natural order: layers 1, 3, 2 sort to 3, 2, 1.
        return -getLayerId().compareTo(another.getLayerId());

    }

    /**
     * 是否是遮罩层
     */
    public boolean isMaskFrame()
    {
        return frameType == 3;
    }

}
