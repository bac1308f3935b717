/*
 * Changes the account password using an original-password field and a new-password field, both
 * built from the same inflated layout. Each field's watcher rechecks both fields, and the save
 * button is enabled only when both are non-empty and pass isRightPassword. Tapping save posts the
 * change request with this page as the HTTP callback. On failure, known error codes map to
 * messages; on success, the community modify flag is set and the page closes. A wait dialog covers
 * the request from the tap until either callback.
 */
package cn.garmevio.login.userinfo;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.site.ChangePswPageSite;
import cn.garmevio.login.userinfo.ui.AccountViewBuilder;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.utils.ToastUtils;

import data.account.http.bean.UserInfo2;

import java.util.HashMap;

/**
 * Serves both as click listener for its buttons and as the CallbackListener of its own change
 * request.
 */
public class ChangePswPage extends IPage implements View.OnClickListener, CallbackListener
{
	/**
	 * The site must be a ChangePswPageSite or the cast fails; all views are built here, before
	 * SetData supplies the user and token.
	 */
	public ChangePswPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (ChangePswPageSite)site;
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(Color.WHITE);

		AccountViewBuilder builder = new AccountViewBuilder();
		// build returns the height below the top bar; the password container adds 48 dp to it.
		int offset = builder.build(context, this, R.string.userinfo_modify_password, this);
		backButton = builder.getBackButton();
		FrameLayout platform = builder.getTopBar();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.toPx(112), ScreenUtils.toPx(56));
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.rightMargin = ScreenUtils.toPx(24);
		saveButton = new LanguageTextView(context);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setGravity(Gravity.CENTER);
		saveButton.setBackgroundResource(R.drawable.vip_share_bg);
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		saveButton.setTextRes(R.string.Save);
		saveButton.setOnClickListener(this::onClick);
		saveButton.setEnabled(false);
		// Disabled and dimmed until updateSaveButton sees two acceptable passwords.
		saveButton.setAlpha(0.4f);
		platform.addView(saveButton, params);

		initPasswordLayouts(offset);
		waitDialog = new WaitDialog(context, R.style.waitDialog);
	}

	private void dismissWaitDialog()
	{
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	private void showWaitDialog()
	{
		if (waitDialog != null)
		{
			waitDialog.setTipText("");
			waitDialog.show();
		}
	}

	private void updateSaveButton(String original, String newPsw)
	{
		// Both passwords must be non-empty and must not be rejected by isRightPassword with a
		// negative result. One failing field disables save, and the two values are never compared
		// with each other.
		if (TextUtils.isEmpty(original) || RequestParam.isRightPassword(original) < 0 || TextUtils.isEmpty(newPsw) ||
			RequestParam.isRightPassword(newPsw) < 0)
		{
			saveButton.setEnabled(false);
			saveButton.setAlpha(0.4f);
		}
		else
		{
			saveButton.setEnabled(true);
			saveButton.setAlpha(1);
		}
	}

	private void showToast(String toast)
	{
		Toast t = ToastUtils.showToast(getContext(), toast, 0, 0);
		if (t != null)
		{
			t.getView().setBackgroundResource(R.drawable.round_toast_bg);
		}
	}

	private void initPasswordLayouts(int offset)
	{
		passwordContainer = new LinearLayout(getContext());
		passwordContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = offset + ScreenUtils.toPx(48);
		passwordContainer.setLayoutParams(params);
		addView(passwordContainer);
		// The same layout is inflated twice, and the code below takes children 0 and 1 as the
		// original and new fields. Each inflation must therefore add exactly one FrameLayout root,
		// and nothing else may be added to the container before them.
		LayoutInflater.from(getContext()).inflate(R.layout.psw_layout, passwordContainer);
		LayoutInflater.from(getContext()).inflate(R.layout.psw_layout, passwordContainer);

		FrameLayout originalPsw = (FrameLayout)passwordContainer.getChildAt(0);
		originalVisualButton = (ImageView)originalPsw.findViewById(R.id.psw_visual);
		originalVisualButton.setOnClickListener(this::onClick);
		originalPasswordEdit = (EditText)originalPsw.findViewById(R.id.psw_text);
		originalPasswordEdit.setHint(R.string.userinfo_original_password);
		// Only the original field takes focus at start.
		originalPasswordEdit.requestFocus();
		originalPasswordEdit.setSingleLine();
		originalPasswordEdit.setFocusable(true);
		originalPasswordEdit.setFocusableInTouchMode(true);
		originalPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// One LengthFilter array of 20 characters is shared by both fields.
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		originalPasswordEdit.setFilters(filters);
		originalPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		originalPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		originalPasswordEdit.addTextChangedListener(new TextWatcher()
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
				String originalPsw = null;
				if (s != null)
					originalPsw = s.toString();

				if (!TextUtils.isEmpty(originalPsw) && originalPsw.length() > 0)
					originalVisualButton.setVisibility(VISIBLE);
				else
					originalVisualButton.setVisibility(GONE);

				// Reads the other field's current text so that each edit rechecks both passwords.
				updateSaveButton(originalPsw, newPasswordEdit.getText().toString());
			}
		});
		// Set after setInputType, this listener limits typed characters to the rule_password
		// resource and replaces the input type with the password variation.
		originalPasswordEdit.setKeyListener(new NumberKeyListener()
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

		FrameLayout newPsw = (FrameLayout)passwordContainer.getChildAt(1);
		// The params come from inflating into the LinearLayout; the top margin is changed in place
		// and requestLayout applies the 16 dp gap between the fields.
		LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams)newPsw.getLayoutParams();
		newParams.topMargin = ScreenUtils.toPx(16);
		newPsw.requestLayout();
		newVisualButton = (ImageView)newPsw.findViewById(R.id.psw_visual);
		newVisualButton.setOnClickListener(this::onClick);
		newPasswordEdit = (EditText)newPsw.findViewById(R.id.psw_text);
		newPasswordEdit.setHint(R.string.login_new_password);
		newPasswordEdit.setSingleLine();
		newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		newPasswordEdit.setFilters(filters);
		newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		newPasswordEdit.addTextChangedListener(new TextWatcher()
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
				String newPsw = null;
				if (s != null)
					newPsw = s.toString();

				if (!TextUtils.isEmpty(newPsw) && newPsw.length() > 0)
					newVisualButton.setVisibility(VISIBLE);
				else
					newVisualButton.setVisibility(GONE);

				updateSaveButton(originalPasswordEdit.getText().toString(), newPsw);
			}
		});
		newPasswordEdit.setKeyListener(new NumberKeyListener()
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
	}

	private void showToastResource(int resId)
	{
		showToast(getResources().getString(resId));
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// Entries are read with type checks, so a missing or wrongly typed entry leaves the field
		// unset.
		Object temp = params.get("key_user_info");
		if (temp instanceof UserInfo2)
		{
			userInfo = (UserInfo2)temp;
		}

		temp = params.get("key_access_token");
		if (temp instanceof String)
			accessToken = (String)temp;

		// A missing user or token sends the page back at once; the attach call still runs
		// afterwards.
		if (userInfo == null || TextUtils.isEmpty(accessToken))
			onBack();
		BitmapUtils2.attach(getContext(), true);
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{
			onBack();
		}
		else if (v == saveButton)
		{
			// Returns without a request unless both fields passed validation.
			if (!saveButton.isEnabled())
				return;
			showWaitDialog();
			String params = RequestParam.changePassword(userInfo.userId, accessToken, originalPasswordEdit.getText().toString(),
				newPasswordEdit.getText().toString());
			HttpRequest.getInstance().postRequest(LoginConstant.CHANGE_PASSWORD_URL, params, this, LoginConstant.CHANGE_PASSWORD_URL);
		}
		else if (v == originalVisualButton)
		{
			// Selected means visible: each tap toggles plain and masked text and puts the cursor
			// back at the end of the text.
			originalVisualButton.setSelected(!originalVisualButton.isSelected());
			if (originalVisualButton.isSelected())
			{
				originalPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				originalPasswordEdit.setSelection(originalPasswordEdit.length());
			}
			else
			{
				originalPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				originalPasswordEdit.setSelection(originalPasswordEdit.length());
			}
		}
		else if (v == newVisualButton)
		{
			newVisualButton.setSelected(!newVisualButton.isSelected());
			if (newVisualButton.isSelected())
			{
				newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPasswordEdit.setSelection(newPasswordEdit.length());
			}
			else
			{
				newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPasswordEdit.setSelection(newPasswordEdit.length());
			}
		}
	}

	@Override
	public void failure(int code, String error, String url)
	{
		dismissWaitDialog();
		// Known codes map to fixed messages and -2 to the network message; any other code shows
		// the server's error text, or a generic failure message when that text is null.
		if (code == 55007)
			showToastResource(R.string.toast_param_error);
		else if (code == 55028)
			showToastResource(R.string.toast_original_password_error);
		else if (code == 55026)
			showToastResource(R.string.toast_operate_error);
		else if (code == -2)
			showToastResource(R.string.network_error);
		else if (error != null)
			showToast(error);
		else
			showToastResource(R.string.toast_modify_password_failure);
	}

	@Override
	public void success(JSONObject jsonObject, String url)
	{
		dismissWaitDialog();
		// Sets the modify flag before leaving; onBack runs before the toast, which still uses this
		// page's resources.
		CommunityManager.getInstance().setModifyFlag(true);
		onBack();
		showToastResource(R.string.toast_modify_success);
	}

	@Override
	public void onBack()
	{
		BitmapUtils2.hideKeyboard(this);
		site.onBack(getContext());
	}

	@Override
	public void onClose()
	{
		super.onClose();
		// Dismisses the wait dialog so it does not outlive the closed page.
		dismissWaitDialog();
	}

	private ChangePswPageSite site;
	private UserInfo2 userInfo;
	private ImageView backButton;
	private LanguageTextView saveButton;
	private ImageView newVisualButton;
	private ImageView originalVisualButton;
	private EditText originalPasswordEdit;
	private EditText newPasswordEdit;
	private LinearLayout passwordContainer;
	private WaitDialog waitDialog;
	/**
	 * Token from SetData, sent with the change request alongside userInfo.userId.
	 */
	private String accessToken;
}
