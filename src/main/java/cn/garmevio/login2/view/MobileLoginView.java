/*
 * Runs the phone-number step of login or phone binding. The user types a number, and the next
 * button asks the server whether it exists; the answer goes to a listener, starts an SMS code
 * request, or opens a dialog that offers WeChat login. Server replies come back through success
 * and failure, keyed by the flag string sent with each request. So one handler chains the async
 * steps: WeChat code to token, token to third-party login, login to an optional VIP load and state
 * sync, then user info and a saved session. The destroyed flag, set by refresh, stops late
 * callbacks from saving a user or requesting a token.
 */
package cn.garmevio.login2.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.util.UserSession;
import app.login.LoginInfo2;
import app.login.LoginTypeDialog;
import app.login.LoginWelcomeView;
import app.login.WeChatTokenInfo;
import app.share.ShareManager;
import app.share.SharePanel2;
import app.vip.ContentLoader;

import cn.garmevio.blogcore.WeChatShare;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.dialog.BindDialog;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

/**
 * Acts as click listener for the country-code and clear views and as text watcher for the phone
 * field; the next button uses its own touch listener instead.
 */
public class MobileLoginView extends BaseLoginView implements View.OnClickListener, TextWatcher
{
	private TextView subtitleView;
	private TextView codeView;
	private EditText phoneEdit;
	private ImageView clearButton;
	private ArrowImageView nextButton;
	private TextView errorTipView;

	private String phoneNumber;

	private ProgressDialog progressDialog;

	/**
	 * Set when a third-party login reply arrives; while non-null, a GET_USER_INFO reply is handled
	 * here instead of by the base class.
	 */
	private LoginInfo2 loginResult;

	/**
	 * True when a phone is being bound to a signed-in account; it picks the subtitle, the
	 * statistic ids and the SMS request, and skips the automatic keyboard.
	 */
	private boolean bindMode = false;
	/**
	 * Only when this is set, and not in bind mode, does an unknown number open the confirm dialog
	 * instead of sending a register SMS.
	 */
	private boolean r1Channel = false;

	private WeChatShare wechatAuth;
	/**
	 * Set by refresh and never cleared here; it blocks the sync callback and requestWeixinToken.
	 */
	private boolean destroyed;
	/**
	 * At most one dialog is kept; dismissConfirmDialog closes it and nulls the field.
	 */
	private LoginTypeDialog confirmDialog;

	public MobileLoginView(Context context, ViewGroup root, boolean bindMode)
	{
		super(context, root);
		this.bindMode = bindMode;
		initViews(rootView);
	}

	private void initViews(View root)
	{
		String channel = ThemeColors.getThemeName(root.getContext());
		// The flag depends only on the theme name's suffix, for example a theme named "x_r1" sets
		// it.
		if(channel.endsWith("_r1"))
		{
			r1Channel = true;
		}

		subtitleView = (TextView)root.findViewById(R.id.subTitle);
		codeView = (TextView)root.findViewById(R.id.code);
		codeView.setOnClickListener(this);
		phoneEdit = (EditText)root.findViewById(R.id.editText);
		clearButton = (ImageView)root.findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		errorTipView = (TextView)root.findViewById(R.id.errorTip);
		nextButton = (ArrowImageView)root.findViewById(R.id.next);
		nextButton.setOnTouchListener(nextClickListener);

		phoneEdit.addTextChangedListener(this);

		if(bindMode)
		{
			subtitleView.setText(R.string.bind_sub_title);
		}
		else
		{
			subtitleView.setText(R.string.login2_sub_title);
		}

		progressDialog = new ProgressDialog(context);

		// Login mode shows the keyboard on the phone field at once; bind mode leaves focus alone.
		if(!bindMode)
		{
			focusPhoneInput();
		}
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.login_mobile_view;
	}

	private LongPressTouchDefaultB nextClickListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View view)
		{
			if(view.getId() == R.id.next)
			{
				MyBeautyStat.startPageById(context, bindMode ? R.string.微信登录绑定手机_绑定手机号下一步 : R.string.手机登录页_手机号码填写下一步);

				// phoneNumber keeps inner spaces and is what gets stored and sent for SMS; only
				// the existence check uses the spaceless copy, e.g. " 12 345 678 " gives
				// phoneNumber "12 345 678" and num "12345678".
				phoneNumber = phoneEdit.getText().toString().trim();
				String num = phoneNumber.replace(" ", "");
				if(num.length() == 0)
				{
					showTip(errorTipView, context.getResources().getString(R.string.toast_enter_mobile_number), null);
					return;
				}

				if(!AppUtils.isNetworkAvailable(context))
				{
					ToastDialogs.showToastRes(context, R.string.login2_netword_error);
					return;
				}

				// Loading starts before the request, and the reply returns to success or failure
				// with flag CHECK_MOBILE_IS_EXISTS.
				nextButton.startLoading();
				String param = RequestParam.checkMobileExistsParams(num, loginInfo.countryCode);
				HttpRequest.getInstance().postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, param, MobileLoginView.this, LoginConstant.CHECK_MOBILE_IS_EXISTS);
			}
		}
	};

	@Override
	public void setLoginInfo(PhoneInfo phoneInfo)
	{
		super.setLoginInfo(phoneInfo);
		// The preset phone is used once: it fills the field with the cursor at its end, then is
		// cleared so a later call with the same object keeps the user's edits.
		if(phoneInfo.phone != null)
		{
			phoneEdit.setText(phoneInfo.phone);
			phoneEdit.setSelection(phoneInfo.phone.length());
			phoneInfo.phone = null;
		}
		// Shows the country code with a plus sign, e.g. 86 becomes "+86".
		codeView.setText("+" + phoneInfo.countryCode);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// From here on, pending sync and token callbacks do nothing.
		destroyed = true;
		dismissConfirmDialog();
		if(progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if(wechatAuth != null)
		{
			// Releasing and nulling the WeChat helper makes startWeixinAuth build a fresh one next
			// time.
			wechatAuth.release();
			wechatAuth = null;
		}
		nextButton.stopLoading();
	}

	private void showConfirmDialog(final JSONObject json, final String type)
	{
		dismissConfirmDialog();
		confirmDialog = new LoginTypeDialog(context);
		confirmDialog.getWechatButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Loading stays on here; it stops only when the share callback reports failure.
				startWeixinAuth();
				dismissConfirmDialog();
			}
		});
		confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				nextButton.stopLoading();
				dismissConfirmDialog();
			}
		});
		// This button does the same as cancel: it stops loading and closes the dialog.
		confirmDialog.getGoogleButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				nextButton.stopLoading();
				dismissConfirmDialog();
			}
		});
		confirmDialog.show();
	}

	private void dismissConfirmDialog()
	{
		if(confirmDialog != null)
		{
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	@Override
	public boolean canExit()
	{
		MyBeautyStat.startPageById(context, bindMode ? R.string.微信登录绑定手机_退出绑定手机号 : R.string.手机登录页_退出手机登录页);
		return super.canExit();
	}

	@Override
	protected void onCodeError(int code)
	{
		super.onCodeError(code);
		// The phone is stored before the result listener runs, so the next step can read it from
		// loginInfo.
		loginInfo.phone = phoneNumber;
		nextButton.stopLoading();
		if(resultListener != null)
		{
			resultListener.onResult(code);
		}
	}

	@Override
	protected void onSendCodeSuccess()
	{
		super.onSendCodeSuccess();
		loginInfo.phone = phoneNumber;
		nextButton.stopLoading();
		if(resultListener != null)
		{
			resultListener.onResult(null);
		}
	}

	@Override
	protected void onSendCodeError(String msg)
	{
		super.onSendCodeError(msg);
		nextButton.stopLoading();
		showTip(errorTipView, msg, null);
	}

	private void startWeixinAuth()
	{
		SharePanel2.initShareKeys();
		if(wechatAuth == null)
		{
			wechatAuth = new WeChatShare(context);
		}
		// If registration fails, lastErrorCode picks the toast text and loading stops.
		if(wechatAuth.checkAndRegister())
		{
			wechatAuth.requestLogin();
			// A listener is added for each login request and removes itself after its first
			// result, so it never fires twice.
			ShareManager.addListener(new ShareManager.ShareCallback()
			{
				@Override
				public void onShareResult(int code)
				{
					CommonUtils.hideKeyboardFromContext(context);
					if(code == 0)
					{
						// A result code of 0 counts as success; the WeChat code is read from a
						// static field and cleared after use, so it is exchanged only once.
						if(LoginWelcomeView.pendingWeixinCode != null && LoginWelcomeView.pendingWeixinCode.length() > 0)
						{
							requestWeixinToken(LoginWelcomeView.pendingWeixinCode);
							LoginWelcomeView.pendingWeixinCode = null;
						}
					}
					else
					{
						nextButton.stopLoading();
					}
					ShareManager.removeListener(this);
				}
			});
		}
		else
		{
			nextButton.stopLoading();
			int resId;
			// Two specific error codes have their own messages; any other value shows the generic
			// bind error.
			switch(wechatAuth.lastErrorCode)
			{
				case 20496:
					resId = R.string.loginstyle_wechattips;
					break;
				case 20498:
					resId = R.string.loginstyle_wechattips2;
					break;
				default:
					resId = R.string.loginstyle_wechatbinderror;
					break;
			}
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getAvailableHeight()
	{
		int[] loc = new int[2];
		nextButton.getLocationInWindow(loc);
		// Gives the space below the next button, e.g. a 1920 px screen, button top at 1500 and
		// height 120 leave 300.
		return ScreenUtils2.screenHeight - loc[1] - nextButton.getHeight();
	}

	@Override
	public void success(JSONObject json, String flag)
	{
		if(loginResult != null && flag.equals(LoginConstant.GET_USER_INFO_URL))
		{
			progressDialog.dismiss();
			final UserInfo2 info = new UserInfo2();
			if(info.parseUserInfo(json.toJSONString()))
			{
				// The user is saved only after the state sync finishes; its result is ignored, so
				// a failed sync still continues the login.
				ContentLoader.syncState(context, loginResult.userId, loginResult.accessToken, new ContentLoader.ResultCallback<Boolean>()
				{
					@Override
					public void onResult(@NonNull ContentLoader.Result<Boolean> result)
					{
						if(!destroyed)
						{
							UserSession.saveUser(context, info);
							LoginHelper.onLoginSuccess(context, loginResult);
							// Loads the avatar at original size into the image cache ahead of
							// time, without showing it.
							Glide.with(context).load(info.userIcon).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
							if(listener != null)
							{
								listener.onLoginSuccess();
							}
						}
					}
				});
			}
			else
			{
				AppUtils.showToastResId(context, R.string.network_suck);
			}
		}
		else
		{
			// Flags not claimed above go to the base class first; the flag branches below still
			// run after it.
			super.success(json, flag);
		}

		if(flag.equals(LoginConstant.CHECK_MOBILE_IS_EXISTS))
		{
			boolean isExists = json.getBoolean("data");
			if(isExists)
			{
				loginInfo.phone = phoneNumber;
				nextButton.stopLoading();
				if(listener != null)
				{
					listener.onPhoneChecked(phoneNumber);
				}
				nextButton.stopLoading();
			}
			else
			{
				// For an unknown number: r1 login mode asks for confirmation, bind mode sends a
				// bind SMS, and otherwise a register SMS is sent.
				if(r1Channel && !bindMode)
				{
					showConfirmDialog(json, flag);
				}
				else if(bindMode)
				{
					// The code is sent for the signed-in user the phone is bound to.
					String param = RequestParam.bindPhoneSendSmsParam(loginInfo.countryCode, phoneNumber, "bind_mobile", Long.parseLong(loginInfo.userId));
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE, param, this, LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE);
				}
				else
				{
					String param = RequestParam.sendSmsParam(loginInfo.countryCode, phoneNumber, "register");
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, param, this, LoginConstant.SEND_SMS_VERIFYCODE);
				}
			}
		}
		else if(flag.equals(LoginConstant.BIND_PHONE_URL))
		{
			loginInfo.phone = phoneNumber;
			if(resultListener != null)
			{
				resultListener.onResult(null);
			}
			nextButton.stopLoading();
		}
		else if("wechatlogin".equals(flag) || "googlelogin".equals(flag))
		{
			loginResult = new LoginInfo2();
			// The reply is parsed as a Valnoto login or as an access token, depending on the flag;
			// if parsing fails, the dialog closes and the chain stops.
			if(flag.equals(LoginConstant.VALNOTO_LOGIN) ? !loginResult.parseValnotoInfo(json.toJSONString()) : !loginResult.parseAccessToken(json.toJSONString()))
			{
				progressDialog.dismiss();
				return;
			}

			if("wechatlogin".equals(flag))
			{
				UserAccount account = SettingManager.getUserAccount(context);
				if(account != null)
				{
					account.setLoginType("weixin");
				}
			}

			// On a first login with VIP control unlocked, VIP content is loaded, then state is
			// synced, then user info is requested; neither result is checked before going on.
			if(loginResult.isFirstLogin && LoginHelper.isVipControlUnlocked())
			{
				ContentLoader.loadVip(context, loginResult.userId, loginResult.accessToken, new ContentLoader.ResultCallback<Boolean>()
				{
					@Override
					public void onResult(@NonNull ContentLoader.Result<Boolean> result)
					{
						ContentLoader.syncState(context, loginResult.userId, loginResult.accessToken, new ContentLoader.ResultCallback<Boolean>()
						{
							@Override
							public void onResult(@NonNull ContentLoader.Result<Boolean> result)
							{
								String param = RequestParam.getUserInfoParam(Long.valueOf(loginResult.userId), loginResult.accessToken);
								HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, param, MobileLoginView.this, LoginConstant.GET_USER_INFO_URL);
							}
						});
					}
				});
			}
			else
			{
				String param = RequestParam.getUserInfoParam(Long.valueOf(loginResult.userId), loginResult.accessToken);
				HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, param, this, LoginConstant.GET_USER_INFO_URL);
			}
		}
		else if(flag.equals(LoginConstant.WEIXIN_TOKEN_BY_CODE))
		{
			WeChatTokenInfo tokenInfo = new WeChatTokenInfo();
			if(!tokenInfo.parse(json))
			{
				progressDialog.dismiss();
				return;
			}
			UserAccount ua = SettingManager.getUserAccount(context);
			if(ua != null)
			{
				ua.setOpenId(tokenInfo.openId);
				ua.setAccessToken(tokenInfo.accessToken);
			}
			// The login reply is tagged "wechatlogin", so it returns to the third-party login
			// branch above.
			String param = RequestParam.thirdLoginParam(tokenInfo.openId, tokenInfo.accessToken, tokenInfo.refreshToken, Long.valueOf(tokenInfo.expiresIn), tokenInfo.unionId, "weixin_open");
			HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, MobileLoginView.this, "wechatlogin");
		}
	}

	@Override
	public void failure(int code, String errorMsg, String flag)
	{
		super.failure(code, errorMsg, flag);
		if(flag.equals(LoginConstant.CHECK_MOBILE_IS_EXISTS))
		{
			nextButton.stopLoading();
			// Code 50217 replaces the server text with the local wrong-number message; 59500 opens
			// the frozen-account dialog and returns without showing a tip.
			if(code == 50217)
			{
				errorMsg = context.getString(R.string.login2_wrong_mobile);
				showTip(errorTipView, errorMsg, null);
			}
			else if(code == 59500)
			{
				showAccountFrozenDialog();
				return;
			}
			else
			{
				showTip(errorTipView, errorMsg, null);
			}
		}
		else if(!errorMsg.equals(LoginConstant.SEND_SMS_VERIFYCODE) && !errorMsg.equals(LoginConstant.SEND_SMS_VERIFYCODE_FOR_BIND_PHONE))
		{
			nextButton.stopLoading();
			showTip(errorTipView, errorMsg, null);
		}
	}

	private void showAccountFrozenDialog()
	{
		// The confirm button only tells the listener; this view sets no other action.
		BindDialog dialog = new BindDialog(context);
		dialog.setTitleText(R.string.login_page_account_freeze_title);
		dialog.setContentText(R.string.login_page_account_freeze_context);
		dialog.setConfirmText(R.string.login_page_account_freeze_btn);
		dialog.setOnConfirmListener(new BindDialog.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				if(listener != null)
				{
					listener.onAccountFrozen();
				}
			}
		});
		dialog.show();
	}

	private void requestWeixinToken(String weixinCode)
	{
		// After refresh no token request is sent, and the progress dialog is not shown.
		if(!destroyed)
		{
			progressDialog.show();
			String param = RequestParam.getWeiXinTokenByCode(weixinCode);
			HttpRequest.getInstance().postRequest(LoginConstant.WEIXIN_TOKEN_BY_CODE, param, this, LoginConstant.WEIXIN_TOKEN_BY_CODE);
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.code)
		{
			if(listener != null)
			{
				listener.onCodeClick();
			}
		}
		else if(view.getId() == R.id.clear)
		{
			// Clearing the text fires afterTextChanged, which hides the clear button.
			phoneEdit.setText("");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable s)
	{
		String str = s.toString();
		// The clear button shows only while the field holds at least one character.
		if(str.length() > 0)
		{
			clearButton.setVisibility(View.VISIBLE);
		}
		else
		{
			clearButton.setVisibility(View.GONE);
		}
	}

	public void focusPhoneInput()
	{
		// The keyboard call is posted to the edit text's queue with a 50 ms delay instead of
		// running at once.
		phoneEdit.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				BitmapUtils2.showKeyboard(phoneEdit);
			}
		}, 50);
	}

	/**
	 * This listener is separate from the base class's resultListener; the check, login-success and
	 * frozen-account results go here.
	 */
	private MobileLoginListener listener;

	public void setListener2(MobileLoginListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Callbacks for the screen that hosts this view: country-code tap, a number that exists, a
	 * finished login, and a frozen account.
	 */
	public interface MobileLoginListener
	{
		public void onCodeClick();

		public void onPhoneChecked(String phone);

		public void onLoginSuccess();

		public void onAccountFrozen();
	}
}
