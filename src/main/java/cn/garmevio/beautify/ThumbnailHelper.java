/*
 * Returns a thumbnail for img: a Bitmap is used directly, any other value is loaded through
 * ImageSourceLoader with the app context, and a null or failed load falls back to the launcher
 * icon. A result wider or taller than 150 pixels goes through BitmapScaler with a 150x150 target.
 */
package cn.garmevio.beautify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.utils.ImageSourceLoader;

public class ThumbnailHelper {

	public static Bitmap getThumbnail(Object img){
		Bitmap rst = null;
		if(img != null){
			if(img instanceof Bitmap){
				rst = (Bitmap)img;
			}else{
				rst = ImageSourceLoader.loadBitmap(StatsPage.create().getAppContext(), img, 0, -1, -1, -1);
			}
		}
		if(rst == null){
			rst = BitmapFactory.decodeResource(StatsPage.create().getAppContext().getResources(), R.mipmap.ic_launcher);
		}
		if(rst != null && (rst.getWidth() > 150 || rst.getHeight() > 150)){
			rst = BitmapScaler.scaleBitmap(rst, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);
		}
		return rst;
	}
}
