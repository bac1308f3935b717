/*
 * Static bitmap helpers for the app's image handling: loading from files or assets with a memory
 * bound, shaping into a rounded rectangle, a bordered circle or a centred rounded square,
 * blurring, screen capture and solid fills, plus copying incoming images into temporary files
 * wrapped as Payload arrays. The methods keep no shared state and can be called in any order. Both
 * decode helpers read a path string that is not an existing file from assets. The mask-based
 * shapers draw an opaque path or circle first and then the image with SRC_IN, so only pixels
 * inside the mask remain.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

public class BitmapUtils
{
    //计算一个bitmap应该有多大
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Reads the bounds left in options by a decode with inJustDecodeBounds set, so a
        // bounds-only pass must run first; the result is a power of two, starting at 1 for no
        // subsampling.
        int inSampleSize = 1;

        // A negative requested size means no bound, so the image is decoded at full size.
        if(reqWidth < 0 || reqHeight < 0) {
            return inSampleSize;
        }

        // Example: 4000x3000 with a 1000x1000 request gives halves 2000x1500; at 1 both halves are
        // at least 1000, so the size doubles to 2, then 1500/2 = 750 falls below 1000 and the loop
        // stops, returning 2 for a 2000x1500 decode that still covers the request.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth)
            {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns an ARGB_8888 bitmap of the given size filled with color; a color of 0 skips the fill
     * and returns null, so callers must handle a null result.
     */
    public static Bitmap createSolidBitmap(int color, int width, int height)
    {
        Bitmap _bmp = null;
        if(color != 0)
        {
            //画背景
            _bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas _canvas = new Canvas(_bmp);
            _canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Paint _paint = new Paint();
            _paint.setAntiAlias(true);
            _paint.setFilterBitmap(true);
            _paint.setColor(color);
            _paint.setStyle(Paint.Style.FILL);
            _canvas.drawRect(0, 0, width, height, _paint);
        }
        return _bmp;
    }

    //计算透明度颜色
    public static int applyAlpha(int color, float alpha)
    {
        // The fraction maps onto 0..255 by truncation and replaces the colour's own alpha byte,
        // e.g. alpha 0.5 gives 127 (0x7F), so 0xFF336699 becomes 0x7F336699.
        int _alpha = (int)(alpha * 255f);
        return (color & 0x00ffffff) | (_alpha << 24);
    }

    /**
     * Same result as applyAlpha.
     */
    public static int withAlpha(int color, float alpha)
    {
        return applyAlpha(color, alpha);
    }

    /**
     * Draws the window's decor view into a bitmap at its current size, then resizes it to width x
     * height through BitmapScaler only when the sizes differ. Returns null for a null activity, a
     * non-positive size, or a decor view with zero width or height.
     */
    public static Bitmap captureScreenshot(Activity activity, int width, int height)
    {
        Bitmap _bmp = null;
        if(activity != null &&  width > 0 && height > 0)
        {
            ScreenUtils2.init((Context)activity);
            View _cover = activity.getWindow().getDecorView();
            if(_cover.getWidth() > 0 && _cover.getHeight() > 0)
            {
                //截屏
                Bitmap temp = Bitmap.createBitmap(_cover.getWidth(), _cover.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(temp);
                _cover.draw(c);

                _bmp = temp;
                //缩放
                if(width != temp.getWidth() || height != temp.getHeight())
                {
                    _bmp = BitmapScaler.scale(temp, width, height, -1.0f, 0, Bitmap.Config.ARGB_8888);
                }
            }
        }
        return _bmp;
    }

    //将一张图片变得模糊
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius)
    {
        // A null input gives null; otherwise the result is a new ARGB_8888 bitmap of the same size
        // and the input is only read.
        if(bitmap == null)
        {
            return null;
        }
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap _bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, _bmp);

        //Set the radius of the blur
        blurScript.setRadius(radius);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(_bmp);
        // The context is destroyed only after copyTo has moved the pixels out of its output
        // allocation; a new RenderScript is created and destroyed on every call.
        rs.destroy();
        return _bmp;
    }

    /**
     * A String that is not an existing file path is read from assets and passed on as bytes; if
     * the asset cannot be read the string is passed on unchanged. The decoded bitmap is then
     * fitted to maxWidth x maxHeight, and the intermediate is recycled only when the fit produced
     * a different object, so the returned bitmap is not the one recycled here.
     */
    public static Bitmap decodeBitmapFromSource(Context context, Object value, int maxWidth, int maxHeight)
    {
        //读取本地文件数据
        if(value instanceof String)
        {
            if(!new File((String)value).exists())
            {
                //只支持assets
                try
                {
                    InputStream _is = context.getAssets().open((String)value);
                    ByteArrayOutputStream _os = new ByteArrayOutputStream();
                    byte _buff[] = new byte[1024];
                    int _len;
                    while((_len = _is.read(_buff)) != -1)
                    {
                        _os.write(_buff, 0, _len);
                    }
                    // The value is replaced only after the whole asset was read, so a read failure
                    // leaves the original path string.
                    value = _os.toByteArray();

                    _os.close();
                    _is.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        //转换为bmp
        Bitmap bmp0 = ImageSourceLoader.decodeBitmap(context, value, 0, -1.0f, maxWidth, maxHeight);
        Bitmap bmp = cn.garmevio.tianutils.BitmapUtils.scaleBitmapFit(bmp0, 0, 0, -1.0f, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        if(bmp0 != null && bmp0 != bmp)
        {
            bmp0.recycle();
        }
        return bmp;
    }

    /**
     * Decodes an asset in two passes: a bounds-only pass feeds calculateInSampleSize, then a full
     * decode with that sample size. The sample size stops growing before either dimension would
     * fall under the request, so the result is usually larger than the maximum rather than fitted
     * to it. An IOException yields null.
     */
    public static Bitmap loadAssetBitmap(Context activity, String assetPath, int maxWidth, int maxHeight) {
        // 获取AssetManager
        AssetManager assetManager = activity.getResources().getAssets();

        Bitmap bitmap = null;
        // 打开assets中的图片文件
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetPath);
            // 创建BitmapFactory.Options对象，用于配置图片解码选项
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);

            // 计算压缩比例
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

            // The first pass consumes the stream, so the asset is reopened for the real decode.
            inputStream.close();
            inputStream = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * 将位图裁成圆角矩形, 并居中填充
     * @param bitmap 位图
     * @param cornerLeftRatio 左上角圆角大小
     * @param cornerRightRatio 右上角圆角大小
     * @param cornerBottomLeftRatio 左下角圆角大小
     * @param cornerBottomRightRatio 右下角圆角大小
     * @return 处理后的位图
     */
    public static Bitmap roundCornerBitmap(Bitmap bitmap, float cornerLeftRatio, float cornerRightRatio, float cornerBottomLeftRatio, float cornerBottomRightRatio) {
        // The output takes the source's size, so the corner values are lengths in source pixels; a
        // null or empty bitmap gives null.
        int dstWidth = null != bitmap ? bitmap.getWidth() : 0;
        int dstHeight = null != bitmap ? bitmap.getHeight() : 0;
        Bitmap useBitmap = null;
        if (null != bitmap && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && dstWidth > 0 && dstHeight > 0) {

            useBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(useBitmap);
            // 绘制圆角遮罩
            Paint paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);

            // 生成圆角矩形路径
            RectF rectF = new RectF(0, 0, dstWidth, dstHeight);
            Path roundRectPath = createRoundRectPath(rectF, cornerLeftRatio, cornerRightRatio, cornerBottomLeftRatio, cornerBottomRightRatio);
            // Opaque white only gives the path alpha; SRC_IN below keeps image pixels where that
            // alpha exists and discards the rest.
            canvas.drawPath(roundRectPath, paint);

            // 绘制原始图像，只保留遮罩内的部分
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix matrix = new Matrix();
            float scale;
            float scaleToX = dstWidth / (float)bitmap.getWidth();
            float scaleToY = dstHeight / (float)bitmap.getHeight();
            // 需要居中填充
            scale = scaleToX > scaleToY ? scaleToX : scaleToY;
            // With the destination sized to the source, both ratios are 1 and the offset is 0, so
            // the image lands unscaled at the origin; taking the larger ratio would make it cover
            // the whole box if the sizes differed.
            matrix.postTranslate((dstWidth - bitmap.getWidth()) / 2f, (dstHeight - bitmap.getHeight()) / 2f);
            matrix.postScale(scale, scale, dstWidth / 2f, dstHeight / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        return useBitmap;
    }


    /**
     * 裁剪成圆形, 并添加边框
     * @param sourceBitmap 源位图
     * @param borderWidth 边框宽度
     * @param borderColor 边框颜色
     * @return 处理后的位图
     */
    public static Bitmap cropCircle(Bitmap sourceBitmap, int borderWidth, int borderColor) {
        if (null == sourceBitmap) {
            return null;
        }
        // Example: a 200x100 source with a 10 px border gives width 220 and height 120, so the
        // output is a 120x120 square.
        int width = sourceBitmap.getWidth() + 2 * borderWidth;
        int height = sourceBitmap.getHeight() + 2 * borderWidth;

        int dstSize = Math.min(width, height);
        Bitmap useBitmap = Bitmap.createBitmap(dstSize, dstSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(useBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // 绘制圆形遮罩
        canvas.drawCircle(dstSize / 2f, dstSize / 2f, Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 2f, paint);

        // 绘制原始图像，只保留遮罩内的部分
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // In the example the mask has radius 50 at (60,60) and the source is shifted by (-40,10).
        Matrix matrix = new Matrix();
        // The source is centred on the square canvas, so the circle mask covers its centre.
        matrix.postTranslate((dstSize - sourceBitmap.getWidth()) / 2f, (dstSize - sourceBitmap.getHeight()) / 2f);
        canvas.drawBitmap(sourceBitmap, matrix, paint);

        if (0 < borderWidth) {
            paint.reset();
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The stroke is centred on radius (100+10)/2 = 55 in the example, so a 10 px width
            // spans 50 to 60: it starts at the mask edge and reaches the square's edge.
            canvas.drawCircle(dstSize / 2f, dstSize / 2f, (Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) + borderWidth) / 2f, paint);
        }

        return useBitmap;
    }


    /**
     * 在bitmap中以中心取一个正方形区域, 把该正方形区域转换成指定大小和圆角后输出
     *
     * @param pool   bitmap资源池
     * @param toCrop 需要转换的bitmap
     * @param width  输出宽度
     * @param height 输出高度
     * @param radius 圆角大小, 单位与 width 一致
     * @return 处理后的output bitmap
     */
    public static Bitmap cropToRoundSquare(BitmapPool pool, Bitmap toCrop, int width, int height, int radius) {
        if (toCrop == null) {
            return null;
        }

        // Example: a 300x200 input gives size 200 and offsets x 50, y 0, cutting out the central
        // 200x200 square.
        int size = Math.min(toCrop.getWidth(), toCrop.getHeight());

        int x = (toCrop.getWidth() - size) / 2;
        int y = (toCrop.getHeight() - size) / 2;

        // source已经宽高一样，所以也是方的
        Bitmap source = Bitmap.createBitmap(toCrop, x, y, size, size);

        // With a positive output size the rounding is delegated to BitmapRounder; otherwise the
        // output keeps the square's own size and radius is in square pixels.
        if (width > 0 && height > 0) {
            return BitmapRounder.round(source, width, height, radius);
        } else {
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            // Falls back to a fresh allocation when the pool returns null.
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader =
                    new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, size, size);
            // The CLAMP shader maps the square 1:1 onto result, and only the interior of the
            // rounded rect is drawn; the corners outside it are not painted.
            canvas.drawRoundRect(rect, radius, radius, paint);
            return result;
        }
    }

    /**
     * 构造圆角矩形路径
     *
     * @param rect                  边界
     * @param cornerLeftRatio       左上角圆角大小
     * @param cornerRightRatio      右上角圆角大小
     * @param cornerBottomLeftRatio 左下角圆角大小
     * @param cornerBottomRightRatio 右下角圆角大小
     * @return 圆角矩形路径
     */
    public static Path createRoundRectPath(RectF rect, float cornerLeftRatio, float cornerRightRatio, float cornerBottomLeftRatio, float cornerBottomRightRatio) {
        float left, top, right, bottom;
        left = rect.left;
        top = rect.top;
        right = rect.right;
        bottom = rect.bottom;

        Path roundRectPath = new Path();
        // Negative corner sizes become 0; the values are absolute lengths in the rect's units, not
        // ratios.
        cornerLeftRatio = cornerLeftRatio < 0 ? 0 : cornerLeftRatio;
        cornerRightRatio = cornerRightRatio < 0 ? 0 : cornerRightRatio;
        cornerBottomLeftRatio = cornerBottomLeftRatio < 0 ? 0 : cornerBottomLeftRatio;
        cornerBottomRightRatio = cornerBottomRightRatio < 0 ? 0 : cornerBottomRightRatio;

        float width = right - left;
        float height = bottom - top;
        float topHor = width - cornerRightRatio - cornerLeftRatio;
        float ver = height - cornerLeftRatio - cornerBottomLeftRatio;
        // The outline starts on the right edge below the top-right corner and runs
        // counter-clockwise; each corner is a quadratic curve whose control point is the
        // rectangle's true corner. Example: a 100x80 rect with all corners 10 goes from (100,10)
        // round to (90,0), along the top to (10,0), round to (0,10), down to (0,70), round to
        // (10,80), along to (90,80), round to (100,70) and up to (100,10).
        roundRectPath.moveTo(right, top + cornerRightRatio);
        roundRectPath.rQuadTo(0, -cornerRightRatio, -cornerRightRatio, -cornerRightRatio);
        roundRectPath.rLineTo(-topHor, 0);
        roundRectPath.rQuadTo(-cornerLeftRatio, 0, -cornerLeftRatio, cornerLeftRatio);
        roundRectPath.rLineTo(0, ver);
        roundRectPath.rQuadTo(0, cornerBottomLeftRatio, cornerBottomLeftRatio, cornerBottomLeftRatio);
        roundRectPath.rLineTo(width - cornerBottomRightRatio - cornerBottomLeftRatio, 0);
        roundRectPath.rQuadTo(cornerBottomRightRatio, 0, cornerBottomRightRatio, -cornerBottomRightRatio);
        roundRectPath.rLineTo(0, -(height - cornerBottomRightRatio - cornerRightRatio));
        roundRectPath.close();

        return roundRectPath;
    }


    /**
     * 从外部数据流中读取图片数据, 使用项目内部标准方法
     * @param inputStream 图片数据流
     * @return 图片数据Payloads
     */
    public static Payload[] loadPhotoItemsFromStream(InputStream inputStream) {
        // Copies the stream into a new temporary file and wraps that path in a one-element Payload
        // array; a null stream or a failed save gives null.
        Payload[] contents = null;
        // 保存到本地缓存
        if (inputStream != null) {
            String tmpName = TempFileManager.obtainName();
            if (FileUtils2.saveToFile(tmpName, inputStream)) {
                Payload photoItem = ImageSourceLoader.makePayload(tmpName);
                contents = new Payload[]{photoItem};
            }
        }
        return contents;
    }


    /**
     * 从外部文件路径中将图片文件拷贝到本地缓存中, 并用项目内部标准处理方法去处理
     *
     * @param outPaths 外来的图片文件路径列表
     * @return 处理好的Payload列表
     */
    public static Payload[] copyToLocalCache(String[] outPaths) {
        // Each entry gets a Payload built from the incoming path, whose value is then pointed at a
        // fresh temporary path that the file is copied to. A null or empty list gives null, and a
        // failure on any entry discards the whole result and returns null.
        Payload[] contents = null;
        if (outPaths != null && outPaths.length > 0) {
            Payload photoItem;
            contents = new Payload[outPaths.length];
            for (int i = 0; i < outPaths.length; ++i) {
                photoItem = ImageSourceLoader.makePayload(outPaths[i]);
                photoItem.value = TempFileManager.obtainName();

                try {
                    // 如果local和out不一样, 才需要cp
                    if (!outPaths[i].equals(photoItem.value)) {
                        File outFile = new File((String)photoItem.value);
                        File dir = outFile.getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        FileUtils.copyFile(new File(outPaths[i]), outFile);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }

                contents[i] = photoItem;
            }
        }
        return contents;
    }


    //读取图片, 不存在的路径按assets读取
    public static Bitmap decodeBitmapFromAny(Context context, Object value, int maxWidth, int maxHeight)
    {
        //读取本地文件数据
        if(value instanceof String)
        {
            // Unlike decodeBitmapFromSource, a missing path goes straight to loadAssetBitmap, so
            // its bound is only the power-of-two sample size with no fitting afterwards; any other
            // value, including an existing path, goes to ImageSourceLoader.
            if(!new File((String)value).exists())
            {
                //只支持assets
                return loadAssetBitmap(context, (String)value, maxWidth, maxHeight);
            }
        }

        return ImageSourceLoader.decodeBitmap(context, value, 0, -1.0f, maxWidth, maxHeight);
    }
}
