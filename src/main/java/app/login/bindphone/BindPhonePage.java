/*
 * Runs a two-step screen for changing the phone number bound to an account. First the user
 * re-enters the password, and after the server accepts it a second pane slides in to take a new
 * number and an SMS code. Both panes are built in code under a shared title bar whose next button
 * changes role with the step, and whether mobilePage is non-null decides which step is active.
 * Every server call goes through one RequestCallback whose request type is set just before each
 * post, so each reply reaches the matching handler. Account values come from SetData, falling back
 * to stored settings, and a successful change is written back to settings before the home page
 * opens.
 */
package app.login.bindphone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import app.data.StringPair;
import app.login.site.AvatarSite;

import cn.garmevio.album.utils.ToastUtils2;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.DecorParams;
import cn.garmevio.login.widget.EditTextWithDel;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class BindPhonePage extends KeyHandlingPage {
	private Context context;
	private AvatarSite site;
	/**
	 * True while a pane transition runs; both show methods return at once while it is set, so taps
	 * during the 300 ms slide do nothing.
	 */
	private boolean animating;

	private ProgressDialog progressDialog;

	/**
	 * mobile and areaCode hold the currently bound number. selectedAreaCode starts equal to
	 * areaCode and changes only when the user picks another area code, so comparing the two tells
	 * whether the area changed.
	 */
	private String mobile;
	private String areaCode;
	private String selectedAreaCode;
	private String userId;
	private String accessToken;
	/**
	 * Number that was typed when the code was requested. The SMS, the change request and the saved
	 * setting all use it, not whatever the field holds later.
	 */
	private String newMobile;
	/**
	 * Set when a send-code reply reports success. It is cleared on each get-code tap and when the
	 * mobile pane is removed, and the code field enables the finish button only while it is true.
	 */
	private boolean codeSent;

	private FrameLayout titleBar;
	private TextView titleView;
	private TextView nextButton;
	private ImageView backButton;

	private FrameLayout passwordPage;
	private EditText passwordEdit;

	private FrameLayout mobilePage;
	private FrameLayout areaCodeLayout;
	private TextView areaCodeView;
	private EditTextWithDel mobileEdit;
	private EditTextWithDel codeEdit;
	private TextView getCodeButton;
	private TextView currentMobileView;
	/**
	 * Height of the title bar including any status bar. Both panes use it as their top margin so
	 * they start below the bar.
	 */
	private int topOffset;

	/**
	 * The clickListener, callback and countDownTimer fields are initialized after super returns
	 * but before this body runs, so they already exist when initViews hands them to views.
	 */
	public BindPhonePage(Context context, BaseSite site) {
		super(context, site);
		this.context = context;
		this.site = (AvatarSite) site;

		initViews();
	}

	/**
	 * Hides the soft keyboard for the window that holds target. Any view in that window works,
	 * which is why callers pass either the password field or the page itself. getSystemService can
	 * return null, so it is checked.
	 */
	static void hideKeyboard(View target) {
		InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}

	/**
	 * Builds the new-number pane, starting invisible. It is rebuilt on each entry to step two
	 * because showPasswordPage removes it afterwards. It reads mobile and selectedAreaCode at
	 * build time for the area label and the current-number line.
	 */
	private void buildMobilePage() {
		mobilePage = new FrameLayout(context);
		mobilePage.setVisibility(View.INVISIBLE);
		mobilePage.setOnClickListener(clickListener);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = topOffset;
		addView(mobilePage, lp);

		// Row height; everything is placed by multiples of it. The first row runs from half of it
		// to 3/2 of it, a 1px splitter follows, the second row ends at 5/2 of it plus 1px, and the
		// tip block starts dp(30) lower.
		int halfHeight = ScreenUtils2.dp(100);

		// mobile
		{
			FrameLayout layout = new FrameLayout(context);
			// Clickable rows consume taps themselves, so only taps on empty pane area reach the
			// pane's listener and hide the keyboard.
			layout.setClickable(true);
			layout.setBackgroundColor(0x4d000000);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, halfHeight);
			lp.topMargin = halfHeight / 2;
			mobilePage.addView(layout, lp);

			areaCodeLayout = new FrameLayout(context);
			areaCodeLayout.setOnClickListener(clickListener);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.leftMargin = ScreenUtils2.dp(74);
			layout.addView(areaCodeLayout, lp);

			ImageView view = new ImageView(context);
			view.setImageResource(R.drawable.login_del_logo);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			areaCodeLayout.addView(view, lp);

			int padding = ScreenUtils2.dp(10);
			areaCodeView = new TextView(context);
			areaCodeView.setPadding(padding, 0, padding, 0);
			areaCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			areaCodeView.setIncludeFontPadding(false);
			areaCodeView.setText(getResources().getString(R.string.userinfo_area_num, selectedAreaCode));
			areaCodeView.setTextColor(Color.WHITE);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = ScreenUtils2.dp(28);
			areaCodeLayout.addView(areaCodeView, lp);

			mobileEdit = new EditTextWithDel(context, Color.WHITE, R.drawable.login_delete_logo);
			mobileEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mobileEdit.setBackgroundColor(Color.TRANSPARENT);
			mobileEdit.setPadding(0, 0, ScreenUtils2.dp(5), 0);
			mobileEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mobileEdit.setTextColor(Color.WHITE);
			mobileEdit.setHintTextColor(0xff666666);
			mobileEdit.setHint(R.string.login_mobile_number);
			mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mobileEdit.setSingleLine();
			mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The number field starts at dp(200), leaving room for the area code control that
			// begins at dp(74).
			lp.leftMargin = ScreenUtils2.dp(200);
			layout.addView(mobileEdit, lp);

			View splitter = new View(context);
			splitter.setBackgroundColor(0xff666666);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp.topMargin = halfHeight * 3 / 2;
			mobilePage.addView(splitter, lp);

			layout = new FrameLayout(context);
			layout.setClickable(true);
			layout.setBackgroundColor(0x4d000000);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, halfHeight);
			lp.topMargin = halfHeight * 3 / 2 + 1;
			mobilePage.addView(layout, lp);

			view = new ImageView(context);
			view.setImageResource(R.drawable.login_verificationcode);
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = ScreenUtils2.dp(74);
			layout.addView(view, lp);

			codeEdit = new EditTextWithDel(context, Color.WHITE, -1);
			codeEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			codeEdit.setBackgroundColor(Color.TRANSPARENT);
			codeEdit.setPadding(0, 0, ScreenUtils2.dp(5), 0);
			codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			codeEdit.setTextColor(Color.WHITE);
			codeEdit.setHintTextColor(0xff666666);
			codeEdit.setHint(getResources().getString(R.string.login_verification_code));
			codeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			codeEdit.setSingleLine();
			codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Enables the finish button only once a code has been sent and the field holds text.
			// It is re-evaluated only on text changes, so codeSent turning true does not by itself
			// change the button.
			codeEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The null check keeps TextUtils.isEmpty as the single test for both empty and
					// missing text.
					String text = s != null ? s.toString() : null;
					if (codeSent && !TextUtils.isEmpty(text)) {
						nextButton.setEnabled(true);
						nextButton.setAlpha(1f);
					} else {
						nextButton.setEnabled(false);
						nextButton.setAlpha(0.4f);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// Done on the keyboard runs the same click handler as the finish button, which is why
			// that handler checks isEnabled itself.
			codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						clickListener.onClick(nextButton);
						return true;
					}
					return false;
				}
			});
			// The width is the screen width minus dp(200) for the left margin, dp(190) for the
			// get-code button and 1px for its splitter. For example, if dp(n) returned n on a
			// 1080px screen, the width would be 1080 - 390 - 1 = 689.
			lp = new LayoutParams(ScreenUtils2.screenWidth - ScreenUtils2.dp(390) - 1, LayoutParams.MATCH_PARENT);
			lp.leftMargin = ScreenUtils2.dp(200);
			layout.addView(codeEdit, lp);

			splitter = new View(context);
			splitter.setBackgroundColor(0xff666666);
			lp = new LayoutParams(1, ScreenUtils2.dp(70));
			lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			lp.rightMargin = ScreenUtils2.dp(190);
			layout.addView(splitter, lp);

			getCodeButton = new TextView(context);
			getCodeButton.setOnClickListener(clickListener);
			getCodeButton.setTextColor(ThemeColors.accent);
			getCodeButton.setGravity(Gravity.CENTER);
			getCodeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			getCodeButton.getPaint().setFakeBoldText(true);
			getCodeButton.setText(R.string.login_get_code);
			lp = new LayoutParams(ScreenUtils2.dp(190), LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.END;
			layout.addView(getCodeButton, lp);

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setClickable(true);
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = lp.rightMargin = ScreenUtils2.dp(30);
			lp.topMargin = halfHeight * 5 / 2 + ScreenUtils2.dp(30);
			mobilePage.addView(linearLayout, lp);

			TextView tipTextView = new TextView(context);
			tipTextView.setIncludeFontPadding(false);
			tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			tipTextView.setTextColor(0xff666666);
			tipTextView.setText(R.string.userinfo_change_mobile_tip);
			linearLayout.addView(tipTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			{
				LinearLayout ll = new LinearLayout(context);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.topMargin = ScreenUtils2.dp(8);
				linearLayout.addView(ll, llp);

				TextView textView = new TextView(context);
				textView.setIncludeFontPadding(false);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				textView.setTextColor(0xff666666);
				textView.setText(R.string.userinfo_current_mobile);
				llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.gravity = Gravity.CENTER_VERTICAL;
				ll.addView(textView, llp);

				currentMobileView = new TextView(context);
				currentMobileView.setIncludeFontPadding(false);
				currentMobileView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				currentMobileView.setTextColor(0xfffefefe);
				currentMobileView.setText(mobile);
				llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.gravity = Gravity.CENTER_VERTICAL;
				ll.addView(currentMobileView, llp);
			}
		}
	}

	/**
	 * Builds the password pane once, on the first showPasswordPage call. The field comes from
	 * DecorParams and is focused so typing can begin at once.
	 */
	private void buildPasswordPage() {
		passwordPage = new FrameLayout(context);
		passwordPage.setOnClickListener(clickListener);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.topMargin = topOffset;
		addView(passwordPage, lp);

		DecorParams params = new DecorParams(context);
		passwordEdit = params.getEditText();
		passwordEdit.setHint(R.string.login_password);
		passwordEdit.requestFocus();
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only while step one is active (no mobile pane), so Next on the keyboard
				// submits the password.
				if (mobilePage == null && actionId == EditorInfo.IME_ACTION_NEXT) {
					clickListener.onClick(nextButton);
					return true;
				}
				return false;
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s != null ? s.toString() : null;
				// Next is enabled only for a non-empty password that RequestParam.isRightPassword
				// scores zero or above, the same test verifyPassword applies before posting.
				if (!TextUtils.isEmpty(text) && RequestParam.isRightPassword(text) >= 0) {
					nextButton.setEnabled(true);
					nextButton.setAlpha(1f);
				} else {
					nextButton.setEnabled(false);
					nextButton.setAlpha(0.4f);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dp(100));
		lp.topMargin = ScreenUtils2.dp(50);
		passwordPage.addView(params, lp);

		TextView tipTextView = new TextView(context);
		tipTextView.setTextColor(0xff666666);
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tipTextView.setIncludeFontPadding(false);
		tipTextView.setText(R.string.userinfo_validate_password_tip);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ScreenUtils2.dp(30);
		lp.topMargin = ScreenUtils2.dp(180);
		passwordPage.addView(tipTextView, lp);
	}

	/**
	 * Builds the title bar with back, title and next, then the password pane, then a progress
	 * dialog that cannot be cancelled and is shown during each request.
	 */
	private void initViews() {
		setBackgroundColor(0xff303030);

		// For a status bar of height h, the bar is dp(88)+h tall and padded by h on top, so its
		// controls sit in the dp(88) below the status bar.
		topOffset = ScreenUtils2.dp(88) + (ScreenUtils2.hasStatusBar ? ScreenUtils2.statusBarHeight : 0);
		titleBar = new FrameLayout(context);
		titleBar.setClickable(true);
		titleBar.setPadding(0, ScreenUtils2.hasStatusBar ? ScreenUtils2.statusBarHeight : 0, 0, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, topOffset);
		addView(titleBar, lp);

		backButton = new ImageView(context);
		backButton.setOnClickListener(clickListener);
		backButton.setImageResource(R.drawable.framework_back_btn);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		titleBar.addView(backButton, lp);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setText(R.string.userinfo_validate_password);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		titleBar.addView(titleView, lp);

		int padding = ScreenUtils2.dp(32);
		nextButton = new TextView(context);
		nextButton.setOnClickListener(clickListener);
		nextButton.setPadding(padding, 0, padding, 0);
		nextButton.setGravity(Gravity.CENTER);
		nextButton.setTextColor(ThemeColors.accent);
		// Starts dimmed; the password watcher then sets alpha and the enabled state together as
		// input changes.
		nextButton.setAlpha(0.4f);
		nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		nextButton.setText(R.string.login_next);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.END;
		titleBar.addView(nextButton, lp);

		// The first call takes the build branch, so the password pane appears without animation.
		showPasswordPage();

		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
	}

	/**
	 * Slides the password pane left by one screen width while the mobile pane enters from the
	 * right, both over 300 ms. The title and button text switch when the slide starts, and the
	 * password pane is hidden when it ends.
	 */
	private void showMobilePage() {
		if (animating) return;

		if (mobilePage == null) {
			buildMobilePage();
		}
		animating = true;
		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.playTogether(
				ObjectAnimator.ofFloat(passwordPage, "translationX", 0, -ScreenUtils2.screenWidth),
				ObjectAnimator.ofFloat(mobilePage, "translationX", ScreenUtils2.screenWidth, 0)
		);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mobilePage.setVisibility(View.VISIBLE);
				titleView.setText(R.string.userinfo_change_mobile);
				nextButton.setText(R.string.finish);
				// The finish button stays disabled until a code is both sent and entered.
				nextButton.setAlpha(0.4f);
				nextButton.setEnabled(false);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				passwordPage.setVisibility(View.INVISIBLE);
				animating = false;
			}
		});
		set.start();
	}

	/**
	 * The first call only builds the password pane. Later calls reverse the slide and, at its end,
	 * remove and null the mobile pane, which is what makes onBack and the next button treat step
	 * one as active again.
	 */
	private void showPasswordPage() {
		if (animating) return;

		if (passwordPage == null) {
			buildPasswordPage();
		} else {
			// Stops any running code countdown, since the button it updates is discarded with the
			// mobile pane.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			animating = true;
			AnimatorSet set = new AnimatorSet();
			set.setDuration(300);
			set.playTogether(
					ObjectAnimator.ofFloat(passwordPage, "translationX", -ScreenUtils2.screenWidth, 0),
					ObjectAnimator.ofFloat(mobilePage, "translationX", 0, ScreenUtils2.screenWidth)
			);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					passwordPage.setVisibility(View.VISIBLE);
					titleView.setText(R.string.userinfo_validate_password);
					nextButton.setText(R.string.login_next);
					// Next is re-enabled here without re-checking the password field, whose text
					// is kept from step one.
					nextButton.setAlpha(1f);
					nextButton.setEnabled(true);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					removeView(mobilePage);
					mobilePage = null;
					// Reset so a rebuilt mobile pane needs a fresh code before finishing.
					codeSent = false;
					animating = false;
				}
			});
			set.start();
		}
	}

	/**
	 * Locks the get-code button for the countdown. It returns early once onClose has cleared the
	 * timer.
	 */
	private void startCountDown() {
		if (countDownTimer == null) return;
		getCodeButton.setEnabled(false);
		getCodeButton.setTextColor(Color.WHITE);
		countDownTimer.start();
	}

	/**
	 * An empty code only shows a toast. Otherwise it posts the old area code and number, the
	 * selected area code, newMobile and the typed code.
	 */
	private void submitNewPhone(String code) {
		if (TextUtils.isEmpty(code)) {
			ToastUtils2.showToast(context, R.string.toast_enter_code);
		} else {
			progressDialog.setMessage(getResources().getString(R.string.updating));
			progressDialog.show();
			String params = RequestParam.changeBindPhone(userId, accessToken, areaCode, mobile, selectedAreaCode, newMobile, true, code);
			callback.setRequestType(RequestCallback.REQUEST_TYPE_CHANGE_PHONE);
			HttpRequest.getInstance().postRequest(LoginConstant.CHANGE_BIND_PHONE, params, callback, "changePhone");
		}
	}

	/**
	 * An empty password, or one failing isRightPassword, only produces a toast. Otherwise it posts
	 * the password with the user id and token.
	 */
	private void verifyPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			ToastUtils2.showToast(context, R.string.toast_enter_password);
		} else if (RequestParam.isRightPassword(password) >= 0) {
			progressDialog.setMessage(getResources().getString(R.string.validating));
			progressDialog.show();
			String params = RequestParam.verifyPassWord(userId, password, accessToken);
			callback.setRequestType(RequestCallback.REQUEST_TYPE_VERIFY_PASSWORD);
			HttpRequest.getInstance().postRequest(LoginConstant.VERIFY_PASSWORD, params, callback, "checkpassword");
		} else {
			ToastUtils2.showToast(context, R.string.toast_password_error);
		}
	}

	/**
	 * A null bitmap restores the dark color set in initViews.
	 */
	private void setPageBackground(Bitmap bitmap) {
		if (bitmap != null) {
			setBackground(new BitmapDrawable(getResources(), bitmap));
		} else {
			setBackgroundColor(0xff303030);
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params) {
		if (params != null) {
			Object result = params.get("key_mobile");
			if (result instanceof String) {
				mobile = (String) result;
			}
			result = params.get("key_area_code");
			if (result instanceof String) {
				selectedAreaCode = areaCode = (String) result;
			}
			result = params.get("key_user_id");
			if (result instanceof String) {
				userId = (String) result;
			}
			result = params.get("key_access_token");
			if (result instanceof String) {
				accessToken = (String) result;
			}
			result = params.get("key_background");
			if (result instanceof Bitmap) {
				setPageBackground((Bitmap) result);
			}
		}

		// If the user id or token is still missing, all four account values are reloaded from
		// stored settings. This replaces any mobile and area code that came in params.
		if (userId == null || accessToken == null) {
			UserAccount account = SettingManager.getInstance(getContext());
			userId = account.getUserId(false);
			accessToken = account.getAccessToken(false);
			selectedAreaCode = areaCode = account.getAreaCode();
			mobile = account.getMobile();
		}
	}

	/**
	 * One listener serves every control on the page and tells them apart by identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == passwordPage || v == mobilePage) {
				hideKeyboard(passwordEdit);
			} else if (v == backButton) {
				onBack();
			} else if (v == nextButton) {
				// This handler is also reached from keyboard actions that call onClick directly,
				// so the enabled check has to live here.
				if (!nextButton.isEnabled())
					return;

				hideKeyboard(BindPhonePage.this);
				if (mobilePage != null) {
					submitNewPhone(codeEdit.getText().toString());
				} else {
					verifyPassword(passwordEdit.getText().toString());
				}
			} else if (v == getCodeButton) {
				// Cleared on every tap, before the enabled check runs.
				codeSent = false;
				if (!getCodeButton.isEnabled())
					return;

				String number = mobileEdit.getText().toString();
				if (TextUtils.isEmpty(number)) {
					ToastUtils2.showToast(context, R.string.toast_enter_mobile_number);
				} else {
					hideKeyboard(BindPhonePage.this);
					// Rejects rebinding the same number: the typed number equals the bound one and
					// the selected area code equals the stored, non-empty one. A change of area
					// code alone passes.
					if (number.equals(mobile) && !TextUtils.isEmpty(areaCode) && areaCode.equals(selectedAreaCode)) {
						ToastUtils2.showToast(context, R.string.userinfo_same_mobile);
					} else {
						newMobile = number;
						progressDialog.setMessage(getResources().getString(R.string.getting));
						progressDialog.show();
						// First step of sending a code is asking whether the number is already
						// registered. onCheckMobileExists sends the SMS only when it is not.
						String params = RequestParam.checkMobileExistsParams(number, selectedAreaCode);
						callback.setRequestType(RequestCallback.REQUEST_TYPE_CHECK_MOBILE_EXISTS);
						HttpRequest.getInstance().postRequest(LoginConstant.CHECK_MOBILE_IS_EXISTS, params, callback, "checkexist");
					}
				}
			} else if (v == areaCodeLayout) {
				hideKeyboard(BindPhonePage.this);
				// Opens the area code picker through the site; the choice comes back through
				// onPageResult.
				site.openWithImage(getContext());
			}
		}
	};

	/**
	 * A single instance shared by every request on this page; each caller sets its request type
	 * before posting.
	 */
	private RequestCallback callback = new RequestCallback() {
		@Override
		void onSendCode(boolean success, String message, boolean formatError) {
			progressDialog.dismiss();
			if (success) {
				ToastUtils2.showToast(context, R.string.toast_send_code_success);
				codeSent = true;
				startCountDown();
			} else {
				ToastUtils2.showToast(context, message);
			}
		}

		@Override
		void onCheckMobileExists(boolean success, String message, boolean formatError) {
			if (formatError) {
				progressDialog.dismiss();
				ToastUtils2.showToast(context, R.string.networkError);
			} else {
				if (success) {
					progressDialog.dismiss();
					ToastUtils2.showToast(context, R.string.toast_phone_registered);
				} else {
					// Reuses this callback for the SMS request and switches its type so the reply
					// goes to onSendCode.
					String params = RequestParam.sendSmsParam(selectedAreaCode, newMobile, "bind_mobile");
					setRequestType(REQUEST_TYPE_SEND_CODE);
					HttpRequest.getInstance().postRequest(LoginConstant.SEND_SMS_VERIFYCODE, params, this, null);
				}
			}
		}

		@Override
		void onVerifyPassword(boolean success, String message, boolean formatError) {
			progressDialog.dismiss();
			if (success) {
				hideKeyboard(passwordEdit);
				showMobilePage();
			} else {
				ToastUtils2.showToast(context, message);
			}
		}

		@Override
		void onChangePhone(boolean success, String message, boolean formatError) {
			progressDialog.dismiss();
			if (success) {
				// The new number and area code are saved to settings, then the event is dispatched
				// and the community manager is notified before returning home.
				SettingManager.getInstance(getContext()).setMobile(newMobile);
				SettingManager.getInstance(getContext()).setAreaCode(selectedAreaCode);
				EventBus2.dispatch(9);

				CommunityManager.getInstance().notifyLoginSuccess(getContext());
				site.openHome(context);
			} else {
				ToastUtils2.showToast(context, message);
			}
		}
	};

	/**
	 * Sixty-second countdown that ticks each second. For example, with 42300 ms left the label
	 * shows 42. onFinish unlocks the button and shows the "again" text.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setText(getResources().getString(R.string.userinfo_second, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(ThemeColors.accent);
			getCodeButton.setText(R.string.login_get_code_again);
		}
	};

	@Override
	public void onBack() {
		if (mobilePage != null) {
			showPasswordPage();
		} else {
			site.openHome(context);
		}
	}

	@Override
	public void onClose() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public void onPageResult(int id, HashMap<String, Object> params) {
		if (id == 28 && params != null && params.get("key_info") != null) {
			StringPair info = (StringPair) params.get("key_info");
			if (info != null) {
				selectedAreaCode = info.first;
				areaCodeView.setText(getResources().getString(R.string.userinfo_area_num, selectedAreaCode));
			}
		}
	}

	/**
	 * Turns the generic success and failure callbacks into four typed handlers, chosen by the
	 * requestType set last. With REQUEST_TYPE_NONE, replies are dropped.
	 */
	private static abstract class RequestCallback implements CallbackListener {
		public static final int REQUEST_TYPE_NONE = 0;
		public static final int REQUEST_TYPE_VERIFY_PASSWORD = 1;
		public static final int REQUEST_TYPE_CHECK_MOBILE_EXISTS = 2;
		public static final int REQUEST_TYPE_SEND_CODE = 3;
		public static final int REQUEST_TYPE_CHANGE_PHONE = 5;
		private int requestType = REQUEST_TYPE_NONE;

		public void setRequestType(int type) {
			requestType = type;
		}

		@Override
		public void success(JSONObject jsonObject, String tag) {
			switch (requestType) {
				case REQUEST_TYPE_CHECK_MOBILE_EXISTS:
					try {
						// With code 200, data true maps to "exists" and false to "free". Any other
						// code, a null body or a parse error is reported as exists with
						// formatError set.
						if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
							if (jsonObject.getBooleanValue("data")) {
								onCheckMobileExists(true, tag, false);
							} else {
								onCheckMobileExists(false, tag, false);
							}
						} else {
							onCheckMobileExists(true, tag, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onCheckMobileExists(true, tag, true);
					}
					break;
				case REQUEST_TYPE_SEND_CODE:
					// Send-code and change-phone replies count as success whenever success() is
					// called, and the tag is passed as the message.
					onSendCode(true, tag, false);
					break;
				case REQUEST_TYPE_VERIFY_PASSWORD:
					try {
						// Verification succeeds only on code 200; other codes pass success false
						// with the tag as the message.
						if (jsonObject != null && jsonObject.getIntValue("code") == 200) {
							onVerifyPassword(true, tag, false);
						} else {
							onVerifyPassword(false, tag, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onVerifyPassword(false, tag, true);
					}
					break;
				case REQUEST_TYPE_CHANGE_PHONE:
					onChangePhone(true, tag, false);
					break;
				case REQUEST_TYPE_NONE:
				default:
					break;
			}
		}

		@Override
		public void failure(int s, String errorMsg, String tag) {
			switch (requestType) {
				case REQUEST_TYPE_CHECK_MOBILE_EXISTS:
					onCheckMobileExists(false, errorMsg, true);
					break;
				case REQUEST_TYPE_SEND_CODE:
					onSendCode(false, errorMsg, false);
					break;
				case REQUEST_TYPE_VERIFY_PASSWORD:
					onVerifyPassword(false, errorMsg, false);
					break;
				case REQUEST_TYPE_CHANGE_PHONE:
					onChangePhone(false, errorMsg, false);
					break;
				case REQUEST_TYPE_NONE:
				default:
					break;
			}
		}

		abstract void onCheckMobileExists(boolean success, String message, boolean formatError);

		abstract void onSendCode(boolean success, String message, boolean formatError);

		abstract void onVerifyPassword(boolean success, String message, boolean formatError);

		abstract void onChangePhone(boolean success, String message, boolean formatError);
	}
}
