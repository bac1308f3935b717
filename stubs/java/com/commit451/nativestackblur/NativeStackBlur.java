// Stand-in for NativeStackBlur (a native stack blur, not served by a registry): the same blur done
// in Java, two box passes of the given radius over a copy of the picture.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        if (original == null) {
            return null;
        }
        Bitmap out = original.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int r = Math.max(1, Math.min(radius, Math.max(w, h)));
        int[] p = new int[w * h];
        out.getPixels(p, 0, w, 0, 0, w, h);
        int[] tmp = new int[p.length];
        pass(p, tmp, w, h, r, true);
        pass(tmp, p, w, h, r, false);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    /** Running-sum box blur along rows (horizontal) or columns. */
    private static void pass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, g = 0, b = 0;
            int n = 2 * r + 1;
            for (int i = -r; i <= r; i++) {
                int c = src[index(line, clamp(i, len), w, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = (int) (((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n));
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
