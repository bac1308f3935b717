/*
 * Hosts the community UI inside the host Activity: a home view built by reflection sits at the
 * bottom, and IPage views are stacked over it in mPages, with the last one added on top. Activity
 * lifecycle calls, key events, results and permission results go only to that top page. Back
 * presses close the top page or, once no pages are left, exit. Login data is written to Configure,
 * and the result for the host app leaves through mOutSideCallback or by finishing the Activity.
 * The statics main and sContext point at the newest instance after construction and after each
 * onResume.
 */
package com.garnefen.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.share.ShareData;
import com.velrivex.framework.ICallback;
import com.velrivex.framework.IPage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区的主布局：底层是社区首页，其上按栈弹出各个页面(IPage)。Activity的生命周期、按键、
 * 返回结果都转给栈顶页面；需要主应用做的事（登录、拍照、分享、退出）经 mOutSideCallback 交出去。
 */
public class CommunityLayout extends FrameLayout {

	/** 当前的社区布局，页面通过它弹出与关闭 */
	public static CommunityLayout main;
	/**
	 * Set by the constructor and again in onResume. clearLoginInfo saves through it and skips
	 * saving while it is null.
	 */
	public static Context sContext;
	/** 毛玻璃背景，几个弹出页共用 */
	public static Bitmap gaosiBmp;
	/**
	 * Static, so it outlives any one layout. The constructor clears it unless told this is a
	 * restore, which keeps popupPageUri and extra readable during a restore.
	 */
	public static RestoreInfo sRestoreInfo = new RestoreInfo();
	public static NotificationInfo notificationInfo = new NotificationInfo();
	public static SkinManager mSManager = new SkinManager();

	/**
	 * May be null. exit then finishes the Activity itself, and getJiFenCount does nothing.
	 */
	public ICallback mOutSideCallback;

	/**
	 * Stack of popped pages, oldest first, with the top as the last element. Each entry is also a
	 * child view of this layout, above mHomePage.
	 */
	private final ArrayList<IPage> mPages = new ArrayList<IPage>();
	/**
	 * Null when the home class cannot be built. Tab switching and links that are not pages are
	 * then skipped.
	 */
	private View mHomePage;
	/**
	 * Last tab asked for through openActivePage, after locked tabs have fallen back to the meeting
	 * tab.
	 */
	private int mActivePage = Community.MEETING_PAGE;
	/**
	 * When true and no page is popped, onPageResult opens the publish page with the first returned
	 * path.
	 */
	private boolean mIsShareToCommunity;
	private PageDataInfo.LoginInfo mLoginInfo;
	/**
	 * Kept so that onResume can put the full-screen flag back after the Activity returns.
	 */
	private boolean mStateBarHidden = false;
	/**
	 * Stays -1 until returnMsg stores a code. exit hands whatever is stored to onBack.
	 */
	private int mReturnCode = -1;

	/**
	 * 进程被回收后恢复页面用的信息：弹出页的协议链接和它的数据
	 */
	public static class RestoreInfo {
		public boolean isRestore = false;
		public String popupPageUri;
		public Object extra;

		/**
		 * Marks a restore as pending. The constructor keeps these values only when it is built
		 * with isRestore true.
		 */
		public void setRestore(String uri, Object extra) {
			this.isRestore = true;
			this.popupPageUri = uri;
			this.extra = extra;
		}

		public void clear() {
			isRestore = false;
			popupPageUri = null;
			extra = null;
		}
	}

	/**
	 * 消息通知栏用的主应用信息
	 */
	public static class NotificationInfo {
		public int stateIcon;
		public int notifyIcon;
		public int appNameResourceId;
		public String packName;
		public String activityName;
	}

	/**
	 * 按主题色设置图标
	 */
	public static class SkinManager {
		/**
		 * A null view is ignored. Otherwise the image is set first, then Utils.AddSkin applies the
		 * theme to the view.
		 */
		public void setDrawable(ImageView view, int resId) {
			if (view == null) {
				return;
			}
			view.setImageResource(resId);
			Utils.AddSkin(view.getContext(), view);
		}
	}

	public CommunityLayout(Context context) {
		// Not a restore and not a share entry, so any saved RestoreInfo is cleared.
		this(context, false, false);
	}

	/**
	 * @param context            Activity
	 * @param isRestore          是否为进程回收后的恢复
	 * @param isShareToCommunity 是否是从主应用带着图片或视频进来发布
	 */
	public CommunityLayout(Context context, boolean isRestore, boolean isShareToCommunity) {
		super(context);
		// The statics are set before the home page is built, so code that runs while it is being
		// constructed already sees this instance.
		main = this;
		sContext = context;
		Utils.init(context);
		mIsShareToCommunity = isShareToCommunity;
		// A fresh start drops restore info left over from an earlier instance, because
		// sRestoreInfo is static.
		if (!isRestore) {
			sRestoreInfo.clear();
		}
		mHomePage = createHomePage(context);
		if (mHomePage != null) {
			addView(mHomePage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private static View createHomePage(Context context) {
		// Loads the home class by name and calls its Context constructor. Any failure, a missing
		// class included, is printed and yields null, which leaves the layout with no home view.
		try {
			Class<?> cls = Class.forName("com.velrivex.common.mainpage.CommunityMainPage");
			return (View) cls.getConstructor(Context.class).newInstance(context);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setOnOutsideCallback(ICallback callback) {
		mOutSideCallback = callback;
	}

	// ---------------- 登录 ----------------

	public void setLoginInfo(Context context, PageDataInfo.LoginInfo info, boolean isShareToCommunity) {
		// The share flag is updated even when info is null. A null info clears the stored login.
		// Otherwise the user id, token and refresh token are copied to Configure and saved with
		// the given context.
		mLoginInfo = info;
		mIsShareToCommunity = isShareToCommunity;
		if (info == null) {
			clearLoginInfo();
			return;
		}
		Configure.setLoginUid(info.userId);
		Configure.setLoginToken(info.token);
		Configure.setRefreshToken(info.refreshToken);
		Configure.saveConfig(context);
	}

	public void clearLoginInfo() {
		mLoginInfo = null;
		// Empty strings stand for logged out, and they are saved only while sContext is set.
		Configure.setLoginUid("");
		Configure.setLoginToken("");
		Configure.setRefreshToken("");
		if (sContext != null) {
			Configure.saveConfig(sContext);
		}
	}

	// ---------------- 页面栈 ----------------

	public void popupPage(IPage page) {
		popupPage(page, false);
	}

	/**
	 * @param page    要弹出的页面，必须是View
	 * @param stopTop 弹出前是否先暂停当前栈顶页面
	 */
	public void popupPage(IPage page, boolean stopTop) {
		// Only View pages can be stacked. Anything else is ignored and gets no lifecycle calls.
		if (!(page instanceof View)) {
			return;
		}
		IPage top = getTopPage();
		// Pausing the old top is optional. With stopTop false, it stays resumed under the new
		// page.
		if (top != null && stopTop) {
			top.onPause();
		}
		mPages.add(page);
		View view = (View) page;
		// Detaches the view from any earlier parent first, because addView throws if the child
		// already has one.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The new page gets onStart and then onResume, only after it is attached.
		page.onStart();
		page.onResume();
	}

	/**
	 * @param hideStateBar 弹出的页面是否全屏（隐藏状态栏）
	 */
	public void popupPage(IPage page, boolean stopTop, boolean hideStateBar) {
		popupPage(page, stopTop);
		if (hideStateBar) {
			hideStateBar();
		}
	}

	public void popupPageAnim(IPage page, int animType) {
		popupPageAnim(page, animType, false);
	}

	/**
	 * 带进场动画弹出：1 从右进，2 从左进，3 从下进，4 从上进，其他 渐显
	 */
	public void popupPageAnim(IPage page, int animType, boolean stopTop) {
		// The animation starts after the page is added. A non-View page is neither added nor
		// animated.
		popupPage(page, stopTop);
		if (page instanceof View) {
			((View) page).startAnimation(createAnimation(animType));
		}
	}

	private static Animation createAnimation(int animType) {
		Animation anim;
		// Offsets are fractions of the view's own size and all end at 0. Case 1 starts one width
		// to the right, 2 one width to the left, 3 one height below and 4 one height above. Any
		// other value fades from alpha 0 to 1, and every variant lasts 300 ms.
		switch (animType) {
			case 1:
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				break;
			case 2:
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				break;
			case 3:
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				break;
			case 4:
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
				break;
			default:
				anim = new AlphaAnimation(0, 1);
				break;
		}
		anim.setDuration(300);
		return anim;
	}

	public void closePopupPage(IPage page) {
		// Null and pages not in the stack are ignored, so a second close of the same page does
		// nothing.
		if (page == null || !mPages.remove(page)) {
			return;
		}
		// The closed page gets onPause, onStop and onClose in that order, before its view is
		// removed.
		page.onPause();
		page.onStop();
		page.onClose();
		removeView((View) page);
		// The page now on top, if any, is resumed. With an empty stack the home view is not told.
		IPage top = getTopPage();
		if (top != null) {
			top.onResume();
			top.isActivePage();
		}
	}

	public void closeAllPopupPage() {
		// Closes from the top down. Each call removes one entry, so the loop ends with the stack
		// empty.
		while (!mPages.isEmpty()) {
			closePopupPage(mPages.get(mPages.size() - 1));
		}
	}

	private IPage getTopPage() {
		return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
	}

	// ---------------- 打开页面 ----------------

	/**
	 * 打开底部的某个Tab：Community.MEETING_PAGE、FRIEND_PAGE、CHAT_PAGE、MINE_PAGE
	 */
	public void openActivePage(int type) {
		// Chat and mine fall back to the meeting tab when Community.getCanOpenSociality() is
		// false. For example, CHAT_PAGE then becomes MEETING_PAGE and is stored as such.
		if ((type == Community.CHAT_PAGE || type == Community.MINE_PAGE) && !Community.getCanOpenSociality()) {
			type = Community.MEETING_PAGE;
		}
		mActivePage = type;
		// All popped pages are closed so the chosen tab is visible.
		closeAllPopupPage();
		if (mHomePage != null) {
			Utils.callMethod(mHomePage, "selectTab", type - 1);
		}
	}

	public void openMeetPage() {
		openActivePage(Community.MEETING_PAGE);
	}

	public void openCirclePage() {
		openActivePage(Community.FRIEND_PAGE);
	}

	public void openChatListPage() {
		openActivePage(Community.CHAT_PAGE);
	}

	public void openMePage() {
		openActivePage(Community.MINE_PAGE);
	}

	/**
	 * 打开社区协议链接（sns://...?pid=xxx&...），其他链接交给首页处理
	 */
	public void openLink(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Uri uri = Uri.parse(url);
		// The pid is read from the query only for hierarchical URIs, since opaque ones have no
		// query to read.
		String pid = uri.isHierarchical() ? uri.getQueryParameter("pid") : null;
		if (TextUtils.isEmpty(pid) && uri.getHost() != null && TextUtils.isDigitsOnly(uri.getHost())) {
			pid = uri.getHost();
		}
		// pid may still be null here. openWapLink then hands the url to the home view.
		openWapLink(pid, url);
	}

	public void openWapLink(String pid, String url) {
		IPage page = null;
		// Only a pid made of digits is loaded. parseInt can still overflow, for example on
		// "99999999999", and that case is caught and treated as no page.
		if (!TextUtils.isEmpty(pid) && TextUtils.isDigitsOnly(pid)) {
			try {
				page = PageLoader.loadPage(Integer.parseInt(pid), getContext());
			} catch (NumberFormatException e) {
				page = null;
			}
		}
		// A loaded page gets every query parameter as a param, where a repeated key keeps its
		// first value, as getQueryParameter returns. It then slides in from the right.
		if (page != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			Uri uri = Uri.parse(url);
			if (uri.isHierarchical()) {
				for (String key : uri.getQueryParameterNames()) {
					params.put(key, uri.getQueryParameter(key));
				}
			}
			page.setParams(params);
			popupPageAnim(page, 1);
		} else if (mHomePage != null) {
			Utils.callMethod(mHomePage, "openUrl", url);
		}
	}

	/**
	 * 带图片或视频打开发布页
	 */
	public void openPublishPage(String path, String content, int type, String extra, int pageIn) {
		// extra is a JSON string turned into ShareExtraInfo. The page is pushed, sliding up,
		// before setPageIn and setData run. The single path is wrapped as a one-element array.
		ShareData.ShareExtraInfo extraInfo = Utils.getKeyValueFromJson(extra);
		IPage page = PageLoader.loadPage(1280185, getContext());
		if (page == null) {
			return;
		}
		popupPageAnim(page, 3);
		page.callMethod("setPageIn", pageIn);
		page.callMethod("setData", new String[]{path}, content, type, extraInfo);
	}

	public void openPublishPageNormal(String[] paths, ShareData.ShareExtraInfo extraInfo, int type, String topic, PageDataInfo.ActivityInfo activityInfo) {
		openPublish(paths, extraInfo, type, topic, activityInfo, true);
	}

	public void openPublishPageNoEdit(String[] paths, ShareData.ShareExtraInfo extraInfo, int type, String topic, PageDataInfo.ActivityInfo activityInfo) {
		openPublish(paths, extraInfo, type, topic, activityInfo, false);
	}

	private void openPublish(String[] paths, ShareData.ShareExtraInfo extraInfo, int type, String topic, PageDataInfo.ActivityInfo activityInfo, boolean canEdit) {
		// Shared by openPublishPageNormal (canEdit true) and openPublishPageNoEdit (canEdit
		// false). It loads the same page id as openPublishPage and sets the edit flag, topic and
		// activity info before the paths, with null content.
		IPage page = PageLoader.loadPage(1280185, getContext());
		if (page == null) {
			return;
		}
		popupPageAnim(page, 3);
		page.callMethod("setCanEdit", canEdit);
		page.callMethod("setTopic", topic);
		page.callMethod("setActivityInfo", activityInfo);
		page.callMethod("setData", paths, null, type, extraInfo);
	}

	public void openGroupChatPage(String chatId, String circleId, String uniqueKey, String title, String icon, boolean fromNotify) {
		joinGroupChat(chatId, circleId, uniqueKey, title, icon, fromNotify);
	}

	public void joinGroupChat(String chatId, String circleId, String uniqueKey, String title, String icon, boolean fromNotify) {
		IPage page = PageLoader.loadPage(1280000012, getContext());
		if (page == null) {
			return;
		}
		// Unlike the publish pages, the chat info is set before the page is pushed, so it is in
		// place when onStart and onResume run.
		page.callMethod("setChatInfo", chatId, circleId, uniqueKey, title, icon, fromNotify);
		popupPageAnim(page, 1);
	}

	/** 群聊有变化，通知各页面刷新 */
	public void updateSubGroupChat() {
		com.velrivex.framework.Event.sendEvent(com.velrivex.framework.EventId.GROUP_CHAT_CHANGED);
	}

	public void getJiFenCount(String userId) {
		// Passed straight to the host. Nothing happens when no callback is set.
		if (mOutSideCallback != null) {
			mOutSideCallback.getJiFenCount(userId);
		}
	}

	// ---------------- 状态栏 ----------------

	public void showStateBar() {
		// The flag is recorded even when the window cannot be changed. onResume reads it to decide
		// whether to reapply full screen.
		mStateBarHidden = false;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void hideStateBar() {
		mStateBarHidden = true;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	// ---------------- 退出 ----------------

	/**
	 * 记下返回主应用的结果码；0 成功，1 取消。exit 时交给主应用
	 */
	public void returnMsg(int code) {
		returnMsg(code, true);
	}

	/**
	 * @param exit 记下后是否马上退出社区
	 */
	public void returnMsg(int code, boolean exit) {
		// The code is stored even when exit is false, and a later exit sends it.
		mReturnCode = code;
		if (exit) {
			exit();
		}
	}

	public void exit() {
		// Pages are closed first so each gets its onClose. Then the host's onBack receives
		// mReturnCode, or, with no callback, the Activity is finished.
		closeAllPopupPage();
		if (mOutSideCallback != null) {
			mOutSideCallback.onBack(mReturnCode);
		} else if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	public void confirmExit(Context context) {
		// Exits only on the positive button, and cancel just dismisses. The context must be able
		// to show a dialog, as an Activity can.
		new AlertDialog.Builder(context)
				.setMessage(R.string.community_exit_confirm)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	// ---------------- Activity 转发 ----------------

	/**
	 * 返回键：先给栈顶页面处理，页面不处理就关掉它；没有弹出页时退出社区
	 */
	public void onBack() {
		IPage top = getTopPage();
		if (top != null) {
			// A page that returns true from onBack has handled it and stays, while false closes
			// it. The home view never sees back; with no pages, the community exits.
			if (!top.onBack()) {
				closePopupPage(top);
			}
			return;
		}
		exit();
	}

	public void onPageResult(int requestCode, String[] paths, HashMap<String, Object> params) {
		IPage top = getTopPage();
		if (top != null) {
			top.onPageResult(requestCode, paths, params);
		} else if (mIsShareToCommunity && paths != null && paths.length > 0) {
			Object extra = params == null ? null : params.get(Community.EXTRA_KEY);
			openPublishPage(paths[0], null, requestCode, extra == null ? null : extra.toString(), 5);
		}
	}

	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		IPage top = getTopPage();
		// False when there is no page or the page does not consume it, which leaves the Activity
		// to handle it.
		return top != null && top.onActivityResult_2(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		IPage top = getTopPage();
		if (top != null) {
			// Only the top page hears the permission result.
			top.callMethod("onRequestPermissionsResult", requestCode, permissions, grantResults);
		}
	}

	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		IPage top = getTopPage();
		return top != null && top.onActivityKeyDown(keyCode, event);
	}

	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		IPage top = getTopPage();
		return top != null && top.onActivityKeyUp(keyCode, event);
	}

	public void onStart() {
		// Only the top page follows the Activity's start, pause, stop and restore. Pages beneath
		// it are left as they were.
		IPage top = getTopPage();
		if (top != null) {
			top.onStart();
		}
	}

	public void onResume() {
		// Points the statics back at this instance in case another layout replaced them, then
		// resumes the top page and reapplies full screen if a page had hidden the status bar.
		sContext = getContext();
		main = this;
		IPage top = getTopPage();
		if (top != null) {
			top.onResume();
		}
		if (mStateBarHidden) {
			hideStateBar();
		}
	}

	public void onPause() {
		IPage top = getTopPage();
		if (top != null) {
			top.onPause();
		}
	}

	public void onStop() {
		IPage top = getTopPage();
		if (top != null) {
			top.onStop();
		}
	}

	public void onRestore() {
		IPage top = getTopPage();
		if (top != null) {
			top.onRestore();
		}
	}

	public void onClose() {
		// Each page, top first, gets onClose only, without the onPause and onStop that
		// closePopupPage sends. Then the stack and every child view, the home view included, are
		// dropped, and the shared blur bitmap is cleared.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			mPages.get(i).onClose();
		}
		mPages.clear();
		removeAllViews();
		gaosiBmp = null;
		// Another layout may have taken over main, and that reference is left alone.
		if (main == this) {
			main = null;
		}
	}
}
