/*
 * Rebuilds GIFs through the native image library's staged read and write calls. getGifDecode reads
 * every frame and delay of an existing GIF and writes them to a new temporary GIF of the same
 * size, while getDecodeGIFPathByVideo samples the first second of a video into a 300×400 GIF. Both
 * share the static lists and path field and clear them on entry, so they must not run
 * concurrently. The native calls follow their numbered step order: open a path, query or add
 * frames, then finish or destroy.
 */
package com.elnenor.socialitylib.imagedecode;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import cn.garmevio.imagecore.ImageUtils;

import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class GifFactory
{
	private static int width;
	private static int height;
    private static String decodeGifpath;
	private static int frameCount;
	private static List<Integer> delays = new ArrayList<>();
	private static List<Bitmap> bitmaps = new ArrayList<>();
	private static List<Bitmap> decodeBitmaps = new ArrayList<>();

	/**
	 * 逐帧读取gif后重新编码为临时gif
	 * @param realPath 原gif路径
	 * @return 新gif路径
	 */
	public static String getGifDecode(String realPath){
		if (delays == null || bitmaps == null
				||decodeBitmaps == null){
			return null;
		}
		delays.clear();
		bitmaps.clear();
		decodeBitmaps.clear();
		decodeGifpath = "";
		ImageUtils.ReadGif_Step1Path(realPath);
		width = ImageUtils.ReadGif_Step2GetW();
		height = ImageUtils.ReadGif_Step2GetH();
		frameCount = ImageUtils.ReadGif_Step2GetFrames();
		// Each frame is drawn into a fresh width×height bitmap and its delay stored at the same
		// index, so decodeBitmaps and delays stay paired for the write loop below.
		for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
			Bitmap frame = ImageUtils.CreateBmp(width, height);
			ImageUtils.ReadGif_Step3Draw2Bmp(frameIndex, frame);
			bitmaps.add(frame);
			delays.add(ImageUtils.ReadGif_Step3GetDelay(frameIndex));
			Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(frame,
					width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			decodeBitmaps.add(scaleBitmap);
		}
		ImageUtils.ReadGif_Step4DestroyImage();
		// The temp path comes from saving a blank bitmap of the GIF's size; the writer then opens
		// that same path.
		decodeGifpath = Utils.saveTempGif(ImageUtils.CreateBmp(
				width, height));
		ImageUtils.WriteGif_Step1Path(
				decodeGifpath, width, height);
		for (int photoIndex = 0; photoIndex < frameCount; photoIndex++) {
			ImageUtils.WriteGif_Step2AddImage(
					decodeBitmaps.get(photoIndex),
					delays.get(photoIndex));
		}
		ImageUtils.WriteGif_Step3Finish();
		recycleAll(decodeBitmaps);
		recycleAll(bitmaps);
		return decodeGifpath;
	}

	private static void recycleAll(List<Bitmap> list){
		for (Bitmap b : list) {
			if (b != null) b.recycle();
		}
		list.clear();
	}

	public static String getDecodeGIFPathByVideo(String realPath){
		if (TextUtils.isEmpty(realPath) || bitmaps == null
				){
			return null;
		}
		MediaMetadataRetriever mdr = null;
		try
		{
			delays.clear();
			bitmaps.clear();
			decodeBitmaps.clear();
			decodeGifpath = "";
			mdr = new MediaMetadataRetriever();
			mdr.setDataSource(realPath);//参数为视频的路径

			String degree = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			// A missing or non-numeric rotation makes valueOf throw; the catch below turns that
			// into a null result.
			int retRotateDegree = Integer.valueOf(degree);

			// 取前1秒内每50ms一帧，共20帧
			for (int a=0; a< 20; a++){
				// getFrameAtTime takes microseconds, so a*50*1000 steps 50 ms: frame 0 at 0, frame
				// 19 at 950,000.
				long t = a * 50 * 1000;

				Bitmap bitmap = mdr.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);
				Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(bitmap,
						300, 400,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				Bitmap bmp = Utils.rotateBitmap(scaleBitmap,retRotateDegree);
				bitmaps.add(bmp.copy(Bitmap.Config.ARGB_8888, true));
				bmp.recycle();
				bitmap.recycle();
			}
			decodeGifpath = Utils.saveTempGif(ImageUtils.CreateBmp(300,
					400));

			ImageUtils.WriteGif_Step1Path(
					decodeGifpath, 300, 400);

			for (int i = 0; i < bitmaps.size(); i++) {
				ImageUtils.WriteGif_Step2AddImage(bitmaps.get(i), 100);
			}
			ImageUtils.WriteGif_Step3Finish();
			return decodeGifpath;
		}catch(Exception ex){
			ex.printStackTrace();
		}finally
		{
			// Runs even after the successful return above, so the frames are recycled only once
			// the GIF writer has finished with them.
			recycleAll(bitmaps);
			try { if(mdr != null) mdr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
		}
		return null;
	}
}
