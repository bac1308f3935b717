/*
 * Decodes a Bitmap from an asset URL string, a file path or a resource id. Files and resources are
 * read twice: a bounds-only pass picks a sample size from maxSize and then from a memory budget of
 * maximum heap times LocationHelper.cacheRatio at four bytes per pixel, and a second pass decodes
 * with it. A null context or item, a path FileUtils2.isFileExist rejects, or any other item type
 * yields null.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.DrawableUtils;
import cn.garmevio.tianutils.LocationHelper;

import com.elnenor.videotemplatelibs.gles.filter.util.GlUtil2;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

public class BitmapLoader {

    public static Bitmap loadBitmap(Activity ctx, Object item, int maxSize) {
        if(ctx == null || item == null) {
            return null;
        }
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Starts at 1 so an image within both maxSize and the memory budget decodes at full size.
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        if(item instanceof String) {
            String path = (String) item;
            // Asset paths skip the sizing steps and go straight to GlUtil2; a failure there is
            // printed and leaves the result null.
            if(path.startsWith("file:///android_asset/")) {
                ctx.getAssets();
                try {
                    result = GlUtil2.loadAssetBitmap(ctx, ((String) item).replace("file:///android_asset/", ""));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else if (FileUtils2.isFileExist(path)) {
                // The picture's EXIF rotation and flip, which the fit step applies. When both
                // values are 0, the decoded bitmap is kept as is.
                int[] sizes = DrawableUtils.getRotationInfo(path);
                int sizeX = sizes[0];
                int sizeY = sizes[1];
                // With inJustDecodeBounds set this pass only fills outWidth and outHeight; src is
                // replaced by the real decode further down.
                Bitmap src = BitmapFactory.decodeFile(path, options);
                // Example: 4000x3000 with maxSize 1000 gives scales 4 and 3, so inSampleSize
                // becomes 4; a largest scale below 2 keeps 1.
                if (options.outWidth > maxSize || options.outHeight > maxSize) {
                    float scaleX = (float)options.outWidth / (float)maxSize;
                    float scaleY = (float)options.outHeight / (float)maxSize;
                    float scale = scaleX > scaleY ? scaleX : scaleY;
                    options.inSampleSize = scale < 2f ? 1 : (int) scale;
                }
                long freeMem = (long) ((long) Runtime.getRuntime().maxMemory() * LocationHelper.cacheRatio);
                // Estimated ARGB bytes are width/sample times height/sample times 4. Continuing
                // the example with a 2,000,000-byte budget, 1000 x 750 x 4 = 3,000,000 is too
                // much, so the sample size becomes ceil(sqrt(48,000,000 / 2,000,000)) = 5,
                // computed from the full size and replacing 4.
                if((options.outWidth / options.inSampleSize) * options.outHeight / options.inSampleSize * 4 > freeMem) {
                    options.inSampleSize = (int) Math.ceil(Math.sqrt((double) ((long) options.outWidth * options.outHeight * 4) / freeMem));
                }
                options.inJustDecodeBounds = false;
                src = BitmapFactory.decodeFile(path, options);
                // Turns or flips the picture when its EXIF orientation asks for it.
                if (sizeX != 0 || sizeY != 0) {
                    result = BitmapUtils.scaleBitmapFit(src, sizeX, sizeY, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
                } else {
                    result = src;
                }
            }
        } else if(item instanceof Integer) {
            // Resource ids get the same two-pass sizing as files but no orientation step.
            Resources res = ctx.getResources();
            BitmapFactory.decodeResource(res, (Integer) item, options);
            if (options.outWidth > maxSize || options.outHeight > maxSize) {
                float scaleX = (float)options.outWidth / (float)maxSize;
                float scaleY = (float)options.outHeight / (float)maxSize;
                float scale = scaleX > scaleY ? scaleX : scaleY;
                options.inSampleSize = scale < 2f ? 1 : (int) scale;
            }
            long freeMem = (long) ((long) Runtime.getRuntime().maxMemory() * LocationHelper.cacheRatio);
            if((options.outWidth / options.inSampleSize) * options.outHeight / options.inSampleSize * 4 > freeMem) {
                options.inSampleSize = (int) Math.ceil(Math.sqrt((double) ((long) options.outWidth * options.outHeight * 4) / freeMem));
            }
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeResource(ctx.getResources(), (Integer) item, options);
        }
        return result;
    }
}
