/*
 * Screen step where the user types a new password and submits it with one of three account
 * requests, picked by the mode string given to the constructor: "find" resets the password,
 * "register" creates an account, and any other mode binds a phone. The next-button touch listener
 * checks the password and the network, starts the button spinner and posts the request with this
 * view as callback. The success and failure callbacks then branch on the request ID. Registration
 * takes two steps: the token from the register reply is kept in registerResult, a user-info
 * request follows, and registerResult goes to resultListener whether that second request succeeds
 * or fails.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.AppUtils;
import app.util.UserSession;
import app.vip.ContentLoader;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.loginlibs.data.AccessTokenInfo;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.utils.ToastDialogs;

import java.util.regex.Pattern;

//设置密码
public class SetPasswordView extends BaseLoginView implements View.OnClickListener, TextWatcher
{
	protected TextView subTitle;
	protected EditText passwordInput;
	protected ImageView pwdStateIcon;
	protected ArrowImageView nextButton;
	protected TextView errorTip;
	protected TextView passwordTip;

	/**
	 * Chooses the subtitle, the statistics event and the request to send. The constructor replaces
	 * this default before initViews reads it.
	 */
	private String loginMode = "register"; //登录类型  find  register
	protected boolean passwordVisible = false;

	/**
	 * Token parsed from the register reply. It is kept so that the later user-info reply, success
	 * or failure, can hand it to resultListener.
	 */
	private AccessTokenInfo registerResult;

	public SetPasswordView(Context context, ViewGroup rootView, String loginMode)
	{
		super(context, rootView);
		this.loginMode = loginMode;
		// Runs after the mode is stored, because initViews picks the subtitle from it.
		initViews(this.rootView);
	}

	private void initViews(View rootView)
	{
		subTitle = rootView.findViewById(R.id.subTitle);
		passwordInput = (EditText)rootView.findViewById(R.id.editText);
		passwordInput.addTextChangedListener(this);
		pwdStateIcon = rootView.findViewById(R.id.pwdState);
		pwdStateIcon.setOnClickListener(this);
		nextButton = (ArrowImageView)rootView.findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		nextButton.setOnTouchListener(nextTouchListener);
		nextButton.setShowTick(true);

		// Only "find" gets the reset title. Register and every other mode, including bind_mobile,
		// show the set-password title.
		if(loginMode.equals("find"))
		{
			subTitle.setText(R.string.login2_reset_password);
		}
		else if(loginMode.equals("register"))
		{
			subTitle.setText(R.string.login2_set_password);
		}
		else{
			subTitle.setText(R.string.login2_set_password);
		}

		errorTip = rootView.findViewById(R.id.errorTip);
		passwordTip = rootView.findViewById(R.id.passwordTip);
		// The input starts masked.
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.requestFocus();
		// Typed characters are limited to those listed in R.string.rule_password.
		passwordInput.setKeyListener(new NumberKeyListener()
		{
			@Override
			protected char[] getAcceptedChars()
			{
				// The string is read from resources on each call, and each of its chars is one
				// accepted key, so typed characters outside that set are rejected.
				String rule = context.getString(R.string.rule_password);
				char[] c = rule.toCharArray();
				return c;
			}

			@Override
			public int getInputType()
			{
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
	}

	@Override
	public int getAvailableHeight()
	{
		// Space left below the button: screen height minus the button's top in the window minus
		// its height. For example, 1920 - 1200 - 120 = 600.
		int[] loc = new int[2];
		nextButton.getLocationInWindow(loc);
		return ScreenUtils2.screenHeight - loc[1] - nextButton.getHeight();
	}

	@Override
	protected void onLoginDataLoaded(AccessToken result)
	{
		super.onLoginDataLoaded(result);
		// The spinner started on submit is stopped before the token is handed on.
		nextButton.stopLoading();
		if(resultListener != null) resultListener.onResult(result);
	}

	@Override
	protected void onErrorMessage(String error)
	{
		super.onErrorMessage(error);
		// A failed login ends the flow with a null result after the toast.
		nextButton.stopLoading();
		Toast.makeText(context, R.string.toast_login_failure, Toast.LENGTH_SHORT).show();
		if(resultListener != null) resultListener.onResult(null);
	}

	/**
	 * Does the submit work for the next button. It records a statistics event per mode, checks the
	 * password, then posts the request for the current mode.
	 */
	private LongPressTouchDefaultB nextTouchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			if(v == nextButton)
			{
				if(loginMode.equals("bind_mobile"))
				{
					MyBeautyStat.startPageById(context, R.string.微信登录绑定手机_设置密码下一步);
				}
				else if(loginMode.equals("find"))
				{
					MyBeautyStat.startPageById(context, R.string.手机登录页_重置密码确定);
				}
				else
				{
					MyBeautyStat.startPageById(context, R.string.手机登录页_密码填写下一步);
				}

				// Trimmed length must be 8 to 20 and contain no CJK ideograph in the u4e00–u9fa5
				// range. For example, "abc12345" (8 chars) passes, while "abc1234" (7 chars) shows
				// the rule error and sends nothing.
				String password = passwordInput.getText().toString().trim();
				if(password.length() < 8 || password.length() > 20 || Pattern.compile("[\u4e00-\u9fa5]").matcher(password).find())
				{
					showTip(errorTip, context.getResources().getString(R.string.toast_password_rule_error), passwordTip);
				}
				else
				{
					// The network is checked before the spinner starts, so an offline tap only
					// shows a toast and leaves the button idle.
					if(!AppUtils.isNetworkAvailable(context))
					{
						ToastDialogs.showToastRes(context, R.string.login2_netword_error);
						return;
					}
					nextButton.startLoading();
					// The request ID passed is the URL constant itself, which success and failure
					// later compare against. registerParam takes the password before the verify
					// code, unlike the other two builders.
					if(loginMode.equals("find"))
					{
						String param = RequestParam.resetPwdParam(loginInfo.countryCode, loginInfo.phone, loginInfo.verifyCode, password);
						HttpRequest.getInstance().postRequest(LoginConstant.FORGET_PWD_URL, param, SetPasswordView.this, LoginConstant.FORGET_PWD_URL);
					}
					else if(loginMode.equals("register"))
					{
						String param = RequestParam.registerParam(loginInfo.countryCode, loginInfo.phone, password, loginInfo.verifyCode);
						HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, param, SetPasswordView.this, LoginConstant.REGISTER_URL);
					}
					else
					{
						// Every mode other than find and register, bind_mobile included, sends the
						// bind request with the stored userId.
						String param = RequestParam.bindPhoneParam(loginInfo.countryCode, loginInfo.phone, loginInfo.verifyCode, loginInfo.userId, password);
						HttpRequest.getInstance().postRequest(LoginConstant.BIND_PHONE_URL, param, SetPasswordView.this, LoginConstant.BIND_PHONE_URL);
					}
				}
			}
		}
	};

	@Override
	protected void onForgetPwdLoaded(AccessToken result)
	{
		// On a successful reset this override only shows a toast.
		Toast.makeText(context, R.string.toast_modify_password_success, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onForgetPwdError(String error)
	{
		super.onForgetPwdError(error);
		// Stops the spinner and shows the server error under the field.
		nextButton.stopLoading();
		showTip(errorTip, error, passwordTip);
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
		// The visibility icon is hidden while the field is empty and shown as soon as it has a
		// character.
		if(s.length() == 0)
		{
			pwdStateIcon.setVisibility(View.GONE);
		}
		else
		{
			pwdStateIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean canExit()
	{
		if(!loginMode.equals("bind_mobile"))
		{
			loginMode.equals("find");
		}

		// The exit decision is left to the base class.
		return super.canExit();
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.login_set_password_view;
	}

	@Override
	public void refresh()
	{
		// Returns the next button to its idle state.
		nextButton.stopLoading();
	}

	@Override
	public void failure(int responseID, String responseString, String requestID)
	{
		//判断注册 的上一个请求是否失败，失败了直接返回数据
		if(requestID.equals(LoginConstant.GET_USER_INFO_URL) && loginMode.equals("register"))
		{
			// In register mode a failed user-info request still ends the flow with the token,
			// because the account was already created and saved by the register step.
			nextButton.stopLoading();
			if(resultListener != null) resultListener.onResult(registerResult);
		}
		else
		{
			// Base handling runs first. The spinner stop and error tip apply only to the request
			// IDs listed below.
			super.failure(responseID, responseString, requestID);

			if(requestID.equals(LoginConstant.REGISTER_URL) || requestID.equals(LoginConstant.BIND_PHONE_URL) || requestID.equals("find"))
			{
				nextButton.stopLoading();
				showTip(errorTip, responseString, passwordTip);
			}
		}
	}

	@Override
	public void success(JSONObject result, String requestID)
	{
		// Second step of registration: the profile reply is parsed and cached, login is announced,
		// and the earlier token finishes the flow.
		if(requestID.equals(LoginConstant.GET_USER_INFO_URL) && loginMode.equals("register"))
		{
			//新建缓存用户对象
			UserInfo2 userInfo2 = new UserInfo2();
			// The session is saved only when parsing succeeds. The rest of the completion runs
			// either way.
			if(userInfo2.parseUserInfo(result.toJSONString()))
			{
				UserSession.saveUser(context, userInfo2);
			}
			CommunityManager.getInstance().notifyLoginSuccess(context);
			// The view's bitmaps are released before the result is delivered.
			BitmapUtils2.recycleViewBitmaps(rootView);
			nextButton.stopLoading();
			if(resultListener != null) resultListener.onResult(registerResult);
		}
		else
		{
			super.success(result, requestID);

			if(requestID.equals(LoginConstant.REGISTER_URL))
			{
				// A reply that fails nested accessInfo parsing is routed to failure with
				// REGISTER_URL, so the spinner stops and the register error tip shows.
				registerResult = new AccessTokenInfo();
				if(registerResult.parseAccessToken(result.toJSONString()))
				{
					// With VIP control unlocked, loadVip, then syncState, then the save and
					// user-info request run in sequence. Neither callback checks its result, so
					// the later steps run whatever the VIP calls return.
					if(LoginHelper.isVipControlUnlocked())
					{
						ContentLoader.loadVip(context, registerResult.userId, registerResult.accessToken, new ContentLoader.ResultCallback<Boolean>()
						{
							@Override
							public void onResult(@NonNull ContentLoader.Result<Boolean> result)
							{
								ContentLoader.syncState(context, registerResult.userId, registerResult.accessToken, new ContentLoader.ResultCallback<Boolean>()
								{
									@Override
									public void onResult(@NonNull ContentLoader.Result<Boolean> result)
									{
										SettingManager.getInstance(context).setNewUser(true);
										SettingManager.getInstance(context).setUserName("新注册用户");
										AppUtils.saveLoginInfo(context, registerResult);
										CommunityManager.getInstance().notifyLoginSuccess(context);
										// Long.valueOf throws NumberFormatException if userId is
										// not numeric.
										String tmpParam = RequestParam.getUserInfoParam(Long.valueOf(registerResult.userId), registerResult.accessToken);
										HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, tmpParam, SetPasswordView.this, LoginConstant.GET_USER_INFO_URL);
									}
								});
							}
						});
					}
					else
					{
						// Same save and user-info request as the VIP branch, without the two VIP
						// calls or the early login notification.
						SettingManager.getInstance(context).setNewUser(true);
						SettingManager.getInstance(context).setUserName("新注册用户");
						AppUtils.saveLoginInfo(context, registerResult);
						String tmpParam = RequestParam.getUserInfoParam(Long.valueOf(registerResult.userId), registerResult.accessToken);
						// Here this is the view itself, since the code is not inside an anonymous
						// class, so the reply comes back to success.
						HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, tmpParam, this, LoginConstant.GET_USER_INFO_URL);
					}
				}
				else
				{
					failure(-1, context.getString(R.string.toast_register_failure), requestID);
				}
			}
			else if(requestID.equals(LoginConstant.BIND_PHONE_URL))
			{
				// Bind success stores the bound phone and country code, saves settings, and
				// dispatches event 9 with an empty argument array.
				AppUtils.showToast(context, context.getString(R.string.bind_succeed));
				SettingManager.getInstance(context).setPhone(loginInfo.phone);
				SettingManager.getInstance(context).setCountryCode(loginInfo.countryCode);
				SettingManager.save(context);
				EventBus2.dispatch(9, new Object[]{});
				CommunityManager.getInstance().notifyLoginSuccess(context);
				nextButton.stopLoading();
				// Bind ends with a null result, since no new token is produced.
				if(resultListener != null) resultListener.onResult(null);

			}
		}
	}


	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.next)
		{
			// A click registered through this listener on the next button reports a null result.
			if(resultListener != null) resultListener.onResult(null);
		}
		else if(v.getId() == R.id.pwdState)
		{
			// Each tap flips passwordVisible and swaps both the transformation and the icon. The
			// selection is reset to the end so the cursor stays after the last character.
			if(passwordVisible)
			{
				if(!loginMode.equals("register"))
				{
					loginMode.equals("find");
				}
				pwdStateIcon.setImageResource(R.drawable.login_icon_password_view);
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisible = false;
				passwordInput.setSelection(passwordInput.length());
			}
			else
			{
				if(!loginMode.equals("register"))
				{
					loginMode.equals("find");
				}
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				pwdStateIcon.setImageResource(R.drawable.login_icon_password_hide);
				passwordInput.setSelection(passwordInput.length());
				passwordVisible = true;
			}
		}
	}
}
