/*
 * Walks a signed-in user through binding a phone number as a three-step flow inside pageContainer:
 * phone entry, verification code, then a password. The step field holds the position; nextStep and
 * backStep build the neighbouring page, cross-fade it in with switchView, then hand it
 * pageListener and the shared loginInfo, so every page edits one PhoneInfo. A result object from a
 * page advances the flow, and a result at step 3 calls the site's bindSuccess. A BackHandler
 * tracks the soft keyboard and shifts the layout through LoginHelper, and touches are dropped
 * while a cross-fade runs.
 */
package app.login;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.data.StringPair;
import app.util.UserSession;
import app.site2.PhoneBindSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.login2.view.BaseLoginView;
import cn.garmevio.login2.view.CodeInputView;
import cn.garmevio.login2.view.LoginViewPager;
import cn.garmevio.login2.view.MobileLoginView;
import cn.garmevio.login2.view.SetPasswordView;
import cn.garmevio.login2.view.ViewPagerIndicator;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.BackHandler;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import com.velrivex.ctrls.dialog.BindDialog;

import java.util.HashMap;

public class BindMobileView extends KeyHandlingPage
{
	private PhoneBindSite site;
	protected View rootView;
	protected ImageView backBtn;
	protected FrameLayout bannerFrame;
	protected FrameLayout pageContainer;
	protected LoginViewPager viewPager;
	protected ViewPagerIndicator pageIndicator;
	/**
	 * The page that gets keyboard callbacks and results; it is replaced on every step change.
	 */
	protected BaseLoginView currentPage;
	private BackHandler keyboardHelper;
	private boolean keyboardShown = false;//键盘是否打开
	/**
	 * One PhoneInfo shared by every step page and passed on to the next site page; it carries the
	 * user id, country code and password.
	 */
	private PhoneInfo loginInfo = new PhoneInfo();//注册信息
	protected MobileLoginView phoneView;
	protected CodeInputView codeView;
	protected SetPasswordView setPasswordView;
	/**
	 * 1 = phone entry, 2 = code entry, 3 = password; only nextStep and backStep change it.
	 */
	protected int step = 1;
	private boolean isNew = true;//是否新用户
	/**
	 * Set while the old page fades out, so dispatchTouchEvent drops touches until the fade ends.
	 */
	protected boolean animating = false;

	public BindMobileView(Context context, BaseSite site)
	{
		super(context, site);
		MyBeautyStat.onEventById(context, R.string.微信登录绑定手机);
		this.site = (PhoneBindSite) site;
		// If the token refresh fails, the site's exit confirmation is requested, but the layout is
		// still built below.
		if (UserSession.refreshToken(getContext(), (UserSession.RefreshCallback) null)) {
			loginInfo.userId = SettingManager.getInstance(getContext()).getUserId(false);
		} else {
			this.site.confirmExit(getContext());
		}
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.login_bind_layout, this, true);
		bindViews(rootView);
		// Keyboard show and hide both recompute the layout translation with the new state, then
		// tell the current page.
		keyboardHelper = new BackHandler((Activity) getContext(), this, new BackHandler.BackHandlerCallback() {

			@Override
			public void onShow(BackHandler handler) {
				keyboardShown = true;
				BaseLoginView page = currentPage;
				LoginHelper.adjustTranslation(BindMobileView.this, currentPage.getAvailableHeight(), keyboardHelper, keyboardShown);
				if (page != null)
					page.onTaskStart(handler);
			}

			@Override
			public void onHide(BackHandler handler) {
				keyboardShown = false;
				BaseLoginView page = currentPage;
				LoginHelper.adjustTranslation(BindMobileView.this, currentPage.getAvailableHeight(), keyboardHelper, keyboardShown);
				if (page != null)
					page.onTaskEnd(handler);
			}

		});
	}

	private void bindViews(View root)
	{
		backBtn = (ImageView) root.findViewById(R.id.back);
		viewPager = (LoginViewPager) root.findViewById(R.id.viewpager);
		bannerFrame = (FrameLayout) root.findViewById(R.id.bannerFr);
		pageContainer = (FrameLayout) root.findViewById(R.id.pageContainer);
		pageIndicator = (ViewPagerIndicator) root.findViewById(R.id.indicator);
		pageContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				BitmapUtils2.hideKeyboard(BindMobileView.this);
			}
		});
		//显示手机登录页
		phoneView = new MobileLoginView(getContext(), pageContainer, true);
		currentPage = phoneView;
		phoneView.setResultListener(pageListener);
		phoneView.setListener2(phoneListener);
		phoneView.setLoginInfo(loginInfo);
		// Back goes through backStep, so it steps back one page instead of leaving at once.
		backBtn.setOnTouchListener(new LongPressTouchDefaultB()
		{
			@Override
			public void onClick(View v) {
				backStep();
			}
		});
		//设置滚动图片的指示器
		pageIndicator.setCount(viewPager.getResLength());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				pageIndicator.setIndex(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null) {
			// When params is non-null it must hold a Boolean under isNew; unboxing a missing value
			// throws.
			isNew = (boolean) params.get("isNew");
		}
		// Existing users first see the bind dialog, and the phone field gets focus only after they
		// confirm.
		if (!isNew) {
			BindDialog bindDialog = new BindDialog(getContext());
			bindDialog.setOnConfirmListener(new BindDialog.ConfirmListener() {
				@Override
				public void onConfirm() {
					phoneView.focusPhoneInput();
				}
			});
			bindDialog.show();
		} else {
			phoneView.focusPhoneInput();
		}
	}

	private MobileLoginView.MobileLoginListener phoneListener = new MobileLoginView.MobileLoginListener()
	{
		@Override
		public void onCodeClick() {
			BitmapUtils2.hideKeyboard(BindMobileView.this);
			//国家代码
			site.openWhiteTheme(getContext());
		}

		@Override
		public void onPhoneChecked(String phone) {
			BitmapUtils2.hideKeyboard(BindMobileView.this);
			HashMap<String, Object> cacheData = new HashMap<String, Object>();
			cacheData.put("loginInfo", loginInfo);
			cacheData.put("mobile", phone);
			site.open(getContext(), cacheData);
		}

		@Override
		public void onLoginSuccess() {

		}

		@Override
		public void onAccountFrozen() {
		}
	};

	private BaseLoginView.ResultListener pageListener = new BaseLoginView.ResultListener()
	{
		@Override
		public void onResult(int type) {
			// Integer results only recompute the keyboard translation; Object results advance the
			// flow.
			LoginHelper.adjustTranslation(BindMobileView.this, currentPage.getAvailableHeight(), keyboardHelper, keyboardShown);
		}

		@Override
		public void onResult(Object data) {
			nextStep(data);
		}
	};

	/**
	 * Cross-fades over 350 ms; both alphas are reset first so each switch starts from known
	 * values, and only the old view's animation carries the listener, which removes that view from
	 * pageContainer when it ends.
	 */
	public void switchView(View newView, final View oldView) {
		newView.setAlpha(0f);
		oldView.setAlpha(1f);
		newView.animate().alpha(1f).setDuration(350).start();
		oldView.animate()
				.alpha(0f)
				.setDuration(350)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(android.animation.Animator animation) {
						animating = true;
					}

					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						pageContainer.removeView(oldView);
						animating = false;
					}
				})
				.start();
	}

	public void nextStep(Object data) {
		View oldView = null;
		switch (step) {
			case 1:// 输入验证码 页
				oldView = phoneView.getRootView();
				//输入验证码
				codeView = new CodeInputView(getContext(), this.pageContainer, "bind_mobile");
				currentPage = codeView;
				// An Integer result becomes the resend countdown, e.g. 45 from the phone page
				// gives 45 seconds; anything else falls back to 60.
				if (data != null && data instanceof Integer) {
					codeView.setCountDownSeconds((int) data);
				} else {
					codeView.setCountDownSeconds(60);
				}
				switchView(codeView.getRootView(), oldView);
				// The phone page is reset after its view starts fading, then dropped so onClose
				// and onPageResult see it as gone.
				phoneView.refresh();
				step = 2;
				oldView = null;
				phoneView = null;
				break;
			case 2:// 设置登录密码页
				oldView = codeView.getRootView();
				//设置登录密码页
				setPasswordView = new SetPasswordView(getContext(), this.pageContainer, "bind_mobile");
				currentPage = setPasswordView;
				switchView(setPasswordView.getRootView(), oldView);
				codeView.refresh();
				step = 3;
				oldView = null;
				codeView = null;
				break;
			case 3:// 完成页
				// step stays at 3, so a later result calls bindSuccess again.
				site.bindSuccess(getContext());
				break;
		}
		// Runs after every case so whichever page is in front reports back here and edits the
		// shared loginInfo.
		currentPage.setResultListener(pageListener);
		currentPage.setLoginInfo(loginInfo);
	}

	public void backStep() {
		// The page being left is told it may exit and is reset before any replacement is built.
		currentPage.canExit();
		currentPage.refresh();
		View oldView = null;
		switch (step) {
			case 1:
				// At the first step, back asks the site to confirm leaving instead of switching
				// pages.
				site.confirmExit(getContext());
				break;
			case 2:
				oldView = codeView.getRootView();
				phoneView = new MobileLoginView(getContext(), pageContainer, true);
				currentPage = phoneView;
				phoneView.setListener2(phoneListener);
				switchView(phoneView.getRootView(), oldView);
				step = 1;
				oldView = null;
				codeView = null;
				// Going back to phone entry clears any password already set.
				loginInfo.password = null;
				break;
			case 3:
				oldView = setPasswordView.getRootView();
				// The recreated code page is built here without a setCountDownSeconds call.
				codeView = new CodeInputView(getContext(), this.pageContainer, "bind_mobile");
				currentPage = codeView;
				switchView(codeView.getRootView(), oldView);
				step = 2;
				oldView = null;
				setPasswordView = null;
				break;
		}
		currentPage.setResultListener(pageListener);
		currentPage.setLoginInfo(loginInfo);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false drops the whole gesture while a cross-fade runs, so no page gets taps
		// mid-switch.
		if (animating)
			return false;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBack()
	{
		backStep();
	}

	@Override
	public void onClose()
	{
		MyBeautyStat.endPageById(getContext(), R.string.微信登录绑定手机);
		// Resets whichever step pages still exist, then releases the keyboard helper, resets the
		// banner pager and hides the keyboard.
		if (phoneView != null) {
			phoneView.refresh();
		}
		if (codeView != null) {
			codeView.refresh();
		}
		if (setPasswordView != null) {
			setPasswordView.refresh();
		}
		keyboardHelper.release();
		viewPager.reset();
		BitmapUtils2.hideKeyboard(this);
	}

	@Override
	public void onPageResult(int id, HashMap<String, Object> params)
	{
		super.onPageResult(id, params);
		//回调：返回新的国家代码
		if (id == 28) {
			if (params != null) {
				Object o = params.get("key_info");
				if (o != null) {
					StringPair countryCode = (StringPair) o;
					if (phoneView != null) {
						loginInfo.countryCode = countryCode.first;
						phoneView.setLoginInfo(loginInfo);
					}
				}
			}
		}
	}
}
