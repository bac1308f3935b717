/*
 * Finishes an external edit request. OnSave decodes the edited image and returns it to the caller
 * as an Intent result, choosing the route from EC_TYPE in this site's own params. Type 1 saves a
 * file and answers with an edit action on its Uri. Type 2 answers a capture request, either by
 * writing JPEG bytes to the Uri stored under EC_IMG_SAVE_URI or by attaching a 250x250 bitmap.
 * Each Open*Page override calls CopyExternalCallParams with this site's params and the new ones,
 * then opens the matching tool site ending in 102.
 */
package cn.garmevio.beautify.site;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import cn.garmevio.camera.RotationImg2;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;

public class BeautifyPageSite102 extends BeautifyPageSite
{
	@Override
	public void OnSave(HashMap<String, Object> params)
	{
		// ret remains 0 (Activity.RESULT_CANCELED) unless a branch sets RESULT_OK. SITE_Finish
		// runs on every path, so null params, no decodable image or an EC_TYPE outside 1 and 2 end
		// with 0 and an untouched Intent.
		int ret = 0;
		Intent data = new Intent();
		if(params != null)
		{
			Bitmap bmp = null;
			// A String is treated as a file path and a RotationImg2 as a rotatable source.
			// Anything else leaves bmp null and skips the save.
			Object obj = params.get("img");
			if(obj instanceof String)
			{
				bmp = Utils.DecodeFile((String)obj, null);
			}
			else if(obj instanceof RotationImg2)
			{
				// Decodes the source at the RotationImg2 degree, then MakeBmpV2 applies degree and
				// flip into an ARGB_8888 bitmap.
				bmp = MakeBmpV2.CreateBitmapV2(Utils.DecodeImage(PocoCamera.main, ((RotationImg2)obj).m_img, ((RotationImg2)obj).m_degree, -1, -1, -1), ((RotationImg2)obj).m_degree, ((RotationImg2)obj).m_flip, -1, -1, -1, Bitmap.Config.ARGB_8888);
			}
			if(bmp != null)
			{
				// Ensures a mutable ARGB_8888 bitmap. The original is recycled only after the copy
				// is made, so at most one full-size bitmap is kept.
				if(bmp.getConfig() != Bitmap.Config.ARGB_8888 || !bmp.isMutable())
				{
					Bitmap temp = bmp.copy(Bitmap.Config.ARGB_8888, true);
					bmp.recycle();
					bmp = temp;
				}
				// Read from the site's own params rather than the save params. The key must hold
				// an Integer, since the cast unboxes it.
				int type = (Integer)this.params.get("EC_TYPE");
				switch(type)
				{
					case 1:
						// The saved path is used for both the result Uri and the toast, which is
						// why the bitmap can be recycled immediately.
						String path = Utils.SaveImg(PocoCamera.main, bmp, null, 100, true);
						bmp.recycle();
						data.setAction(Intent.ACTION_EDIT);
						data.setDataAndType(Uri.fromFile(new File(path)), "image/jpeg");
						ret = Activity.RESULT_OK;
						Toast.makeText(PocoCamera.main.getApplicationContext(), "图片已保存到：" + path, Toast.LENGTH_LONG).show();
						break;
					case 2:
						data.setAction("android.media.action.IMAGE_CAPTURE");
						obj = this.params.get("EC_IMG_SAVE_URI");
						// When a Uri was supplied, JPEG bytes go to it through the content
						// resolver. ret becomes RESULT_OK only after a successful write, and the
						// stream is closed in finally whether or not an exception occurred.
						if(obj instanceof Uri)
						{
							byte[] jpg = ImageUtils.JpgEncode(bmp, 100);
							bmp.recycle();
							OutputStream os = null;
							try
							{
								os = PocoCamera.main.getContentResolver().openOutputStream((Uri)obj);
								os.write(jpg);
								ret = Activity.RESULT_OK;
							}
							catch (Throwable t)
							{
								t.printStackTrace();
							}
							finally
							{
								if(os != null)
								{
									try
									{
										os.close();
									}
									catch (Throwable e)
									{
										e.printStackTrace();
									}
								}
							}
							// The Uri is set on the result even if the write failed; ret then
							// stays 0.
							data.setData((Uri)obj);
						}
						else
						{
							// With no Uri, a 250x250 bitmap is returned under the "data" extra, as
							// capture intents do for small results.
							Bitmap img = MakeBmp.CreateBitmap(bmp, 250, 250, -1, 0, Bitmap.Config.ARGB_8888);
							bmp.recycle();
							Bundle bundle = new Bundle();
							bundle.putParcelable("data", img);
							data.putExtras(bundle);
							ret = Activity.RESULT_OK;
						}
						break;
				}
			}
		}
		MyFramework.SITE_Finish(PocoCamera.main, ret, data);
	}

	@Override
	public void OpenEffectPage(HashMap<String, Object> params)
	{
		// External-call values are copied first so they travel with params into the tool page.
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_Open(PocoCamera.main, LightEffectPageSite102.class, params, 0);
	}

	@Override
	public void OpenTextPage(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_Open(PocoCamera.main, TextPageSite102.class, params, 0);
	}

	@Override
	public void OpenFilterPage(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_Open(PocoCamera.main, FilterPageSite102.class, params, 0);
	}

	@Override
	public void OpenClipPage(HashMap<String, Object> params)
	{
		MyFramework.CopyExternalCallParams(this.params, params);
		MyFramework.SITE_Open(PocoCamera.main, ClipPageSite102.class, params, 0);
	}
}
