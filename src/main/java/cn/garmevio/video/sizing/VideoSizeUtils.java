/*
 * Computes video frame sizes: rounding to multiples of 16, scaling into bounds and capping area at
 * 1920x1080. getOutputSize chains the rotation swap, fitWithinBounds and alignTo16, while
 * computeEncodeSize aligns to 16 while keeping the aspect ratio as close as it can.
 */
package cn.garmevio.video.sizing;

import android.annotation.TargetApi;
import android.os.Build;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 视频尺寸计算工具
 */
public class VideoSizeUtils {

    /**
     * 对齐到16的倍数
     */
    public static int alignTo16(int value) {
        // Values of 480 and above round down to a multiple of 16 and smaller ones round up: 1000
        // gives 992, 100 gives 112.
        int quotient = value >= 480 ? (value / 16) : (int) Math.ceil(value / 16.0);
        return quotient * 16;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean supportsFullHd() {
        return ScreenUtils2.screenWidth >= 1080 && ScreenUtils2.screenHeight >= 1920;
    }

    /**
     * 计算编码尺寸（对齐到16倍数，最小短边96）
     */
    public static int[] computeEncodeSize(int originalWidth, int originalHeight) {
        if (originalWidth < 16 || originalHeight < 16) {
            // Null means a side is under 16 pixels; EncodeTask reports it as an error.
            return null;
        }

        int width = originalWidth;
        int height = originalHeight;

        int minSide = width < height ? width : height;

        // 短边不足96时等比放大
        final int MIN_SIDE_LENGTH = 96;
        if (minSide < MIN_SIDE_LENGTH) {
            // Example: 48x80 has short side 48, scale 2, giving 96x160.
            float scale = (float) MIN_SIDE_LENGTH / minSide;
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        int[] size = new int[2];
        int widthRemainder = height % 16;
        int heightRemainder = width % 16;

        // The long side goes through alignTo16, the short side is rounded down to a multiple of 16
        // and raised by 16 if that matches the original ratio better. Example: 1000x562 gives 992
        // and 560; 992/560 is nearer 1000/562 than 992/576, so the result is 992x560.
        if (width > height) {
            size[0] = alignTo16(width);
            size[1] = height - widthRemainder;

            float ratio = (float) size[0] / size[1] - (float) width / height;
            ratio = ratio > 0 ? ratio : -ratio;

            float ratio2 = (float) size[0] / (size[1] + 16) - (float) width / height;
            ratio2 = ratio2 > 0 ? ratio2 : -ratio2;
            if (ratio > ratio2) {
                size[1] += 16;
            }
        } else if (width < height) {
            size[1] = alignTo16(height);
            size[0] = width - heightRemainder;

            float ratio = (float) size[0] / size[1] - (float) width / height;
            ratio = ratio > 0 ? ratio : -ratio;

            float ratio2 = (float) (size[0] + 16) / size[1] - (float) width / height;
            ratio2 = ratio2 > 0 ? ratio2 : -ratio2;
            if (ratio > ratio2) {
                size[0] += 16;
            }
        } else {
            size[0] = alignTo16(width);
            size[1] = size[0];
        }

        return size;
    }

    /**
     * 在目标尺寸内等比缩放
     */
    public static int[] fitWithinBounds(int srcWidth, int srcHeight, int maxWidth, int maxHeight) {
        int[] result = new int[2];
        // 获取长边
        int srcMax = srcWidth > srcHeight ? srcWidth : srcHeight;
        // 获取较短边
        int srcMin = srcWidth > srcHeight ? srcHeight : srcWidth;

        int max = maxWidth > maxHeight ? maxWidth : maxHeight;
        int min = maxWidth > maxHeight ? maxHeight : maxWidth;

        // 如果宽高都在范围内，不缩放
        if (srcMax <= max && srcMin <= min) {
            result[0] = srcWidth;
            result[1] = srcHeight;
        } else {
            // 长边缩放至 max
            float ratio = srcMax * 1.0F / max;
            // Both sides are divided by one ratio, keeping the aspect: 4000x3000 within 1920x1920
            // gives ratio about 2.083 and 1920x1440, which the area cap below reduces further.
            result[0] = (int) (srcWidth / ratio);
            result[1] = (int) (srcHeight / ratio);
        }

        // 像素数限制：最大约 200 万像素
        if (result[0] * result[1] > 1920 * 1080) {
            // Each side is multiplied by the square root of the area ratio. For example, 1920x1280
            // gives a factor of about 0.9186 and a result of 1763x1175.
            float factor = (float) Math.sqrt(1920 * 1080 * 1.0 / (result[0] * result[1]));
            result[0] = (int) (result[0] * factor);
            result[1] = (int) (result[1] * factor);
        }

        return result;
    }

    /**
     * 获取输出尺寸（考虑旋转、对齐）
     */
    public static int[] getOutputSize(String path, int width, int height, int rotation) {
        int[] size = {width, height};

        // 根据旋转角度调整宽高
        if (rotation % 180 != 0) {
            int temp = size[0];
            size[0] = size[1];
            size[1] = temp;
        }

        int max = 1080;
        if (supportsFullHd()) {
            max = 1920;
        }

        // On a full-HD screen, 1920x1080 rotated 90 becomes 1080x1920, fits unchanged, and aligns
        // to 1072x1920.
        int[] result = fitWithinBounds(size[0], size[1], max, max);
        // 对齐到 16 的倍数
        result[0] = alignTo16(result[0]);
        result[1] = alignTo16(result[1]);
        return result;
    }
}
