/*
 * Builds filled ShapeDrawables shaped as rounded rectangles, where each flagged corner gets the
 * same radius on both axes and the other corners stay square.
 */
package com.elnenor.videologlibs.utils;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawables {
    /**
     * Rounds all four corners with the same radius.
     */
    public static ShapeDrawable createRoundRect(int color, int radius) {
        return createRoundRectWithCorners(true, true, true, true, color, radius);
    }

    public static ShapeDrawable createRoundRectWithCorners(
            boolean topLeft, boolean topRight,
            boolean bottomRight, boolean bottomLeft,
            int color, int radius) {

        // 创建圆角半径数组（8个值，分别对应四个角的x,y半径）
        float[] radii = new float[8];

        // 设置指定的圆角半径
        if (topLeft) {
            radii[0] = radius; // 左上角 x
            radii[1] = radius; // 左上角 y
        }
        // Corners whose flag is false keep the array's default of 0, which draws them square.
        if (topRight) {
            radii[2] = radius; // 右上角 x
            radii[3] = radius; // 右上角 y
        }
        if (bottomRight) {
            radii[4] = radius; // 右下角 x
            radii[5] = radius; // 右下角 y
        }
        if (bottomLeft) {
            radii[6] = radius; // 左下角 x
            radii[7] = radius; // 左下角 y
        }

        // 创建圆角矩形Shape
        RoundRectShape roundRectShape = new RoundRectShape(
                radii,    // 第一个参数：外圆角半径数组
                null,     // 第二个参数：内部矩形的内边距（空心效果用），null表示无
                null      // 第三个参数：内圆角半径数组，null表示无
        );

        // 创建ShapeDrawable
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);

        // 设置填充颜色
        shapeDrawable.getPaint().setColor(color);
        // FILL paints the interior with no separate stroke; the color's own alpha byte sets its
        // transparency.
        shapeDrawable.getPaint().setStyle(android.graphics.Paint.Style.FILL);

        return shapeDrawable;
    }
}
