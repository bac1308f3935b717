/*
 * Bitmap helpers that turn an edit session into saved template resources. renderDrawInfo draws
 * each image slot onto a canvas of its own size through drawImage, which recurses into nested
 * images and texts. Still images and texts are written as PNG files via saveImageResource, while
 * video slots get crop fractions recorded through computeCropBounds and updateCrop. The remaining
 * methods decode sampled bitmaps, video frames and video rotation, build center-crop matrices and
 * check the locale.
 */
package com.elnenor.videotemplatelibs.template.edit.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.garmevio.imagecore.Utils;

import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.info.Background;
import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.bean.info.TextData;
import com.elnenor.videotemplatelibs.template.edit.DrawEditImage;
import com.elnenor.videotemplatelibs.template.edit.DrawEditInfo;
import com.elnenor.videotemplatelibs.template.edit.DrawTextData;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.ImageFileWriter;

import java.util.Locale;

public class EditBitmapUtils
{
    /**
     * Side of the square pixel area, 1000 x 1000, that a downscaled video frame may not exceed.
     */
    public static int maxScaledSide = 1000;
    /**
     * Side of the square pixel budget, 1600 x 1600 = 2,560,000 pixels, that a sampled decode may
     * not exceed.
     */
    public static int maxDecodedSide = 1600;

    /**
     * 计算Bitmap的 inSampleSize 参数值
     * @param options 通过 inJustDecodeBounds=true 解码后 的Bitmap
     * @param maxWidth 能够接受的最大宽度
     * @param maxHeight 能够接受的最大高度
     * @return inSampleSize参数值
     */
    public static int calcInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        // Bounds must come from a decode with inJustDecodeBounds set; the result is always a power
        // of two, at least 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A negative maxHeight skips sampling and returns 1.
        if (maxHeight < 0 || maxHeight < 0) {
            return inSampleSize;
        }
        if (height > maxHeight || width > maxWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides still reach the limits: 4000x3000 with limits
            // 1000x1000 gives halves 2000x1500, which pass at 1 and stop at 2 because 1500/2 = 750
            // < 1000.
            while ((halfHeight / inSampleSize) >= maxHeight && (halfWidth / inSampleSize) >= maxWidth) {
                inSampleSize *= 2;
            }
        }
        // Extra pixel-count check: 4000x3000 at sample size 2 still yields 3,000,000 pixels, above
        // 2,560,000, so the size doubles once more to 4.
        long sc = (height * width) / inSampleSize / inSampleSize;
        if (sc > maxDecodedSide * maxDecodedSide)
            inSampleSize *= 2;
        return inSampleSize;
    }

    /**
     * Returns rotation degrees from the video metadata, or 0 when the key is absent, empty or
     * unparsable or the source cannot be opened, because every exception is caught and printed.
     */
    public static int getVideoRotation(String path) {
        int rotation = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String degreesString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(degreesString)) {
                rotation = Integer.valueOf(degreesString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException on newer Android versions.
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        // Two-pass decode: the first pass only fills outWidth and outHeight, and the second uses
        // the sample size computed from them.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        op.inJustDecodeBounds = false;
        op.inSampleSize = EditBitmapUtils.calcInSampleSize(op, maxWidth, maxHeight);
        return Utils.DecodeFile(false, path, op, true);
    }

    public static Bitmap decodeVideoFrame(String path, int minWidth, int minHeight, int rotation) {
        Bitmap bitmap = AVUtils.avDecodeOneFrame(path, 0);
        // The frame is rebuilt only when its size differs from the requested one or a rotation is
        // asked for; a null frame is returned as is.
        if (bitmap != null && (minWidth != bitmap.getWidth() || minHeight != bitmap.getHeight() || rotation != 0)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The larger ratio keeps both requested sides covered; ratios of 1 or more are
            // ignored, so frames are never enlarged.
            float scale = Math.max(minWidth * 1.0f / bitmap.getWidth(), minHeight * 1.0f / bitmap.getHeight());
            if (scale < 1) {
                // Caps the scaled area: a 3840x2160 frame with 2560x1440 requested gives scale
                // 0.667 and 3,686,400 pixels, so scale becomes sqrt(1,000,000 / 8,294,400) ≈
                // 0.347, about 1333x750.
                if (bitmap.getWidth() * scale * scale * bitmap.getHeight() > EditBitmapUtils.maxScaledSide * EditBitmapUtils.maxScaledSide) {
                    scale = (float) Math.sqrt(EditBitmapUtils.maxScaledSide * EditBitmapUtils.maxScaledSide * 1.0f / bitmap.getWidth() / bitmap.getHeight());
                }
                matrix.postScale(scale, scale);
            }
            // Rotation is applied before scaling, with filtering on for the resample.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Scales uniformly so the source covers the destination, then centers it; for example, 100x50
     * into 200x200 gives s = max(2, 4) = 4, a 400x200 image shifted by (-100, 0).
     */
    public static Matrix createCenterCropMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        Matrix m = new Matrix();
        float s = Math.max(dstWidth * 1.0f / srcWidth, dstHeight * 1.0f / srcHeight);
        m.postScale(s, s);
        m.postTranslate((dstWidth - srcWidth * s) / 2, (dstHeight - srcHeight * s) / 2);
        return m;
    }

    public static Matrix createFitMatrix(Bitmap bitmap, int renderWidth, int renderHeight) {
        // A null bitmap yields the identity matrix.
        return bitmap == null ? new Matrix() : createCenterCropMatrix(bitmap.getWidth(), bitmap.getHeight(), renderWidth, renderHeight);
    }

    /**
     * Mutates the passed SourceBean in place and returns it; images are saved with type 1 and
     * texts with type 3, while video slots are not saved as files and get type 2 inside drawImage
     * instead.
     */
    public static SourceBean renderDrawInfo(Context context, SourceBean sourceBean, DrawEditInfo drawEditInfo) {
        for (int i = 0; i < drawEditInfo.drawImageData.size(); i++) {
            DrawEditImage editImage = drawEditInfo.drawImageData.get(i);
            Bitmap bitmap = Bitmap.createBitmap(editImage.editImage.width, editImage.editImage.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The slot is filled with the background color first, when the bean has a background.
            if (sourceBean.bg != null)
                canvas.drawColor(sourceBean.bg.getBgColor());
            drawImage(context, canvas, editImage, sourceBean);
            if (!editImage.isVideo()) {
                saveImageResource(context, sourceBean, editImage.editImage.srcId, bitmap, 1, editImage.editImage.file);
            }
        }
        for (int i = 0; i < drawEditInfo.textData.size(); i++) {
            DrawTextData textData = drawEditInfo.textData.get(i);
            Bitmap bitmap = Bitmap.createBitmap(textData.textData.width, textData.textData.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            textData.onDraw(canvas, 1);
            saveImageResource(context, sourceBean, textData.textData.srcId, bitmap, 3, null);
        }
        return sourceBean;
    }

    private static void drawImage(Context context, Canvas canvas, DrawEditImage data, SourceBean sourceBean) {
        RectF rectF = new RectF();
        if (data.bitmap != null) {
            Matrix matrix = new Matrix();
            // Works on a copy of the item's draw matrix.
            matrix.set(data.getInsideDrawMatrix());
            if (data.isVideo()) {
                // For a video nothing is drawn: the bitmap bounds are mapped to where they appear
                // in the slot, and the parts lying outside the slot are stored as crop fractions.
                RectF dstRect = new RectF(0, 0, data.editImage.width, data.editImage.height);
                rectF.set(0, 0, data.bitmap.getWidth(), data.bitmap.getHeight());
                matrix.mapRect(rectF);
                float[] rect = EditBitmapUtils.computeCropBounds(dstRect, rectF, data.rotation);
                updateCrop(context, sourceBean, data, rect[0], rect[1], rect[2], rect[3]);
            } else {
                // The big bitmap is created only when missing, the matrix is fetched again after
                // that, and the big bitmap is cleared afterwards only when this call created it,
                // so one set up by the caller stays.
                boolean uesOrigin = data.bigBitmap != null;
                if (!uesOrigin) {
                    data.initBigBitmap();
                    matrix.set(data.getInsideDrawMatrix());
                }
                canvas.drawBitmap(data.bitmap, matrix, null);
                if (!uesOrigin)
                    data.clearBigBitmap();
            }
        }
        // Each nested child is translated to its x,y and clipped to its size; save/restore undoes
        // both before the next child.
        for (int i = 0; i < data.images.size(); i++) {
            DrawEditImage image = data.images.get(i);
            canvas.save();
            canvas.translate(image.editImage.x, image.editImage.y);
            rectF.set(0, 0, image.editImage.width, image.editImage.height);
            canvas.clipRect(rectF);
            drawImage(context, canvas, image, sourceBean);
            canvas.restore();
        }
        for (int i = 0; i < data.texts.size(); i++) {
            DrawTextData text = data.texts.get(i);
            canvas.save();
            canvas.translate(text.textData.x, text.textData.y);
            rectF.set(0, 0, text.textData.width, text.textData.height);
            canvas.clipRect(rectF);
            text.onDraw(canvas, 1);
            canvas.restore();
        }
    }

    private static void updateCrop(Context context, SourceBean sourceBean, DrawEditImage data, float cropLeft, float cropTop, float cropRight, float cropBottom) {
        for (int i = 0; i < sourceBean.images.size(); i++) {
            SourceBean.Image image = sourceBean.images.get(i);
            // Every entry with a matching srcId is updated, not just the first.
            if (image.srcId.equals(data.editImage.srcId)) {
                image.type = 2;
                image.file = data.getPath();
                image.cropLeft = cropLeft;
                image.cropTop = cropTop;
                image.cropRight = cropRight;
                image.cropBottom = cropBottom;
                image.rotate = data.rotation;
            }
        }
    }

    /**
     * Each matching entry gets its own freshly generated PNG name under the resource directory.
     * file is set only if the written file then exists; otherwise the entry keeps its old file
     * although its type has already changed.
     */
    private static synchronized void saveImageResource(Context context, SourceBean sourceBean, String srcId, Bitmap bitmap, int type, String filePath) {
        for (int i = 0; i < sourceBean.images.size(); i++) {
            SourceBean.Image image = sourceBean.images.get(i);
            if (image.srcId.equals(srcId)) {
                image.type = type;
                String fileName = NameGenerator.generate() + ".png";
                String path = sourceBean.getResDir() + fileName;
                ImageFileWriter.save(context, path, bitmap, false);
                if (FileUtils2.exists(path)) {
                    image.file = fileName;
                }
            }
        }
    }

    public static boolean isChineseLocale(Context context) {
        // Compares only the language code of the configuration locale.
        return context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static boolean isTaiwanLocale(Context context) {
        // Requires the Chinese language and Taiwan's country code.
        return isChineseLocale(context) && context.getResources().getConfiguration().locale.getCountry().equals(Locale.TAIWAN.getCountry());
    }

    /**
     * Returns {left, top, right, bottom} as the fractions of the mapped image rect lying outside
     * the view rect, each clamped to 0; left and top assume the view starts at 0,0. For example,
     * image (-50, 0, 150, 100) in view (0, 0, 100, 100) gives left 50/200 = 0.25, right 0.25, top
     * 0 and bottom 0.
     */
    public static float[] computeCropBounds(RectF viewRectF, RectF rectF, int rotate) {
        float[] bound = new float[4];
        float left = -rectF.left / rectF.width();
        if (left < 0) left = 0;
        float right = (rectF.right - viewRectF.right) / rectF.width();
        if (right < 0) right = 0;
        float top = -rectF.top / rectF.height();
        if (top < 0) top = 0;
        float bottom = (rectF.bottom - viewRectF.bottom) / rectF.height();
        if (bottom < 0) bottom = 0;
        // At 90 each side takes its neighbour's value (left←top, top←right, right←bottom,
        // bottom←left), 180 swaps opposite sides, 270 turns the other way, and any other angle
        // leaves the values unchanged.
        switch (rotate) {
            case 90:
                float temp = left;
                left = top;
                top = right;
                right = bottom;
                bottom = temp;
                break;
            case 180:
                float temp1 = left;
                left = right;
                right = temp1;
                float temp2 = top;
                top = bottom;
                bottom = temp2;
                break;
            case 270:
                float temp3 = left;
                left = bottom;
                bottom = right;
                right = top;
                top = temp3;
                break;
            default:
                break;
        }
        bound[0] = left;
        bound[1] = top;
        bound[2] = right;
        bound[3] = bottom;
        return bound;
    }
}
