package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the maker's native image library ("ImageProcess", not on this host), a Robolectric
 * shadow that robolectric.properties puts in force for every run (the start command's too): the
 * library is not loaded, and the frosted-glass blur is a plain box blur of the given radius, done
 * in place, with the depth colour (0 for none, e.g. 0x66000000 to darken) laid over it.
 */
@Implements(ImageProcessJni.class)
public class ShadowImageProcessJni {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static int fakeGlassBeauty(Bitmap target, int radius, int depth) {
        blur(target, radius, depth);
        return 0;
    }

    @Implementation
    protected static int fakeGlassBeautyNoAlpha(Bitmap target, int radius, int depth) {
        blur(target, radius, depth);
        return 0;
    }

    private static void blur(Bitmap target, int radius, int depth) {
        int w = target.getWidth();
        int h = target.getHeight();
        int[] px = new int[w * h];
        target.getPixels(px, 0, w, 0, 0, w, h);
        px = pass(pass(px, w, h, radius, 1, w), h, w, radius, w, 1);
        target.setPixels(px, 0, w, 0, 0, w, h);
        if (depth != 0) {
            new Canvas(target).drawColor(depth);
        }
    }

    /** One box-blur pass along lines of n pixels (step apart), lines count apart by stride. */
    private static int[] pass(int[] in, int n, int lines, int r, int step, int stride) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, c = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(n - 1, i + r); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    c++;
                }
                out[base + i * step] = (a / c) << 24 | (red / c) << 16 | (g / c) << 8 | (b / c);
            }
        }
        return out;
    }
}
