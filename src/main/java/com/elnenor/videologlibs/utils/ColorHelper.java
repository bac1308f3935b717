/*
 * Static helpers that set a color's alpha byte, tint an ImageView, and render a view into a new
 * bitmap.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

/**
 * 颜色与截图的小工具
 */
public class ColorHelper {

    // 以 alpha（0~1）替换颜色原有的透明度
    public static int applyAlpha(int color, float alpha) {
        // alpha is clamped to 0..1 and scaled to a byte, e.g. 0.5 gives round(127.5) = 128, 0x80,
        // placed in the top eight bits.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00ffffff) | (a << 24);
    }

    public static int setAlpha(int color, float alpha) {
        return applyAlpha(color, alpha);
    }

    public static void tintImage(Context context, ImageView imageView, int color) {
        if (imageView != null) {
            // SRC_IN keeps the image's own alpha and replaces its colors with color.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    // 把 view 当前的样子画到一张位图上，尺寸为 0 时返回 null
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
