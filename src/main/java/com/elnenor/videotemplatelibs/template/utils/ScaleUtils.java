/*
 * Scales sizes defined against a 2048 reference to a target size, and fits a bitmap into a box.
 * Each scale method multiplies its input by a fixed factor over 2048. getShadowSize derives an
 * even shadow width with a lower limit. fitBitmapRect uses scaleLarge of the box's shorter side as
 * the bound for the bitmap's longer side.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class ScaleUtils {
    private static final float DEFAULT_SIZE = 2048;
    private static final float SCALE_SMALL = 68f;
    private static final float SCALE_LARGE = 470f;
    private static final float SCALE_SHADOW = 26.0f;
    private static final int SHADOW_SIZE = 50;
    private static final int MIN_SHADOW_SIZE = 10;

    /**
     * 比例缩放
     */
    public static float scaleSmall(float originSize) {
        // The result is linear in the input: 1024 gives 68 * 1024 / 2048 = 34.
        return SCALE_SMALL * originSize / DEFAULT_SIZE;
    }

    public static float scaleLarge(float originSize) {
        return SCALE_LARGE * originSize / DEFAULT_SIZE;
    }

    /**
     * With isScale true, the shadow size and a further 26/2048 of the input are added: 2048 gives
     * 68 + 50 + 26 = 144.
     */
    public static float scaleWithShadow(float originSize, boolean isScale) {
        return isScale
                ? scaleSmall(originSize) + getShadowSize(originSize) + SCALE_SHADOW * originSize / DEFAULT_SIZE
                : scaleSmall(originSize);
    }

    /**
     * 阴影尺寸，最小为10，奇数向上取偶数
     */
    public static int getShadowSize(float originSize) {
        // The int cast truncates, sizes below 10 are raised to 10, and adding one before halving
        // rounds odd values up to the next even. 1024 gives 25, which becomes 26; 100 gives 2,
        // which is raised to 10.
        int shadowSize = (int) (SHADOW_SIZE * originSize / DEFAULT_SIZE);
        shadowSize = shadowSize < MIN_SHADOW_SIZE ? MIN_SHADOW_SIZE : shadowSize;
        shadowSize++;
        shadowSize /= 2;
        return 2 * shadowSize;
    }

    /**
     * 获取最适合bmp的压缩显示比例
     *
     * @param maxWidth  最大的宽度
     * @param maxHeight 最大的高度
     */
    public static RectF fitBitmapRect(int maxWidth, int maxHeight, Bitmap bmp) {
        if (maxWidth <= 0 || bmp == null || maxHeight <= 0) {
            return null;
        }
        float maxSize = Math.min(maxWidth, maxHeight);
        float dstRequestLarge = scaleLarge(maxSize);
        float dstRequestSmall = scaleSmall(maxSize);
        float dstRequestShadow = scaleWithShadow(maxSize, false);

        float width = bmp.getWidth();
        float height = bmp.getHeight();
        float scaleX = dstRequestLarge / width;
        float scaleY = dstRequestLarge / height;

        // Taking the smaller factor keeps both sides within the bound and preserves the aspect
        // ratio. For a 1080 box and a 1000x500 bitmap the bound is 470 * 1080 / 2048 ≈ 247.9, the
        // factor ≈ 0.248, and the result ≈ 247.9 x 124.
        scaleX = scaleX > scaleY ? scaleY : scaleX;

        // The rectangle starts at 0,0, so only right and bottom carry the fitted width and height.
        RectF r = new RectF();
        r.right = width * scaleX;
        r.bottom = height * scaleX;
        return r;
    }
}
