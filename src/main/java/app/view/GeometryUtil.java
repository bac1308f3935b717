package app.view;

import android.graphics.Matrix;
import android.graphics.PointF;

import cn.garmevio.graphics.Shape;

/**
 * Plane geometry of the stickers and pages: quads given as four x,y corners (8 floats, clockwise
 * from the top left), lines given as two points (4 floats).
 */
public class GeometryUtil {

    /**
     * Whether (x, y) lies inside the quad once it is mapped by matrix.
     */
    public static boolean containsPoint(Matrix matrix, float[] corners, float x, float y) {
        float[] pts = corners.clone();
        if (matrix != null) {
            matrix.mapPoints(pts);
        }
        return insideQuad(pts, x, y);
    }

    public static boolean isPointInside(Matrix matrix, float[] corners, float x, float y) {
        return containsPoint(matrix, corners, x, y);
    }

    /**
     * Same side of every edge (the quad being convex).
     */
    private static boolean insideQuad(float[] p, float x, float y) {
        boolean hasNeg = false, hasPos = false;
        for (int i = 0; i < 4; i++) {
            float x1 = p[i * 2], y1 = p[i * 2 + 1];
            float x2 = p[((i + 1) % 4) * 2], y2 = p[((i + 1) % 4) * 2 + 1];
            float cross = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
            if (cross < 0) hasNeg = true;
            if (cross > 0) hasPos = true;
        }
        return !(hasNeg && hasPos);
    }

    /**
     * Grows the axis-aligned box held in into (top left, top right, bottom right, bottom left) so
     * that it also covers the points of other.
     */
    public static void mergePoints(float[] into, float[] other) {
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (float[] pts : new float[][]{into, other}) {
            for (int i = 0; i + 1 < pts.length; i += 2) {
                left = Math.min(left, pts[i]);
                right = Math.max(right, pts[i]);
                top = Math.min(top, pts[i + 1]);
                bottom = Math.max(bottom, pts[i + 1]);
            }
        }
        into[0] = left;
        into[1] = top;
        into[2] = right;
        into[3] = top;
        into[4] = right;
        into[5] = bottom;
        into[6] = left;
        into[7] = bottom;
    }

    /**
     * The crossing point of the two lines (extended), or null when they are parallel.
     */
    public static float[] intersect(float[] line1, float[] line2) {
        float x1 = line1[0], y1 = line1[1], x2 = line1[2], y2 = line1[3];
        float x3 = line2[0], y3 = line2[1], x4 = line2[2], y4 = line2[3];
        float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (Math.abs(d) < 1e-6f) {
            return null;
        }
        float a = x1 * y2 - y1 * x2;
        float b = x3 * y4 - y3 * x4;
        return new float[]{(a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d};
    }

    /**
     * Top left of a sticker placed in a base box: align names the corner or edge it sticks to
     * ("left", "right", "top", "bottom", in any mix; centred on an axis it does not name), offset
     * is the margin from there in design pixels, scaled by the sticker's scale.
     */
    public static PointF computeOrigin(float[] basePt, float[] offset, String align, float[] baseSize,
                                       int[] stickerSize, Shape sticker) {
        float scale = sticker != null ? sticker.scaleX : 1.0f;
        float w = stickerSize[0] * scale;
        float h = stickerSize[1] * scale;
        float mx = offset[0] * scale;
        float my = offset[1] * scale;
        String a = align == null ? "" : align.toLowerCase();
        float x, y;
        if (a.contains("left")) {
            x = basePt[0] + mx;
        } else if (a.contains("right")) {
            x = basePt[0] + baseSize[0] - w - mx;
        } else {
            x = basePt[0] + (baseSize[0] - w) / 2 + mx;
        }
        if (a.contains("top")) {
            y = basePt[1] + my;
        } else if (a.contains("bottom")) {
            y = basePt[1] + baseSize[1] - h - my;
        } else {
            y = basePt[1] + (baseSize[1] - h) / 2 + my;
        }
        return new PointF(x, y);
    }
}
