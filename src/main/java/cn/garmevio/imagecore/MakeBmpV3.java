/*
 * Builds a comma-separated filter command describing rotation, flip, crop and scaling from a
 * bitmap's size and the requested transform, then passes the bitmap and command to
 * AVUtils.avImageProcess. Each params builder threads a Result through the steps in order. The
 * Result carries the command so far plus the frame size it produces, so each later step sizes its
 * filter from the previous step's output. Crop areas are first computed in normalized 0..1
 * coordinates and only later converted to pixels. When no filter is needed, the source bitmap
 * object itself is returned rather than a processed one.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.garmevio.display.ImageRotateUtils;

import com.elnenor.media.AVUtils;

public class MakeBmpV3 {
    /**
     * Delegates with surplusAlignX of 0, so the crop keeps the position chosen by ratioType with
     * no extra offset.
     */
    public static Bitmap CreateFixBitmap(Bitmap src, int rotate, int flip, int ratioType, int maxW, int maxH) {
        return CreateFixBitmap(src, rotate, flip, ratioType, 0.0f, maxW, maxH);
    }

    /**
     * Crops to the aspect ratio of maxW:maxH and then scales to exactly that size. Null or
     * recycled input returns null. The result may be the same object as src, so callers must not
     * recycle src while still using the result.
     */
    public static Bitmap CreateFixBitmap(Bitmap src, int rotate, int flip, int ratioType, float surplusAlignX, int maxW, int maxH) {
        Bitmap dst = null;
        if (src != null && !src.isRecycled()) {
            String params = MakeParams2(src.getWidth(), src.getHeight(), rotate, flip, ratioType, surplusAlignX, maxW, maxH);
            if (!TextUtils.isEmpty(params)) {
                // A command consisting only of a vertical flip is rewritten so that a zero
                // rotation precedes the flip.
                if ("vflip".equals(params)) {
                    params = "rotate=0,vflip";
                }
                dst = AVUtils.avImageProcess(src, params);
            } else {
                dst = src;
            }
        }
        return dst;
    }

    /**
     * Passes ratioType 512, which MakeRect does not match, so the crop falls to its default
     * centered placement.
     */
    public static Bitmap CreateBitmap(Bitmap src, int rotate, int flip, float ratio, int maxW, int maxH) {
        return CreateBitmap(src, rotate, flip, ratio, 512, maxW, maxH);
    }

    public static Bitmap CreateBitmap(Bitmap src, int rotate, int flip, float ratio, int ratioType, int maxW, int maxH) {
        return CreateBitmap(src, rotate, flip, ratio, ratioType, 0.0f, maxW, maxH);
    }

    /**
     * Here ratio is the crop's width divided by its height. The result fits within maxW/maxH
     * without enlarging, unlike CreateFixBitmap.
     */
    public static Bitmap CreateBitmap(Bitmap src, int rotate, int flip, float ratio, int ratioType, float surplusAlignX, int maxW, int maxH) {
        Bitmap dst = null;
        if (src != null && !src.isRecycled()) {
            String params = MakeParams(src.getWidth(), src.getHeight(), rotate, flip, ratio, ratioType, surplusAlignX, maxW, maxH);
            if (!TextUtils.isEmpty(params)) {
                if ("vflip".equals(params)) {
                    params = "rotate=0,vflip";
                }
                dst = AVUtils.avImageProcess(src, params);
            } else {
                dst = src;
            }
        }
        return dst;
    }

    /**
     * Flip is applied before rotation, and the rotation angle may be fractional. The output is
     * bounded by maxW/maxH and never enlarged.
     */
    public static Bitmap CreateDrawBitmap(Bitmap src, int maxW, int maxH, int flip, float rotate) {
        Bitmap dst = null;
        if (src != null && !src.isRecycled()) {
            String params = MakeParams3(src.getWidth(), src.getHeight(), maxW, maxH, flip, rotate);
            if (!TextUtils.isEmpty(params)) {
                if ("vflip".equals(params)) {
                    params = "rotate=0,vflip";
                }
                dst = AVUtils.avImageProcess(src, params);
            } else {
                dst = src;
            }
        }
        return dst;
    }

    /**
     * Finds the largest rectangle of the given ratio inside w×h and returns it normalized. For
     * example, w=1920, h=1080, ratio=1: oh=1920 exceeds 1080, so the crop becomes 1080×1080.
     * Centered, that gives x=420 and a result of (0.21875, 0, 0.78125, 1). Invalid input returns
     * the full frame, which CheckRect later treats as no crop.
     */
    private static RectF MakeRect(float w, float h, float ratio, int type, float surplusAlignX) {
        float ow;
        float oh;
        boolean surplus = false;
        RectF rect = new RectF();
        if (w <= 0.0f || h <= 0.0f || ratio <= 0.0f) {
            rect.left = 0.0f;
            rect.top = 0.0f;
            rect.right = 1.0f;
            rect.bottom = 1.0f;
            return rect;
        }
        oh = w / ratio;
        ow = w;
        if (oh > h) {
            ow = ratio * h;
            oh = h;
        }
        float x;
        float y;
        // 256 aligns the crop to the top-left, 1024 to the bottom-right, and any other value
        // centers it.
        switch (type) {
            case 256:
                x = 0.0f;
                y = 0.0f;
                break;
            case 1024:
                x = w - ow;
                y = h - oh;
                break;
            default:
                x = (w - ow) / 2.0f;
                y = (h - oh) / 2.0f;
                break;
        }
        // surplusAlignX shifts the crop by a fraction of the full width, clamped inside the frame.
        // From x=420 with w=1920, 0.1 moves it to x=612. A value of 0.5 gives 1380, which would
        // overflow, so x clamps to 840.
        float surplus2 = w - ow;
        if (surplusAlignX != 0.0f && Math.abs(surplus2) > 0.0f) {
            x += surplusAlignX * w;
            if (x < 0.0f) {
                x = 0.0f;
            } else if (x + ow > w) {
                x = surplus2;
            }
        }
        // The same surplusAlignX fraction is reused vertically, scaled by h, but only when there
        // is vertical surplus.
        float y2 = y;
        float surplus3 = h - oh;
        if (surplusAlignX != 0.0f && Math.abs(surplus3) > 0.0f) {
            surplus = true;
        }
        if (surplus) {
            y2 += surplusAlignX * h;
            if (y2 < 0.0f) {
                y2 = 0.0f;
            } else if (y2 + oh > h) {
                y2 = surplus3;
            }
        }
        rect.left = x / w;
        rect.top = y2 / h;
        rect.right = (x + ow) / w;
        rect.bottom = (y2 + oh) / h;
        return rect;
    }

    /**
     * Filter order in the command follows call order: rotate, then flip, then crop and fit within
     * the max bounds.
     */
    private static String MakeParams(int w, int h, int rotate, int flip, float ratio, int ratioType, float surplusAlignX, int maxW, int maxH) {
        Result r = AddRotate(null, w, h, rotate);
        r.cmd = AddFlip(r.cmd, flip);
        return AddScale(r.cmd, r.w, r.h, ratio, ratioType, surplusAlignX, maxW, maxH).cmd;
    }

    /**
     * Unlike MakeParams, the target aspect and exact output size both come from maxW and maxH.
     */
    private static String MakeParams2(int w, int h, int rotate, int flip, int ratioType, float surplusAlignX, int maxW, int maxH) {
        Result r = AddRotate(null, w, h, rotate);
        r.cmd = AddFlip(r.cmd, flip);
        return AddScale(r.cmd, r.w, r.h, ratioType, surplusAlignX, maxW, maxH).cmd;
    }

    private static String MakeParams3(int w, int h, int maxW, int maxH, int flip, float rotate) {
        Result r = AddRotate2(AddFlip(null, flip), w, h, rotate);
        // Each factor is 1 when its limit is non-positive or not exceeded, and the smaller one is
        // used, so the image is only ever shrunk. For example, w=1000, h=500, maxW=800, maxH=0
        // with rotate 0 gives scale 0.8 and a 800×400 target.
        float scale1 = maxW > 0 ? w > maxW ? ((float) maxW) / ((float) w) : 1.0f : 1.0f;
        float scale2 = maxH > 0 ? h > maxH ? ((float) maxH) / ((float) h) : 1.0f : 1.0f;
        if (scale1 < scale2) {
            scale2 = scale1;
        }
        int[] s = GetExoSize(((float) w) * scale2, ((float) h) * scale2, rotate);
        return AddScale2(r.cmd, r.w, r.h, s[0], s[1]).cmd;
    }

    /**
     * 1 adds a horizontal flip, 2 a vertical flip; any other value leaves cmd unchanged.
     */
    private static String AddFlip(String cmd, int flip) {
        switch (flip) {
            case 1:
                return CmdConcat(cmd, "hflip");
            case 2:
                return CmdConcat(cmd, "vflip");
            default:
                return cmd;
        }
    }

    /**
     * For non-multiples of 360, the output frame swaps width and height on odd quarter turns. For
     * rotate=90, a 1000×500 image gives ow=500, oh=1000 and no fit scale.
     */
    private static Result AddRotate(String cmd, int w, int h, int rotate) {
        Result r = new Result();
        if (rotate % 360 == 0) {
            r.w = w;
            r.h = h;
        } else {
            // Integer division truncates toward zero, so rotate=100 gives p=90 (no extra swap) and
            // rotate=150 gives p=90 with a 60-degree excess (extra swap). Negative angles keep
            // their sign, so -90 also swaps.
            int p = (rotate / 90) * 90;
            if (p % 180 != 0) {
                int tmp = h;
                h = w;
                w = tmp;
            }
            if (p != rotate) {
                // beyond 45 degrees past the quarter turn, width and height swap once more
                if (Math.abs(rotate - p) > 45) {
                    int tmp = h;
                    h = w;
                    w = tmp;
                }
                float scale = ImageRotateUtils.getRotatedFitScale(w, h, rotate);
                w = (int) (((float) w) * scale);
                h = (int) (((float) h) * scale);
            }
            r.w = w;
            r.h = h;
            // The angle is written in degrees and converted to radians inside the expression
            // itself.
            cmd = CmdConcat(cmd, "rotate=" + rotate + "*PI/180:c=none:ow=" + w + ":oh=" + h);
        }
        r.cmd = cmd;
        return r;
    }

    /**
     * The output frame is the bounding box of the rotated w×h from GetExoSize; a full-turn
     * multiple adds no filter.
     */
    private static Result AddRotate2(String cmd, int w, int h, float rotate) {
        Result r = new Result();
        if (rotate % 360.0f == 0.0f) {
            r.w = w;
            r.h = h;
        } else {
            int[] size = GetExoSize(w, h, rotate);
            r.w = size[0];
            r.h = size[1];
            cmd = CmdConcat(cmd, "rotate=" + rotate + "*PI/180:c=none:ow=" + r.w + ":oh=" + r.h);
        }
        r.cmd = cmd;
        return r;
    }

    /**
     * A non-positive size or zero angle returns the inputs rounded up unchanged.
     */
    public static int[] GetExoSize(float w, float h, float rotate) {
        if (w > 0.0f && h > 0.0f && rotate != 0.0f) {
            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);
            return GetExoSize(w, h, mtx);
        }
        return new int[]{(int) Math.ceil(w), (int) Math.ceil(h)};
    }

    public static int[] GetExoSize(float w, float h, Matrix mtx) {
        if (w <= 0.0f || h <= 0.0f || mtx == null) {
            return new int[]{(int) Math.ceil(w), (int) Math.ceil(h)};
        }
        // The four corners of the w×h rectangle, as x,y pairs, are mapped through the matrix.
        float[] pts = {0.0f, 0.0f, w, 0.0f, w, h, 0.0f, h};
        mtx.mapPoints(pts);
        return GetExoSize(pts);
    }

    /**
     * Returns null when fewer than 8 values are given and reads only the first four points. The
     * box is rounded up so fractional edges are covered.
     */
    public static int[] GetExoSize(float[] pts) {
        if (pts == null || pts.length < 8) {
            return null;
        }
        float minX = pts[0];
        float minY = pts[1];
        float maxX = pts[0];
        float maxY = pts[1];
        for (int i = 1; i < 4; i++) {
            int offset = i << 1;
            float x = pts[offset];
            float y = pts[offset + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        return new int[]{(int) Math.ceil(maxX - minX), (int) Math.ceil(maxY - minY)};
    }

    /**
     * An empty add leaves cmd unchanged, and a null or empty cmd is replaced by add without a
     * leading comma.
     */
    private static String CmdConcat(String cmd, String add) {
        if (!TextUtils.isEmpty(add)) {
            if (TextUtils.isEmpty(cmd)) {
                cmd = add;
            } else {
                cmd = cmd + "," + add;
            }
        }
        return cmd;
    }

    private static Result AddScale(String cmd, int w, int h, float ratio, int ratioType, float surplusAlignX, int maxW, int maxH) {
        Result r = AddCrop(cmd, w, h, MakeRect(w, h, ratio, ratioType, surplusAlignX));
        float scale = 1.0f;
        // With both limits positive and either exceeded, the smaller ratio fits both. A 1080×1080
        // crop with maxW=720, maxH=1280 uses 0.667, giving 720×720. Otherwise only maxW, or else
        // maxH, is checked, and never to enlarge.
        if (maxW <= 0 || maxH <= 0 || (r.w <= maxW && r.h <= maxH)) {
            if (maxW > 0) {
                if (maxW < r.w) {
                    scale = ((float) maxW) / ((float) r.w);
                }
            } else if (maxH > 0 && maxH < r.h) {
                scale = ((float) maxH) / ((float) r.h);
            }
        } else {
            scale = ((float) maxW) / ((float) r.w);
            float scale2 = ((float) maxH) / ((float) r.h);
            if (scale > scale2) {
                scale = scale2;
            }
        }
        if (scale != 1.0f) {
            int ww = Math.round(((float) r.w) * scale);
            int hh = Math.round(((float) r.h) * scale);
            Result r2 = new Result();
            r2.w = ww;
            r2.h = hh;
            r2.cmd = CmdConcat(r.cmd, "scale=w=" + ww + ":h=" + hh + ":flags=bicubic");
            r = r2;
        }
        return r;
    }

    /**
     * The target ratio w/h steers the crop, and the result is then scaled to exactly w×h even if
     * that enlarges it. Any non-positive size passes the input through untouched.
     */
    private static Result AddScale(String cmd, int ow, int oh, int ratioType, float surplusAlignX, int w, int h) {
        Result r = null;
        if (ow > 0 && oh > 0 && w > 0 && h > 0) {
            r = AddCrop(cmd, ow, oh, MakeRect(ow, oh, ((float) w) / ((float) h), ratioType, surplusAlignX));
            if (r.w != w || r.h != h) {
                Result r2 = new Result();
                r2.w = w;
                r2.h = h;
                r2.cmd = CmdConcat(r.cmd, "scale=w=" + w + ":h=" + h + ":flags=bicubic");
                r = r2;
            }
        }
        if (r == null) {
            r = new Result();
            r.w = ow;
            r.h = oh;
            r.cmd = cmd;
        }
        return r;
    }

    /**
     * Adds a scale only when all sizes are positive and the size actually changes.
     */
    private static Result AddScale2(String cmd, int ow, int oh, int w, int h) {
        Result r = null;
        if (ow > 0 && oh > 0 && w > 0 && h > 0 && (ow != w || oh != h)) {
            r = new Result();
            r.w = w;
            r.h = h;
            r.cmd = CmdConcat(cmd, "scale=w=" + w + ":h=" + h + ":flags=bicubic");
        }
        if (r == null) {
            r = new Result();
            r.w = ow;
            r.h = oh;
            r.cmd = cmd;
        }
        return r;
    }

    /**
     * Converts the normalized rect to pixels, keeps each side between 1 and the frame size, and
     * moves the origin back when rounding pushes the crop past the edge.
     */
    private static Result AddCrop(String cmd, int w, int h, RectF rect) {
        if (w <= 0 || h <= 0 || !CheckRect(rect)) {
            Result r = new Result();
            r.w = w;
            r.h = h;
            r.cmd = cmd;
            return r;
        }
        int x = Math.round(((float) w) * rect.left);
        int y = Math.round(((float) h) * rect.top);
        int cw = Math.round(((float) w) * rect.width());
        int ch = Math.round(((float) h) * rect.height());
        int ox = x;
        int oy = y;
        int ow = cw;
        int oh = ch;
        if (cw < 1) {
            ow = 1;
        }
        if (ow > w) {
            ow = w;
        }
        if (x + ow > w) {
            ox = w - ow;
        }
        if (oh < 1) {
            oh = 1;
        }
        if (oh > h) {
            oh = h;
        }
        if (y + oh > h) {
            oy = h - oh;
        }
        Result r2 = new Result();
        r2.w = ow;
        r2.h = oh;
        r2.cmd = CmdConcat(cmd, "crop=w=" + ow + ":h=" + oh + ":x=" + ox + ":y=" + oy);
        return r2;
    }

    /**
     * A null or full-frame rect means no crop. Every edge and both sides must lie in 0..1, with
     * positive width and height.
     */
    private static boolean CheckRect(RectF rect) {
        if (rect == null || (rect.left == 0.0f && rect.top == 0.0f && rect.right == 1.0f && rect.bottom == 1.0f)) {
            return false;
        }
        if (!CheckValue(rect.left) || !CheckValue(rect.top) || !CheckValue(rect.right) || !CheckValue(rect.bottom) || !CheckValue(rect.width()) || rect.width() <= 0.0f || !CheckValue(rect.height()) || rect.height() <= 0.0f) {
            return false;
        }
        return true;
    }

    private static boolean CheckValue(float v) {
        return 0.0f <= v && v <= 1.0f;
    }

    /**
     * Holds the command built so far, which is null when no filter is needed, and the frame size
     * that command produces.
     */
    private static class Result {
        String cmd;
        int h;
        int w;

        private Result() {
        }
    }
}
