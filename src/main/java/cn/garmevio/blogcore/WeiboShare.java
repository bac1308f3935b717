/*
 * Shares images, text with an optional image or web link, and videos to Sina Weibo through the
 * IWBAPI that the constructor creates and registers. Each share method first checks the installed
 * Weibo version with isWeiboSupported, builds a WeiboMultiMessage and calls shareMessage. A false
 * return leaves a code in errorCode. Non-GIF images go through compressImage to stay under a size
 * cap. Results arrive as EventBus2 event 10241 and go to ShareListener; release unsubscribes and
 * drops the listener.
 */
package cn.garmevio.blogcore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.FileUtils2;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.File;
import java.util.UUID;

/**
 * 新浪微博分享类
 */
public class WeiboShare extends BlogShareBase
{
	private String appKey = BlogConfig.weiboAppKey;
	private String redirectUrl = BlogConfig.pocoSiteUrl;

	private IWBAPI weiboApi;
	private ShareListener listener;
	private ProgressDialog progressDialog;

	public interface ShareListener
	{
		public void onResult(boolean succ, int code);
	}

	public WeiboShare(Context ctx)
	{
		super(ctx);

		String appSecret = BlogConfig.weiboRedirectUrl;

		platformId = 1;

		// Comma-separated scopes passed in AuthInfo when the app is registered.
		String permission = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
				+ "follow_app_official_microblog," + "invitation_write";

		weiboApi = WBAPIFactory.createWBAPI(ctx);
		weiboApi.registerApp(ctx, new AuthInfo(ctx, appKey, redirectUrl, permission));

		EventBus2.addListener(eventListener);
	}

	/**
	 * Returns bytes ready to share: a GIF is read unchanged from disk, and anything else is
	 * decoded as ARGB_8888 and JPEG-encoded at quality 90. Null with errorCode 20500 means the
	 * path was empty or could not be decoded.
	 */
	private byte[] compressImage(String filepath)
	{
		if(filepath == null || filepath.length() <= 0)
		{
			errorCode = 20500;
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filepath, options);

		if(options.outMimeType == null || options.outMimeType.length() <= 0)
		{
			errorCode = 20500;
			return null;
		}

		if(options.outMimeType.equals("image/gif"))
		{
			return FileUtils2.readBytes(filepath);
		}
		else
		{
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bmp = BitmapFactory.decodeFile(filepath, options);

			if(bmp == null || bmp.isRecycled())
			{
				errorCode = 20500;
				return null;
			}
			// Decoders may ignore inPreferredConfig, so the copy makes sure the encoder receives
			// ARGB_8888.
			if(bmp.getConfig() != Bitmap.Config.ARGB_8888)
			{
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			if(bmp == null || bmp.isRecycled())
			{
				errorCode = 20500;
				return null;
			}
			byte buf[] = ImageUtils.JpgEncode(bmp, 90);
			// Example of the shrink: 4000x3000 becomes 3200x2400, then 2560x1920, and so on until
			// the JPEG is below 501760 bytes. A null encoding ends with code 20482, including when
			// the first encoding was already null and the loop never runs.
			if(buf == null || buf.length >= 501760)
			{
				// shrink to 80% until the JPEG is small enough
				boolean suc = false;
				while(buf != null)
				{
					float sc = 0.8f;
					bmp = BitmapScaler.scale(bmp, (int)(bmp.getWidth() * sc), (int)(bmp.getHeight() * sc), -1, 0, Bitmap.Config.ARGB_8888);
					buf = ImageUtils.JpgEncode(bmp, 90);

					if(buf == null)
					{
						break;
					}
					else if(buf.length < 501760)
					{
						suc = true;
						break;
					}
				}
				if(suc)
				{
					return buf;
				}
				else
				{
					errorCode = 20482;
					return null;
				}
			}
			else
			{
				return buf;
			}
		}
	}

	public IWBAPI getWeiboApi()
	{
		return weiboApi;
	}

	/**
	 * Passes the activity result to the SDK's authorizeCallback so it can complete authorization.
	 */
	public void handleAuthorizeResult(int requestCode, int resultCode, Intent data, int currentPlatform)
	{
		getWeiboApi().authorizeCallback(requestCode, resultCode, data);
	}

	public void setListener(ShareListener listener)
	{
		this.listener = null;
		this.listener = listener;
	}

	public void release()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		listener = null;

		EventBus2.removeListener(eventListener);

		System.gc();
	}

	EventBus2.Listener eventListener = new EventBus2.Listener()
	{
		@Override
		public void onEvent(int eventId, Object[] params)
		{
			// Forwards the event only when a listener is set and at least two params are present;
			// params[0] must be a Boolean and params[1] an Integer, or the casts throw.
			if(eventId == 10241)
			{
				if(listener != null && params != null && params.length > 1)
				{
					boolean succ = (Boolean)params[0];
					int code = (Integer)params[1];
					listener.onResult(succ, code);
				}
			}
		}
	};

	/**
	 * Fails with 20496 when the Weibo check fails and with 20500 when the file is missing. The
	 * decoded bitmap is set on the image object first. For non-GIF files, its imageData is then
	 * replaced by compressImage's bytes, and a null result returns false with compressImage's
	 * code.
	 */
	public boolean shareImage(String imagePath)
	{
		if(!isWeiboSupported())
		{
			errorCode = 20496;
			return false;
		}

		boolean imageGood = false;
		if(imagePath != null && imagePath.length() > 0)
		{
			File imageFile = new File(imagePath);
			if(imageFile.exists())
			{
				imageGood = true;
			}
		}
		if(imageGood)
		{
			WeiboMultiMessage message = new WeiboMultiMessage();

			ImageObject imageObject = new ImageObject();
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			if(bitmap != null)
			{
				imageObject.setImageData(bitmap);
			}

			// GIF图片不压缩，原样分享
			if(!ShareUtils.isGifFile(imagePath))
			{
				byte[] buf = compressImage(imagePath);
				if(buf == null)
				{
					return false;
				}

				imageObject.imageData = buf;
			}

			message.imageObject = imageObject;

			weiboApi.shareMessage(message, true);
			return true;
		}
		else
		{
			errorCode = 20500;
			return false;
		}
	}

	/**
	 * Always sends text, a single space when none is given. An existing thumbPath adds an image,
	 * handled as in shareImage. A non-empty linkUrl adds a webpage card; its thumb must be live
	 * and encode under 32 KB at quality 90, with no retry. Without a link, only the text and image
	 * are sent.
	 */
	public boolean shareWebpage(String text, String thumbPath, String title, String desc, Bitmap thumb, String linkUrl)
	{
		if(!isWeiboSupported())
		{
			errorCode = 20496;
			return false;
		}

		WeiboMultiMessage message = new WeiboMultiMessage();

		TextObject textObj = new TextObject();
		if(text == null || text.length() <= 0)
		{
			// use a space when there is no text
			text = " ";
		}
		textObj.text = text;
		message.textObject = textObj;

		if(thumbPath != null && thumbPath.length() > 0)
		{
			File thumbFile = new File(thumbPath);
			if(thumbFile.exists())
			{
				ImageObject imageObject = new ImageObject();
				Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
				if(bitmap != null)
				{
					imageObject.setImageData(bitmap);
				}

				// GIF图片不压缩，原样分享
				if(!ShareUtils.isGifFile(thumbPath))
				{
					byte[] buf = compressImage(thumbPath);
					if(buf == null)
					{
						return false;
					}

					imageObject.imageData = buf;
				}

				message.imageObject = imageObject;
			}
		}

		if(linkUrl != null && linkUrl.length() > 0)
		{
			byte[] buf = null;
			if(thumb != null && !thumb.isRecycled())
			{
				if(thumb.getConfig() != Bitmap.Config.ARGB_8888)
				{
					thumb = thumb.copy(Bitmap.Config.ARGB_8888, true);
				}
				buf = ImageUtils.JpgEncode(thumb, 90);
			}
			else
			{
				errorCode = 20500;
				return false;
			}
			if(buf == null)
			{
				errorCode = 20500;
				return false;
			}
			if(buf.length >= 32 * 1024)
			{
				errorCode = 20499;
				return false;
			}
			else
			{
				WebpageObject mediaObject = new WebpageObject();
				// Each share gets a fresh random identify; empty title and description fall back
				// to fixed Chinese defaults.
				mediaObject.identify = UUID.randomUUID().toString();

				if(title == null || title.length() <= 0)
				{
					title = "网页分享";
				}
				mediaObject.title = title;
				if(desc == null || desc.length() <= 0)
				{
					desc = "网页内容";
				}
				mediaObject.description = desc;

				mediaObject.thumbData = buf;
				mediaObject.actionUrl = linkUrl;

				message.mediaObject = mediaObject;

				weiboApi.shareMessage(message, true);

				return true;
			}
		}
		else
		{
			weiboApi.shareMessage(message, true);

			return true;
		}
	}

	public boolean shareVideo(String text, String videoPath)
	{
		if(!isWeiboSupported())
		{
			errorCode = 20496;
			return false;
		}

		boolean isVideoGood = false;
		if(videoPath != null && videoPath.length() > 0)
		{
			File videoFile = new File(videoPath);
			if(videoFile.exists())
			{
				isVideoGood = true;
			}
		}
		if(!isVideoGood)
		{
			errorCode = 20502;
			return false;
		}

		WeiboMultiMessage message = new WeiboMultiMessage();

		TextObject textObj = new TextObject();
		if(text == null || text.length() <= 0)
		{
			// use a space when there is no text
			text = " ";
		}
		textObj.text = text;
		message.textObject = textObj;

		VideoSourceObject videoObject = new VideoSourceObject();
		videoObject.videoPath = Uri.fromFile(new File(videoPath));
		message.videoSourceObject = videoObject;

		weiboApi.shareMessage(message, true);

		return true;
	}

	/**
	 * Reads the installed Weibo package's versionCode; a missing package or a null context gives
	 * false.
	 */
	public boolean isWeiboSupported()
	{
		if(context != null)
		{
			int versionCode = 0;
			try
			{
				PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
				versionCode = pkgInfo.versionCode;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
			// requires version code 498 or later
			return versionCode >= 498;
		}
		return false;
	}

	/**
	 * Gives the same answer as isWeiboSupported.
	 */
	public boolean isAvailable()
	{
		return isWeiboSupported();
	}
}
