/*
 * Hosts the community screen as an activity that wraps one CommunityLayout and forwards lifecycle,
 * key, permission and activity-result events to it. On creation it first applies saved static
 * settings again if the process was recreated, then builds the layout and restores any saved
 * login. It then decodes the launch intent for login data, a start tab, a share-to-publish request
 * and links. Login and function results arrive either through onActivityResult or through the
 * CommunityActivityResultTask listener, which is registered here and cleared in onDestroy.
 * Requests the layout hands back, such as login, logout or share, go through mICallback to the
 * static host callback and are dropped while none is set.
 */
package com.garnefen.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velrivex.common.chatlist.NotificationDataUtils;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ProtocolParams;
import com.velrivex.framework.ICallback;
import com.velrivex.framework.ICallbackForActivity;
import com.velrivex.framework.OnOutSiteLoginListener;
import com.velrivex.utils.StatusBarUtil;
import com.velrivex.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CommunityActivity extends AppCompatActivity {
	private CommunityLayout mCommunityLayout;

	private Context mContext;
	private Handler mHandler = new Handler();	// Activity主线程更新

	/**
	 * Static so the host can set it before the activity exists; every forwarding method in
	 * mICallback checks it for null.
	 */
	private static ICallbackForActivity sICallbackForActivity;	// 社区与相关应用联系的接口
	/**
	 * Read before the layout is built, because the constructor and each setLoginInfo call receive
	 * it.
	 */
	private boolean mIsShareToCommunity = false;	// 标识选择图片或视频进入圈子进行发布

	private PageDataInfo.LoginInfo mInfo;
	private PageDataInfo.RestoreSaveInfo mRestoreSaveInfo;		// 保存的应用信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// A non-null bundle means the activity is being recreated. Restoring the Community and
		// ProtocolParams statics here, before the layout is constructed, refills values that start
		// over in a new process.
		if(savedInstanceState != null) {
			mRestoreSaveInfo = (PageDataInfo.RestoreSaveInfo) savedInstanceState.getSerializable(Community.RESTORE_ACTIVITY_KEY);
			restoreAppSetting(mRestoreSaveInfo);			// 对于已经被回收的进程，需要重新恢复appCode，appDir等信息
		}

		// 修改系统状态栏的颜色
		StatusBarUtil.setStatusBarColor(this, Utils.GetTitleBgSkinColor());

		if(getIntent().hasExtra(Community.OPEN_PUBLISH_PAGE_KEY)) {		// 是从相片或者视频分享进来的
			mIsShareToCommunity = getIntent().getBooleanExtra(Community.OPEN_PUBLISH_PAGE_KEY, false);
		}

		// The layout must exist before setLoginInfo, decodeIntent and the result listener run,
		// because all of them call into mCommunityLayout.
		mCommunityLayout = new CommunityLayout(this, false, mIsShareToCommunity);	// 社区主页面
		setContentView(mCommunityLayout);
		mCommunityLayout.setOnOutsideCallback(mICallback);				// 返回键的处理响应

		// 对于已经被回收的进程，手动设置登录信息,先不通知登录
		if(mRestoreSaveInfo != null) {	// 设置用户登录信息
			setLoginInfo(CommunityActivity.this
					, mRestoreSaveInfo.user_id	// 用户ID
					, mRestoreSaveInfo.token	// 用户token
					, mRestoreSaveInfo.refresh_token	// 刷新token
					, false);
		}

		decodeIntent(getIntent());				// 唯一需要从主应用传递过来的应用参数列表token等数据

		initResultListener();					// 注册主应用登录的相关监听
	}

	/**
	 * 初始化主应用登录的相关监听
	 */
	private void initResultListener() {
		// Replaces any listener that an earlier instance registered, because the singleton holds
		// only one.
		CommunityActivityResultTask.getInstance().setResultListener(new CommunityActivityResultTask.OnActivityResultListener() {
			// 存储相关用户信息到本地配置文件中
			@Override
			public void onLogin(JSONObject result) {
				// getString throws when any of the three keys is missing, so a partial result is
				// only logged and never applied.
				try {
					String userId = result.getString(Community.USER_ID);
					String token = result.getString(Community.ACCESS_TOKEN);
					String refresh_token = result.getString(Community.REFRESH_TOKEN_KEY);
					CommunityActivity.this.setLoginInfo(mContext, userId, token, refresh_token, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFunctionResult(int type, String[] paths, String extra) {
				// Unlike onActivityResult, this puts the extra into the map even when it is null.
				HashMap<String, Object> params = new HashMap<>();
				params.put(Community.EXTRA_KEY, extra);

				mCommunityLayout.onPageResult(type, paths, params);
			}
		});
	}

	/**
	 * 设置社区和相关应用联系的接口
	 *
	 * @param iCallBack
	 */
	public static void setActivityCallback(ICallbackForActivity iCallBack) {
		sICallbackForActivity = iCallBack;
	}

	/**
	 * 保存接收到的用户信息
	 *
	 * @param context
	 * @param userid
	 * @param token
	 * @param refresh_token
	 * @param isModify
	 */
	private void setLoginInfo(Context context, String userid, String token, String refresh_token, boolean isModify) {
		// code is always 0 here, and each call passes the layout a new LoginInfo.
		mInfo = new PageDataInfo.LoginInfo();
		mInfo.userId = userid;
		mInfo.token = token;
		mInfo.refreshToken = refresh_token;
		mInfo.isModify = isModify;
		mInfo.code = 0;
		mCommunityLayout.setLoginInfo(context, mInfo, mIsShareToCommunity);	// 直接修改社区设置的登录信息并通知
	}

	/**
	 * 分析取出数据的数据内容
	 *
	 * @param intent
	 */
	private void decodeIntent(Intent intent) {
		// Steps run in this order: login, start tab, share publish, URI link, URL link. A share
		// intent without paths finishes the activity and returns before the link steps.
		if(intent == null) return;								// Null数据不作处理

		// 设置用户登录信息，共三个相关字段
		if(intent.hasExtra(Community.USER_ID) && intent.hasExtra(Community.ACCESS_TOKEN)) {
			boolean isModify = false;
			if(intent.hasExtra(Community.MODIFY_USER_INFO_TIME_KEY)) {	// 存在修改信息
				String userModifyInfoTime = intent.getStringExtra(Community.MODIFY_USER_INFO_TIME_KEY);	// 取得用户修改信息
				if(null != userModifyInfoTime) {					// 拿到的修改信息不为null
					// isModify is true only when the incoming time differs from the stored one. Null,
					// an equal value or a missing extra all give false.
					if(!userModifyInfoTime.equals(Configure.getModifyUserInfoTime())) {	// 拿到修改信息和本地修改信息不相等
						// A new time is saved through Configure.saveConfig before the login is
						// applied, so a later launch with the same time gives false.
						Configure.setModifyUserInfoTime(userModifyInfoTime);	// 保存当前的修改信息
						Configure.saveConfig(mContext);
						isModify = true;
					} else {
						 	isModify = false;
					}
				} else {												// 拿到的修改信息为null
					isModify = false;
				}
			} else {													// 不存在修改信息
				isModify = false;
			}

			setLoginInfo(this
					, intent.getStringExtra(Community.USER_ID)			// 用户ID
					, intent.getStringExtra(Community.ACCESS_TOKEN)		// 用户token
					, intent.getStringExtra(Community.REFRESH_TOKEN_KEY)	// 刷新token
					, isModify);

		} else {
			// 没有登录信息则清除存储信息
			mCommunityLayout.clearLoginInfo();
		}

		// 设置跳转到哪个Tab页面
		if(intent.hasExtra(Community.OPEN_BOTTOM_TAB_KEY)) {
			int openType = intent.getIntExtra(Community.OPEN_BOTTOM_TAB_KEY, 1);
			mCommunityLayout.openActivePage(openType);
		}

		// 直接进入摄像功能和圈子发表界面
		if(mIsShareToCommunity) {
			// If PVG_TYPE is present but not an int, the type is CIRCLE (1); if it is absent, the
			// type is 0. Only pvgPaths[0] is published, whatever the array length, and 5 is passed
			// to openPublishPage unchanged.
			int pvgType = intent.hasExtra(Community.PVG_TYPE) ? intent.getIntExtra(Community.PVG_TYPE, Community.CIRCLE) : 0;
			String[] pvgPaths = intent.hasExtra(Community.PVG_PATHS) ? intent.getStringArrayExtra(Community.PVG_PATHS) : null;
			String pvgExtra = intent.hasExtra(Community.PVG_EXTRA) ? intent.getStringExtra(Community.PVG_EXTRA) : null;
			String content = intent.hasExtra(Community.CONTENT_KEY) ? intent.getStringExtra(Community.CONTENT_KEY) : null;

			if(pvgPaths==null || pvgPaths.length<=0) {	// 如未带参数回来，则直接结束掉当前页面
				this.finish();
				return;
			}

			mCommunityLayout.openPublishPage(pvgPaths[0], content, pvgType, pvgExtra, 5);
		}

		// 打开指定页面
		if(intent.hasExtra(Community.OPEN_COMMUNITY_URI_KEY)) {
			Uri uri = Uri.parse(intent.getStringExtra(Community.OPEN_COMMUNITY_URI_KEY));
			this.openLink(uri);
		}

		if(intent.hasExtra(Community.OPEN_COMMUNITY_PAGE_BY_URL_KEY)) {
			String url = intent.getStringExtra(Community.OPEN_COMMUNITY_PAGE_BY_URL_KEY);
			mCommunityLayout.openLink(url);
		}
	}

	/**
	 * 对于被系统回收的应用重新创建时，进行需要的信息恢复
	 * @param info
	 */
	private void restoreAppSetting(PageDataInfo.RestoreSaveInfo info) {
		// Mirrors onSaveInstanceState field by field. Community.init also sets up the DnFile cache
		// again, so recreation repeats that setup.
		Community.init(info.app_code, info.app_dir, info.protocol_header);
		Community.setAppSkinColor(info.app_skin_color, info.app_skin_color_1, info.app_skin_color_2);
		Community.setTitleBarSkinColor(info.app_title_bg_color, info.app_title_pro_color);	// 恢复状态栏的颜色
		ProtocolParams.init(info.app_name, info.community_version, info.environment, info.app_version, info.imei);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With request code 0, result 1 carries login extras and result 2 carries picked media. A
		// missing PVG_EXTRA leaves the params map empty.
		if(requestCode == Community.ACTIVITY_SKIP_REQUEST && resultCode == Community.LOGIN_SKIT_RESULT) {	// 登录结果
			Bundle bundle = data.getExtras();
			if(bundle != null) {
				String userId = bundle.getString(Community.USER_ID);
				String token = bundle.getString(Community.ACCESS_TOKEN);
				String refresh_token = bundle.getString(Community.REFRESH_TOKEN_KEY);
				setLoginInfo(mContext, userId, token, refresh_token, false);
			}
		} else if(requestCode == Community.ACTIVITY_SKIP_REQUEST && resultCode == Community.PVG_SKIP_RESULT) {	// 选择图片或视频结果
			Bundle bundle = data.getExtras();
			if(bundle == null) return;

			try {
				int pvgType = bundle.getInt(Community.PVG_TYPE);
				String[] pvgPaths = bundle.getStringArray(Community.PVG_PATHS);
				String pvgExtra = bundle.getString(Community.PVG_EXTRA);
				HashMap<String, Object> params = new HashMap<>();
				if(pvgExtra != null) {
					params.put(Community.EXTRA_KEY, pvgExtra);
				}
				mCommunityLayout.onPageResult(pvgType, pvgPaths, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Runs for every result, including the two handled above; super sees the result only when
		// the layout reports it unhandled.
		if(!mCommunityLayout.onActivityResult_2(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mCommunityLayout.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so the activity never comes back to the foreground in
		// fullscreen.
		quitFullScreen((Activity)mContext);	// 清楚全屏标识
		mCommunityLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCommunityLayout.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mCommunityLayout.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Maps onRestart to the layout's onRestore; onStart still follows through the normal
		// lifecycle.
		mCommunityLayout.onRestore();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommunityLayout.onClose();
		// After this, login and function results no longer reach this activity's layout.
		CommunityActivityResultTask.getInstance().clearResultListener();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.i("aaa", "onSaveInstanceState: ");

		// 封装所需信息
		PageDataInfo.RestoreSaveInfo info = new PageDataInfo.RestoreSaveInfo();
		info.app_code = Community.APP_CODE;
		info.app_dir = Community.APP_DIR;
		info.app_name = ProtocolParams.sApp_name;
		info.app_skin_color = Community.s_APP_SKIN_COLOR;
		info.app_skin_color_1 = Community.s_APP_SKIN_COLOR1;
		info.app_skin_color_2 = Community.s_APP_SKIN_COLOR2;
		info.app_title_bg_color = Community.s_TITLE_BAR_SKIN_COLOR;
		info.app_title_pro_color = Community.s_TITLE_PRO_SKIN_COLOR;
		info.app_version = ProtocolParams.sMainAppVersion;
		info.community_version = ProtocolParams.sVersion;
		info.environment = ProtocolParams.sEnvironment;
		info.protocol_header = Community.PROTOCOL_HEADER;
		info.imei = ProtocolParams.sIMei;
		info.user_id = Configure.getLoginUid();
		info.token = Configure.getLoginToken();
		info.refresh_token = Configure.getRefreshToken();

		// 按Tag保存信息
		outState.putSerializable(Community.RESTORE_ACTIVITY_KEY, info);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 返回键响应
	 */
	@Override
	public void onBackPressed() {
		// Back presses go only to the layout and super is never called, so closing depends on the
		// layout calling mICallback.onBack.
		mCommunityLayout.onBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		// The layout handles the key first; keys it does not handle fall through to the default
		// handling.
		if(mCommunityLayout.onActivityKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		if(mCommunityLayout.onActivityKeyUp(keyCode, event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 版本6.0后的动态权限申请
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		mCommunityLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 跳转到圈子指定页面
	 * @param uri
	 */
	public void openLink(Uri uri) {
		if(uri == null) return;

		String url = uri.toString();
		if(url.startsWith(Community.PROTOCOL_HEADER)) {
			url = url.replace(Community.PROTOCOL_HEADER, "sns");

			String pid = uri.getQueryParameter("pid");
			// A pid of 1280014 goes only to the host's openForgetPwdPage and never reaches the
			// layout, even when no host callback is set.
			if(!TextUtils.isEmpty(pid) && String.valueOf(1280014).equals(pid)) {
				if(sICallbackForActivity != null)
					sICallbackForActivity.openForgetPwdPage(mContext);
				return;
			}

			mCommunityLayout.openWapLink(pid, url);
		}
	}

	/**
	 * 取消全屏状态
	 * @param activity
	 */
	private void quitFullScreen(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 设置全屏
	 * @param activity
	 */
	private void setFullScreen(Activity activity){
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/******************************************* 从主应用跳到社区跟相关页面相应 *****************************************/
	private ICallback mICallback = new ICallback() {
		@Override
		public void onBack(Object... objects) {	// 收到外部消息，直接进行关闭当前Activity
			CommunityActivity.this.finish();
			return;
		}

		@Override
		public void logout(boolean isForced) {
			// The local login is cleared before the host is told, so it is cleared even when no
			// host callback is set.
			mCommunityLayout.clearLoginInfo();
			if(sICallbackForActivity != null)
				sICallbackForActivity.logout(mContext, isForced);
		}

		@Override
		public void onLogin(OnOutSiteLoginListener listener) {
			if(sICallbackForActivity != null) {
				sICallbackForActivity.onLogin(mContext, listener);
			}
		}

		@Override
		public void onPublish() {
			return;
		}

		@Override
		public void onRegistration() {
			if(sICallbackForActivity != null) {
				sICallbackForActivity.onRegistration(mContext);
			}
		}

		@Override
		public void onBindPhone(OnOutSiteLoginListener listener) {
			if(sICallbackForActivity != null) {
				sICallbackForActivity.onBindPhone(mContext, listener);
			}
		}

		@Override
		public void openFunction(HashMap<String, Object> params) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.openFunction(mContext, params);
		}

		@Override
		public void openPhotoPicker(HashMap<String, Object> params) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.openPhotoPicker(mContext, params);
		}

		@Override
		public void onNewMessage(NotificationDataUtils.Type type, int count) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.onNewMessage(mContext, type, count);
		}

		@Override
		public void onJoinActivity(String id) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.onJoinActivity(mContext, id);
		}

		@Override
		public void onSoftWen(final String search) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.onSoftWen(mContext, search);
		}

		@Override
		public void onShare(final int id, PageDataInfo.ShareInfo2 shareInfo){
			if(sICallbackForActivity != null)
				sICallbackForActivity.onShare(mContext, id, shareInfo);
		}

		@Override
		public void refreshUserInfo(PageDataInfo.UserInfo info) {
			if(sICallbackForActivity != null)
				sICallbackForActivity.refreshUserInfo(mContext, info);		// 返回应用刷新个人信息
		}

		@Override
		public void openAgreementUrl(String url) {
			if(sICallbackForActivity != null) {				// 返回应用打开url对应的Url
				sICallbackForActivity.openAgreementUrl(mContext, url);
			}
		}

		@Override
		public void getJiFenCount(String id) {
			return;
		}

		@Override
		public void OpenJiFen(int id) {
			return;
		}

		@Override
		public void openTemplateUrl(String url) {
			return;
		}
	};
}
