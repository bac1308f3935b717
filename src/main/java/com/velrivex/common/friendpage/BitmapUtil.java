/*
 * Static bitmap helpers for the community pages, with no shared state. Round avatars are drawn
 * through a shifted shader so the centred square of the source fills the output circle. Blurred
 * backdrops copy the source, run two box-blur passes over its pixel array, then paint tint colours
 * on top. Image sizes come from a decode that reads bounds only.
 */
package com.velrivex.common.friendpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrivex.common.serverapi.PageDataInfo;

import cn.garmevio.interphoto2.R;

/**
 * Picture helpers of the community pages: round avatars, blurred backdrops, sizes of image files.
 */
public class BitmapUtil {

    /** The largest centred circle of the picture. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output is a square on the shorter side: a 300x200 picture gives 200x200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the shader so the centred square lines up with the output: for 300x200 the offset
        // is -50 across and 0 down.
        m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back the bitmap it holds, without drawing anything.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and a colour drawable is one such case.
        // Clamping to 1 gives a 1x1 bitmap instead of a zero-sized one.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The badge of a user level: none for level 0 or an unknown level. */
    public static int getCCLevelLv(String level) {
        int lv = 0;
        try {
            // Blank or non-numeric levels count as 0, so " 3 " gives 3 and "abc" gives 0. Every
            // positive level gets the same badge.
            lv = TextUtils.isEmpty(level) ? 0 : Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            lv = 0;
        }
        return lv > 0 ? R.drawable.community_feed_level_badge : 0;
    }

    /** True when both urls name the same picture (two nulls do). */
    public static boolean toCompare(String url1, String url2) {
        return TextUtils.equals(url1, url2);
    }

    /** The size of the picture in the file, read from its header only. */
    public static PageDataInfo.ImageRect getWidthAndHightInImagePath(String path) {
        PageDataInfo.ImageRect rect = new PageDataInfo.ImageRect();
        // An empty path returns the rect without decoding anything.
        if (TextUtils.isEmpty(path)) {
            return rect;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves outWidth and outHeight at -1, which is clamped to
        // 0.
        rect.width = Math.max(0, options.outWidth);
        rect.height = Math.max(0, options.outHeight);
        return rect;
    }

    public static Bitmap getBlurBmpWithColor(Bitmap bitmap, int radius, int color) {
        // A second colour of 0 means no second overlay.
        return getBlurBmpWithColor(bitmap, radius, color, 0);
    }

    /** The picture blurred by the radius, with the colours laid over it in turn. */
    public static Bitmap getBlurBmpWithColor(Bitmap bitmap, int radius, int color, int color2) {
        if (bitmap == null) {
            return null;
        }
        // The source is copied to a mutable ARGB_8888 bitmap, so it stays unchanged. A radius
        // below 1 is raised to 1.
        Bitmap out = blur(bitmap.copy(Bitmap.Config.ARGB_8888, true), Math.max(1, radius));
        Canvas canvas = new Canvas(out);
        // Colour 0 (fully transparent) counts as none, and the second tint is drawn over the
        // first.
        if (color != 0) canvas.drawColor(color);
        if (color2 != 0) canvas.drawColor(color2);
        return out;
    }

    /** Two passes of a box blur, across and down. */
    private static Bitmap blur(Bitmap bmp, int radius) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // The horizontal pass reads px into tmp and the vertical pass reads tmp back into px, so
        // the blurred result ends up in px.
        boxPass(px, tmp, w, h, radius, true);
        boxPass(tmp, px, w, h, radius, false);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so edge pixels average fewer neighbours.
                // With r=2 at i=0, only indices 0 to 2 count, so n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha non-negative, and each channel is summed on
                    // its own.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each average: a window of 5 with a red sum of 1021
                // gives red 204.
                dst[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
