/*
 * Builds rectangular GradientDrawables with one radius on all four corners. Each is either filled
 * with a solid color or transparent inside with an outline stroke of a given width and color.
 */
package com.velrivex.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

//圆角背景
public class RoundDrawables {
    public static Drawable createRoundDrawable(int color, int radius){
        return buildDrawable(true, true, true, true, color, Color.WHITE, -1, radius);
    }

    //镂空圆角
    public static Drawable createStrokeDrawable(int color, int radius, int width){
        return buildDrawable(true, true, true, true, Color.WHITE, color, width, radius);
    }

    private static Drawable buildDrawable(boolean lt, boolean rt, boolean rb, boolean lb, int bgcolor, int linecolor, int lineWidth, int radius){
        // Holds eight values, an x and a y radius per corner, in setCornerRadii order: top-left,
        // top-right, bottom-right, bottom-left.
        float[] m = new float[8];
        if(lt){
            m[0] = radius;
            m[1] = radius;
        }
        if(rt){
            m[2] = radius;
            m[3] = radius;
        }
        if(rb){
            m[4] = radius;
            m[5] = radius;
        }
        if(lb){
            m[6] = radius;
            m[7] = radius;
        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(m);

        // Opaque white means no fill and is replaced by full transparency, which is how
        // createStrokeDrawable gets a hollow outline. A white color passed to createRoundDrawable
        // is drawn transparent as well.
        if((bgcolor) != 0xffffffff) {
            drawable.setColor(bgcolor);
        }else{
            drawable.setColor(Color.parseColor("#00000000"));
        }

        // The width of -1 from createRoundDrawable skips the stroke, and a white outline color
        // skips it too.
        if(linecolor != 0xffffffff && lineWidth > 0) {
            drawable.setStroke(lineWidth, linecolor);
        }
        return drawable;
    }
}
