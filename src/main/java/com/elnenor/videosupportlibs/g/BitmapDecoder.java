/*
 * Decodes a bitmap from an asset URL, a file path or a resource id, bounded by a size limit and a
 * memory budget. Files and resources are first read with inJustDecodeBounds to get their size. A
 * sample size is then chosen from maxSize, then from the budget, and the image is decoded again
 * with it. Files also get their stored rotation applied. Any other source type, or a null context
 * or source, yields null.
 */
package com.elnenor.videosupportlibs.g;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.DrawableUtils;
import cn.garmevio.tianutils.LocationHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder
{
    public static Bitmap decodeBitmap(Context context, Object src, int maxSize)
    {
        Bitmap bitmap = null;

        if (context == null || src == null)
        {
            return bitmap;
        }

        // inJustDecodeBounds makes the first decode fill only outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;

        if (src instanceof String)
        {
            String path = (String) src;
            if (path.startsWith("file:///android_asset/"))
            {
                AssetManager assets = context.getAssets();
                try
                {
                    // Asset paths are decoded at full size; neither maxSize nor the memory budget
                    // applies here.
                    bitmap = decodeAsset(context, ((String) src).replace("file:///android_asset/", ""));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if (isExistingFile(path))
            {
                int[] info = DrawableUtils.getRotationInfo(path);
                int degree = info[0];
                int moreDegree = info[1];
                int resultScale = 1;
                BitmapFactory.decodeFile(path, options);

                if (options.outWidth > maxSize || options.outHeight > maxSize)
                {
                    // Sampling only starts at a ratio of 2, and the float is truncated. So
                    // 4000x3000 with maxSize 1000 gives inSampleSize 4, while 1500x1000 gives 1.5
                    // and stays at 1.
                    float scale = Math.max(((float) options.outWidth) / ((float) maxSize), ((float) options.outHeight) / (float) maxSize);
                    if (scale < 2.0f)
                    {
                        scale = 1.0f;
                    }
                    options.inSampleSize = (int) scale;
                    resultScale = options.inSampleSize;
                }

                // The budget is a fraction of the heap limit. The check counts 4 bytes per pixel,
                // as in ARGB_8888.
                long maxMemory = (long) (Runtime.getRuntime().maxMemory() * LocationHelper.cacheRatio);
                if (options.outWidth / resultScale * options.outHeight / resultScale * 4 > maxMemory)
                {
                    // This replaces the size-based sample with one computed from the full
                    // dimensions. For example, 8000x6000 needs 192,000,000 bytes; against a
                    // 12,000,000-byte budget, num is 16 and inSampleSize 4.
                    double num = (double) ((long) options.outWidth * options.outHeight * 4) / maxMemory;
                    options.inSampleSize = (int) Math.ceil(Math.sqrt(num));
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);

                // info holds two rotation values. If either is nonzero, the decoded bitmap is
                // replaced by scaleBitmapFit's result.
                if (moreDegree != 0 || degree != 0)
                {
                    bitmap = BitmapUtils.scaleBitmapFit(bitmap, degree, moreDegree, -1.0f, -1, -1, Bitmap.Config.ARGB_8888);
                }
            }
        } else if (src instanceof Integer)
        {
            Resources resources = context.getResources();
            Integer id = (Integer) src;

            // Same two-pass sizing as for files, but resources get no rotation.
            BitmapFactory.decodeResource(resources, id, options);

            if (options.outWidth > maxSize || options.outHeight > maxSize)
            {
                float scale = Math.max(((float) options.outWidth) / ((float) maxSize), ((float) options.outHeight) / (float) maxSize);
                if (scale < 2.0f)
                {
                    scale = 1.0f;
                }
                options.inSampleSize = (int) scale;
            }

            long maxMemory = (long) (Runtime.getRuntime().maxMemory() * LocationHelper.cacheRatio);
            if (options.outWidth / options.inSampleSize
                    * options.outHeight / options.inSampleSize
                    * 4 > maxMemory)
            {
                double num = (double) ((long) options.outWidth * options.outHeight * 4) / maxMemory;
                options.inSampleSize = (int) Math.ceil(Math.sqrt(num));
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
        }

        return bitmap;
    }

    private static Bitmap decodeAsset(Context context, String assetFile)
    {
        Bitmap bitmap = null;
        Resources resources = context.getResources();
        AssetManager assets = resources.getAssets();
        try
        {
            // The stream is closed in finally even when decoding throws. An IOException is only
            // logged, and null is returned.
            InputStream is = assets.open(assetFile);
            try
            {
                bitmap = BitmapFactory.decodeStream(is);
            } finally
            {
                is.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    private static boolean isExistingFile(String path)
    {
        return !isBlank(path) && new File(path).exists();
    }

    private static boolean isBlank(String path)
    {
        return path == null || path.trim().isEmpty();
    }
}
