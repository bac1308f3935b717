/*
 * Shares text plus one image or one video to another installed app by launching an explicit
 * ACTION_SEND intent at a fixed activity. share() checks that the app is installed, that its
 * version code is high enough and that data is attached, then shareToCircle validates the media
 * and app key and starts the activity for a result. Every outcome is reported to a static listener
 * as a status code and a message. The receiving side calls handleCallBackMessage with the returned
 * intent, and that method relays success or cancel after a short delay.
 */
package com.garnefen.cn.circlesdk;

import BaseDataType.CircleMultiInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;

import utils.Utils;

/**
 * Shares text plus one image or one video to the com.garnefen.circle app through an explicit intent.
 * Outcomes go to the static listener as CODE_* statuses.
 */
public class CircleApi implements ICIRCLEAPI {
	Context mContext;
	int APP_KEY = -1;
	final String PACKAGE_NAME = "com.garnefen.circle";
	final String TARGET_ACTIVITY = "com.garnefen.circle.XAlien";
	CircleMultiInfo mMultiInfo = null;
	final int CODE_SUCCESS = 10000;
	final int CODE_UNINSTALL_APP = 10001;
	final int CODE_WITHOUT_DATA = 10002;
	final int CODE_WITHOUT_APPKEY = 10003;
	final int CODE_UNSUPPORT_VERSON = 10004;
	final int CODE_WITHOUT_MEDIA_RES = 10005;
	final int CODE_ILLEGAL_URI = 10006;
	final int CODE_UNSUPPORT_VIDEO = 10007;
	final int CODE_ILLEGAL_PARAMETER = 10008;
	final int CODE_ILLEGAL_VIDEO = 10009;
	/**
	 * The first getInstance call fixes the context and app key. Later calls return the same object
	 * and ignore their arguments, so only setAPPKey can change the key.
	 */
	private static CircleApi instance;
	/**
	 * Static, so one listener serves every caller of the singleton.
	 */
	private static OnCallBackListener mCallBackListener;
	/**
	 * Bound to the looper of the thread that built the instance, so delayed callbacks run on that
	 * thread.
	 */
	Handler mMessageHandler = new Handler();
	/**
	 * Reset at the start of every shareToCircle call, then cleared as each part passes validation.
	 */
	boolean withoutImage = true;
	boolean withoutKey = true;
	boolean withoutVideo = true;
	private static final int IMAGE_SUPPORT_VERSION = 17;
	private static final int VIDEO_SUPPORT_VERSION = 30;
	public static final int SHARE_SUCCESS = 0;
	public static final int SHARE_CANCEL = 1;

	private CircleApi(Context context, int appKey) {
		mContext = context;
		APP_KEY = appKey;
	}

	public static synchronized CircleApi getInstance(Context context, int appkey) {
		if (instance == null) {
			instance = new CircleApi(context, appkey);
		}
		return instance;
	}

	@Override
	public void setAPPKey(int appkey) {
		APP_KEY = appkey;
	}

	@Override
	public void handleCallBackMessage(Intent intent, Context context) {
		((Activity) context).finish();
		if (intent != null) {
			int backtype = intent.getExtras().getInt("backtype");
			if (backtype == SHARE_CANCEL && mCallBackListener != null) {
				mMessageHandler.postDelayed(new Runnable() {
					public void run() {
						mCallBackListener.OnMessage(SHARE_CANCEL, "取消分享");
						mMessageHandler.removeCallbacksAndMessages(null);
					}
				}, 800);
			}
			if (backtype == SHARE_SUCCESS && mCallBackListener != null) {
				mMessageHandler.postDelayed(new Runnable() {
					public void run() {
						mCallBackListener.OnMessage(SHARE_SUCCESS, "分享成功");
						mMessageHandler.removeCallbacksAndMessages(null);
					}
				}, 800);
			}
		}

	}

	@Override
	public boolean share() {
		if (isInstallCircle()) {
			if (isSupportVersion()) {
				if (mMultiInfo != null) {
					shareToCircle();
					return true;
				} else {
					if (mCallBackListener != null) {
						mCallBackListener.OnMessage(CODE_WITHOUT_DATA,
								"缺少分享数据");
					}
					return false;
				}
			} else {
				if (mCallBackListener != null) {
					mCallBackListener.OnMessage(CODE_UNSUPPORT_VERSON,
							"当前版本在一起不支持分享");
				}
				return false;
			}
		} else {
			if (mCallBackListener != null) {
				mCallBackListener.OnMessage(CODE_UNINSTALL_APP, "没有安装在一起");
			}
			return false;
		}
	}

	public static void setOnCallBackListener(
			OnCallBackListener listener) {
		mCallBackListener = listener;
	}

	@Override
	public void attachInfo(CircleMultiInfo multInfo) {
		mMultiInfo = multInfo;
	}

	private void linkToAppMarket() {
		try {
			Uri uri = Uri.parse("market://details?id=" + PACKAGE_NAME);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mContext, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareToCircle() {
		try {
			withoutImage = true;
			withoutVideo = true;
			withoutKey = true;
			Intent intent = new Intent();
			intent.setClassName(PACKAGE_NAME, TARGET_ACTIVITY);
			intent.setAction(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (mMultiInfo.getTextObject() != null) {
				intent.putExtra("circle.share.text",
						mMultiInfo.getTextObject().text);
			}

			if (mMultiInfo.getImageObject() != null
					&& mMultiInfo.getImageObject().imgUri != null) {

				if ("content".equals(
						mMultiInfo.getImageObject().imgUri.getScheme())) {
					mMultiInfo.getImageObject().imgUri = Uri
							.parse("file://"
									+ Utils.getAbsoluteImagePath(mMultiInfo
											.getImageObject().imgUri, mContext));
				}

				if (!checkUri(mMultiInfo.getImageObject().imgUri)) {
					if (mCallBackListener != null) {
						mCallBackListener
								.OnMessage(CODE_ILLEGAL_URI, "Uri不合法");
					}
					return;
				}

				withoutImage = false;
				intent.putExtra("circle.share.imgpath",
						mMultiInfo.getImageObject().imgUri);
				intent.setType("image/*");
			}

			if (mMultiInfo.getVideoObject() != null
					&& mMultiInfo.getVideoObject().videoUri != null) {

				if ("content".equals(
						mMultiInfo.getVideoObject().videoUri.getScheme())) {
					mMultiInfo.getVideoObject().videoUri = Uri
							.parse("file://"
									+ Utils.getAbsoluteImagePath(mMultiInfo
											.getVideoObject().videoUri, mContext));
				}

				if (!checkUri(mMultiInfo.getVideoObject().videoUri)) {
					if (mCallBackListener != null) {
						mCallBackListener
								.OnMessage(CODE_ILLEGAL_URI, "Uri不合法");
					}
					return;
				}

				// Runs only after the URI check, so the metadata probe always gets an existing
				// file path.
				if (!checkVideoState(mMultiInfo.getVideoObject().videoUri)) {
					if (mCallBackListener != null) {
						mCallBackListener
								.OnMessage(CODE_ILLEGAL_VIDEO, "视频不合规格");
					}
					return;
				}

				withoutVideo = false;
				intent.putExtra("circle.share.videopath",
						mMultiInfo.getVideoObject().videoUri);
				intent.setType("video/*");
			}

			// The key must be positive, so the default -1, or 0, ends with CODE_WITHOUT_APPKEY.
			if (APP_KEY > 0) {
				withoutKey = false;
				intent.putExtra("circle.share.appname", APP_KEY);
			}

			if (withoutKey == true) {
				if (mCallBackListener != null) {
					mCallBackListener.OnMessage(CODE_WITHOUT_APPKEY,
							"APPKEY不合法");
				}
				return;
			}
			intent.putExtra("circle.share.time", System.currentTimeMillis());
			intent.putExtra("circle.share.packagename", getPackageName());
			// After the media checks, three rules apply in order: some media must be present,
			// video needs version code 30 or more, and image plus video together is refused.
			// Example: an image only, with version 20, passes (20 ≥ 17); a video with version 20
			// reports CODE_UNSUPPORT_VIDEO.
			if (withoutImage && withoutVideo) {
				if (mCallBackListener != null) {

					mCallBackListener.OnMessage(CODE_WITHOUT_MEDIA_RES,
							"请选择一张图片或者一个视频");
				}
			} else {
				if (!withoutVideo) {
					if (getVersionCode() < VIDEO_SUPPORT_VERSION) {
						if (mCallBackListener != null) {
							mCallBackListener.OnMessage(CODE_UNSUPPORT_VIDEO,
									"当前版本在一起不支持分享视频");
						}
						return;
					}
				}

				if ((!withoutVideo) && (!withoutImage)) {
					if (mCallBackListener != null) {
						mCallBackListener.OnMessage(CODE_ILLEGAL_PARAMETER,
								"不能同时分享视频跟图片");
					}
					return;
				}
				((Activity) mContext).startActivityForResult(intent, 0x123);

				if (mCallBackListener != null) {
					mCallBackListener.OnMessage(CODE_SUCCESS, "启动分享");
				}
			}
		} catch (Exception e) {
			Toast.makeText(mContext, "启动分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Accepts durations from 2000 to 300000 ms, width and height of at most 2000, and a path
	 * ending in .mp4 or .MP4. Missing metadata makes Integer.valueOf throw, which returns false.
	 * Example: a 90 s 1920x1080 .mp4 passes, but a 1.5 s clip fails.
	 */
	private boolean checkVideoState(Uri uri) {
		String path = uri.getPath();
		int duration = 0;
		int width = 0;
		int height = 0;

		MediaMetadataRetriever mediaMetadataRetriever1 = new MediaMetadataRetriever();
		try {
			mediaMetadataRetriever1.setDataSource(path);

			duration = Integer
					.valueOf(mediaMetadataRetriever1
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			width = Integer
					.valueOf(mediaMetadataRetriever1
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			height = Integer
					.valueOf(mediaMetadataRetriever1
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			if (duration < 2000 || duration > 300000 || width > 2000
					|| height > 2000) {
				return false;
			} else if (!path.endsWith(".mp4") && !path.endsWith(".MP4")) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		} finally {
			try {
				mediaMetadataRetriever1.release();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Needs a non-null scheme and a path that exists as a local file, so only URIs pointing at
	 * files on this device pass.
	 */
	private boolean checkUri(Uri uri) {
		String path = null;
		if (uri.getScheme() != null) {
			try {
				path = uri.getPath();
				File file = new File(path);
				if (file.exists()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public interface OnCallBackListener {
		public void OnMessage(int status, String whyMessage);
	}

	@Override
	public String getPackageName() {
		return mContext.getPackageName();
	}

	/**
	 * A version code of at least 17 is needed for any share, including image-only ones.
	 */
	private boolean isSupportVersion() {
		if (getVersionCode() < IMAGE_SUPPORT_VERSION) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns 0 when the package is missing, which falls below both version thresholds.
	 */
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Any NameNotFoundException from the lookup means the app is not installed.
	 */
	private boolean isInstallCircle() {
		try {
			synchronized (CircleApi.class) {
				mContext.getPackageManager().getPackageInfo(PACKAGE_NAME,
						PackageManager.GET_ACTIVITIES);
				return true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
