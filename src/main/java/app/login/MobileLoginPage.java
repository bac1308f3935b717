/*
 * Runs the phone-number login flow as a six-state machine. pageState picks which BaseLoginView
 * sits in pageContainer; switchPage moves forward on a page's result and returnToPreviousPage
 * moves back. Each move usually builds a new view, crossfades it over the old one and gives it the
 * shared loginInfo and pageCallback. SetData creates the first page, so it must run before any
 * transition. After a page reports login, the account's deletion status is fetched and a pending
 * deletion may be undone. Followed channels and a stored per-user flag then decide between
 * site.openHome and site.openAlt.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.data.StringPair;
import app.util.AppUtils;
import app.util.UserSession;
import app.site2.BaseNavSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.login2.view.BaseLoginView;
import cn.garmevio.login2.view.CodeInputView;
import cn.garmevio.login2.view.LoginViewPager;
import cn.garmevio.login2.view.PasswordLoginView;
import cn.garmevio.login2.view.SetPasswordView;
import cn.garmevio.login2.view.ViewPagerIndicator;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.loginlibs.data.AccessTokenInfo;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.InterestKeys;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.videotext.turncaption.WaitDialog;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.minepage.follow.channel.FollowChannelPresenter2;
import com.velrivex.common.minepage.follow.channel.FollowChannelView;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

import java.util.HashMap;
import java.util.List;

public class MobileLoginPage extends KeyHandlingPage implements FollowChannelView, CallbackListener {

	/**
	 * True while the agreement handler is showing; it is passed to LoginHelper.adjustTranslation
	 * together with the current page's available height.
	 */
	private boolean agreementChecked = false;
	/**
	 * 当前页面：
	 * 1.输入手机号界面
	 * 2.输入密码界面
	 * 3.注册输入验证码界面
	 * 4.注册设置密码界面
	 * 5.找回密码设置密码界面
	 * 6.找回密码输入验证码界面
	 */
	protected int pageState = 1;
	/**
	 * 登录信息
	 */
	private PhoneInfo loginInfo = new PhoneInfo();
	protected LoginViewPager viewPager;
	protected FrameLayout bannerContainer;
	protected FrameLayout pageContainer;
	protected ViewPagerIndicator pageIndicator;
	protected ImageView backView;
	/**
	 * These four fields hold the views for the page states; most transitions set the replaced
	 * view's field to null after its root view is handed to crossfade, so later forwarded calls
	 * such as refresh or onActivityResult skip it.
	 */
	private cn.garmevio.login2.view.MobileLoginView loginPage;
	private CodeInputView registerPage;
	private SetPasswordView findPage;
	private PasswordLoginView bindPage;
	private FollowChannelPresenter2 followChannelView;
	/**
	 * The page now on screen; transitions set it, and both switchPage and returnToPreviousPage
	 * re-attach pageCallback and loginInfo to it at the end.
	 */
	private BaseLoginView currentPage;
	/**
	 * Wait dialog for an in-flight undo of account deletion; created lazily and dismissed on a
	 * later normal status reply or on any request failure.
	 */
	private WaitDialog undoAccountDialog;
	private BaseNavSite site;
	/**
	 * Callbacks from the phone-entry page: a checked phone moves to the password page through
	 * switchPage(true), a reported login starts the post-login checks, and a frozen account
	 * behaves like pressing back.
	 */
	private cn.garmevio.login2.view.MobileLoginView.MobileLoginListener loginPageListener = new cn.garmevio.login2.view.MobileLoginView.MobileLoginListener() {
		@Override
		public void onCodeClick() {
			// The keyboard is hidden before handing off to site.openWhiteTheme.
			BitmapUtils2.hideKeyboard(MobileLoginPage.this);
			site.openWhiteTheme(getContext());
		}

		@Override
		public void onPhoneChecked(String phone) {
			switchPage(true);
		}

		@Override
		public void onLoginSuccess() {
			showFollowChannel();
		}

		@Override
		public void onAccountFrozen() {
			onBack();
		}
	};
	/**
	 * Shared result listener for every sub-page: the int form only re-applies the bottom offset,
	 * and the Object form drives switchPage with the page's data.
	 */
	private BaseLoginView.ResultListener pageCallback = new BaseLoginView.ResultListener() {
		@Override
		public void onResult(int page) {
			//改变底部偏移量
			LoginHelper.adjustTranslation(MobileLoginPage.this, currentPage.getAvailableHeight(), agreementView, agreementChecked);
		}

		@Override
		public void onResult(Object data) {
			//跳转页面
			switchPage(data);
		}
	};
	/**
	 * 防止页面之间切换时候过快导致的事件响应
	 */
	protected boolean inputBlocked = false;
	protected View rootView;


	public MobileLoginPage(Context context, BaseSite site) {
		super(context, site);
		// Paired with onPageEndByRes in onClose.
		MyBeautyStat.onPageStartByRes(context, R.string.手机登录页);
		// The site passed in must be a BaseNavSite, or this cast throws.
		this.site = (BaseNavSite) site;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		rootView = inflater.inflate(R.layout.login_mobile_layout, this, true);
		bindViews(rootView);
		// The agreement handler toggles agreementChecked, recomputes the page offset, and forwards
		// show and hide to the current page as task start and task end.
		agreementView = new BackHandler((Activity) getContext(), this, new BackHandler.BackHandlerCallback() {
			@Override
			public void onShow(BackHandler e) {
				agreementChecked = true;
				LoginHelper.adjustTranslation(MobileLoginPage.this, currentPage.getAvailableHeight(), agreementView, agreementChecked);
				if (currentPage != null) {
					currentPage.onTaskStart(e);
				}
			}

			@Override
			public void onHide(BackHandler e) {
				agreementChecked = false;
				LoginHelper.adjustTranslation(MobileLoginPage.this, currentPage.getAvailableHeight(), agreementView, agreementChecked);
				if (currentPage != null) {
					currentPage.onTaskEnd(e);
				}
			}
		});
	}

	private BackHandler agreementView;

	private void bindViews(View contentView) {
		backView = contentView.findViewById(R.id.back);
		viewPager = contentView.findViewById(R.id.viewpager);
		bannerContainer = contentView.findViewById(R.id.bannerFr);
		pageContainer = contentView.findViewById(R.id.pageContainer);
		pageIndicator = contentView.findViewById(R.id.indicator);
		// Tapping the container hides the keyboard; registering a click listener also makes the
		// container consume taps that would otherwise reach views beneath it.
		pageContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防穿透下方
				BitmapUtils2.hideKeyboard(MobileLoginPage.this);
			}
		});
		// The back arrow takes the same path as the back key through onBack.
		backView.setOnTouchListener(new LongPressTouchDefaultB() {
			@Override
			public void onClick(View v) {
				returnToPreviousPage();
			}
		});
		// The indicator's dot count comes from the pager's resource length, and the listener below
		// keeps its index in step with the selected page.
		pageIndicator.setCount(viewPager.getResLength());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				pageIndicator.setIndex(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Posts a status check only when both a stored user id and access token exist; otherwise
	 * nothing is sent and no success or failure callback follows.
	 */
	private void requestAccountStatus() {
		SettingManager settingManager = SettingManager.getInstance(getContext());
		String userId = settingManager.getUserId(false);
		String token = settingManager.getAccessToken(false);
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
			String req = RequestParam.checkAccountStatus(Long.valueOf(userId), token);
			HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT_STATUS, req, this, LoginConstant.DEL_ACCOUNT_STATUS);
		}
	}

	/**
	 * Toasts and dismisses only when the undo wait dialog was created, so a login with a normal
	 * status shows nothing here.
	 */
	private void showUndoSuccess() {
		if (undoAccountDialog != null) {
			ToastDialogs.showToast(getContext(), getResources().getString(R.string.toast_undo_account_success), 0, 0);
			undoAccountDialog.dismiss();
		}
	}

	/**
	 * 去首页
	 */
	private void goHome() {
		// Declining to undo the deletion ends the session here.
		UserSession.logout(getContext(), true, true);
	}

	/**
	 * Reads the per-user flag stored under InterestKeys.getKey(userId), defaulting to "0". A value
	 * of "0" opens site.openAlt, and any other value completes login. For example, a user with no
	 * stored flag gets "0" and goes to openAlt.
	 */
	private void checkAccountOrLogin() {
		SettingManager settingManager = SettingManager.getInstance(getContext());
		String userId = settingManager.getUserId(false);
		String tag = SettingsStorage.getString(getContext(), (Object) InterestKeys.getKey(userId), "0");
		boolean b = "0".equals(tag);
		if (b) {
			site.openAlt(getContext(), null);
		} else {
			onLoginSuccess();
		}
	}


	/**
	 * Entry point after a sub-page reports login. The presenter is created once and reports back
	 * through this page's FollowChannelView methods, but channels are loaded only after the
	 * account status reply.
	 */
	private void showFollowChannel() {
		BitmapUtils2.hideKeyboard(this);
		if (followChannelView == null) {
			followChannelView = new FollowChannelPresenter2(getContext());
			followChannelView.setLoadingView(this);
		}
		requestAccountStatus();
	}

	/**
	 * 登录成功的一些操作
	 */
	private void onLoginSuccess() {
		// Home is opened first, then the success toast is shown.
		site.openHome(getContext());
		AppUtils.showToast(getContext(), getResources().getString(R.string.toast_login_success));
	}

	/**
	 * The dialog is reused across attempts and reset to its processing state before each show.
	 */
	private void showUndoAccountDialog() {
		if (undoAccountDialog == null) {
			undoAccountDialog = new WaitDialog((Activity) getContext());
		}
		undoAccountDialog.resetToProcessing();
		undoAccountDialog.show();
	}

	/**
	 * The left button undoes the account deletion: it shows the wait dialog, then sends the
	 * request. The right button logs out without undoing.
	 */
	private void showCloseAccountConfirm() {
		ToastDialogs.showDialogWithCallback(getContext(), "", getResources().getString(R.string.login_undo_close_account_dialog_content),
				getResources().getString(R.string.login_undo_close_account_dialog_dialog_ok),
				getResources().getString(R.string.login_undo_close_account_dialog_dialog_cancel), true, new TextDialog.ClickListener() {
					@Override
					public void onLeftClick(TextDialog dialog) {
						//请求删除账号
						showUndoAccountDialog();
						requestDeleteAccount();
						dialog.dismiss();
					}

					@Override
					public void onRightClick(TextDialog dialog) {
						goHome();
						dialog.dismiss();
					}

					@Override
					public void onDismiss() {

					}
				});
	}

	/**
	 * Sends DEL_ACCOUNT with fixed reason arguments; with no stored user id or token nothing is
	 * sent and no callback follows.
	 */
	private void requestDeleteAccount() {
		SettingManager settingManager = SettingManager.getInstance(getContext());
		String userId = settingManager.getUserId(false);
		String token = settingManager.getAccessToken(false);
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
			String req = RequestParam.delAccount(Long.valueOf(userId), token, "不喜欢", "1");
			HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT, req, this, LoginConstant.DEL_ACCOUNT);
		}
	}

	/**
	 * Set from SetData; when true, the flow starts on the password page and backing out of it
	 * leaves the site instead of returning to phone entry.
	 */
	private boolean fromBindConflict;

	@Override
	public void SetData(HashMap<String, Object> params) {
		// Only the country code and phone are copied into this page's own loginInfo, and a missing
		// fromBindConflict key keeps the earlier value.
		if (params != null) {
			Object mobile = params.get("loginInfo");
			if (mobile != null) {
				PhoneInfo phoneInfo = (PhoneInfo) mobile;
				loginInfo.countryCode = phoneInfo.countryCode;
				loginInfo.phone = phoneInfo.phone;
				// currentPage is null on the first call, so this only updates a page built by an
				// earlier SetData.
				if (currentPage != null) {
					currentPage.setLoginInfo(loginInfo);
				}
			}
			Object using = params.get("fromBindConflict");
			if (using != null) {
				fromBindConflict = (boolean) using;
			}
		}
		//是否从绑定异常页面跳转
		if (fromBindConflict) {
			//变成绑定页面
			bindPage = new PasswordLoginView(getContext(), pageContainer);
			currentPage = bindPage;
			//设置监听
			currentPage.setResultListener(pageCallback);
			currentPage.setLoginInfo(loginInfo);
			pageState = 2;
		} else {
			loginPage = new cn.garmevio.login2.view.MobileLoginView(getContext(), pageContainer, false);
			currentPage = loginPage;
			//设置监听
			currentPage.setResultListener(pageCallback);
			currentPage.setLoginInfo(loginInfo);
			loginPage.setListener2(loginPageListener);
		}
	}

	/**
	 * 交叉淡化过渡
	 *
	 * @param fromView 淡入的页面
	 * @param toView   淡出并隐藏的页面
	 */
	public void crossfade(final View fromView, final View toView) {
		// Both views are forced visible and reset to alpha 0 and alpha 1 before animating over 350
		// ms.
		fromView.setVisibility(VISIBLE);
		toView.setVisibility(VISIBLE);
		fromView.setAlpha(0f);
		toView.setAlpha(1f);
		fromView.animate().alpha(1f).setDuration(350).start();
		toView.animate()
				.alpha(0f)
				.setDuration(350)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						inputBlocked = true;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						toView.setVisibility(GONE);
						inputBlocked = false;
					}
				}).start();
	}

	/**
	 * 跳转页面
	 */
	public void switchPage(Object param) {
		// The outgoing page is refreshed before the switch picks the next page from pageState and
		// param.
		currentPage.refresh();
		switch (pageState) {
			case 1: { // login
				// A true param goes to the password page (state 2). Anything else opens the code
				// page in register mode with an Integer param as its countdown, or 60 seconds
				// otherwise, and sets state 3. For example, param 45 gives 45 seconds and param
				// false gives 60.
				if (param != null && param instanceof Boolean && (boolean) param) {
					//跳转绑定页面
					bindPage = new PasswordLoginView(getContext(), pageContainer);
					currentPage = bindPage;
					pageState = 2;
				} else {
					//跳转注册页面
					registerPage = new CodeInputView(getContext(), pageContainer, "register");
					currentPage = registerPage;
					if (param != null && param instanceof Integer) {
						registerPage.setCountDownSeconds((Integer) param);
					} else {
						registerPage.setCountDownSeconds(60);
					}
					pageState = 3;
				}
				// loginPage is dropped only after its root view is handed to crossfade.
				crossfade(currentPage.getRootView(), loginPage.getRootView());
				loginPage = null;
			}
			break;
			case 2: { // bind password
				// On the password page, true means logged in and starts the post-login checks
				// without a page change. Anything else opens the code page in find mode (state 6)
				// with the same countdown rule as above.
				if (param != null && param instanceof Boolean && (boolean) param) {
					showFollowChannel();
				} else {
					//忘记密码输入验证码页面
					registerPage = new CodeInputView(getContext(), pageContainer, "find");
					currentPage = registerPage;
					if (param != null && param instanceof Integer) {
						registerPage.setCountDownSeconds((Integer) param);
					} else {
						registerPage.setCountDownSeconds(60);
					}
					crossfade(currentPage.getRootView(), bindPage.getRootView());
					pageState = 6;
					bindPage = null;
				}
			}
			break;
			case 3: { //register
				//跳转到注册设置密码页面
				findPage = new SetPasswordView(getContext(), pageContainer, "register");
				currentPage = findPage;
				crossfade(currentPage.getRootView(), registerPage.getRootView());
				pageState = 4;
				loginPage = null;
			}
			break;
			case 4: //register set password
				// Only an AccessTokenInfo result acts: it is passed to site.open under
				// "loginInfo", and pageState stays 4.
				if (param instanceof AccessTokenInfo) {
					HashMap<String, Object> perform = new HashMap<>();
					perform.put("loginInfo", param);
					site.open(getContext(), perform);
				}
				break;
			case 5: { //find set password
				// An AccessToken means the reset ended in a login; any other result returns to the
				// password page with the old password cleared.
				if (param != null && param instanceof AccessToken) {
					showFollowChannel();
				} else {
					// 跳转到输入密码页面
					bindPage = new PasswordLoginView(getContext(), pageContainer);
					currentPage = bindPage;
					loginInfo.password = null;
					pageState = 2;
					crossfade(currentPage.getRootView(), findPage.getRootView());
					findPage = null;
				}
			}
			break;
			case 6: { // find input code
				// 跳转到重设密码页面
				findPage = new SetPasswordView(getContext(), pageContainer, "find");
				currentPage = findPage;
				crossfade(currentPage.getRootView(), registerPage.getRootView());
				pageState = 5;
				registerPage = null;
			}
			break;
		}
		// Re-attaching here covers the newly built page, and also the unchanged page in the cases
		// that do not switch.
		currentPage.setResultListener(pageCallback);
		currentPage.setLoginInfo(loginInfo);
	}

	@Override
	public void showMessage(String msg) {

	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void showTip(String msg) {

	}

	/**
	 * Both loading callbacks from the presenter route to checkAccountOrLogin.
	 */
	@Override
	public void showLoading() {
		checkAccountOrLogin();
	}

	@Override
	public void hideLoading() {
		checkAccountOrLogin();
	}

	@Override
	public void onUnfollowSuccess(String pos) {

	}

	@Override
	public void onFollowSuccess(String msg) {

	}

	@Override
	public void onChannelsLoaded(List<FollowChannelBean.ListBean> list) {
		// A non-empty channel list completes login at once; an empty or null list falls back to
		// the per-user flag check.
		if (list != null && list.size() > 0) {
			onLoginSuccess();
		} else {
			checkAccountOrLogin();
		}
	}

	/**
	 * 返回上一个页面
	 */
	public void returnToPreviousPage() {
		// canExit and refresh run on the page being left before the switch decides where to go.
		currentPage.canExit();
		currentPage.refresh();
		switch (pageState) {
			// From phone entry, back leaves the site.
			case 1:
				site.goBack(getContext());
				break;
			case 2:
			case 3: {
				// The password page reached from a bind conflict also leaves the site, returning
				// before the listener re-attach at the end.
				if (pageState == 2) {
					//是否从绑定页面跳转而来
					if (fromBindConflict) {
						site.goBack(getContext());
						return;
					}
				}
				loginPage = new cn.garmevio.login2.view.MobileLoginView(getContext(), pageContainer, false);
				currentPage = loginPage;
				loginPage.setListener2(loginPageListener);
				// The outgoing view is picked from pageState before both page fields and the state
				// are reset.
				View oldView = pageState == 2 ? bindPage.getRootView() : registerPage.getRootView();
				crossfade(currentPage.getRootView(), oldView);
				bindPage = null;
				registerPage = null;
				pageState = 1;
				loginInfo.password = null;
			}
			break;
			case 4:
			case 5: {
				// Set-password pages go back to the code page of the same mode: state 5 returns to
				// 6 in find mode, and state 4 returns to 3 in register mode.
				String type = pageState == 5 ? "find" : "register";
				registerPage = new CodeInputView(getContext(), pageContainer, type);
				currentPage = registerPage;
				crossfade(currentPage.getRootView(), findPage.getRootView());
				findPage = null;
				pageState = pageState == 5 ? 6 : 3;
			}
			break;
			case 6:
				// The find-mode code page goes back to the password page with the password
				// cleared.
				bindPage = new PasswordLoginView(getContext(), pageContainer);
				currentPage = bindPage;
				crossfade(currentPage.getRootView(), registerPage.getRootView());
				registerPage = null;
				pageState = 2;
				loginInfo.password = null;
				break;
		}
		currentPage.setResultListener(pageCallback);
		currentPage.setLoginInfo(loginInfo);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a crossfade runs every touch is refused, so no child sees events meant for a page
		// being replaced.
		if (inputBlocked) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void failure(int requestCode, String errorMessage, String url) {
		// Any request failure closes the undo wait dialog if one exists and toasts the server's
		// message.
		if (undoAccountDialog != null) {
			undoAccountDialog.dismiss();
		}
		AppUtils.showToast(getContext(), errorMessage);
	}

	/**
	 * A missing status counts as 1. Status 0 asks whether to undo the account deletion; any other
	 * value loads the followed channels, whose answer completes login or opens the interests. A DEL_ACCOUNT reply re-checks the status, so the undo path ends in
	 * showUndoSuccess.
	 */
	@Override
	public void success(JSONObject jsonObject, String url) {
		if (url.equals(LoginConstant.DEL_ACCOUNT_STATUS)) {
			AccountStatus accountStatus = new AccountStatus();
			accountStatus.status = 1;
			if (jsonObject != null) {
				if (jsonObject.containsKey("status")) {
					accountStatus.status = jsonObject.getInteger("status");
				}
			}
			if (accountStatus.status == 0) {
				showCloseAccountConfirm();
			} else {
				showUndoSuccess();
				// followChannelView exists here because showFollowChannel creates it before any
				// status request is sent.
				followChannelView.loadChannels(SettingManager.getInstance(getContext()).getUserId(false), 1);
			}
		} else if (url.equals(LoginConstant.DEL_ACCOUNT)) {
			requestAccountStatus();
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// Activity results go only to the phone-entry page, and only while it is shown.
		if (loginPage != null) {
			loginPage.onActivityResult(requestCode, resultCode, data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	@Override
	public void onBack() {
		returnToPreviousPage();
	}

	@Override
	public void onClose() {
		// Every page view still referenced is refreshed; then the presenter, agreement handler and
		// banner pager are released.
		super.onClose();
		if (loginPage != null) {
			loginPage.refresh();
		}
		if (registerPage != null) {
			registerPage.refresh();
		}
		if (findPage != null) {
			findPage.refresh();
		}
		if (bindPage != null) {
			bindPage.refresh();
		}
		if (followChannelView != null) {
			followChannelView.dispose();
		}
		agreementView.release();
		viewPager.reset();
		BitmapUtils2.hideKeyboard(this);
		MyBeautyStat.onPageEndByRes(getContext(), R.string.手机登录页);
	}

	@Override
	public void onPageResult(int resultCode, HashMap<String, Object> params) {
		super.onPageResult(resultCode, params);
		// Result code 28 with a StringPair under key_info sets loginInfo's country code from its
		// first value, applied only while the phone-entry page is shown.
		if (resultCode == 28 && params != null) {
			Object object = params.get("key_info");
			if (object != null) {
				StringPair info = (StringPair) object;
				if (loginPage != null) {
					loginInfo.countryCode = info.first;
					loginPage.setLoginInfo(loginInfo);
				}
			}
		}
	}
}
