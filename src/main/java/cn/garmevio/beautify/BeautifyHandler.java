package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.camera.RotationImg2;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.utils.Utils;

import com.velrivex.common.photopicker.ImageStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The beautify page's image thread. Each request comes back to the page's UI handler with the
 * same what: 1 reads the photos of the photo's folder (InitMsg), 2 saves the photo to the album
 * (params "img", "add_date"; the answer's "img" is the saved file), 3 applies the colour to the
 * thumbnail (ColorMsg), 4 keeps an edited picture as a file (InitMsg.m_tempPath), 5 applies the
 * colour to the photo and keeps it as a file (ColorMsg.m_tempPath).
 */
public class BeautifyHandler extends Handler
{
	public static class InitMsg
	{
		public Object m_imgs;
		public Bitmap m_thumb;
		public ArrayList<ImageStore.ImageInfo> m_images;
		public String m_tempPath;
	}

	/** The colour chosen: a filter at a strength, a light effect, and the adjustments. */
	public static class ColorMsg
	{
		public BeautifyResMgr.ColorData m_colorData;
		public BeautifyResMgr.LightEffectData m_lightEffectData;
		/** -100..100 */
		public float m_brightness;
		/** -100..100 */
		public int m_contrast;
		/** -100..100 */
		public int m_saturability;
		/** -1..1 */
		public float m_temperature;
		/** 0..100 */
		public int m_sharpen;
		/** 0..100 */
		public int m_better;
		/** -10..10 */
		public float m_hightlight;
		/** -10..10 */
		public float m_shade;
		/** -10..10 */
		public float m_hue;
		/** 0..10 */
		public float m_darkcorner;
		/** 0..10 */
		public float m_partical;
		/** 0..10 */
		public float m_fade;
		public Bitmap m_thumb;
		public String m_orgThumbPath;
		public String m_tempPath;
	}

	protected Context m_context;
	protected Handler m_uiHandler;

	public BeautifyHandler(Looper looper, Context context, Handler uiHandler)
	{
		super(looper);
		m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		m_uiHandler = uiHandler;
	}

	/**
	 * The picture (a path, RotationImg2 or RotationImg2[], the first one; a resource id) decoded
	 * to fit w x h, turned as it says; a mutable ARGB_8888 bitmap, or null.
	 */
	public static Bitmap MakeBmp(Context context, Object info, int w, int h)
	{
		Object src = info;
		int degree = 0;
		if(src instanceof RotationImg2[])
		{
			src = ((RotationImg2[])src).length > 0 ? ((RotationImg2[])src)[0] : null;
		}
		if(src instanceof RotationImg2)
		{
			degree = ((RotationImg2)src).m_degree;
			src = ((RotationImg2)src).m_img;
		}
		if(src == null)
		{
			return null;
		}
		Bitmap temp = Utils.DecodeImage(context, src, degree, -1f, w, h);
		if(temp == null)
		{
			return null;
		}
		Bitmap out = MakeBmp.CreateBitmap(temp, w, h, -1f, 0, Bitmap.Config.ARGB_8888);
		if(out != temp)
		{
			temp.recycle();
		}
		return out.isMutable() ? out : out.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** The bitmap with the colour applied, drawn into a new bitmap of its size. */
	public static Bitmap ApplyColor(Context context, Bitmap src, ColorMsg msg)
	{
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		BeautifyResMgr.ColorData color = msg.m_colorData;
		if(color != null && color.m_res != null && color.m_res.m_tablePic instanceof String && color.m_alpha > 0)
		{
			Bitmap table = ImageLoader.preloadEffect(context, (String)color.m_res.m_tablePic);
			if(table != null)
			{
				Bitmap filtered = src.copy(Bitmap.Config.ARGB_8888, true);
				ImageLoader.applyTable(table, filtered);
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setAlpha(color.m_alpha * 255 / 100);
				canvas.drawBitmap(filtered, 0, 0, paint);
				filtered.recycle();
			}
		}
		if(msg.m_lightEffectData != null && msg.m_lightEffectData.m_res != null)
		{
			Bitmap light = MakeBmp(context, msg.m_lightEffectData.m_res, out.getWidth(), out.getHeight());
			if(light != null)
			{
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
				canvas.drawBitmap(light, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
				light.recycle();
			}
		}

		ColorMatrix cm = new ColorMatrix();
		// Saturation: -100..100 gives 0..2.
		cm.setSaturation(1f + msg.m_saturability / 100f);
		// Contrast: -100..100 gives 0..2 around the middle grey; brightness adds -100..100.
		float c = 1f + msg.m_contrast / 100f;
		float t = 128f * (1f - c) + msg.m_brightness;
		cm.postConcat(new ColorMatrix(new float[]{
				c, 0, 0, 0, t,
				0, c, 0, 0, t,
				0, 0, c, 0, t,
				0, 0, 0, 1, 0}));
		// Temperature: warm (1) adds red and takes blue, cool (-1) the other way.
		float k = msg.m_temperature * 30f;
		cm.postConcat(new ColorMatrix(new float[]{
				1, 0, 0, 0, k,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, -k,
				0, 0, 0, 1, 0}));
		// Hue: -10..10 turns the colours by -180..180 degrees.
		double rad = Math.toRadians(msg.m_hue * 18f);
		float hc = (float)Math.cos(rad);
		float hs = (float)(Math.sin(rad) / Math.sqrt(3));
		float ha = hc + (1f - hc) / 3f;
		float hb = (1f - hc) / 3f - hs;
		float hd = (1f - hc) / 3f + hs;
		ColorMatrix hue = new ColorMatrix(new float[]{
				ha, hb, hd, 0, 0,
				hd, ha, hb, 0, 0,
				hb, hd, ha, 0, 0,
				0, 0, 0, 1, 0});
		if(msg.m_hue != 0)
		{
			cm.postConcat(hue);
		}
		// Fade: 0..10 lifts the blacks and lowers the contrast.
		float f = msg.m_fade / 10f * 0.3f;
		cm.postConcat(new ColorMatrix(new float[]{
				1 - f, 0, 0, 0, 255 * f,
				0, 1 - f, 0, 0, 255 * f,
				0, 0, 1 - f, 0, 255 * f,
				0, 0, 0, 1, 0}));
		Bitmap base = out.copy(Bitmap.Config.ARGB_8888, false);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		out.eraseColor(0);
		canvas.drawBitmap(base, 0, 0, paint);
		base.recycle();
		return out;
	}

	protected String SaveTemp(Bitmap bmp)
	{
		// In the page's edit cache (FileCacheMgr), where the page tells an edit not yet saved.
		File file = new File(FileCacheMgr.GetLinePath()).getAbsoluteFile();
		file.getParentFile().mkdirs();
		return Utils.SaveImg(m_context, bmp, file.getPath(), 100, false);
	}

	@Override
	public void handleMessage(Message msg)
	{
		Object answer = msg.obj;
		switch(msg.what)
		{
			case 1:
			{
				InitMsg info = (InitMsg)msg.obj;
				String path = null;
				if(info.m_imgs instanceof RotationImg2[] && ((RotationImg2[])info.m_imgs).length > 0)
				{
					path = ((RotationImg2[])info.m_imgs)[0].m_orgPath;
				}
				if(path != null)
				{
					File parent = new File(path).getParentFile();
					info.m_images = parent != null ? ImageStore.getImages(m_context, parent.getName(), true) : null;
					if(info.m_images == null || info.m_images.isEmpty())
					{
						info.m_images = new ArrayList<>();
						ImageStore.ImageInfo one = new ImageStore.ImageInfo();
						one.image = path;
						info.m_images.add(one);
					}
				}
				break;
			}
			case 2:
			{
				HashMap<String, Object> params = (HashMap<String, Object>)msg.obj;
				HashMap<String, Object> out = new HashMap<>();
				Object img = params.get("img");
				Bitmap bmp = img != null ? MakeBmp(m_context, img, -1, -1) : null;
				if(bmp != null)
				{
					if(Boolean.TRUE.equals(params.get("add_date")))
					{
						Utils.attachDate(bmp);
					}
					out.put("img", Utils.SaveImg(m_context, bmp, null, 100, true));
					bmp.recycle();
				}
				answer = out;
				break;
			}
			case 3:
			{
				ColorMsg info = (ColorMsg)msg.obj;
				if(info.m_thumb != null)
				{
					Bitmap src = info.m_thumb;
					info.m_thumb = ApplyColor(m_context, src, info);
					src.recycle();
				}
				break;
			}
			case 4:
			{
				InitMsg info = (InitMsg)msg.obj;
				info.m_tempPath = info.m_thumb != null ? SaveTemp(info.m_thumb) : null;
				break;
			}
			case 5:
			{
				ColorMsg info = (ColorMsg)msg.obj;
				Bitmap org = MakeBmp(m_context, info.m_orgThumbPath, -1, -1);
				if(org != null)
				{
					Bitmap out = ApplyColor(m_context, org, info);
					org.recycle();
					info.m_tempPath = SaveTemp(out);
					out.recycle();
				}
				break;
			}
			default:
				return;
		}
		if(m_uiHandler != null)
		{
			m_uiHandler.sendMessage(m_uiHandler.obtainMessage(msg.what, answer));
		}
	}
}
