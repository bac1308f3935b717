/*
 * Makes blurred dialog backgrounds in two steps. captureView draws a laid-out view into a new
 * bitmap, returning null before layout gives it a size. blur then shrinks that bitmap, box-blurs
 * its pixel array and tints it.
 */
package com.elnenor.datingwalletlib.frame.util.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import android.view.View;

/**
 * Blurred backgrounds of the wallet's dialogs: a picture of a view, shrunk, box-blurred and
 * tinted as a BlurConfig says.
 */
public class BlurUtils {

    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap blur(Bitmap source, Context context, BlurConfig config) {
        if (source == null) {
            return null;
        }
        BlurConfig c = config != null ? config : new BlurConfig();
        // With the default scale 80 the factor is 0.2, so a 1080x1920 capture becomes 216x384 and
        // radius 20 becomes 4. A scale of 99 or more floors the factor at 0.01.
        float factor = Math.max(1, 100 - c.scale) / 100f;
        int w = Math.max(1, Math.round(source.getWidth() * factor));
        int h = Math.max(1, Math.round(source.getHeight() * factor));
        // The copy gives a mutable bitmap of its own, as setPixels needs, so the source is never
        // written.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int radius = Math.max(1, Math.round(c.radius * factor));
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        // An overlay colour of 0 means no tint is drawn.
        if (c.overlayColor != 0) {
            new Canvas(small).drawColor(c.overlayColor);
        }
        return small;
    }

    /** One horizontal and one vertical pass of a box of 2 * radius + 1 pixels. */
    private static void boxBlur(int[] p, int w, int h, int r) {
        // The vertical pass reads this buffer, so it blurs the horizontal result rather than
        // pixels that are still changing.
        int[] tmp = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                tmp[y * w + x] = average(p, w, h, x, y, r, true);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                p[y * w + x] = average(tmp, w, h, x, y, r, false);
            }
        }
    }

    private static int average(int[] p, int w, int h, int x, int y, int r, boolean horizontal) {
        int a = 0, red = 0, g = 0, b = 0, n = 0;
        for (int i = -r; i <= r; i++) {
            // Clamping repeats edge pixels, so every average divides by exactly 2r+1.
            int xx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
            int yy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
            int c = p[yy * w + xx];
            // The unsigned shift keeps alpha from turning negative for opaque pixels.
            a += c >>> 24;
            red += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
            n++;
        }
        return ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
    }
}
