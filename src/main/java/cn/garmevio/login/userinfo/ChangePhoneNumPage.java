/*
 * Runs a two-step phone number change. The user first re-enters the password, and the page swaps
 * to the phone step only after the presenter reports the password as verified. One next button
 * serves both steps and picks its action by which layout is visible. On the phone step, asking for
 * a code first checks whether the number is registered, then requests a code and locks the code
 * button for 60 seconds; submitting the code sends the old and new numbers to the presenter. The
 * presenter holds this page as its callback, and each request shows the wait dialog until a result
 * callback dismisses it.
 */
package cn.garmevio.login.userinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.site.ChangePhoneNumPageSite;
import cn.garmevio.login.userinfo.presenter.ChangePhonePresenter;
import cn.garmevio.login.userinfo.presenter.FabVisibilityAnimator;
import cn.garmevio.login.userinfo.ui.AccountViewBuilder;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.ImageSourceLoader;

import com.elnenor.beautyaccount.RequestParam;
import com.velrivex.utils.ToastUtils;

import data.account.http.bean.UserInfo2;

import java.util.HashMap;

/**
 * Acts as its own click listener: onClick compares the clicked view against the stored view fields
 * to pick an action.
 */
public class ChangePhoneNumPage extends IPage
	implements View.OnClickListener, FabVisibilityAnimator
{
	/**
	 * The site is cast to ChangePhoneNumPageSite, so any other BaseSite type fails here. The views
	 * are built before the presenter exists, and the presenter is then given this page as callback
	 * so its results arrive in the on...Result methods.
	 */
	public ChangePhoneNumPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (ChangePhoneNumPageSite)site;
		initViews(context);

		this.presenter = new ChangePhonePresenter();
		this.presenter.setCallback(this);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(Color.WHITE);

		AccountViewBuilder fabViewBuilder = new AccountViewBuilder();
		// build adds the top bar with its title and returns the height where content starts; both
		// step layouts add 48 dp to it.
		int offset = fabViewBuilder.build(getContext(), this, R.string.userinfo_validate_password, this);
		backButton = fabViewBuilder.getBackButton();
		titleView = fabViewBuilder.getTitleView();
		FrameLayout platform = fabViewBuilder.getTopBar();

		//下一步
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.toPx(112), ScreenUtils.toPx(56));
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			params.rightMargin = ScreenUtils.toPx(24);
			nextButton = new LanguageTextView(context);
			nextButton.setTextColor(Color.WHITE);
			nextButton.setGravity(Gravity.CENTER);
			nextButton.setBackgroundResource(R.drawable.vip_share_bg);
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			nextButton.setTextRes(R.string.login_next);
			nextButton.setOnClickListener(this::onClick);
			// Starts disabled and dimmed to 0.4 alpha; the text watchers turn it on once their
			// field holds acceptable input.
			nextButton.setEnabled(false);
			nextButton.setAlpha(0.4f);
			platform.addView(nextButton, params);
		}

		// The password layout is added first and stays visible, while the phone layout is inflated
		// hidden, so the page opens on the password step.
		initPasswordLayout(offset);
		initPhoneLayout(offset);

		waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
	}

	private void dismissWaitDialog()
	{
		if (waitDialog != null)
		{
			waitDialog.dismiss();
		}
	}

	private void sendIdentifyCode()
	{
		// The code button is disabled during the countdown, so repeat taps return here until
		// onFinish re-enables it.
		if (getIdentifyCodeButton.isEnabled() == false)
			return;

		String phoneNum = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum))
			showToastResource(R.string.toast_enter_mobile_number);
		else
		{
			BitmapUtils2.hideKeyboard(this);
			// The same-number check needs a non-empty stored zone equal to the chosen area code;
			// when the stored zone is empty, the same number goes on to the server check.
			if (phoneNum.equals(userInfo.mobile) && !TextUtils.isEmpty(userInfo.zoneNum) && userInfo.zoneNum.equals(areaCode))
				showToastResource(R.string.userinfo_same_mobile);
			else
			{
				// Stored so that the later callbacks and changePhone use the number the code was
				// sent to, even if the field is edited afterwards.
				pendingPhoneNum = phoneNum;
				showWaitDialog();
				// 先检查手机号是否已注册，未注册再发送验证码
				presenter.checkPhoneRegistered(phoneNum, areaCode);
			}
		}
	}

	private void showCurrentMobile()
	{
		String des = getResources().getString(R.string.userinfo_current_mobile);
		String phoneNum = "+" + userInfo.zoneNum + "  " + userInfo.mobile;
		String tipsString = des + phoneNum;
		SpannableString ss = new SpannableString(tipsString);
		ForegroundColorSpan span = new ForegroundColorSpan(0xff333333);
		// Only the number part is coloured: the span starts at des.length(), so with an
		// 8-character label it covers index 8 to the end of the string.
		ss.setSpan(span, des.length(), tipsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setText(ss);
	}

	private void showWaitDialog()
	{
		if (waitDialog != null)
		{
			waitDialog.setTipText("");
			waitDialog.show();
		}
	}

	private void startCountDown()
	{
		// Disables the button and starts the shared 60-second timer; onTick rewrites the label
		// each second and onFinish re-enables the button.
		getIdentifyCodeButton.setEnabled(false);
		getIdentifyCodeButton.setTextColor(0xff333333);
		countDownTimer.start();
	}

	private void showToast(String toast)
	{
		Toast t = ToastUtils.showToast(getContext(), toast, 0, 0);
		// The rounded background is applied only when a Toast object is returned.
		if (t != null)
		{
			t.getView().setBackgroundResource(R.drawable.round_toast_bg);
		}
	}

	private void submitIdentifyCode(String code)
	{
		if (TextUtils.isEmpty(code))
			showToastResource(R.string.toast_enter_code);
		else
		{
			showWaitDialog();
			// Sends the stored zone and mobile as the old pair, and areaCode with pendingPhoneNum
			// as the new pair. The next button is enabled by phone text alone, so the empty-code
			// check above is what stops a blank code.
			presenter.changePhone(userInfo.userId, accessToken, userInfo.zoneNum, userInfo.mobile, areaCode, pendingPhoneNum, code);
		}
	}

	private void submitPassword(String password)
	{
		if (TextUtils.isEmpty(password))
			showToastResource(R.string.toast_enter_password);
		else
		{
			// A negative result from isRightPassword rejects the password before any request is
			// made, matching the watcher that keeps next disabled for such input.
			if (RequestParam.isRightPassword(password) < 0)
			{
				showToastResource(R.string.toast_password_error);
				return;
			}
			showWaitDialog();
			presenter.verifyPassword(userInfo.userId, password, accessToken);
		}
	}

	private void initPhoneLayout(int offset)
	{
		// Inflating into this page attaches the layout directly; its root is then found by id,
		// hidden, and pushed below the bar with the same top margin as the password step.
		LayoutInflater.from(getContext()).inflate(R.layout.change_phone_layout, this);
		phoneLayout = (LinearLayout)findViewById(R.id.change_phone_layout);
		phoneLayout.setVisibility(View.GONE);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)phoneLayout.getLayoutParams();
		params.topMargin = offset + ScreenUtils.toPx(48);
		phoneLayout.requestLayout();

		areaCodeText = (TextView)phoneLayout.findViewById(R.id.change_phone_code);
		areaCodeText.setOnClickListener(ChangePhoneNumPage.this::onClick);
		phoneEdit = (EditText)phoneLayout.findViewById(R.id.change_phone_num);
		phoneEdit.addTextChangedListener(new TextWatcher()
		{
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
				String phoneNum = null;
				if (s != null)
					phoneNum = s.toString();

				// The clear button shows only while there is text, and next is enabled by any
				// non-empty phone number; the code field is not checked here.
				if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 0)
					clearPhoneButton.setVisibility(VISIBLE);
				else
					clearPhoneButton.setVisibility(GONE);

				if (TextUtils.isEmpty(phoneNum))
				{
					nextButton.setEnabled(false);
					nextButton.setAlpha(0.4f);
				}
				else
				{
					nextButton.setEnabled(true);
					nextButton.setAlpha(1);
				}
			}
		});
		identifyCodeEdit = (EditText)phoneLayout.findViewById(R.id.change_phone_identify_code);
		// The verification code field accepts at most 6 characters.
		InputFilter[] identifyFilters = {new InputFilter.LengthFilter(6)};
		identifyCodeEdit.setFilters(identifyFilters);

		getIdentifyCodeButton = (TextView)phoneLayout.findViewById(R.id.change_phone_get_identify_code);
		getIdentifyCodeButton.setOnClickListener(ChangePhoneNumPage.this::onClick);
		tipText = (TextView)phoneLayout.findViewById(R.id.change_phone_tip);
		clearPhoneButton = (ImageView)phoneLayout.findViewById(R.id.change_phone_clear);
		clearPhoneButton.setOnClickListener(this::onClick);
	}

	private void initPasswordLayout(int offset)
	{
		passwordLayout = new LinearLayout(getContext());
		passwordLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = offset + ScreenUtils.toPx(48);
		passwordLayout.setLayoutParams(params);
		addView(passwordLayout);
		LayoutInflater.from(getContext()).inflate(R.layout.psw_layout, passwordLayout);

		View psw_item = passwordLayout.findViewById(R.id.psw_item);
		passwordVisualButton = (ImageView)psw_item.findViewById(R.id.psw_visual);
		passwordVisualButton.setOnClickListener(this::onClick);
		passwordEdit = (EditText)psw_item.findViewById(R.id.psw_text);
		passwordEdit.setHint(R.string.login_password);
		passwordEdit.requestFocus();
		passwordEdit.setSingleLine();
		passwordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		passwordEdit.setFilters(filters);
		// The later setKeyListener call replaces this input type with the listener's
		// TYPE_TEXT_VARIATION_PASSWORD, since a TextView takes its input type from a newly set key
		// listener.
		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// Limits typed characters to those listed in the rule_password string resource.
		passwordEdit.setKeyListener(new NumberKeyListener()
		{
			@Override
			protected char[] getAcceptedChars()
			{
				return getContext().getString(R.string.rule_password).toCharArray();
			}

			@Override
			public int getInputType()
			{
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
			{
				// The IME next action counts as a tap on the next button, but only while the
				// password step is showing; returning false otherwise lets default handling run.
				if (ChangePhoneNumPage.this.passwordLayout.getVisibility() == View.VISIBLE)
				{
					if (id == EditorInfo.IME_ACTION_NEXT)
					{
						ChangePhoneNumPage.this.onClick(nextButton);
						return true;
					}
				}
				return false;
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher()
		{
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
				String password = null;
				if (s != null)
					password = s.toString();

				if (!TextUtils.isEmpty(password) && password.length() > 0)
					passwordVisualButton.setVisibility(VISIBLE);
				else
					passwordVisualButton.setVisibility(GONE);

				// Enables next only for a non-empty password that isRightPassword does not reject
				// with a negative result.
				if (TextUtils.isEmpty(password) || RequestParam.isRightPassword(password) < 0)
				{
					nextButton.setEnabled(false);
					nextButton.setAlpha(0.4f);
				}
				else
				{
					nextButton.setEnabled(true);
					nextButton.setAlpha(1);
				}
			}
		});

		// This local tipText shadows the field of the same name; the field is set in
		// initPhoneLayout and is the one showCurrentMobile writes to.
		TextView tipText = new TextView(getContext());
		tipText.setTextColor(0xff999999);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tipText.setText(R.string.userinfo_validate_password_tip);
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		tipParams.leftMargin = ScreenUtils.toPx(32);
		tipParams.topMargin = ScreenUtils.toPx(24);
		passwordLayout.addView(tipText, tipParams);
	}

	private void showToastResource(int resId)
	{
		showToast(getResources().getString(resId));
	}

	@Override
	public void SetData(HashMap<String,Object> params)
	{
		// Entries are read with type checks, so a missing or wrongly typed entry leaves the field
		// unchanged.
		Object temp = params.get("key_user_info");
		if (temp instanceof UserInfo2)
		{
			userInfo = (UserInfo2)temp;
		}

		temp = params.get("key_access_token");
		if (temp instanceof String)
			accessToken = (String)temp;

		// The area code is reset to this default on every SetData call, before the current number
		// is shown.
		areaCode = "86";
		if (userInfo != null)
			showCurrentMobile();

		// Without a user or a token the page leaves at once, but the keyboard call below still
		// runs.
		if (userInfo == null || TextUtils.isEmpty(accessToken))
			onBack();

		ImageSourceLoader.setKeyboardShown(getContext(), true);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			onBack();
		else if (v == passwordVisualButton)
		{
			// Selected means visible: each tap toggles between plain and masked text and moves the
			// cursor back to the end of the text after the swap.
			passwordVisualButton.setSelected(!passwordVisualButton.isSelected());
			if (passwordVisualButton.isSelected())
			{
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.length());
			}
			else
			{
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordEdit.setSelection(passwordEdit.length());
			}
		}
		else if (v == nextButton)
		{
			BitmapUtils2.hideKeyboard(this);
			// Visibility decides the step; the password layout is hidden once the password is
			// verified, so later taps submit the code.
			if (passwordLayout.getVisibility() == View.VISIBLE)
			{
				submitPassword(passwordEdit.getText().toString());
			}
			else if (phoneLayout.getVisibility() == View.VISIBLE)
			{
				submitIdentifyCode(identifyCodeEdit.getText().toString());
			}
		}
		else if (v == areaCodeText)
		{
			BitmapUtils2.hideKeyboard(this);
			site.onSelectAreaCode(getContext());
		}
		else if (v == getIdentifyCodeButton)
		{
			sendIdentifyCode();
		}
		else if (v == clearPhoneButton)
		{
			phoneEdit.setText("");
		}
	}

	@Override
	public void onSendCodeResult(boolean isSuccessful, String message)
	{
		// Ends the wait that began with checkPhoneRegistered; success starts the lockout countdown
		// and failure shows the server message.
		dismissWaitDialog();
		if (isSuccessful)
		{
			showToastResource(R.string.toast_send_code_success);
			startCountDown();
		}
		else
			showToast(message);
	}

	@Override
	public void onCheckPhoneResult(boolean isAvailable,String message, boolean isFailure)
	{
		// The wait dialog stays up in the last branch because sendVerifyCode continues the same
		// request chain, which onSendCodeResult closes. A true isAvailable is treated as an
		// already registered number and stops the chain here.
		if (isFailure)
		{
			dismissWaitDialog();
			showToastResource(R.string.networkError);
		}
		else
		{
			if (isAvailable)
			{
				dismissWaitDialog();
				showToastResource(R.string.toast_phone_registered);
			}
			else
				presenter.sendVerifyCode(areaCode, pendingPhoneNum);
		}
	}

	@Override
	public void onVerifyPasswordResult(boolean isSuccessful,String msg)
	{
		dismissWaitDialog();
		if (isSuccessful)
		{
			// Switches to the phone step: the button is relabelled finish and stays disabled until
			// a phone number is typed, and the title changes.
			passwordLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			nextButton.setTextRes(R.string.finish);
			nextButton.setAlpha(0.4f);
			nextButton.setEnabled(false);
			titleView.setText(R.string.userinfo_change_mobile);
			ImageSourceLoader.setKeyboardShown(getContext(), true);
		}
		else
			showToast(msg);
	}

	@Override
	public void onChangePhoneResult(boolean isSuccessful,String msg)
	{
		dismissWaitDialog();
		if (isSuccessful)
		{
			// On success the new number and area code are saved in settings, event 9 is posted and
			// CommunityManager is notified before the page goes back. site.onBack is called
			// directly, so the keyboard is not hidden here as it is in onBack.
			SettingManager.getInstance(getContext()).setPhoneNum(pendingPhoneNum);
			SettingManager.getInstance(getContext()).setAreaCode(areaCode);
			EventCenter.sendEvent(9, new Object[0]);
			CommunityManager.getInstance().notifyLoginSuccess(getContext());
			showToastResource(R.string.bind_phone_change_success);
			site.onBack(getContext());
		}
		else
			showToast(msg);
	}

	@Override
	public void onBack()
	{
		BitmapUtils2.hideKeyboard(this);
		site.onBack(getContext());
	}

	@Override
	public void onPageResult(int type, HashMap<String, Object> params)
	{
		// For result type 28, key_info must hold a LoginInfo2, which replaces areaCode and the
		// label; the status bar is shown again for every result type.
		if (type == 28)
		{
			if(params != null)
			{
				if(params.get("key_info") != null)
				{
					LoginInfo2 info = (LoginInfo2)params.get("key_info");
					if(info != null)
					{
						areaCode = info.areaCode;
						areaCodeText.setText(getResources().getString(R.string.userinfo_area_num, areaCode));
					}
				}
			}
		}
		CommunityManager.getInstance().showStatusBar((Activity)getContext());
	}

	@Override
	public void onClose()
	{
		// Releases the presenter, cancels and drops the timer so no further ticks update the
		// button, and closes any open wait dialog.
		super.onClose();
		presenter.release();
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
		dismissWaitDialog();
	}

	private ChangePhoneNumPageSite site;
	private ChangePhonePresenter presenter;
	private UserInfo2 userInfo;
	private ImageView backButton;
	private LanguageTextView nextButton;
	private LanguageTextView titleView;
	private LinearLayout passwordLayout;
	private LinearLayout phoneLayout;
	private EditText passwordEdit;
	private ImageView passwordVisualButton;
	private TextView areaCodeText;
	private EditText phoneEdit;
	private TextView getIdentifyCodeButton;
	private EditText identifyCodeEdit;
	private TextView tipText;
	private ImageView clearPhoneButton;
	/**
	 * Country code sent with every phone request; set to a default in SetData and replaced by the
	 * picker result in onPageResult.
	 */
	private String areaCode;
	/**
	 * The number the code request was made for; it is null until the first code request.
	 */
	private String pendingPhoneNum;
	/**
	 * Token from SetData, passed to password verification and to the phone change.
	 */
	private String accessToken;
	private WaitDialog waitDialog;
	/**
	 * A 60-second countdown that ticks each second; onTick shows whole seconds left, so 45300 ms
	 * remaining shows 45.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000){

		@Override
		public void onFinish()
		{
			getIdentifyCodeButton.setEnabled(true);
			getIdentifyCodeButton.setTextColor(ThemeColors.mainColor);
			getIdentifyCodeButton.setText(R.string.login_get_code_again);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			getIdentifyCodeButton.setText(getResources().getString(R.string.userinfo_second, millisUntilFinished / 1000));
		}
	};
}
