/*
 * Phone-number registration page built on BaseLoginPage: it checks phone, verification code and
 * password, posts the register request, and forwards the returned register code to the info page
 * as "key_info". inputEnabled blocks every click except back while a request is running; the
 * base-class hooks onCodeRequest, getCodeFinish and goToRegisterInfo turn it back on. Page
 * statistics are reported on resume, pause and close.
 */
package cn.garmevio.login;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.site.RegisterSite;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.DrawableUtils;

import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import data.account.http.bean.RegisterCodeRequest;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RegisterLoginPage extends BaseLoginPage
{
	/**
	 * Cleared when the register request is posted; back still works while it is false.
	 */
	private boolean inputEnabled = true;      //true可以继续输入   false不能继续输入
	/**
	 * onClose writes this value back to the activity window's soft input mode.
	 */
	private int savedSoftInputMode;

	private RegisterSite registerSite;
	private TextView agreementView;

	public RegisterLoginPage(Context context, BaseSite site)
	{
		super(context, site);
		registerSite = (RegisterSite) site;
	}

	@Override
	protected void onCodeRequest(RegisterCodeRequest request)
	{
		super.onCodeRequest(request);
		inputEnabled = true;
	}

	/**
	 * Never consumes touches, so clicks reach onViewClick.
	 */
	@Override
	boolean onTouchEvent(View v, MotionEvent event)
	{
		return false;
	}

	@Override
	public void onBack()
	{
		super.onBack();
		registerSite.goBack(getContext());
	}

	@Override
	public void onClose()
	{
		super.onClose();
		PageStatistics.onPageEnd(getContext(), "");
		((Activity)getContext()).getWindow().setSoftInputMode(savedSoftInputMode);
	}

	/**
	 * Back is always handled; every other view is ignored while inputEnabled is false.
	 */
	@Override
	void onViewClick(View v)
	{
		if(v == backButton)
		{
			hideKeyboard();
			RegisterLoginPage.this.onBack();
		}
		else if(inputEnabled)
		{
			if(v == loginLink)
			{
				hideKeyboard();
				registerSite.goToLogin(getContext());
			}
			else if(v == registerButton)
			{
				hideKeyboard();
				String phone = phoneEdit.getText().toString().trim();
				phone = phone.replace(" ", "");
				if(phone.length() == 0)
				{
					LoginToast.show(getContext(), R.string.toast_enter_mobile_number);
					return;
				}

				String code = codeEdit.getText().toString();
				if(code.length() == 0)
				{
					LoginToast.show(getContext(), getResources().getString(R.string.toast_enter_code));
					return;
				}

				String pwd = passwordEdit.getText().toString();
				// Accepts passwords of 8 to 20 characters that RequestParam.isRightPassword
				// returns 0 for; a 7-character password shows the rule toast without a request.
				if(pwd.length() >= 8 && pwd.length() <= 20 && RequestParam.isRightPassword(pwd) == 0)
				{
					// Blocks repeated taps until a base-class hook re-enables input.
					inputEnabled = false;
					registerButton.setLoadingState();
					String params = RequestParam.registerParam(countryCode, phone, pwd, code);
					HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_URL, params, this, LoginConstant.REGISTER_URL);
				}
				else
				{
					LoginToast.show(getContext(), getResources().getString(R.string.toast_password_rule_error));
				}
			}
			else if(v == getCodeButton)
			{
				hideKeyboard();
				// canRequestCode, cleared here, stops a second code request while the first is
				// pending; the button is greyed and shows the getting text meanwhile.
				if(canRequestCode)
				{
					String phone = phoneEdit.getText().toString().trim();
					phone = phone.replace(" ", "");
					if(phone.length() == 0)
					{
						LoginToast.show(getContext(), R.string.toast_enter_mobile_number);
						return;
					}
					getCodeButton.setTextColor(0xff666666);
					getCodeButton.setText(getResources().getString(R.string.getting));
					canRequestCode = false;
					getCodeButton.setFocusable(false);
					getVerifyCode();
				}
			}
			else if(v == agreementView)
			{
				// Uses the default agreement URL unless the user is in mainland China.
				String url = ThemeColors.agreementUrlDefault;
				if(LoginToast.isMainlandChina(getContext()))
				{
					url = ThemeColors.agreementUrlMainland;
				}
				DrawableUtils.openWebPage(getContext(), url);
			}
		}
	}

	@Override
	protected String getVerifyFlag()
	{
		// Flag passed to the verification request to mark it as a registration code.
		return "register";
	}

	@Override
	protected void goToRegisterInfo(RegisterCodeRequest registerCode)
	{
		// Re-enables input and packs the register code, country code and raw phone text under
		// "key_info", the key RegisterLoginInfoPage.SetData reads.
		inputEnabled = true;
		LoginInfo2 info = new LoginInfo2();
		info.registerCode = registerCode;
		info.countryCode = countryCode;
		info.phone = phoneEdit.getText().toString();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_info", info);
		registerSite.goToRegisterInfo(getContext(), params);
	}

	@Override
	protected void getCodeFinish()
	{
		inputEnabled = true;
	}

	@Override
	public void onPause()
	{
		PageStatistics.onPagePause(getContext(), "");
		super.onPause();
	}

	@Override
	public void onResume()
	{
		PageStatistics.onPageResume(getContext(), "");
		super.onResume();
	}
}
