/*
 * Blurs an ARGB bitmap on the CPU by running a horizontal and then a vertical box blur three times
 * over an int copy of its pixels. The passes ping-pong between two arrays, so each pass reads the
 * previous one's output. Each box pass slides a window of up to 2r+1 pixels along every row or
 * column, keeping running sums per channel. The source bitmap is left unchanged, and a new
 * ARGB_8888 bitmap is returned.
 */
package lib.image.blur;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps (a box blur run three times, close to a Gaussian blur).
 */
public class BitmapEncoder {

    /**
     * Returns a blurred copy of the bitmap; radius is in pixels.
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Radius is clamped to 1..max(w,h): radius 0 gives 1, and radius 5000 on an 800×600 bitmap
        // gives 800.
        int r = Math.max(1, Math.min(radius, Math.max(w, h)));
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, rr = 0, g = 0, b = 0;
            int count = 0;
            // Near the ends the window is cut off rather than padded, so counts differ: with r=2
            // the window starts with pixels 0..2 and count 3.
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < len) {
                    int c = src[index(line, i, w, horizontal)];
                    // Alpha uses >>> so a top byte of 0xFF reads as 255, not -1.
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                // Writes the average for i, then drops pixel i-r and adds pixel i+r+1, so the
                // window is ready for i+1.
                dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (rr / count) << 16 | (g / count) << 8 | (b / count));
                int out = i - r;
                if (out >= 0) {
                    int c = src[index(line, out, w, horizontal)];
                    a -= c >>> 24; rr -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
                int in = i + r + 1;
                if (in < len) {
                    int c = src[index(line, in, w, horizontal)];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major indexing: horizontal walks along row line, vertical walks down column line.
        return horizontal ? line * w + i : i * w + line;
    }
}
