/*
 * Puts several third-party share clients behind one result contract, where the caller's
 * ShareCallback receives 0 for success, 1 for cancel and 2 for failure. A typical share method
 * checks that the target client is present and turns the incoming image (a Bitmap, a path or
 * another source BitmapUtils2 can decode) into a file path or Bitmap. It then creates the matching
 * share object on first use, keeps it in a field and maps that client's own result codes onto the
 * contract. Weibo shares go through SinaRequestActivity started for result, QQ and Weibo results
 * come back through onActivityResult, and WeChat results arrive through a ShareManager listener.
 * release() clears the clients and the context that the share methods read.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.image.ImageCompressor;
import cn.garmevio.blogcore.InstagramShare;
import cn.garmevio.blogcore.QqShare;
import cn.garmevio.blogcore.ShareUtils;
import cn.garmevio.blogcore.TwitterShare;
import cn.garmevio.blogcore.WeChatShare;
import cn.garmevio.blogcore.WeiboShare;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.shareActivity.SinaRequestActivity;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.utils.BitmapUtils2;

/**
 * 分享统一接口帮助类
 */
public class ShareHelper {
	/**
	 * Used for resources, dialogs and toasts. The Weibo methods cast it to Activity, so for them
	 * it must be an Activity.
	 */
	private Context context;
	private InstagramShare blogCore;
	/**
	 * Created lazily by the first share to this service and reused by later calls until release()
	 * drops it.
	 */
	private WeiboShare weiboShare;
	private QqShare qqShare;
	private WeChatShare wechatShare;
	private TwitterShare twitterShare;

	/**
	 * Every construction calls SharePanel2.initShareKeys() before any share method can run.
	 */
	public ShareHelper(Context context) {
		this.context = context;
		SharePanel2.initShareKeys();
	}

	/**
	 * 分享结果回调接口
	 */
	public interface ShareCallback {
		/**
		 * 分享回调
		 * @param result
		 * 0：成功
		 * 1：取消
		 * 2：失败
		 */
		void onResult(int result);
	}

	/**
	 * Returns a Bitmap argument as is. Any other non-null object is handed to
	 * BitmapUtils2.decodeBitmap, and its result, possibly null, is returned. A null input gives
	 * null.
	 */
	private Bitmap toBitmap(Object img) {
		if (img == null) return null;
		Bitmap bmp = null;
		if (img instanceof Bitmap) {
			bmp = (Bitmap) img;
		} else {
			bmp = BitmapUtils2.decodeBitmap(context, img, 0, -1, -1, -1);
		}
		return bmp;
	}

	/**
	 * A String path is returned unchanged unless it ends in ".webp". The check is case-sensitive,
	 * so "a.WEBP" also passes through, and the file's existence is not checked. A ".webp" path, a
	 * Bitmap or any other source is decoded if needed, then written to a fresh temp name at
	 * quality 100. For example, "/sdcard/a.jpg" comes back as is, while "/sdcard/a.webp" is
	 * re-saved under a temp name.
	 */
	private String toFilePath(Object img) {
		if (img == null) return null;
		String path = null;
		if (img instanceof String && !((String) img).endsWith(".webp")) {
			path = (String) img;
		} else {
			Bitmap bmp = null;
			if (img instanceof Bitmap) {
				bmp = (Bitmap) img;
				path = TempFileManager.nameForActivity(context);
			} else {
				bmp = BitmapUtils2.decodeBitmap(context, img, 0, -1, -1, -1);
				path = TempFileManager.nameForActivity(context);
			}
			// The path returned by saveBitmap replaces the temp name. Every caller proceeds only
			// when the final value is non-null.
			path = BitmapUtils2.saveBitmap(context, bmp, path, 100, false);
		}
		return path;
	}

	/**
	 * Calls release() on each client that was created and clears its reference. blogCore is only
	 * cleared. context is cleared last, after which the share methods, which all read context, can
	 * no longer be used.
	 */
	public void release() {
		if (weiboShare != null) {
			weiboShare.release();
			weiboShare = null;
		}
		if (qqShare != null) {
			qqShare.release();
			qqShare = null;
		}
		if (wechatShare != null) {
			wechatShare.release();
			wechatShare = null;
		}
		if (twitterShare != null) {
			twitterShare.release();
			twitterShare = null;
		}
		if (blogCore != null) {
			blogCore = null;
		}
		context = null;
	}

	/**
	 * The hosting Activity forwards its results here. Weibo gets them through
	 * handleAuthorizeResult with the constant 10086, and QQ through its own onActivityResult. A
	 * client that has not been created yet is skipped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (weiboShare != null) {
			weiboShare.handleAuthorizeResult(requestCode, resultCode, data, 10086);
		}
		if (qqShare != null) {
			qqShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Takes SharePanel2's callback type, not this class's, and reports only onSuccess.
	 */
	public void finish(SharePanel2.ShareCallback callback) {
		if (callback != null) callback.onSuccess();
	}

	/**
	 * Static, so it can show the short success toast without a helper instance.
	 */
	public static void showShareSuccess(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享图片到QQ
	 * @param img 分享的图片
	 * @param callback 结果回调
	 */
	public void shareImageToQq(Object img, final ShareCallback callback) {
		// If the QQ package is missing, a dialog is shown instead of sharing. Only tapping OK
		// reports 2, so a dialog dismissed any other way reports nothing.
		if (!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installQQTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();
			return;
		}

		// Conversion may decode the image and write a temp file before the share starts.
		String path = toFilePath(img);
		if (path == null) {
			if (callback != null) callback.onResult(2);
		} else {
			if (qqShare == null) qqShare = new QqShare(context);
			// The token and open id are read again from SettingManager on every call, so the
			// latest stored login is applied to the reused client.
			qqShare.setAccessToken(SettingManager.getInstance(context).getQqAccessToken());
			qqShare.setOpenId(SettingManager.getInstance(context).getQqOpenId());
			// Maps QQ codes onto the contract: 1001 gives 0, 1002 gives 1 and 1003 gives 2. Any
			// other code is ignored and reaches no callback.
			qqShare.setShareCallback(new QqShare.ShareCallback() {
				@Override
				public void onResult(int result) {
					switch (result) {
						case 1001:
							if (callback != null) callback.onResult(0);
							break;
						case 1002:
							if (callback != null) callback.onResult(1);
							break;
						case 1003:
							if (callback != null) callback.onResult(2);
							break;
						default:
							break;
					}
				}
			});
			qqShare.shareImageToQQ(path);
		}
	}

	/**
	 * 分享图片到微博
	 * @param img 分享的图片
	 * @param text 分享的内容
	 * @param callback 结果回调
	 */
	public void shareImageToWeibo(Object img, String text, final ShareCallback callback) {
		// A null image fails at once, before the install check, so no dialog is shown in that
		// case.
		if (img == null) {
			if (callback != null) callback.onResult(2);
			return;
		}

		if (!ShareUtils.isPackageInstalled(context, "com.sina.weibo")) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installSinaWeiboTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();
			return;
		}

		String path = toFilePath(img);
		if (path == null) {
			if (callback != null) callback.onResult(2);
		} else {
			// The client is created here but used only once SinaRequestActivity runs, and its
			// result comes back through onActivityResult.
			if (weiboShare == null) weiboShare = new WeiboShare(context);
			weiboShare.setAccessToken(SettingManager.getInstance(context).getWeiboAccessToken());
			weiboShare.setListener(new WeiboShare.ShareListener() {

				@Override
				public void onResult(boolean isSuccess, int resultType) {
					if (isSuccess) {
						switch (resultType) {
							case -10086:
							case 1:
								if (callback != null) callback.onResult(2);
								break;
							case 0:
								if (callback != null) callback.onResult(0);
								break;
							case 3:
								if (callback != null) callback.onResult(1);
								break;
							default:
								break;
						}
					} else {
						if (callback != null) callback.onResult(2);
					}
				}
			});
			// The request carries type 2, the converted picture path and the text, and is started
			// with request code 2016. The cast fails unless context is an Activity.
			Intent intent = new Intent(context, SinaRequestActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("pic", path);
			intent.putExtra("content", text);
			((Activity) context).startActivityForResult(intent, 2016);
		}
	}

	/**
	 * 分享多媒体信息到微信（链接）
	 * @param iconImg 小图标
	 * @param webUrl 多媒体分享的路径
	 * @param title 多媒体的标题
	 * @param description 多媒体的描述
	 * @param isShareToTimeLine 是否分享到朋友圈
	 * @param callback 结果回调
	 */
	public void shareLinkToWechat(Object iconImg, String webUrl, String title, String description, boolean isShareToTimeLine, final ShareCallback callback) {
		// A null or recycled Bitmap counts as failure and is reported as 2 before any client is
		// created.
		Bitmap bmp = toBitmap(iconImg);
		if (bmp == null || bmp.isRecycled()) {
			if (callback != null) callback.onResult(2);
		} else {
			if (wechatShare == null) wechatShare = new WeChatShare(context);

			// The icon is reduced through BitmapScaler with 150 by 150 arguments before being
			// handed to WeChat as the link thumbnail.
			bmp = BitmapScaler.scaleBitmap(bmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);

			// A true return only means the request was handed off, and the outcome arrives later
			// through ShareManager. The listener maps -4 to 2, -2 to 1 and 0 to 0. It removes
			// itself after any code, even one it does not forward, so it fires at most once.
			if (wechatShare.shareWebpage(webUrl, title, description, bmp, isShareToTimeLine)) {
				ShareManager.addListener(new ShareManager.ShareCallback() {
					@Override
					public void onShareResult(int i) {
						switch (i) {
							case -4:
								if (callback != null) callback.onResult(2);
								break;
							case -2:
								if (callback != null) callback.onResult(1);
								break;
							case 0:
								if (callback != null) callback.onResult(0);
								break;
						}
						ShareManager.removeListener(this);
					}
				});
			} else {
				//启动失败
				if (wechatShare.lastErrorCode == 20496) {
					// For error code 20496, the share_to_wechat_client_tip dialog is shown and
					// failure is reported on dismissal, whichever way the dialog closes.
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setTitle(context.getResources().getString(R.string.tip));
					dialog.setMessage(context.getResources().getString(R.string.share_to_wechat_client_tip));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							if (callback != null) callback.onResult(2);
						}
					});
					dialog.show();
				} else {
					// For any other code, failure is reported immediately and WeChatShare shows
					// its own toast for lastErrorCode.
					if (callback != null) callback.onResult(2);
					WeChatShare.showErrorToast(context, wechatShare.lastErrorCode, true);
				}
			}
		}
	}

	/**
	 * 分享图片到微信
	 * @param img 分享的图片
	 * @param isShareToTimeLine 是否分享到朋友圈
	 * @param callback 结果回调
	 */
	public void shareImageToWechat(Object img, boolean isShareToTimeLine, final ShareCallback callback) {
		// A null path ends the call with 2 before any WeChat client is created.
		String path = toFilePath(img);
		if (path == null) {
			if (callback != null) callback.onResult(2);
			return;
		}
		// The image is compressed into a new temp file, with 10240 passed to
		// ImageCompressor.compress. That compressed copy is both what is shared and the source of
		// the thumbnail.
		String output = TempFileManager.nameForActivity(context);
		String compressedImgPath = ImageCompressor.compress(path, output, 10240);

		if (wechatShare == null) wechatShare = new WeChatShare(context);

		// The thumbnail is decoded from the compressed file with 150 by 150 arguments, then passed
		// through BitmapScaler to the same 150 by 150 size used by the other WeChat methods.
		Bitmap thumbBmp = BitmapUtils2.decodeBitmap(context, compressedImgPath, 0, -1, 150, 150);
		thumbBmp = BitmapScaler.scaleBitmap(thumbBmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);

		// Same result mapping and one-shot listener removal as the link share: -4 gives 2, -2
		// gives 1 and 0 gives 0.
		if (wechatShare.shareImage(compressedImgPath, thumbBmp, isShareToTimeLine)) {
			ShareManager.addListener(new ShareManager.ShareCallback() {
				@Override
				public void onShareResult(int i) {
					switch (i) {
						case -4:
							if (callback != null) callback.onResult(2);
							break;
						case -2:
							if (callback != null) callback.onResult(1);
							break;
						case 0:
							if (callback != null) callback.onResult(0);
							break;
					}
					ShareManager.removeListener(this);
				}
			});
		} else {
			//启动失败
			if (wechatShare.lastErrorCode == 20496) {
				// For code 20496, a tip dialog is shown and failure is reported when it is
				// dismissed. Other codes report 2 at once and show the error toast with the
				// timeline flag the caller passed.
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.tip));
				dialog.setMessage(context.getResources().getString(R.string.share_to_wechat_client_tip));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						if (callback != null) callback.onResult(2);
					}
				});
			} else {
				if (callback != null) callback.onResult(2);
				WeChatShare.showErrorToast(context, wechatShare.lastErrorCode, isShareToTimeLine);
			}
		}
	}

	/**
	 * 分享链接到QQ
	 * @param title 链接标题
	 * @param iconImg 链接图标
	 * @param desc 链接描述
	 * @param targetUrl 链接URL
	 * @param callback 结果回调
	 */
	public void shareLinkToQq(String title, Object iconImg, String desc, String targetUrl, final ShareCallback callback) {
		// Same QQ presence check as the image share: only tapping OK on the dialog reports 2.
		if (!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {

			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installQQTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();

			return;
		}

		// The icon goes through toFilePath, so a Bitmap icon is saved to a temp file before QQ
		// receives its path.
		String path = toFilePath(iconImg);
		if (path == null) {
			if (callback != null) callback.onResult(2);
		} else {
			if (qqShare == null) qqShare = new QqShare(context);
			// Same mapping as the other QQ shares: 1001 gives 0, 1002 gives 1 and 1003 gives 2.
			qqShare.setShareCallback(new QqShare.ShareCallback() {
				@Override
				public void onResult(int result) {
					switch (result) {
						case 1001:
							if (callback != null) callback.onResult(0);
							break;
						case 1002:
							if (callback != null) callback.onResult(1);
							break;
						case 1003:
							if (callback != null) callback.onResult(2);
							break;
						default:
							break;
					}
				}
			});
			// Sends title, icon path, description and target URL through shareToQzone.
			qqShare.shareToQzone(title, path, desc, targetUrl);
		}
	}

	/**
	 * 分享文字图片到微信
	 * @param title 文字
	 * @param desc 文字描述
	 * @param bmp 文字图片
	 * @param callback 结果回调
	 */
	public void shareThumbLinkToWechat(String title, String desc, Bitmap bmp, final ShareCallback callback) {
		// Takes a Bitmap directly with no conversion step and reuses the shared WeChat client.
		if (wechatShare == null) wechatShare = new WeChatShare(context);

		// The given Bitmap is scaled to 150 by 150 and sent with title and description through
		// shareFile.
		Bitmap bmpThumb = BitmapScaler.scaleBitmap(bmp, 150, 150, -1, 0, Bitmap.Config.ARGB_8888);

		// Same one-shot ShareManager listener and result mapping as the other WeChat shares.
		if (wechatShare.shareFile(title, desc, bmpThumb)) {
			ShareManager.addListener(new ShareManager.ShareCallback() {
				@Override
				public void onShareResult(int i) {
					switch (i) {
						case -4:
							if (callback != null) callback.onResult(2);
							break;
						case -2:
							if (callback != null) callback.onResult(1);
							break;
						case 0:
							if (callback != null) callback.onResult(0);
							break;
					}
					ShareManager.removeListener(this);
				}
			});
		} else {
			//启动失败
			if (wechatShare.lastErrorCode == 20496) {
				// Code 20496 shows the tip dialog and reports 2 on dismissal. Any other code
				// reports 2 at once and shows the error toast.
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.tip));
				dialog.setMessage(context.getResources().getString(R.string.share_to_wechat_client_tip));
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						if (callback != null) callback.onResult(2);
					}
				});
			} else {
				if (callback != null) callback.onResult(2);
				WeChatShare.showErrorToast(context, wechatShare.lastErrorCode, true);
			}
		}
	}

	/**
	 * 分享链接到QQ
	 * @param title 链接标题
	 * @param desc 链接描述
	 * @param iconImg 链接图标
	 * @param targetUrl 链接地址
	 * @param callback 结果回调
	 */
	public void shareLinkToQqWithDesc(String title, String desc, Object iconImg, String targetUrl, final ShareCallback callback) {
		// Only tapping OK on the missing-QQ dialog reports 2.
		if (!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {

			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installQQTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();

			return;
		}

		// The icon is converted to a file path, and null ends the call with 2.
		String path = toFilePath(iconImg);
		if (path == null) {
			if (callback != null) callback.onResult(2);
		} else {
			if (qqShare == null) qqShare = new QqShare(context);
			// The stored QQ token and open id are applied before the share, as in the image
			// shares.
			qqShare.setAccessToken(SettingManager.getInstance(context).getQqAccessToken());
			qqShare.setOpenId(SettingManager.getInstance(context).getQqOpenId());
			// Maps 1001 to 0, 1002 to 1 and 1003 to 2, and ignores other codes.
			qqShare.setShareCallback(new QqShare.ShareCallback() {
				@Override
				public void onResult(int result) {
					switch (result) {
						case 1001:
							if (callback != null) callback.onResult(0);
							break;
						case 1002:
							if (callback != null) callback.onResult(1);
							break;
						case 1003:
							if (callback != null) callback.onResult(2);
							break;
						default:
							break;
					}
				}
			});
			// Sends the icon path, title, description and target URL through shareToQQ.
			qqShare.shareToQQ(path, title, desc, targetUrl);
		}
	}

	/**
	 * 分享链接到微博
	 * @param text 分享的内容
	 * @param imgPath 链接图片路径
	 * @param linkTitle 链接标题
	 * @param linkContent 链接内容
	 * @param link 链接跳转路径
	 * @param callback 结果回调
	 */
	public void shareLinkToWeibo(String text, String imgPath, String linkTitle, String linkContent, String link, final ShareCallback callback) {

		// The client is created before the support check, so it stays in the field even when Weibo
		// is unsupported.
		if (weiboShare == null) weiboShare = new WeiboShare(context);

		// Uses the client's isWeiboSupported rather than a package check. On failure it shows a
		// long toast and reports -1, so callers can see a value besides 0, 1 and 2 here.
		if (!weiboShare.isWeiboSupported()) {
			Toast.makeText(context, context.getResources().getString(R.string.installSinaWeiboTips), Toast.LENGTH_LONG).show();
			if (callback != null) callback.onResult(-1);
			return;
		}

		weiboShare.setAccessToken(SettingManager.getInstance(context).getWeiboAccessToken());
		// Same Weibo mapping: isSuccess false gives 2. Otherwise 0 gives 0, 3 gives 1, and 1 or
		// -10086 give 2.
		weiboShare.setListener(new WeiboShare.ShareListener() {

			@Override
			public void onResult(boolean isSuccess, int resultType) {
				if (isSuccess) {
					switch (resultType) {
						case -10086:
						case 1:
							if (callback != null) callback.onResult(2);
							break;
						case 0:
							if (callback != null) callback.onResult(0);
							break;
						case 3:
							if (callback != null) callback.onResult(1);
							break;
						default:
							break;
					}
				} else {
					if (callback != null) callback.onResult(2);
				}
			}
		});

		// imgPath is passed to SinaRequestActivity as given, without toFilePath conversion. Unlike
		// the image share, the request sets no "type" extra and adds the link, link title and link
		// content. It starts with request code 2016.
		Intent intent = new Intent(context, SinaRequestActivity.class);
		intent.putExtra("pic", imgPath);
		intent.putExtra("content", text);
		intent.putExtra("link", link);
		intent.putExtra("link_title", linkTitle);
		intent.putExtra("link_content", linkContent);
		((Activity) context).startActivityForResult(intent, 2016);
	}

	/**
	 * 分享图片到QQZone
	 * @param img 分享的图片
	 * @param callback 结果回调
	 */
	public void shareImageToQqZone(Object img, final ShareCallback callback) {
		// Only tapping OK on the missing-QQ dialog reports 2.
		if (!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {

			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installQQTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();

			return;
		}

		// A null converted path reports 2 and nothing is published.
		String path = toFilePath(img);
		if (path == null) {
			if (callback != null) callback.onResult(2);
		} else {
			// Reuses the shared QQ client and refreshes its stored token and open id.
			if (qqShare == null) qqShare = new QqShare(context);
			qqShare.setAccessToken(SettingManager.getInstance(context).getQqAccessToken());
			qqShare.setOpenId(SettingManager.getInstance(context).getQqOpenId());
			// 1001, 1002 and 1003 map to 0, 1 and 2, and other codes are ignored.
			qqShare.setShareCallback(new QqShare.ShareCallback() {
				@Override
				public void onResult(int result) {
					switch (result) {
						case 1001:
							if (callback != null) callback.onResult(0);
							break;
						case 1002:
							if (callback != null) callback.onResult(1);
							break;
						case 1003:
							if (callback != null) callback.onResult(2);
							break;
						default:
							break;
					}
				}
			});
			// Publishes the converted image path through publishToQzone with the constant 1.
			qqShare.publishToQzone(1, path);
		}
	}

	/**
	 * 分享视频到微博
	 * @param text 分享的文字
	 * @param videoPath 视频路径
	 * @param callback 结果回调
	 */
	public void shareVideoToWeibo(String text, String videoPath, final ShareCallback callback) {
		// Two gates run in order: the Weibo package must be installed, and then the client's
		// isAvailable() must hold. Each gate shows the same install dialog, and its OK button
		// reports 2.
		if (!ShareUtils.isPackageInstalled(context, "com.sina.weibo")) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installSinaWeiboTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();
			return;
		}

		if (weiboShare == null) weiboShare = new WeiboShare(context);

		if (!weiboShare.isAvailable()) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.tip));
			dialog.setMessage(context.getResources().getString(R.string.installSinaWeiboTips));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) callback.onResult(2);
						}
					});
			dialog.show();
			return;
		}

		// The stored Weibo token is applied before the listener is set and SinaRequestActivity is
		// started.
		weiboShare.setAccessToken(SettingManager.getInstance(context).getWeiboAccessToken());
		weiboShare.setListener(new WeiboShare.ShareListener() {
			@Override
			public void onResult(boolean isSuccess, int resultType) {
				if (isSuccess) {
					switch (resultType) {
						case -10086:
						case 1:
							if (callback != null) callback.onResult(2);
							break;
						case 0:
							if (callback != null) callback.onResult(0);
							break;
						case 3:
							if (callback != null) callback.onResult(1);
							break;
						default:
							break;
					}
				} else {
					if (callback != null) callback.onResult(2);
				}
			}
		});

		// The video path is passed as is, with no conversion, and is started with request code
		// 2016.
		Intent intent = new Intent(context, SinaRequestActivity.class);
		intent.putExtra("video", videoPath);
		intent.putExtra("content", text);
		((Activity) context).startActivityForResult(intent, 2016);
	}

	/**
	 * 分享到twitter
	 * @param img 分享的图片
	 * @param desc 分享的描述
	 */
	public boolean shareToTwitter(Object img, String desc) {
		// Reports through the boolean return instead of a callback. It returns false when the
		// image cannot be converted or the client fails to start, and true once the share is
		// handed off.
		String path = toFilePath(img);
		if (path == null) {
			return false;
		} else {
			if (twitterShare == null) twitterShare = new TwitterShare(context);

			if (!twitterShare.shareToTwitter(path, desc)) {

				String msg = null;
				// errorCode 20496 selects installTwitterTips and 20483 selects contentNotbeempty.
				// Any other code leaves msg null, so the dialog shows only its title.
				switch (twitterShare.errorCode) {
					case 20496:
						msg = context.getResources().getString(R.string.installTwitterTips);
						break;
					case 20483:
						msg = context.getResources().getString(R.string.contentNotbeempty);
						break;
					default:
						break;
				}
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setTitle(context.getResources().getString(R.string.tip));
				dialog.setMessage(msg);
				// A null listener means OK just closes the dialog.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok),
						(DialogInterface.OnClickListener)null);
				dialog.show();

				return false;
			}
			return true;
		}
	}

	/**
	 * Looks up the launch intent for the Instagram package and starts it when one exists. A lookup
	 * exception is printed and not rethrown.
	 */
	public void openInstagram() {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();

		try {
			intent = packageManager.getLaunchIntentForPackage("com.instagram.android");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no launch intent when the app is not installed
		if (intent != null) context.startActivity(intent);
	}

	/**
	 * Same launch lookup as openInstagram, for the WeChat package.
	 */
	public void openWeChat() {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();

		try {
			intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// no launch intent when the app is not installed
		if (intent != null) context.startActivity(intent);
	}
}
