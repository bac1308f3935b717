/*
 * Sends images, files and web links to WeChat chats or the timeline, and starts WeChat login,
 * through the OpenSDK IWXAPI created in the constructor. Each share method validates its input,
 * builds a WXMediaMessage with a JPEG thumbnail, registers the app id and calls sendReq. A false
 * return leaves a code in lastErrorCode, which showErrorToast turns into a message. WeChat's
 * answer arrives later as EventBus2 event 10242, which eventListener translates for the
 * WeChatListener. The constructor subscribes that listener, so release must be called to
 * unsubscribe it.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.garmevio.framework.EventBus2;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.BitmapUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享类
 */
public class WeChatShare
{
	public interface WeChatListener
	{
		void onWeChatResult(int code);
	}

	//微信登录
	public static String wechatState = "pcamera";
	private String appId = BlogConfig.qqRedirectUrl;

	private IWXAPI wxApi;
	private Context context;
	/**
	 * Code from the most recent failed check; success does not clear it, so read it only after a
	 * false return.
	 */
	public int lastErrorCode;
	
	public WeChatShare(Context ctx)
	{
		context = ctx;
		wxApi = WXAPIFactory.createWXAPI(ctx, appId);
		EventBus2.addListener(eventListener);
	}

	private WeChatListener listener;

	public void setListener(WeChatListener l)
	{
		listener = l;
	}

	/**
	 * Shows a long toast for the codes the share methods set; codes without a case, such as 16386,
	 * show nothing.
	 */
	public static void showErrorToast(Context ctx, int errorCode, boolean longToast)
	{
		if(ctx == null)
		{
			return;
		}
		switch(errorCode)
		{
		case 20483:
			Toast.makeText(ctx.getApplicationContext(), "文本出现问题。", Toast.LENGTH_LONG).show();
			break;
		case 20496:
			Toast.makeText(ctx.getApplicationContext(), "还没有安装微信，需要安装后才能分享。", Toast.LENGTH_LONG).show();
			break;
		case 20498:
			Toast.makeText(ctx.getApplicationContext(), "微信版本低请更新到最新版本。", Toast.LENGTH_LONG).show();
			break;
		case 20499:
			Toast.makeText(ctx.getApplicationContext(), "缩略图出现问题。", Toast.LENGTH_LONG).show();
			break;
		case 20500:
			Toast.makeText(ctx.getApplicationContext(), "图片不存在，请检查图片路径。", Toast.LENGTH_LONG).show();
			break;
		case 20501:
			Toast.makeText(ctx.getApplicationContext(), "URL地址出现问题。", Toast.LENGTH_LONG).show();
			break;
		case 20503:
			Toast.makeText(ctx.getApplicationContext(), "文件路径不能为空", Toast.LENGTH_LONG).show();
			break;
		case 20504:
			Toast.makeText(ctx.getApplicationContext(), "请您升级到最新的微信版本，当前版本不支持打开小程序", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	EventBus2.Listener eventListener = new EventBus2.Listener()
	{
		@Override
		public void onEvent(int eventId, Object[] params)
		{
			if(eventId == 10242)
			{
				if(params != null && params.length > 0)
				{
					// map WeChat's errCode to the listener's result code
					int errCode = (Integer)params[0];
					// The cast needs an Integer. WeChat's 0 (ERR_OK) becomes 1, -2
					// (ERR_USER_CANCEL) becomes 2 and -3 (ERR_SENT_FAILED) becomes 0. Other codes
					// are dropped, and an event with no params is reported as 2.
					switch(errCode)
					{
					case -3:
						if(listener != null)
						{
							listener.onWeChatResult(0);
						}
						break;
					case 0:
						if(listener != null)
						{
							listener.onWeChatResult(1);
						}
						break;
					case -2:
						if(listener != null)
						{
							listener.onWeChatResult(2);
						}
						break;
					default:
						break;
					}
				}
				else
				{
					if(listener != null)
					{
						listener.onWeChatResult(2);
					}
				}
			}
		}
	};

	//把文件的uri转为微信可以接收的形式，返回字符串
	public String getFileUri(Context context, File upload)
	{
		String uri = null;
		if(upload != null && upload.exists())
		{
			Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".wechatShare", upload);
			context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = contentUri.toString();
		}
		return uri;
	}

	/**
	 * Unsubscribes the listener added by the constructor; after this, results of pending shares no
	 * longer reach the WeChatListener.
	 */
	public void release()
	{
		EventBus2.removeListener(eventListener);
	}

	/**
	 * Checks run in order: image file exists, SDK object present, WeChat installed, and for
	 * timeline posts (session false) an API level of at least 0x21020001. The thumbnail is built
	 * from the image file itself.
	 */
	public boolean shareImage(String imagePath, Bitmap thumb, boolean session)
	{
		boolean imageGood = false;
		if(imagePath != null && imagePath.length() > 0)
		{
			File imageFile = new File(imagePath);
			if(imageFile.exists())
			{
				imageGood = true;
			}
		}
		if(!imageGood)
		{
			lastErrorCode = 20500;
			return false;
		}
		if(wxApi == null)
		{
			lastErrorCode = 16386;
			return false;
		}
		if(!wxApi.isWXAppInstalled())
		{
			lastErrorCode = 20496;
			return false;
		}
		if(!session && wxApi.getWXAppSupportAPI() < 0x21020001)
		{
			lastErrorCode = 20498;
			return false;
		}

		WXImageObject imgObj = new WXImageObject();

		// On SDK 30 and above, an image inside the app's external files directory is passed as a
		// granted content URI from getFileUri; any other path is passed unchanged.
		if (Build.VERSION.SDK_INT >= 30 && imagePath.startsWith(context.getExternalFilesDir("").getAbsolutePath())) {
			imgObj.setImagePath(getFileUri(context, new File(imagePath)));
		} else {
			imgObj.setImagePath(imagePath);
		}

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The thumbnail is decoded sampled toward 250x250, scaled to 250x250 and JPEG-encoded at
		// quality 90.
		Bitmap small = BitmapScaler.scale(BitmapUtils.decodeSampled(context, imagePath, 0, -1, 250, 250, Bitmap.Config.ARGB_8888), 250, 250, -1, 0, Bitmap.Config.ARGB_8888);
		msg.thumbData = ImageUtils.JpgEncode(small, 90);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.appendTimestamp("img");
		req.message = msg;
		req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		wxApi.registerApp(appId);
		// A true return means only that the request was handed to WeChat; the outcome comes later
		// through eventListener.
		wxApi.sendReq(req);

		System.gc();

		return true;
	}

	/**
	 * Always sends to a chat. The thumb must be a live bitmap at most 250 pixels on each side; it
	 * is checked before WeChat's presence and the path.
	 */
	public boolean shareFile(String filePath, String fileName, Bitmap thumb)
	{
		if(thumb == null || thumb.isRecycled() || thumb.getWidth() > 250 || thumb.getHeight() > 250)
		{
			lastErrorCode = 20499;
			return false;
		}
		if(wxApi == null)
		{
			lastErrorCode = 16386;
			return false;
		}
		if(!wxApi.isWXAppInstalled())
		{
			lastErrorCode = 20496;
			return false;
		}
		if(filePath == null || filePath.length() <= 0)
		{
			lastErrorCode = 20503;
			return false;
		}

		WXFileObject fileObj = new WXFileObject();
		fileObj.setFilePath(filePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = fileObj;
		msg.title = fileName;

		byte[] buf = ImageUtils.JpgEncode(thumb, 100);
		// Tries quality 100 first, then 90, 85, 80 and so on in steps of 5 until an encoding is
		// under 32 KB or the encoder returns null. Example: 40 KB at 100, 35 KB at 90 and 30 KB at
		// 85 stops at 85.
		if(buf == null || buf.length > 32 * 1024) // restrict to 32k
		{
			if(buf == null)
			{
				lastErrorCode = 20499;
				return false;
			}
			else
			{
				int tempq = 90;
				boolean good = false;
				while(true)
				{
					buf = ImageUtils.JpgEncode(thumb, tempq);
					if(buf == null)
					{
						break;
					}
					else
					{
						if(buf.length < 32 * 1024)
						{
							good = true;
							break;
						}
					}
					tempq -= 5;
				}
				if(!good)
				{
					lastErrorCode = 20499;
					return false;
				}
			}
		}
		msg.thumbData = buf;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.appendTimestamp("file");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		wxApi.registerApp(appId);

		wxApi.sendReq(req);

		return true;
	}

	/**
	 * Uses the same thumbnail limits and quality loop as shareFile, plus a URL check and, for the
	 * timeline, the API level check. An empty title falls back to the URL and a null description
	 * to an empty string.
	 */
	public boolean shareWebpage(String urlLink, String title, String description, Bitmap thumb, boolean session)
	{
		if(thumb == null || thumb.isRecycled() || thumb.getWidth() > 250 || thumb.getHeight() > 250)
		{
			lastErrorCode = 20499;
			return false;
		}
		if(wxApi == null)
		{
			lastErrorCode = 16386;
			return false;
		}
		if(!wxApi.isWXAppInstalled())
		{
			lastErrorCode = 20496;
			return false;
		}
		if(urlLink == null || urlLink.length() <= 0)
		{
			lastErrorCode = 20501;
			return false;
		}
		if(!session && wxApi.getWXAppSupportAPI() < 0x21020001)
		{
			lastErrorCode = 20498;
			return false;
		}

		WXWebpageObject obj = new WXWebpageObject();
		obj.webpageUrl = urlLink;

		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.mediaObject = obj;

		if(title == null || title.length() <= 0)
		{
			msg.title = urlLink;
		}
		else
		{
			msg.title = title;
		}

		if(description == null)
		{
			msg.description = "";
		}
		else
		{
			msg.description = description;
		}

		byte[] buf = ImageUtils.JpgEncode(thumb, 100);
		if(buf == null || buf.length > 32 * 1024) // restrict to 32k
		{
			if(buf == null)
			{
				lastErrorCode = 20499;
				return false;
			}
			else
			{
				int tempq = 90;
				boolean good = false;
				while(true)
				{
					buf = ImageUtils.JpgEncode(thumb, tempq);
					if(buf == null)
					{
						break;
					}
					else
					{
						if(buf.length < 32 * 1024)
						{
							good = true;
							break;
						}
					}
					tempq -= 5;
				}
				if(!good)
				{
					lastErrorCode = 20499;
					return false;
				}
			}
		}
		msg.thumbData = buf;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ShareUtils.appendTimestamp("webpage");
		req.message = msg;
		req.scene = session ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		wxApi.registerApp(appId);

		wxApi.sendReq(req);

		return true;
	}

	/**
	 * Asks WeChat for snsapi_userinfo authorization tagged with wechatState; unlike the share
	 * methods it does not check installation or register the app id first.
	 */
	public void requestLogin()
	{
		if(wxApi == null)
		{
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = wechatState;
		wxApi.sendReq(req);
	}

	public boolean isInstalled()
	{
		if(wxApi == null)
		{
			return false;
		}
		return wxApi.isWXAppInstalled();
	}

	public void openApp()
	{
		if(wxApi != null)
		{
			wxApi.openWXApp();
		}
	}

	/**
	 * Registers appId only when both the package manager lookup and the SDK report WeChat
	 * installed; otherwise returns false with a code.
	 */
	public boolean checkAndRegister()
	{
		if(wxApi == null)
		{
			lastErrorCode = 16386;
			return false;
		}
		if(!ShareUtils.isPackageInstalled(context, "com.tencent.mm") || !wxApi.isWXAppInstalled())
		{
			lastErrorCode = 20496;
			return false;
		}
		wxApi.registerApp(appId);
		return true;
	}
}
