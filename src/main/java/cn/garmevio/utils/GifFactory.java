/*
 * Drives the stepwise GIF reader and writer in ImageUtils. getGifDecode reads every frame and its
 * delay, then writes those frames into a new temporary GIF and returns that file's path. Both
 * getGifBlurBg versions read only the first frame, scale it to the background size and pass it to
 * BitmapUtil for blurring. The reader steps run in a fixed order: set the path, query size and
 * frame count, draw frames, then destroy. Every method also shares the static size and frame
 * fields, so calls must not overlap.
 */
package cn.garmevio.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import cn.garmevio.imagecore.ImageUtils;

import com.velrivex.common.friendpage.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class GifFactory {
    /**
     * The path written by the last getGifDecode call; it is reset to empty on each call.
     */
    private static String decodeGifpath;
    private static int w, h;
    private static int size;
    private static List<Integer> delays = new ArrayList<Integer>();
    private static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private static List<Bitmap> decodeBitmaps = new ArrayList<Bitmap>();

    public static String getGifDecode(String gifpath) {
        if (delays == null || bitmaps == null || decodeBitmaps == null) return null;
        // Resetting the lists makes index i in delays and decodeBitmaps refer to frame i of this
        // GIF.
        delays.clear();
        bitmaps.clear();
        decodeBitmaps.clear();
        decodeGifpath = "";
        ImageUtils.ReadGif_Step1Path(gifpath);
        w = ImageUtils.ReadGif_Step2GetW();
        h = ImageUtils.ReadGif_Step2GetH();
        size = ImageUtils.ReadGif_Step2GetFrames();

        for (int i = 0; i < size; i++) {
            Bitmap mybmp = ImageUtils.CreateBmp(w, h);
            ImageUtils.ReadGif_Step3Draw2Bmp(i, mybmp);
            bitmaps.add(mybmp);
            delays.add(ImageUtils.ReadGif_Step3GetDelay(i));
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(mybmp, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            decodeBitmaps.add(bitmap);
        }
        // A blank w×h bitmap is saved only to get a temporary path, which the writer then targets
        // with the GIF's dimensions.
        decodeGifpath = com.velrivex.utils.Utils.saveTempGif(ImageUtils.CreateBmp(w, h));
        ImageUtils.WriteGif_Step1Path(decodeGifpath, w, h);
        for (int i = 0; i < size; i++) {
            // Frames are written in read order, each with its own delay.
            ImageUtils.WriteGif_Step2AddImage(decodeBitmaps.get(i), delays.get(i));
        }
        ImageUtils.WriteGif_Step3Finish();
        // The reader is released only after writing, because the frame count was taken from it.
        ImageUtils.ReadGif_Step4DestroyImage();
        return decodeGifpath;
    }

    public static Bitmap getGifBlurBg(String picPath, int bgW, int bgH) {

        ImageUtils.ReadGif_Step1Path(picPath);
        w = ImageUtils.ReadGif_Step2GetW();
        h = ImageUtils.ReadGif_Step2GetH();
        size = ImageUtils.ReadGif_Step2GetFrames();

        Bitmap bitmap = ImageUtils.CreateBmp(w, h);
        ImageUtils.ReadGif_Step3Draw2Bmp(0, bitmap);
        ImageUtils.ReadGif_Step4DestroyImage();

        // The x and y factors are independent, so the aspect ratio is not kept; a 200x100 frame
        // into 400x400 gives sX = 2 and sY = 4.
        float sX = ((float) bgW / w);
        float sY = ((float) bgH / h);
        Matrix matrix = new Matrix();
        matrix.postScale(sX, sY);
        return BitmapUtil.getBlurBmpWithColor(Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true), 30, 0x80000000);
    }

    public static Bitmap getGifBlurBg(Bitmap bmp, int bgW, int bgH) {
        // Saves the bitmap as a temporary GIF so the path-based reader can take its first frame.
        ImageUtils.ReadGif_Step1Path(com.velrivex.utils.Utils.saveTempGif(bmp));
        w = ImageUtils.ReadGif_Step2GetW();
        h = ImageUtils.ReadGif_Step2GetH();
        size = ImageUtils.ReadGif_Step2GetFrames();

        Bitmap bitmap = ImageUtils.CreateBmp(w, h);
        ImageUtils.ReadGif_Step3Draw2Bmp(0, bitmap);
        ImageUtils.ReadGif_Step4DestroyImage();

        float sX = ((float) bgW / w);
        float sY = ((float) bgH / h);
        Matrix matrix = new Matrix();
        matrix.postScale(sX, sY);
        return BitmapUtil.getBlurBmpWithColor(Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true), 30, 0x80000000);
    }
}
