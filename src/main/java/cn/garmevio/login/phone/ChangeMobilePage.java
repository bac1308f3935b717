/*
 * Runs a two-step screen for changing the phone number bound to an account: the server first
 * checks the account password, then the user enters a new number and an SMS code and submits the
 * change. Both steps are built in code as full-size layouts below one title bar, and that bar's
 * next button acts on whichever step is shown. A non-null mobileLayout marks the second step. All
 * server calls share one RequestCallback whose request type is set just before each post, and its
 * results drive the progress dialog, toasts, step animations and the resend countdown. The user
 * id, token, area code and current number come from SetData, which has to run before any request
 * is sent.
 */
package cn.garmevio.login.phone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.phone.site.PhoneLoginNavigator;
import cn.garmevio.login.userinfo.PwdEditItem;
import cn.garmevio.login.widget.EditTextWithDel;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class ChangeMobilePage extends IPage
{
	private Context context;
	private PhoneLoginNavigator navigator;
	/**
	 * Height of the title bar, including the status bar height when the status bar is translucent;
	 * both step layouts use it as their top margin so they start below the bar.
	 */
	private int titleHeight;
	private FrameLayout titleBar;
	private ImageView backButton;
	private TextView titleText;
	private TextView nextButton;

	private FrameLayout passwordLayout;
	private FrameLayout mobileLayout;
	private EditText passwordEdit;
	private EditTextWithDel mobileEdit;
	private FrameLayout areaCodeLayout;
	private TextView areaCodeText;
	private EditTextWithDel codeEdit;
	private TextView getCodeButton;
	private TextView currentMobileText;

	/**
	 * The number captured when the code was last requested; it is what gets submitted and saved,
	 * even if the field is edited afterwards.
	 */
	private String newMobile;
	/**
	 * The area code the account had when the page was opened; it is never changed here and serves
	 * as the old code in the change request and in the same-number check.
	 */
	private String areaCode;
	private String userId;
	private String accessToken;
	private String currentMobile;

	/**
	 * Starts equal to areaCode and is replaced by the area code picker's result; it is sent with
	 * the exists check, the SMS request and the change request.
	 */
	private String selectedAreaCode;

	private ProgressDialog progressDialog;

	/**
	 * Set while a step transition runs, so a second transition can't start and fight over the same
	 * layouts.
	 */
	private boolean isAnimating;
	/**
	 * True only after an SMS send succeeds; the code field's watcher requires it before enabling
	 * the finish button.
	 */
	private boolean codeSent;

	public ChangeMobilePage(Context context, BaseSite site)
	{
		super(context, site);
		this.context = context;
		// The cast fails with a ClassCastException if the page is given a site that is not a
		// PhoneLoginNavigator.
		navigator = (PhoneLoginNavigator)site;
		initViews();
	}

	private void initViews()
	{
		setBackgroundColor(0xff303030);
		// For example, with a translucent status bar of 60 px the bar is toPx(88) + 60 px tall,
		// and the status bar part is kept clear by the top padding below.
		titleHeight = ScreenUtils.toPx(88);
		int statusBarHeight = ScreenUtils.isTranslucentStatusBar ? ScreenUtils.statusBarHeight : 0;
		titleHeight += statusBarHeight;

		titleBar = new FrameLayout(context);
		// Clickable so that taps on the bar are consumed and don't reach the page behind it.
		titleBar.setClickable(true);
		titleBar.setPadding(0, statusBarHeight, 0, 0);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleHeight);
		addView(titleBar, fl);

		backButton = new ImageView(context);
		backButton.setOnClickListener(clickListener);
		backButton.setImageResource(R.drawable.framework_back_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		titleBar.addView(backButton, fl);

		titleText = new TextView(context);
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleText.setText(R.string.userinfo_validate_password);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		titleBar.addView(titleText, fl);

		int pad = ScreenUtils.toPx(32);
		nextButton = new TextView(context);
		nextButton.setOnClickListener(clickListener);
		nextButton.setPadding(pad, 0, pad, 0);
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setTextColor(ThemeColors.mainColor);
		// Starts dimmed; the password watcher later sets the enabled state and the alpha together
		// as the text changes.
		nextButton.setAlpha(0.4f);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nextButton.setText(R.string.login_next);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.END;
		titleBar.addView(nextButton, fl);

		// passwordLayout is still null here, so this builds the first step directly, without any
		// animation.
		showPasswordStep();

		progressDialog = new ProgressDialog(context);
		// Not cancelable, so it stays up until one of the request callbacks dismisses it.
		progressDialog.setCancelable(false);
	}

	private void initPasswordLayout()
	{
		passwordLayout = new FrameLayout(context);
		// Tapping empty space in the step hides the keyboard through clickListener.
		passwordLayout.setOnClickListener(clickListener);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.topMargin = titleHeight;
		addView(passwordLayout, fl);

		PwdEditItem pwdEditItem = new PwdEditItem(context);
		passwordEdit = pwdEditItem.getEditText();
		passwordEdit.setHint(R.string.login_password);
		passwordEdit.requestFocus();
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Acts only while the password step is shown; once mobileLayout exists, the
				// keyboard action is left to default handling.
				if(mobileLayout == null && actionId == EditorInfo.IME_ACTION_NEXT)
				{
					clickListener.onClick(nextButton);
					return true;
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
				String str = null;
				if(s != null)
				{
					str = s.toString();
				}
				// Empty text, or a negative result from RequestParam.isRightPassword, keeps next
				// disabled, so only a password that passes the local check can be sent.
				if(TextUtils.isEmpty(str) || RequestParam.isRightPassword(str) < 0)
				{
					nextButton.setEnabled(false);
					nextButton.setAlpha(0.4f);
				}
				else
				{
					nextButton.setEnabled(true);
					nextButton.setAlpha(1.0f);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(100));
		fl.topMargin = ScreenUtils.toPx(50);
		passwordLayout.addView(pwdEditItem, fl);

		TextView tipText = new TextView(context);
		tipText.setTextColor(0xff666666);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tipText.setIncludeFontPadding(false);
		tipText.setText(R.string.userinfo_validate_password_tip);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.leftMargin = ScreenUtils.toPx(30);
		fl.topMargin = ScreenUtils.toPx(180);
		passwordLayout.addView(tipText, fl);
	}

	private void initMobileLayout()
	{
		mobileLayout = new FrameLayout(context);
		// Kept invisible until showMobileStep's animation starts and slides it in from the right.
		mobileLayout.setVisibility(View.INVISIBLE);
		mobileLayout.setOnClickListener(clickListener);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.topMargin = titleHeight;
		addView(mobileLayout, fl);
		
		// Rows are placed in multiples of this height; with 100 px, the area row spans 50 to 150,
		// the divider sits at 150, the code row spans 151 to 251 and the tips start at 250 px plus
		// toPx(30).
		int itemHeight = ScreenUtils.toPx(100);

		FrameLayout areaLayout = new FrameLayout(context);
		areaLayout.setClickable(true);
		areaLayout.setBackgroundColor(0x4d000000);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
		fl.topMargin = itemHeight / 2;
		mobileLayout.addView(areaLayout, fl);

		areaCodeLayout = new FrameLayout(context);
		areaCodeLayout.setOnClickListener(clickListener);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.leftMargin = ScreenUtils.toPx(74);
		areaLayout.addView(areaCodeLayout, fl);

		ImageView addImg = new ImageView(context);
		addImg.setImageResource(R.drawable.login_del_logo);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		areaCodeLayout.addView(addImg, fl);

		int pad = ScreenUtils.toPx(10);
		areaCodeText = new TextView(context);
		areaCodeText.setPadding(pad, 0, pad, 0);
		areaCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		areaCodeText.setIncludeFontPadding(false);
		// Shows selectedAreaCode, the code used for requests, each time this layout is rebuilt.
		areaCodeText.setText(getResources().getString(R.string.userinfo_area_num, selectedAreaCode));
		areaCodeText.setTextColor(0xffffffff);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		fl.leftMargin = ScreenUtils.toPx(28);
		areaCodeLayout.addView(areaCodeText, fl);

		mobileEdit = new EditTextWithDel(context, -1, R.drawable.login_delete_logo);
		mobileEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		mobileEdit.setBackgroundColor(0x0);
		mobileEdit.setPadding(0, 0, ScreenUtils.toPx(5), 0);
		mobileEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mobileEdit.setTextColor(0xffffffff);
		mobileEdit.setHintTextColor(0xff666666);
		mobileEdit.setHint(R.string.login_mobile_number);
		mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileEdit.setSingleLine();
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.leftMargin = ScreenUtils.toPx(200);
		areaLayout.addView(mobileEdit, fl);

		View line = new View(context);
		line.setBackgroundColor(0xff666666);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
		fl.topMargin = itemHeight * 3 / 2;
		mobileLayout.addView(line, fl);

		FrameLayout codeLayout = new FrameLayout(context);
		codeLayout.setClickable(true);
		codeLayout.setBackgroundColor(0x4d000000);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);
		// The extra pixel starts the code row just below the 1 px divider.
		fl.topMargin = itemHeight * 3 / 2 + 1;
		mobileLayout.addView(codeLayout, fl);

		ImageView codeImg = new ImageView(context);
		codeImg.setImageResource(R.drawable.login_verificationcode);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER_VERTICAL;
		fl.leftMargin = ScreenUtils.toPx(74);
		codeLayout.addView(codeImg, fl);

		codeEdit = new EditTextWithDel(context, -1, -1);
		codeEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		codeEdit.setBackgroundColor(0x0);
		codeEdit.setPadding(0, 0, ScreenUtils.toPx(5), 0);
		codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		codeEdit.setTextColor(0xffffffff);
		codeEdit.setHintTextColor(0xff666666);
		codeEdit.setHint(getResources().getString(R.string.login_verification_code));
		codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeEdit.setSingleLine();
		// The code field accepts at most 6 digits.
		codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String str = null;
				if(s != null)
				{
					str = s.toString();
				}
				// Reads codeSent on each edit, so digits typed before a code is sent keep finish
				// disabled until the field is edited again after a successful send.
				if(!codeSent || TextUtils.isEmpty(str))
				{
					nextButton.setEnabled(false);
					nextButton.setAlpha(0.4f);
				}
				else
				{
					nextButton.setEnabled(true);
					nextButton.setAlpha(1.0f);
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					clickListener.onClick(nextButton);
					return true;
				}
				return false;
			}
		});
		// The code field fills the space between its toPx(200) left margin and the toPx(190)
		// button on the right, less 1 px for the separator.
		int editWidth = ScreenUtils.screenWidth - ScreenUtils.toPx(200 + 90 + 100) - 1;
		fl = new FrameLayout.LayoutParams(editWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.leftMargin = ScreenUtils.toPx(200);
		codeLayout.addView(codeEdit, fl);
		
		View sep = new View(context);
		sep.setBackgroundColor(0xff666666);
		fl = new FrameLayout.LayoutParams(1, ScreenUtils.toPx(70));
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
		// A right margin equal to the button's width puts the separator right at the button's left
		// edge.
		fl.rightMargin = ScreenUtils.toPx(90 + 100);
		codeLayout.addView(sep, fl);

		getCodeButton = new TextView(context);
		getCodeButton.setOnClickListener(clickListener);
		getCodeButton.setTextColor(ThemeColors.mainColor);
		getCodeButton.setGravity(Gravity.CENTER);
		getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		getCodeButton.getPaint().setFakeBoldText(true);
		getCodeButton.setText(R.string.login_get_code);
		fl = new FrameLayout.LayoutParams(ScreenUtils.toPx(90 + 100), FrameLayout.LayoutParams.MATCH_PARENT);
		fl.gravity = Gravity.END;
		codeLayout.addView(getCodeButton, fl);

		LinearLayout tipLayout = new LinearLayout(context);
		tipLayout.setOrientation(LinearLayout.VERTICAL);
		tipLayout.setClickable(true);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.leftMargin = fl.rightMargin = ScreenUtils.toPx(30);
		fl.topMargin = itemHeight * 5 / 2 + ScreenUtils.toPx(30);
		mobileLayout.addView(tipLayout, fl);

		TextView tTip = new TextView(context);
		tTip.setIncludeFontPadding(false);
		tTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tTip.setTextColor(0xff666666);
		tTip.setText(R.string.userinfo_change_mobile_tip);
		tipLayout.addView(tTip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout tipLayout2 = new LinearLayout(context);
		tipLayout2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = ScreenUtils.toPx(8);
		tipLayout.addView(tipLayout2, ll);
		
		TextView tTip2 = new TextView(context);
		tTip2.setIncludeFontPadding(false);
		tTip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tTip2.setTextColor(0xff666666);
		tTip2.setText(R.string.userinfo_current_mobile);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		tipLayout2.addView(tTip2, ll);

		currentMobileText = new TextView(context);
		currentMobileText.setIncludeFontPadding(false);
		currentMobileText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		currentMobileText.setTextColor(0xfffefefe);
		// Shows the number known when the layout is built; rebuilding the layout picks up any
		// later value.
		currentMobileText.setText(currentMobile);
		ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		tipLayout2.addView(currentMobileText, ll);
	}

	private void showPasswordStep()
	{
		if(isAnimating)
		{
			return;
		}
		// The first call only builds the password step; later calls slide back to it from the
		// mobile step.
		if(passwordLayout == null)
		{
			initPasswordLayout();
		}
		else
		{
			// The null check is needed because onClose sets the timer to null.
			if(countDownTimer != null)
			{
				countDownTimer.cancel();
			}
			isAnimating = true;
			AnimatorSet set = new AnimatorSet();
			set.setDuration(300);
			set.playTogether(ObjectAnimator.ofFloat(passwordLayout, "translationX", -ScreenUtils.screenWidth, 0),
					ObjectAnimator.ofFloat(mobileLayout, "translationX", 0, ScreenUtils.screenWidth));
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					passwordLayout.setVisibility(View.VISIBLE);
					titleText.setText(R.string.userinfo_validate_password);
					nextButton.setText(R.string.login_next);
					// Enabled outright because the password field still holds the text that passed
					// verification.
					nextButton.setAlpha(1.0f);
					nextButton.setEnabled(true);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Removing the mobile step and setting it to null marks the page as back on
					// step one. The next showMobileStep builds a fresh layout with empty fields
					// and a fresh get-code button.
					removeView(mobileLayout);
					mobileLayout = null;
					isAnimating = false;
				}
			});
			set.start();
		}
	}

	private void showMobileStep()
	{
		if(isAnimating)
		{
			return;
		}
		// Builds the mobile step again when showPasswordStep has removed it, or when it is shown
		// for the first time.
		if(mobileLayout == null)
		{
			initMobileLayout();
		}
		isAnimating = true;
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		// Both layouts move by one screen width together: password goes from 0 to the left edge,
		// and mobile comes in from the right edge to 0.
		set.playTogether(ObjectAnimator.ofFloat(passwordLayout, "translationX", 0, -ScreenUtils.screenWidth),
				ObjectAnimator.ofFloat(mobileLayout, "translationX", ScreenUtils.screenWidth, 0));
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				mobileLayout.setVisibility(View.VISIBLE);
				titleText.setText(R.string.userinfo_change_mobile);
				nextButton.setText(R.string.finish);
				// Finish stays disabled until a code has been sent and typed, as the code watcher
				// decides.
				nextButton.setAlpha(0.4f);
				nextButton.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Hidden once off screen so it no longer takes touches or focus.
				passwordLayout.setVisibility(View.INVISIBLE);
				isAnimating = false;
			}
		});
		set.start();
	}

	/**
	 * Counts down 60 s in 1 s ticks while the get-code button is disabled; onFinish enables the
	 * button again and asks for a resend.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Shows whole seconds left, rounded down; for example, 59500 ms left shows 59.
			getCodeButton.setText(getResources().getString(R.string.userinfo_second, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish()
		{
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(ThemeColors.mainColor);
			getCodeButton.setText(R.string.login_get_code_again);
		}
	};

	private void startCountDown()
	{
		// Disabled while counting, so the click handler ignores taps until onFinish runs.
		getCodeButton.setEnabled(false);
		getCodeButton.setTextColor(0xffffffff);
		countDownTimer.start();
	}

	/**
	 * Repeats the watcher's checks so that a direct call still gets a toast for empty or rejected
	 * input before anything is sent.
	 */
	private void verifyPassword(String password)
	{
		if(TextUtils.isEmpty(password))
		{
			ToastUtils.showToast(context, R.string.toast_enter_password);
		}
		else if(RequestParam.isRightPassword(password) < 0)
		{
			ToastUtils.showToast(context, R.string.toast_password_error);
		}
		else
		{
			progressDialog.setMessage(getResources().getString(R.string.validating));
			progressDialog.show();
			String params = RequestParam.verifyPassWord(userId, password, accessToken);
			// The type has to be set before posting, because the shared callback sends each
			// response to a handler based on the last type set.
			requestCallback.setRequestType(RequestCallback.REQUEST_CHECK_PASSWORD);
			HttpRequest.getInstance().postRequest(LoginConstant.VERIFY_PASSWORD, params, requestCallback, "checkpassword");
		}
	}

	/**
	 * Sends the change using newMobile from the last get-code request, not the text now in the
	 * number field.
	 */
	private void submitCode(String code)
	{
		if(TextUtils.isEmpty(code))
		{
			ToastUtils.showToast(context, R.string.toast_enter_code);
		}
		else
		{
			progressDialog.setMessage(getResources().getString(R.string.updating));
			progressDialog.show();
			// The old area code and number go with the newly selected area code, the new number
			// and the SMS code.
			String params = RequestParam.changeBindPhone(userId, accessToken, areaCode, currentMobile, selectedAreaCode, newMobile, true, code);
			requestCallback.setRequestType(RequestCallback.REQUEST_CHANGE_STEP_2);
			HttpRequest.getInstance().postRequest(LoginConstant.CHANGE_BIND_PHONE, params, requestCallback, "changePhone");
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A tap on a step's background hides the keyboard; passwordEdit's window token is
			// valid here because both steps are in the same window.
			if(v == passwordLayout || v == mobileLayout)
			{
				hideKeyboard(passwordEdit);
			}
			else if(v == backButton)
			{
				onBack();
			}
			else if(v == nextButton)
			{
				// The check is needed because the editor actions call onClick directly, skipping
				// the view's own enabled handling.
				if(!nextButton.isEnabled())
				{
					return;
				}
				hideKeyboard(ChangeMobilePage.this);
				// The existence of mobileLayout tells which step the button is for.
				if(mobileLayout != null)
				{
					submitCode(codeEdit.getText().toString());
				}
				else
				{
					verifyPassword(passwordEdit.getText().toString());
				}
			}
			else if(v == getCodeButton)
			{
				// Cleared on every tap, even one ignored during the countdown, so finish stays
				// disabled until a new send succeeds.
				codeSent = false;
				if(!getCodeButton.isEnabled())
				{
					return;
				}
				String phone = mobileEdit.getText().toString();
				if(TextUtils.isEmpty(phone))
				{
					ToastUtils.showToast(context, R.string.toast_enter_mobile_number);
					return;
				}
				hideKeyboard(ChangeMobilePage.this);
				// Stops only when the number and area code both match the current binding; an
				// empty areaCode never counts as a match.
				if(phone.equals(currentMobile) && !TextUtils.isEmpty(areaCode) && areaCode.equals(selectedAreaCode))
				{
					ToastUtils.showToast(context, R.string.userinfo_same_mobile);
					return;
				}
				// Saved here so the SMS request in the callback and the final submit use this
				// exact number.
				newMobile = phone;
				progressDialog.setMessage(getResources().getString(R.string.getting));
				progressDialog.show();
				// The flow first checks whether the number is already registered; the SMS is sent
				// only if it isn't.
				String params = RequestParam.checkMobileExistsParams(phone, selectedAreaCode);
				requestCallback.setRequestType(RequestCallback.REQUEST_CHECK_EXISTS);
				HttpRequest.getInstance().postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, params, requestCallback, "checkexist");
			}
			else if(v == areaCodeLayout)
			{
				hideKeyboard(ChangeMobilePage.this);
				// The picked area code comes back through onPageResult.
				navigator.openAreaCodePage(getContext());
			}
		}
	};

	/**
	 * One instance serves every request, so only one request can be handled at a time: a new
	 * setRequestType changes how any earlier pending response is handled.
	 */
	private RequestCallback requestCallback = new RequestCallback()
	{
		@Override
		void onMobileExistsResult(boolean success, String msg, boolean netError)
		{
			if(netError)
			{
				progressDialog.dismiss();
				ToastUtils.showToast(context, R.string.networkError);
			}
			else
			{
				// Here success means the number already belongs to an account, so the flow stops
				// with a toast.
				if(success)
				{
					progressDialog.dismiss();
					ToastUtils.showToast(context, R.string.toast_phone_registered);
				}
				else
				{
					// The SMS request follows straight from the exists check, and the progress
					// dialog stays open until onSmsSentResult dismisses it.
					String params = RequestParam.sendSmsParam(selectedAreaCode, newMobile, "bind_mobile");
					setRequestType(REQUEST_SEND_SMS);
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, this, null);
				}
			}
		}

		@Override
		void onSmsSentResult(boolean success, String msg, boolean netError)
		{
			progressDialog.dismiss();
			if(success)
			{
				ToastUtils.showToast(context, R.string.toast_send_code_success);
				// Set before the countdown starts; the code watcher checks it on the next edit.
				codeSent = true;
				startCountDown();
			}
			else
			{
				ToastUtils.showToast(context, msg);
			}
		}

		@Override
		void onPasswordResult(boolean success, String msg, boolean netError)
		{
			progressDialog.dismiss();
			if(success)
			{
				hideKeyboard(passwordEdit);
				// Hides the keyboard first, then slides to the mobile step.
				showMobileStep();
			}
			else
			{
				ToastUtils.showToast(context, msg);
			}
		}

		@Override
		void onChangeResult(boolean success, String msg, boolean netError)
		{
			progressDialog.dismiss();
			if(success)
			{
				// After the server accepts the change, the locally stored number and area code are
				// updated to match before the event and notices go out and the page closes.
				SettingManager.getUserInfo(getContext()).setMobile(newMobile);
				SettingManager.getUserInfo(getContext()).setAreaCode(selectedAreaCode);
				EventCenter.sendEvent(9);
				CommunityManager.getInstance().notifyLoginSuccess(getContext());
				navigator.closePage(context);
			}
			else
			{
				ToastUtils.showToast(context, msg);
			}
		}
	};

	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	static void hideKeyboard(View view)
	{
		hideSoftInput(view);
	}

	private static void hideSoftInput(final View view)
	{
		// Any view in the window works, because only its window token is passed to
		// hideSoftInputFromWindow.
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Each entry is used only if it has the expected type; other or missing entries leave the
	 * field unchanged.
	 */
	@Override
	public void SetData(HashMap<String, Object> hashMap)
	{
		if(hashMap != null)
		{
			Object val = hashMap.get("key_mobile");
			if(val instanceof String)
			{
				currentMobile = (String)val;
			}
			val = hashMap.get("key_area_code");
			if(val instanceof String)
			{
				areaCode = selectedAreaCode = (String)val;
			}
			val = hashMap.get("key_user_id");
			if(val instanceof String)
			{
				userId = (String)val;
			}
			val = hashMap.get("key_access_token");
			if(val instanceof String)
			{
				accessToken = (String)val;
			}
			val = hashMap.get("key_background");
			if(val instanceof Bitmap)
			{
				setPageBackground((Bitmap)val);
			}
		}
		// If either credential is missing, the stored user info replaces all four values,
		// including any area code or number that came from the map.
		if(userId == null || accessToken == null)
		{
			UserInfo2 userInfo2 = SettingManager.getUserInfo(getContext());
			userId = userInfo2.getUserId(false);
			accessToken = userInfo2.getAccessToken(false);
			areaCode = selectedAreaCode = userInfo2.getAreaCode();
			currentMobile = userInfo2.getMobile();
		}
	}

	/**
	 * A null bitmap falls back to the same dark color that initViews sets.
	 */
	private void setPageBackground(Bitmap bitmap)
	{
		if(bitmap != null)
		{
			setBackground(new BitmapDrawable(getResources(), bitmap));
		}
		else
		{
			setBackgroundColor(0xff303030);
		}
	}

	@Override
	public void onBack()
	{
		// On the mobile step, back returns to the password step instead of closing the page.
		if(mobileLayout != null)
		{
			showPasswordStep();
		}
		else
		{
			navigator.closePage(context);
		}
	}

	@Override
	public void onClose()
	{
		// The timer is cancelled so it stops ticking after the page closes, then set to null,
		// which the null checks elsewhere depend on.
		if(countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onPageResult(int id, HashMap<String, Object> params)
	{
		// Only selectedAreaCode changes; areaCode keeps the original value for the same-number
		// check and the change request.
		if(id == 28)
		{
			if(params != null && params.get("key_info") != null)
			{
				LoginInfo2 loginInfo = (LoginInfo2)params.get("key_info");
				if(loginInfo != null)
				{
					selectedAreaCode = loginInfo.areaCode;
					areaCodeText.setText(getResources().getString(R.string.userinfo_area_num, selectedAreaCode));
				}
			}
		}
	}

	/**
	 * Turns the raw success and failure callbacks into four typed results, picked by the request
	 * type last set.
	 */
	private static abstract class RequestCallback implements CallbackListener
	{
		public static final int REQUEST_CHECK_EXISTS = 2;
		public static final int REQUEST_SEND_SMS = 3;
		public static final int REQUEST_CHECK_PASSWORD = 1;
		public static final int REQUEST_CHANGE_STEP_2 = 5;
		/**
		 * Decides which handler gets the next response; it has to match the request that is
		 * pending.
		 */
		private int requestType;

		public void setRequestType(int type)
		{
			requestType = type;
		}

		/**
		 * An unknown type is ignored. Only the exists check reports a failure as a network error;
		 * the others pass the message on for a toast.
		 */
		@Override
		public void failure(int code, String msg, String data)
		{
			switch(requestType)
			{
				case REQUEST_CHECK_EXISTS:
					onMobileExistsResult(false, msg, true);
					break;
				case REQUEST_CHECK_PASSWORD:
					onPasswordResult(false, msg, false);
					break;
				case REQUEST_SEND_SMS:
					onSmsSentResult(false, msg, false);
					break;
				case REQUEST_CHANGE_STEP_2:
					onChangeResult(false, msg, false);
					break;
			}
		}

		/**
		 * Only the exists check and the password check read the response body; the two other types
		 * report success as soon as this method is called.
		 */
		@Override
		public void success(JSONObject object, String data)
		{
			boolean success;
			switch(requestType)
			{
				case REQUEST_CHECK_EXISTS:
					try
					{
						// The flag in data tells whether the number is already registered. Other
						// codes are reported as a network error.
						if(object != null && object.getIntValue("code") == 200)
						{
							success = object.getBooleanValue("data");
							if(success)
							{
								onMobileExistsResult(true, data, false);
							}
							else
							{
								onMobileExistsResult(false, data, false);
							}
						}
						else
						{
							onMobileExistsResult(true, data, true);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						onMobileExistsResult(true, data, true);
					}
					break;
				case REQUEST_CHECK_PASSWORD:
					try
					{
						// A code of 200 means the password was accepted; any other code passes
						// data as the message for the toast.
						if(object != null && object.getIntValue("code") == 200)
						{
							onPasswordResult(true, data, false);
						}
						else
						{
							onPasswordResult(false, data, false);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						// Marked as a network error, but onPasswordResult ignores that flag and
						// shows data as a toast.
						onPasswordResult(false, data, true);
					}
					break;
				case REQUEST_SEND_SMS:
					onSmsSentResult(true, data, false);
					break;
				case REQUEST_CHANGE_STEP_2:
					onChangeResult(true, data, false);
					break;
			}
		}

		/**
		 * Called on the main page's callback instance, which handles the dialog, toasts and step
		 * changes for each result.
		 */
		abstract void onMobileExistsResult(boolean success, String msg, boolean netError);
		abstract void onPasswordResult(boolean success, String msg, boolean netError);
		abstract void onSmsSentResult(boolean success, String msg, boolean netError);
		abstract void onChangeResult(boolean success, String msg, boolean netError);
	}
}
