/*
 * Shares content, in practice only video files sent to WeChat, and offers file-size and
 * image-compression helpers. share sends a VideoShareContent with video set through an explicit
 * WeChat send intent. If that throws, or when video is false, it falls back to a lazily created
 * WeChatShare helper: a missing client shows error 20496 and reports back, otherwise WeChat is
 * just opened. Other content types only get an empty ShareResult. release clears the lazily
 * created helpers.
 */
package app.share2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.res2.StringRes2;
import cn.garmevio.blogcore.BlogShareStub;
import cn.garmevio.blogcore.InstagramShare;
import cn.garmevio.blogcore.QqShare;
import cn.garmevio.blogcore.TwitterShare;
import cn.garmevio.blogcore.WeChatShare;
import cn.garmevio.blogcore.WeiboShare;
import cn.garmevio.imagecore.ImageUtils2Java;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 类描述：分享管理类
 */
public class ShareManager
{
	/**
	 * Must be an Activity for a video share, because share casts it; a failed cast is caught there
	 * and falls through to the helper path.
	 */
	private Context context;
	private WeiboShare shareHelper;
	private QqShare authHelper;
	private WeChatShare weixinHelper;
	private TwitterShare qqHelper;
	private InstagramShare blogCache;
	private BlogShareStub videoContent;

	public ShareManager(Context context)
	{
		new Handler(Looper.getMainLooper());
		this.context = context;
	}

	public interface ShareCallback
	{
		/**
		 * 回调
		 *
		 * @param result 回调数据
		 */
		void onResult(ShareResult result);
	}

	/**
	 * Returns the size in bytes, or 0 for an empty path, a missing path, a directory or any error
	 * while opening the file.
	 */
	public static long fileSize(String filepath)
	{
		if(TextUtils.isEmpty(filepath))
		{
			return 0L;
		}
		long file_size = 0;
		File file = new File(filepath);
		FileChannel fc = null;
		try
		{
			if(file.exists() && file.isFile())
			{
				FileInputStream fis = new FileInputStream(file);
				fc = fis.getChannel();
				file_size = fc.size();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(fc != null)
				{
					fc.close();
				}
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		return file_size;
	}

	public static String compressImage(String sourcePath, String destPath, int filterSize)
	{
		if(TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists())
		{
			return sourcePath;
		}

		// The size is compared in KB: a 1500 KB file with filterSize 2000 is returned as is.
		long length = fileSize(sourcePath) / 1024;
		if(length < filterSize)
		{
			return sourcePath;
		}

		int outWidth = 2000, outHeight = 2000;
		Bitmap bitmap = Utils.DecodeFile(true, sourcePath, null, true);
		if(bitmap != null)
		{
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			// 按约 4000000 像素计算缩放比例
			double scale = Math.sqrt(((double)bHeight * bWidth) / 4000000.0);
			outWidth = (int)(bWidth / scale);
			outHeight = (int)(bHeight / scale);
		}
		bitmap = BitmapUtils.scaleBitmapFit(bitmap, 0, 0, -1, outWidth, outHeight, Bitmap.Config.ARGB_8888);
		if(!TextUtils.isEmpty(destPath))
		{
			sourcePath = destPath;
		}
		else
		{
			// Without destPath, the output goes beside the source with "_temp" before the
			// extension, so /a/b/photo.jpg becomes /a/b/photo_temp.jpg; the file name must contain
			// a dot.
			String mid = sourcePath.substring(sourcePath.lastIndexOf("/") + 1, sourcePath.lastIndexOf("."));
			sourcePath = sourcePath.substring(0, sourcePath.lastIndexOf(".") - mid.length()) + mid + "_temp" + sourcePath.substring(sourcePath.lastIndexOf("."));
		}
		// Writes a JPEG at quality 96 to the chosen path and returns that path instead of the
		// source.
		ImageUtils2Java.WriteJpgAndCount(bitmap, 96, sourcePath);
		return sourcePath;
	}

	private static void showToast(Context context, String msg, int duration)
	{
		if(context != null)
		{
			android.widget.Toast.makeText(context.getApplicationContext(), msg, duration).show();
		}
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		// The four helpers with a release method are released before being dropped; the other two
		// fields are only set to null.
		if(videoContent != null)
		{
			videoContent = null;
		}
		if(shareHelper != null)
		{
			shareHelper.release();
			shareHelper = null;
		}
		if(authHelper != null)
		{
			authHelper.release();
			authHelper = null;
		}
		if(weixinHelper != null)
		{
			weixinHelper.release();
			weixinHelper = null;
		}
		if(qqHelper != null)
		{
			qqHelper.release();
			qqHelper = null;
		}
		if(blogCache != null)
		{
			blogCache = null;
		}
	}

	/**
	 * 展示分享错误
	 *
	 * @param context
	 * @param err       错误码
	 * @param isVersion 版本错误，区分低端版本和高端版本
	 */
	public void showShareError(Context context, int err, boolean isVersion)
	{
		if(context == null)
		{
			return;
		}
		// Only the listed codes show a long toast, and any other code is ignored; for 20498,
		// isVersion picks between the two low-version messages.
		switch(err)
		{
		case 20483:
			showToast(context, context.getResources().getString(StringRes2.share_error_context_is_null), Toast.LENGTH_LONG);
			break;
		case 20499:
			showToast(context, context.getResources().getString(StringRes2.share_error_thumb), Toast.LENGTH_LONG);
			break;
		case 20503:
			showToast(context, context.getResources().getString(StringRes2.share_error_file_is_null), Toast.LENGTH_LONG);
			break;
		case 20496:
			showToast(context, context.getResources().getString(StringRes2.share_weixin_error_client_no_install), Toast.LENGTH_LONG);
			break;
		case 20498:
			if(isVersion)
			{
				showToast(context, context.getResources().getString(StringRes2.share_weixin_error_client_version_low1), Toast.LENGTH_LONG);
			}
			else
			{
				showToast(context, context.getResources().getString(StringRes2.share_weixin_error_client_version_low2), Toast.LENGTH_LONG);
			}
			break;
		case 20501:
			showToast(context, context.getResources().getString(StringRes2.share_error_url), Toast.LENGTH_LONG);
			break;
		case 20500:
			showToast(context, context.getResources().getString(StringRes2.share_error_image_is_null), Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 *
	 * @param shareContent
	 * @param callback
	 */
	public void share(final ShareContent shareContent, final ShareCallback callback)
	{
		// A null payload still gets an empty ShareResult, so the caller's flow continues.
		if(shareContent == null)
		{
			if(callback != null)
			{
				callback.onResult(new ShareResult());
			}
			return;
		}

		//视频
		if(shareContent instanceof VideoShareContent)
		{
			if(((VideoShareContent)shareContent).video)
			{
				String videoPath = shareContent.path;
				// An empty path or a missing file returns without calling back.
				if(videoPath == null || videoPath.length() <= 0)
				{
					return;
				}
				File file = new File(videoPath);
				if(!file.exists())
				{
					return;
				}
				try
				{
					Intent intent = new Intent();
					ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
					intent.setComponent(cop);
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("video/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity)context).startActivity(intent);
					if(callback != null)
					{
						callback.onResult(new ShareResult());
					}
					return;
				}
				catch(Throwable throwable)
				{
					// Reached on any failure of the explicit intent, such as a non-Activity
					// context or no activity matching the WeChat component.
					throwable.printStackTrace();
					if(weixinHelper == null)
					{
						weixinHelper = new WeChatShare(context);
					}
					if(!weixinHelper.isInstalled())
					{
						showShareError(context, 20496, true);
						if(callback != null)
						{
							callback.onResult(new ShareResult());
						}
						return;
					}
					else
					{
						// The app is opened without calling back, unlike the not-installed branch.
						weixinHelper.openApp();
						return;
					}
				}
			}
			else
			{
				if(weixinHelper == null)
				{
					weixinHelper = new WeChatShare(context);
				}
				if(!weixinHelper.isInstalled())
				{
					showShareError(context, 20496, true);
					if(callback != null)
					{
						callback.onResult(new ShareResult());
					}
					return;
				}
				else
				{
					weixinHelper.openApp();
					return;
				}
			}
		}
		// Content that is not VideoShareContent is not sent anywhere; it only gets an empty
		// result.
		if(callback != null)
		{
			callback.onResult(new ShareResult());
		}
	}
}
