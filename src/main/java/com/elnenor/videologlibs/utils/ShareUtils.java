/*
 * Sends a recorded video to one of four social apps chosen by an integer code. It first checks for
 * a network connection, an existing file and, per branch, that the target app is installed, and
 * shows a Chinese toast for each failure. Code 1 only offers to open WeChat, since the user picks
 * the video there. Code 2 shares through ShareManager. Code 3 goes through shareToWeibo, which
 * launches SinaRequestActivity and maps the SDK status to 0, 1 or 2 for showShareResult. Code 4
 * hands the path to InstagramShare.
 */
package com.elnenor.videologlibs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.res3.StringIds;
import app.share2.ShareManager;
import app.share2.ShareResult;
import app.share2.VideoShareContent;

import cn.garmevio.blogcore.InstagramShare;
import static cn.garmevio.blogcore.ShareUtils.isPackageInstalled;
import cn.garmevio.blogcore.WeChatShare;
import cn.garmevio.blogcore.WeiboShare;
import cn.garmevio.shareActivity.SinaRequestActivity;

import com.elnenor.videologlibs.widget.ConfirmDialog;

public class ShareUtils
{
	/**
	 * Receives 0 for success, 1 for cancel or 2 for failure, as showShareResult reads them.
	 */
	public interface ShareCallback
	{
		void onResult(int ret);
	}
	public static void shareVideo(final Context context, int shareTo, final String path) {
		if (context == null)
			return;
		// 判断网络
		if (!NetworkUtils.isAnyNetworkConnected(context)) {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// 文件
		if (!ResourceUtils.isExistingFile(path)) {
			Toast.makeText(context, "视频异常", Toast.LENGTH_SHORT).show();
			return;
		}

		// Only code 2 uses the manager, but it is created once every early check has passed and is
		// released after the switch, whichever branch ran.
		ShareManager manager = new ShareManager(context);

		switch (shareTo) {
			// 微信朋友圈
			case 1:
				if (isPackageInstalled(context, "com.tencent.mm")) {
					ConfirmDialog dialog = new ConfirmDialog(context);
					dialog.setMessage("请直接打开微信，从相册选视频\n分享到朋友圈");
					dialog.setRightButtonText("取消");
					dialog.setLeftButtonText("打开微信");
					// The left button is the primary action and opens WeChat; the right one,
					// labelled cancel, does nothing.
					dialog.setButtonListener(new ConfirmDialog.ButtonListener() {
						@Override
						public void onPrimaryClick() {
							WeChatShare wechatShare = new WeChatShare(context);
							wechatShare.release();
							if (wechatShare.isInstalled()) {
								wechatShare.openApp();
							} else {
								Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onSecondaryClick() {

						}
					});
					dialog.show();
				} else {
					Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
				}
				break;
			// 微信好友
			case 2:
				if (isPackageInstalled(context, "com.tencent.mm")) {
					VideoShareContent content = new VideoShareContent();
					content.video = true;
					content.path = path; // 即分享录制的本地视频路径
					// The result callback is empty, so no toast follows a share to a friend.
					manager.share(content, new ShareManager.ShareCallback() {
						@Override
						public void onResult(ShareResult result) {

						}
					});
				} else {
					Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
				}
				break;
			// 新浪微博
			case 3:
				String content = "我用@示例应用 创作了一个大片，快来围观~#示例应用##vlog神器##卡点视频神器#";
				if (isPackageInstalled(context, "com.sina.weibo")) {
					shareToWeibo(context, content, path, new ShareCallback() {
						@Override
						public void onResult(int ret) {
							showShareResult(context, ret);
						}
					});
				} else {
					Toast.makeText(context, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
				}
				break;
			// Instagram
			case 4:
				if (isPackageInstalled(context, "com.instagram.android")) {
					shareToInstagram(context, path);
				} else {
					Toast.makeText(context, "请先安装Instagram", Toast.LENGTH_SHORT).show();
				}
				break;
			// Unknown codes do nothing beyond creating and releasing the manager.
			default:
				break;
		}
		manager.release();
	}

	private static void shareToInstagram(Context context, String path) {
		InstagramShare share = new InstagramShare(context);
		if (path == null)
			return;
		// Only the three listed error codes produce a failure toast; any other failure stays
		// silent.
		if (!share.shareVideo(path)) {
			int errorCode = share.errorCode;
			if (errorCode == 20496 || errorCode == 20500 || errorCode == 20502) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static void shareToWeibo(Context context, String content, String videoPath, final ShareCallback listener) {
		if (!isPackageInstalled(context, "com.sina.weibo")) {
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.setTitle(context.getResources().getString(StringIds.tip));
			dlg.setMessage(context.getResources().getString(StringIds.installSinaWeiboTips));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(StringIds.ok), (DialogInterface.OnClickListener)null);
			dlg.show();
			return;
		}

		WeiboShare share = new WeiboShare(context);
		// When the SDK reports itself unavailable, the same install-tips dialog shown above is
		// used instead.
		if(share.isAvailable()) {
			share.setListener(new WeiboShare.ShareListener() {
				@Override
				public void onResult(boolean isAppAuth, int status) {
					if(isAppAuth) {
						switch(status) {
							case -10086:
							case 1: {
								if(listener != null)  listener.onResult(2);
							}break;
							case 0: {
								if(listener != null)  listener.onResult(0);
							}break;
							case 3: {
								if(listener != null)  listener.onResult(1);
							}break;
						}
					}
					else {
						if(listener != null)  listener.onResult(2);
					}
				}
			});
			// The context must be an Activity here, because the intent is built and started
			// through a cast; the video path and message travel as extras.
			Intent intent  = new Intent((Activity)context, SinaRequestActivity.class);
			intent.putExtra("video", videoPath);
			intent.putExtra("content", content);
			((Activity)context).startActivityForResult(intent, 2016);
		}
		else {
			AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.setTitle(context.getResources().getString(StringIds.tip));
			dlg.setMessage(context.getResources().getString(StringIds.installSinaWeiboTips));
			dlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(StringIds.ok), (DialogInterface.OnClickListener)null);
			dlg.show();
		}
	}
	private static void showShareResult(Context context, int result) {
		// Values outside 0 to 2 show nothing.
		switch (result) {
			case 0:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}

}
