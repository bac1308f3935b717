/*
 * Interpolates linearly between two Points for property animators; each coordinate is start plus
 * the truncated fraction of the difference.
 */
package com.elnenor.videologlibs.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class PointEvaluator implements TypeEvaluator<Point> {
    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        int x = startValue.x + (int) ((endValue.x - startValue.x) * t);
        int y = startValue.y + (int) ((endValue.y - startValue.y) * t);

        return new Point(x, y);
    }
}
