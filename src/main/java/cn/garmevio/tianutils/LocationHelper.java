/*
 * Decodes images from a file path, resource id or byte array, and redraws bitmaps with rotation,
 * flipping, cropping and scaling. decodeScaled and decodeSampled both read only the bounds first
 * with inJustDecodeBounds and then decode. decodeSampled picks inSampleSize from the requested
 * post-rotation size and caps the decoded size by the shared cacheRatio of the heap. placeBitmap
 * scales to cover an exact target, while scaleBitmap and its wrapper placeBitmapFit crop to an
 * aspect ratio through computeFitRect and only ever shrink. Angles are truncated to multiples of
 * 90, and flip uses bit 1 for horizontal and bit 2 for vertical.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;

import cn.garmevio.imagecore.Utils;

public class LocationHelper
{
    /**
     * Crop rectangle produced by computeFitRect: its size and its top-left offset, all in the
     * coordinates of the already rotated image.
     */
    static public class FitRect
    {
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
    }

    /**
     * Returns null when source is not an Integer, String or byte[], when the bounds pass yields no
     * size, or when the full decode fails. The target size is the source's pixel size passed
     * through ShareData.PxToDpi_xhdpi. A decode already at that size is returned as is; otherwise
     * a scaled copy is returned.
     */
    public static Bitmap decodeScaled(Activity activity, Object source)
    {
        Bitmap bitmap = null;

        // Runs before the ShareData size conversions further down.
        ShareData.InitData(activity);
        int targetWidth = 1;
        int targetHeight = 1;
        // maxSize, quality and config are handed unchanged to BitmapUtils.createScaledBitmap.
        int maxSize = 512;
        int quality = 0;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;

        // The first pass fills only outWidth and outHeight and allocates no pixels; the real
        // decode below happens only if both are positive.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if(source instanceof Integer)
        {
            BitmapFactory.decodeResource(activity.getResources(), (Integer)source, options);
        }
        else
        {
            if(source instanceof String) BitmapFactory.decodeFile((String)source, options);
            else if(source instanceof byte[])
            {
                byte[] arr = (byte[])source;
                BitmapFactory.decodeByteArray(arr, 0, arr.length, options);
            }
        }

        if(options.outWidth > 0 && options.outHeight > 0)
        {
            Bitmap temp = null;

            if(source instanceof Integer)
            {
                // Full-size decode without options, so no sampling is applied on this path.
                temp = BitmapFactory.decodeResource(activity.getResources(), (Integer)source);
            }
            else
            {
                if(source instanceof String) temp = BitmapFactory.decodeFile((String)source);
                else if(source instanceof byte[])
                {
                    byte[] arr = (byte[])source;
                    temp = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                }
            }

            if(temp != null)
            {
                targetWidth = ShareData.PxToDpi_xhdpi(options.outWidth);
                // The clamp keeps the scale target at least 1x1 whatever ShareData.PxToDpi_xhdpi returns.
                if(targetWidth < 1) targetWidth = 1;
                targetHeight = ShareData.PxToDpi_xhdpi(options.outHeight);
                if(targetHeight < 1) targetHeight = 1;
                if(temp.getWidth() != targetWidth || temp.getHeight() != targetHeight)
                {
                    bitmap = BitmapUtils.createScaledBitmap(temp, targetWidth, targetHeight, maxSize, quality, config);
                    // temp is recycled only when a separate scaled copy exists; in the else branch
                    // it is the returned bitmap and must stay alive.
                    temp.recycle();
                }
                else
                {
                    bitmap = temp;
                }
            }
        }

        return bitmap;
    }

    /**
     * Fraction of Runtime.maxMemory() that one bitmap decoded by decodeSampled may occupy. It is
     * public and mutable, so a change affects every later call.
     */
    public static float cacheRatio = 1 / 7f;

    /**
     * Adjusted once at class load. The ratio is halved below API 21, then lowered so the budget is
     * at most 16 MB, then raised to at least 1/12, which runs last and so wins. With a 512 MB
     * heap, 512/7 ≈ 73 MB is over 16, giving 16/512 = 1/32, which the floor lifts to 1/12 (about
     * 42.7 MB); with a 64 MB heap, 64/7 ≈ 9.1 MB keeps 1/7.
     */
    static
    {
        if(Build.VERSION.SDK_INT < 21) cacheRatio *= 0.5f;
        float maxMemorySize = Runtime.getRuntime().maxMemory() / (1024f * 1024f);
        if(cacheRatio * maxMemorySize > 16)
        {
            cacheRatio = 16 / maxMemorySize;
        }
        if(cacheRatio < 1 / 12f) cacheRatio = 1 / 12f;
    }

    /**
     * 1、源图可以是文件路径、资源id或者字节数组
     * 2、angle会校正为90的倍数，rotateWidth为目标宽高比
     * 3、缩放的目标尺寸是指旋转后的尺寸
     * 4、scaledWidth、scaledHeight都小于1时，默认用原大小
     * **/
    public static Bitmap decodeSampled(Context context, Object source, int angle, float rotateWidth, int scaledWidth, int scaledHeight, Bitmap.Config cfg)
    {
        // Returns null for a null or unsupported source, or when both decode attempts fail.
        Bitmap bitmap = null;
        // Integer division truncates toward zero, so 135 becomes 90 and -100 becomes -90.
        int degree = angle / 90 * 90; //校正角度，要求角度是90的倍数
        int sampleSize = 1;

        if(source != null)
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            if(source instanceof String) BitmapFactory.decodeFile((String)source, o);
            else if(source instanceof Integer) BitmapFactory.decodeResource(context.getResources(), (Integer)source, o);
            else if(source instanceof byte[])
            {
                byte[] arr = (byte[])source;
                BitmapFactory.decodeByteArray(arr, 0, arr.length, o);
            }

            int oriW = o.outWidth;
            int oriH = o.outHeight;
            // Swaps width and height without a temporary for quarter turns, so all sizes below
            // refer to the rotated image: for 300x200, q = 500, oriH becomes 300 and oriW becomes
            // 200.
            if(degree % 180 != 0)
            {
                int q = oriW + oriH;
                oriH = q - oriH;
                oriW = q - oriH;
            }

            float targetW = 0;
            float targetH = 0;
            if(scaledWidth < 1 && scaledHeight < 1)
            {
                sampleSize = 1;
            }
            else
            {
                if(scaledWidth < 1)
                {
                    // A missing side gets twice the source length, so it never limits the fit
                    // below.
                    scaledWidth = oriW << 1;
                }
                if(scaledHeight < 1)
                {
                    scaledHeight = oriH << 1;
                }
                if(rotateWidth <= 0) //自动获取
                {
                    rotateWidth = (float)oriW / (float)oriH;
                }
                // Fits a box of aspect rotateWidth (width over height) inside scaledWidth x
                // scaledHeight. For a 4000x3000 source asked for 1000x1000 with the automatic
                // ratio 1.333, height 1000 gives width 1333, which is too wide, so the box becomes
                // 1000x750.
                targetH = scaledHeight;
                targetW = targetH * rotateWidth;
                if(targetW > scaledWidth)
                {
                    targetW = scaledWidth;
                    targetH = targetW / rotateWidth;
                }

                float scale1 = (float)oriW / (float)targetW;
                float scale2 = (float)oriH / (float)targetH;
                // The smaller ratio, truncated, keeps the decode no smaller than the box on either
                // side: the example gives 4000/1000 = 4 and 3000/750 = 4, so 4. BitmapFactory
                // rounds inSampleSize down to a power of two.
                sampleSize = (int)(scale1 < scale2 ? scale1 : scale2);
                if(sampleSize < 1)
                {
                    sampleSize = 1;
                }
            }

            // 当采样后的bitmap大小超过设备内存的预设最大缓存大小时，动态调整一下inSampleSize
            long maxCacheSize = (long)(Runtime.getRuntime().maxMemory() * cacheRatio);
            // Any config other than ARGB_8888 is counted at 2 bytes per pixel.
            int bytePerPixel = 2;
            if(cfg == Bitmap.Config.ARGB_8888)
            {
                bytePerPixel = 4;
            }
            if(oriW / sampleSize * oriH / sampleSize * bytePerPixel > maxCacheSize)
            {
                // Replaces the sample size with the smallest integer s for which W*H*bpp/s² fits
                // the budget. A 4000x3000 ARGB_8888 image is 48,000,000 bytes; with a
                // 16,000,000-byte budget, sqrt(3) ≈ 1.73 rounds up to 2.
                sampleSize = (int)Math.ceil(Math.sqrt((double)((long)oriW * (long)oriH * bytePerPixel) / maxCacheSize));
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = sampleSize;
            o.inPreferredConfig = cfg;

            // At most two decode attempts. Success sets pass to 100 to leave the loop. An
            // OutOfMemoryError raises the sample size by one before the second try; if that also
            // fails, bitmap stays null.
            int pass = 0;
            do
            {
                pass ++;
                try
                {
                    if(source instanceof String) bitmap = Utils.DecodeFile(false, (String)source, o, false);
                    else if(source instanceof Integer) bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer)source, o);
                    else if(source instanceof byte[]) bitmap = Utils.DecodeByteArr((byte[])source, o);
                    pass = 100;
                }
                catch(OutOfMemoryError outOfMemoryError)
                {
                    o.inSampleSize = (++sampleSize);
                }

            } while (pass < 2);
        }

        return bitmap;
    }

    /**
     * Crops to rotateWidth centred, because 512 matches neither 256 nor 1024 in computeFitRect,
     * and only shrinks.
     */
    public static Bitmap placeBitmapFit(Bitmap source, int angle, int flip, float rotateWidth, int scaledWidth, int scaledHeight, Bitmap.Config cfg)
    {
        return scaleBitmap(source, angle, flip, rotateWidth, 512, scaledWidth, scaledHeight, cfg);
    }

    /**
     * 1、fillEffect决定对齐方式：256为左上角，1024为右下角，其他为居中
     * 2、旋转、翻转采用angle、flip参数
     * 3、图片按比例缩放至铺满scaledWidth、scaledHeight，尺寸是指旋转后的尺寸
     * **/
    public static Bitmap placeBitmap(Bitmap source, int angle, int flip, int fillEffect, int scaledWidth, int scaledHeight, Bitmap.Config cfg)
    {
        // Returns null for a null source; otherwise the result is exactly scaledWidth x
        // scaledHeight, so Bitmap.createBitmap needs both to be positive.
        Bitmap mFillBitmap = null;

        int degree = angle / 90 * 90; //校正角度，要求角度是90的倍数
        if(source != null)
        {
            int oriW = source.getWidth();
            int oriH = source.getHeight();

            Matrix matrix = new Matrix();
            //旋转
            if(degree != 0)
            {
                // Rotating about the centre leaves a quarter-turned image offset; the translate
                // moves its bounds back to the origin. For 300x200 turned 90 degrees about (150,
                // 100), the bounds span x 50..250 and y -50..250, and the shift of (-50, 50) makes
                // them 0..200 by 0..300.
                matrix.postRotate(degree, (float)oriW / 2f, (float)oriH / 2f);
                if(degree % 180 != 0)
                {
                    matrix.postTranslate((float)(oriH - oriW) / 2f, (float)(oriW - oriH) / 2f);
                    int q = oriW + oriH;
                    oriH = q - oriH; //此时oriW、oriH是旋转后的值
                    oriW = q - oriH;
                }
            }
            //翻转
            if(flip != 0)
            {
                float scaleX = 1;
                float scaleY = 1;
                if((flip & 1) != 0) //水平翻转
                {
                    scaleX = -1;
                }
                if((flip & 2) != 0) //垂直翻转
                {
                    scaleY = -1;
                }
                // Flips about the centre of the rotated size, so the image stays in the same
                // place.
                matrix.postScale(scaleX, scaleY, (float)oriW / 2f, (float)oriH / 2f);
            }

            // The larger ratio makes the image cover the whole target and crops the overflow on
            // one axis: a 200x100 image into 100x100 gives max(0.5, 1) = 1.
            float sc = Math.max((float)scaledWidth / oriW, (float)scaledHeight / oriH);
            /**填充效果 begin**/
            float dX = 0;
            float dY = 0;
            float pX = scaledWidth;
            float pY = scaledHeight;
            // Each case first aligns the unscaled image inside the target by dX and dY, then
            // scales about the matching corner or centre (pX, pY), so the alignment survives the
            // scale. In the 200x100 example, centring shifts by -50 and shows the middle 100x100,
            // while 1024 shifts by -100 and pivots at the bottom-right corner.
            switch(fillEffect)
            {
                case 256: //左上角对齐
                    pX = 0;
                    pY = 0;
                    break;
                case 1024: //右下角对齐
                    dX = scaledWidth - oriW;
                    dY = scaledHeight - oriH;
                    break;
                default: //居中
                    dX = (scaledWidth - oriW) / 2f;
                    dY = (scaledHeight - oriH) / 2f;
                    pX = pX / 2f;
                    pY = pY / 2f;
                    break;
            }
            /**填充效果 end**/
            matrix.postTranslate(dX, dY);
            matrix.postScale(sc, sc, pX, pY);


            int targetW = scaledWidth;
            int targetH = scaledHeight;
            mFillBitmap = Bitmap.createBitmap(targetW, targetH, cfg);
            Canvas canvas = new Canvas(mFillBitmap);
            // The filter flags smooth the pixels after scaling and rotation.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, matrix, paint);
        }

        return mFillBitmap;
    }

    /**
     * 1、fillEffect决定裁剪区域的对齐方式：256为左上角，1024为右下角，其他为居中
     * 2、旋转、翻转采用angle、flip参数，裁剪采用rotateWidth、fillEffect参数，缩放采用scaledWidth、scaledHeight参数
     * 3、缩放的目标尺寸是指旋转后的尺寸，只会缩小，如果不需要缩放，给定参数为负即可
     * **/
    public static Bitmap scaleBitmap(Bitmap source, int angle, int flip, float rotateWidth, int fillEffect, int scaledWidth, int scaledHeight, Bitmap.Config cfg)
    {
        // Returns null for a null source; otherwise the size is the crop rectangle times the
        // shrink factor, at least 1x1.
        Bitmap mFillBitmap = null;

        int degree = angle / 90 * 90; //校正角度，要求角度是90的倍数
        if(source != null)
        {
            int oriW = source.getWidth();
            int oriH = source.getHeight();

            Matrix matrix = new Matrix();
            //旋转
            if(degree != 0)
            {
                // Same rotate-then-shift as in placeBitmap, which keeps the rotated bounds at the
                // origin.
                matrix.postRotate(degree, (float)oriW / 2f, (float)oriH / 2f);
                if(degree % 180 != 0)
                {
                    matrix.postTranslate((float)(oriH - oriW) / 2f, (float)(oriW - oriH) / 2f);
                    int q = oriW + oriH;
                    oriH = q - oriH; //此时oriW、oriH是旋转后的值
                    oriW = q - oriH;
                }
            }
                //翻转
                if(flip != 0)
                {
                    float scaleX = 1;
                    float scaleY = 1;
                    if((flip & 1) != 0) //水平翻转
                    {
                        scaleX = -1;
                    }
                    if((flip & 2) != 0) //垂直翻转
                    {
                        scaleY = -1;
                    }
                    matrix.postScale(scaleX, scaleY, (float)oriW / 2f, (float)oriH / 2f);
                }

            //裁剪指定比例
            FitRect curRect = computeFitRect(oriW, oriH, rotateWidth, fillEffect);
            // The crop is measured in rotated coordinates because oriW and oriH were swapped
            // above. sc stays 1 unless a positive target side is smaller than the crop, so the
            // image is never enlarged.
            float sc = 1;
            if(scaledWidth > 0 && scaledHeight > 0 && (scaledWidth < curRect.width || scaledHeight < curRect.height)) //缩小图片
            {
                // With both sides given, the smaller ratio keeps both within bounds: a 3000x3000
                // crop into 1000x500 gives min(1/3, 1/6) = 1/6 and a 500x500 result.
                sc = Math.min((float)scaledWidth / curRect.width, (float)scaledHeight / curRect.height);
            }
            else
            {
                // Reached when at most one side is positive, or when both are positive but neither
                // is smaller than the crop, in which case sc stays 1.
                if(scaledWidth > 0 && scaledWidth < curRect.width)
                {
                    sc = (float)scaledWidth / curRect.width;
                }
                else if(scaledHeight > 0 && scaledHeight < curRect.height)
                {
                    sc = (float)scaledHeight / curRect.height;
                }
            }
            // Translate before scale: the crop's top-left moves to the origin in unscaled pixels,
            // then everything scales about the origin, so the crop fills the new bitmap from (0,
            // 0).
            matrix.postTranslate(-curRect.offsetX, -curRect.offsetY);
            matrix.postScale(sc, sc);

            // Rounding, with a floor of 1, keeps the size valid for createBitmap even when the
            // crop scales below one pixel.
            int targetW = Math.round(curRect.width * sc);
            if(targetW < 1) targetW = 1;
            int targetH = Math.round(curRect.height * sc);
            if(targetH < 1) targetH = 1;
            mFillBitmap = Bitmap.createBitmap(targetW, targetH, cfg);
            Canvas canvas = new Canvas(mFillBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(source, matrix, paint);
        }

        return mFillBitmap;
    }

    /**
     * Finds the largest rectangle of aspect rotateWidth (width over height) inside W x H and
     * aligns it: 256 top-left, 1024 bottom-right, anything else centred. For 400x300 and ratio 2,
     * full width gives height 200, with offset (0, 50) when centred. For ratio 1, height 400
     * exceeds 300, so the rectangle becomes 300x300 at (50, 0).
     */
    public static FitRect computeFitRect(float W, float H, float rotateWidth, int imageAlign)
    {
        FitRect rect = new FitRect();
        if(rotateWidth > 0)
        {
            rect.width = W;
            rect.height = rect.width / rotateWidth;
            if(rect.height > H)
            {
                rect.height = H;
                rect.width = rotateWidth * rect.height;
            }

            switch(imageAlign)
            {
                case 256: //左上角对齐
                    rect.offsetX = 0;
                    rect.offsetY = 0;
                    break;
                case 1024: //右下角对齐
                    rect.offsetX = W - rect.width;
                    rect.offsetY = H - rect.height;
                    break;
                default:
                    rect.offsetX = (W - rect.width) / 2;
                    rect.offsetY = (H - rect.height) / 2;
                    break;
            }
        }
        else //不自动裁剪，直接给源图尺寸的矩形框
        {
            rect.offsetX = 0;
            rect.offsetY = 0;
            rect.width = W;
            rect.height = H;
        }

        return rect;
    }
}
