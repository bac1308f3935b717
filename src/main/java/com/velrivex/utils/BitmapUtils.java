/*
 * Decodes image files at a reduced sample size and transforms bitmaps: EXIF rotation lookup,
 * rotation, stretching or fitting to a size, JPEG encoding, and a native ImageProcessJni pass on a
 * copy. decodeSampledBitmap reads only the bounds, picks inSampleSize from the longer side and
 * calls decodeBitmapSafely. That method retries with larger sample sizes on OutOfMemoryError and
 * can rotate the result by the angle from readExifRotation. scaleBitmap computes a size that keeps
 * the aspect ratio and lets resizeBitmap do the drawing.
 */
package com.velrivex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.imagecore.ImageProcessJni;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    //图片处理工具类
    //1.获取图片角度
    public static int readExifRotation(String path){
        // Maps the EXIF orientation tag to 90, 180 or 270 for the three pure rotation values.
        // Anything else gives 0, including a null path, a missing or empty tag, mirrored
        // orientations and any exception.
        ExifInterface exif;
        String value;
        int ret = 0;

        try{
            if(path != null){
                exif = new ExifInterface(path);
                value = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                if(value != null && value.length() > 0 ){
                    int orientation = Integer.parseInt(value);
                    switch (orientation){
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            ret = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            ret = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            ret = 270;
                            break;
                    }
                }
            }
        }catch (Exception e){
        }
        return ret;
    }

    //4.图片缩放
    public static Bitmap resizeBitmap(Bitmap src, int width, int height, Bitmap.Config config){
        if(src == null){
            return null;
        }

        // The whole source is stretched into width x height without keeping the aspect ratio,
        // since a null source rect means the full bitmap. For example, 200x100 drawn into 50x50
        // scales x by 0.25 and y by 0.5.
        Bitmap dst = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(dst);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(src, null, new Rect(0, 0, width, height),null);
        return dst;
    }

    //5.图片旋转
    public static Bitmap rotateBitmap(Bitmap src, int angle, Bitmap.Config config){
        // A multiple of 360 returns src itself rather than a copy, and so does a null source. This
        // includes -360, since -360 % 360 is 0.
        if(angle%360 != 0 && src != null){
            double sin = Math.sin(angle * Math.PI / 180);
            double cos = Math.cos(angle * Math.PI / 180);

            int width = src.getWidth();
            int height = src.getHeight();

            // Rotates the four corners of a box centred on the origin, at twice scale; half their
            // bounds, rounded up, give the output size. Example: 100x50 at 90° gives corners
            // (±50, ±100), so the output is 50x100.
            int ltx = (int)(cos * ((float)(-width)) + sin * ((float)(height)));
            int lty = (int)(-sin * ((float)(-width)) + cos * ((float)(height)));

            int lbx = (int)(cos * ((float)(-width)) + sin * ((float)(-height)));
            int lby = (int)(-sin * ((float)(-width)) + cos * ((float)(-height)));

            int rbx = (int)(cos * ((float)(width)) + sin * ((float)(-height)));
            int rby = (int)(-sin * ((float)(width)) + cos * ((float)(-height)));

            int rtx = (int)(cos * ((float)(width)) + sin * ((float)(height)));
            int rty = (int)(-sin * ((float)(width)) + cos * ((float)(height)));

            int min_x = ltx < lbx ? ltx : lbx;
            min_x = min_x < rbx ? min_x : rbx;
            min_x = min_x < rtx ? min_x : rtx;
            int max_x = ltx > lbx ? ltx : lbx;
            max_x = max_x > rbx ? max_x : rbx;
            max_x = max_x > rtx ? max_x : rtx;

            int min_y = lty < lby ? lty : lby;
            min_y = min_y < rby ? min_y : rby;
            min_y = min_y < rty ? min_y : rty;
            int max_y = lty > lby ? lty : lby;
            max_y = max_y > rby ? max_y : rby;
            max_y = max_y > rty ? max_y : rty;

            int des_width = (max_x - min_x + 1) / 2;
            int des_height = (max_y - min_y + 1) / 2;

            Bitmap dst = Bitmap.createBitmap(des_width, des_height, config);
            Canvas canvas = new Canvas(dst);
            // Right-angle turns map each source pixel onto one output pixel, so smoothing is
            // enabled only for other angles.
            if(angle % 90 != 0) {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            }
            // The canvas origin moves to the centre of the output, and the matrix centres the
            // source on the origin before rotating, so the image turns about its own centre.
            canvas.translate(des_width/2f, des_height/2f);

            Matrix matrix = new Matrix();
            matrix.postTranslate(-src.getWidth() / 2f + 1, -src.getHeight() / 2f +1);
            matrix.postRotate(angle);

            canvas.drawBitmap(src, matrix, null);
            return dst;
        }else {
            return src;
        }
    }

    public static Bitmap decodeSampledBitmap(String url, int targetSize, boolean fixRotation){
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels; the real
        // decode happens in decodeBitmapSafely once inJustDecodeBounds is cleared.
        ops.inJustDecodeBounds = true;
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(url,ops);

        int width = ops.outWidth;
        int height = ops.outHeight;

        // The longer side sets the sample size as an integer ratio, so 4000x3000 with targetSize
        // 1000 gives 4. An unreadable file leaves outWidth negative, so no sample size is set.
        if(width <= height){
            width = height;
        }

        if(width > targetSize){
            ops.inSampleSize = width / targetSize;
        }

        ops.inJustDecodeBounds = false;

        return decodeBitmapSafely(url,ops,fixRotation);

    }

    public static Bitmap decodeBitmapSafely(String url, BitmapFactory.Options ops, boolean fixRotation){
        Bitmap bitmap = null;
        boolean result = false;
        // Each OutOfMemoryError raises inSampleSize by one and decodes again. The loop ends on the
        // first attempt that does not throw that error, and an ordinary decode failure ends it
        // with a null bitmap.
        while (!result){
            try{
                bitmap = BitmapFactory.decodeFile(url, ops);
                result = true;
            }catch (OutOfMemoryError e){
                ops.inSampleSize++;
                result = false;
            }
        }

        // With fixRotation set, a non-zero EXIF angle rotates the decoded bitmap by that angle and
        // keeps its pixel config.
        if(fixRotation){
            int angle = BitmapUtils.readExifRotation(url);

            if(angle != 0){
                int w = ops.outWidth;
                int h = ops.outHeight;

                if(angle % 180 == 90){
                    ops.outHeight = h;
                    ops.outWidth = w;
                }

                if(bitmap != null){
                    //旋转图片
                    bitmap = BitmapUtils.rotateBitmapKeepConfig(bitmap, angle);
                }
            }
        }

        return bitmap;
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality){
        // Encodes to JPEG in memory at quality 0-100, so any alpha channel is lost. A null bitmap
        // or a thrown exception yields null.
        byte[] ret = null;

        if(bitmap != null){
            try{
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                ret = baos.toByteArray();
                baos.close();
            }catch (Exception e){
            }
        }
        return ret;
    }
    public static Bitmap applyFakeGlass(Bitmap src, int radius) {
        Bitmap bmp = null;
        // The native routine works on a mutable ARGB_8888 copy and leaves src unchanged. If copy
        // returns null, the method returns null without calling the routine.
        bmp = src.copy(Bitmap.Config.ARGB_8888, true);

        if(bmp != null) {
            ImageProcessJni.fakeGlassNoAlpha(bmp, radius);
        }
        return bmp;
    }


    //图片压缩
    public static Bitmap scaleBitmap(Bitmap src, int size, Bitmap.Config config){
        if(src != null){
            int width = src.getWidth();
            int height = src.getHeight();

            // Shrinks the bitmap so its longer side equals size, keeping the aspect ratio, and
            // also runs when a side equals size exactly. With size 200, 800x400 (r = 2.0) becomes
            // 200x100 and 400x800 (r = 0.5) becomes 100x200. A bitmap smaller than size on both
            // sides comes back as the same object.
            if(width >= size || height >= size){
                float r = (float)width / height;
                if(r < 1.0f){
                    //高大于宽
                    width = (int)(size * r);
                    height = size;
                }else{
                    width = size;
                    height = (int)(width / r);
                }

                return resizeBitmap(src, width, height, config);
            }else{
                return src;
            }
        }else{
            return null;
        }
    }

    //辅助方法
    public static Bitmap rotateBitmapKeepConfig(Bitmap src, int angle){
        if(src == null){
            return null;
        }
        return rotateBitmap(src, angle, src.getConfig());
    }

    public static Bitmap scaleBitmapKeepConfig(Bitmap src, int size){
        if(src == null){
            return null;
        }
        Bitmap.Config config = src.getConfig();
        // Bitmaps in formats with no public Config report null here, so ARGB_8888 is used for the
        // new bitmap instead.
        if(config == null){
            config = Bitmap.Config.ARGB_8888;
        }
        return scaleBitmap(src, size, config);
    }
}
