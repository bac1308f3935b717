/*
 * Makes a tinted copy of a bitmap. It draws the source onto a new ARGB_8888 bitmap of the same
 * size, then fills that copy with the parsed colour; the source bitmap is left as it was.
 */
package com.elnenor.beautymall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 图片处理：在图片上盖一层颜色（如半透明白）
 */
public class ImageUtils {

    /** 返回一张新图：原图上盖一层 color（"#AARRGGBB"） */
    public static Bitmap toConformBitmap(Bitmap background, String color) {
        if (background == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(background, 0, 0, null);
        // drawColor blends over the picture, so a colour with alpha below FF lets the image show
        // through. Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        canvas.drawColor(Color.parseColor(color));
        return out;
    }
}
