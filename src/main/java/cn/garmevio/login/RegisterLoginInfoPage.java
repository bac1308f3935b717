/*
 * Collects the nickname and avatar a newly registered user must set before sign-up completes, then
 * logs them in. SetData supplies the background image and a LoginInfo2 whose register code (user
 * id and token) authorizes both requests, and onPageResult can later replace the avatar URL. The
 * done button runs submitRegister, which posts the profile; success then chains a second request
 * that fetches the user info, stores it with the avatar and nickname, and opens the main page.
 * failure restores the done button and shows a message. Back does not leave directly: it shows a
 * confirm dialog whose cancel action navigates away.
 */
package cn.garmevio.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.permission.PermissionResultUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.site.LoginSite2;
import cn.garmevio.login.util.EditTextStyler;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login.util.ViewClickListener;
import cn.garmevio.login.widget.CommonBtn;
import cn.garmevio.login.widget.EditTextWithDel;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.statistics.PageStatistics;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapLoader;
import cn.garmevio.utils.BitmapUtils2;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import cn.garmevio.utils.ConfirmDialog;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import data.account.http.bean.UserInfo2;

import java.util.HashMap;

public class RegisterLoginInfoPage extends IPage implements CallbackListener
{
	/**
	 * SetData compares the incoming avatar URL with this value, and a match leaves hasAvatar
	 * false, so the user must still pick an avatar before submitRegister will send anything.
	 */
	public static String DEFAULT_AVATAR_URL = "http://avatar.example/interphoto/interphoto/20170317/10/15000206220170317102436746.png";

	/**
	 * Height in pixels; initViews adds the status bar height when the screen is translucent,
	 * before any top margin is computed from it.
	 */
	private int topBarHeight = ScreenUtils.dp(80);

	private   FrameLayout rootLayout;
	private   FrameLayout topBar;
	private   ImageView   backButton;
	private   FrameLayout avatarContainer;
	private   ImageView   avatarView;
	private   ImageView   cameraButton;
	private   EditTextWithDel nicknameEdit;
	private   View        divider;
	private   CommonBtn    doneButton;

	/**
	 * Side length of the avatar box; also part of the top margins of the nickname row and done
	 * button.
	 */
	private int avatarSize = ScreenUtils.dp(180);

	/**
	 * URL sent as the avatar in the registration request and later saved to settings; set by
	 * SetData or onPageResult.
	 */
	private String avatarUrl = null;
	/**
	 * Gate checked by submitRegister; becomes true only for a non-default URL from SetData or any
	 * URL from onPageResult.
	 */
	private boolean hasAvatar = false;
	/**
	 * Carries the register code whose user id and token authorize both requests; submitRegister
	 * only sends once this and its registerCode are non-null.
	 */
	private LoginInfo2 loginInfo;

	/**
	 * Built in initViews, so onBack finds it already created.
	 */
	private ConfirmDialog waitDialog;

	protected LoginSite2 site;

	public RegisterLoginInfoPage(Context context, BaseSite site) {
		super(context, site);

		new Handler(Looper.getMainLooper());

		// The site must be a LoginSite2, otherwise this cast throws ClassCastException.
		this.site = (LoginSite2)site;

		initViews();

		PageStatistics.onPageStart(getContext(), "");
	}

	/**
	 * Shared by the back, avatar, camera and done views; the branch is chosen by comparing the
	 * clicked view's identity.
	 */
	private ViewClickListener clickListener = new ViewClickListener()
	{
		@Override
		public void onViewClick(View v) {
			if(v == avatarView)
			{
				hideKeyboard();
				site.goToAvatarPage(getContext());
			}
			else if(v == doneButton)
			{
				submitRegister();
			}
			else if(v == backButton)
			{
				hideKeyboard();
				RegisterLoginInfoPage.this.onBack();
			}
			else if(v == cameraButton)
			{
				pickAvatar();
			}
		}
	};

	/**
	 * Dims the back and avatar views to half opacity while pressed and restores them on release;
	 * returning false lets the click listener still fire.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@SuppressLint( "NewApi" )
		@TargetApi(11)
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == backButton)
				{
					backButton.setAlpha(0.5f);
				}
				else  if(v == avatarView)
				{
					avatarView.setAlpha(0.5f);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(v == backButton)
				{
					backButton.setAlpha(1f);
				}
				else  if(v == avatarView)
				{
					avatarView.setAlpha(1f);
				}
			}
			return false;
		}
	};

	/**
	 * Focuses the field first so the toggled soft keyboard types into it.
	 */
	private static void showKeyboard(EditText view)
	{
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Hides the keyboard for this page's window token before navigation or submission.
	 */
	private void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	private void createWaitDialog()
	{
		waitDialog = new ConfirmDialog((Activity)getContext(), R.style.waitDialog);
		waitDialog.setTipTextResId(R.string.login_register_tip);
		waitDialog.setCancelTextResId(R.string.Cancel);
		waitDialog.setOkTextResId(R.string.ok);
		// OK only closes the dialog and keeps the user here; cancel closes it and leaves the page
		// through the site.
		waitDialog.setCallback(new ConfirmDialog.DialogCallback()
		{
			@Override
			public void onOkClick()
			{
				waitDialog.dismiss();
			}

			@Override
			public void onCancel()
			{
				waitDialog.dismiss();
				site.goBack(getContext());
			}
		});
	}

	/**
	 * Normalizes the nickname by trimming and removing every space, e.g. " Li Na " becomes "LiNa".
	 * An empty result or missing avatar shows a toast and returns false. Returns true only when
	 * the request was posted; if loginInfo or its register code is null it returns false without
	 * any message.
	 */
	private boolean submitRegister()
	{
		String nickname = nicknameEdit.getText().toString().trim().replace(" ", "");
		if(nickname.length() == 0)
		{
			LoginToast.show(getContext(), R.string.toast_enter_nickname);
			return false;
		}
		else if(!hasAvatar)
		{
			LoginToast.show(getContext(), R.string.toast_upload_avatar);
			return false;
		}

		if(hasAvatar)
		{
			if(nickname.length() > 0)
			{
				if(loginInfo != null && loginInfo.registerCode != null)
				{
					// Loading state is cleared again by failure or by the second step in success.
					doneButton.setLoadingState();
					hideKeyboard();
					// The user id is parsed with Long.valueOf, so a non-numeric id throws
					// NumberFormatException; the URL is also passed as the request tag so success
					// and failure can tell the two requests apart.
					String params =  RequestParam.userInfoParam(Long.valueOf(loginInfo.registerCode.userId), loginInfo.registerCode.token, avatarUrl, nickname, null);
					HttpRequest.getInstance().postRequest(LoginConstant.REGISTER_USERINFO_URL, params, this, LoginConstant.REGISTER_USERINFO_URL);
					return true;
				}
			}
		}
		return false;
	}

	private void pickAvatar()
	{
		hideKeyboard();
		String[] permissions = {"", ""};
		PageNavigator.requestPermissions(getContext(), permissions, new BaseFwActivity.PermissionResultHandler()
		{
			@Override
			public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
				// Opens the camera only when the grant check for the camera permission passes;
				// otherwise nothing happens.
				if (PermissionResultUtils.checkGranted(permissions, grantResults, new String[]{"android.permission.CAMERA"})) {
					site.goToCamera(getContext());
				}
			}
		});
	}

	/**
	 * Reads an optional "img" file path, decoded as the page background, and an optional
	 * "key_info" LoginInfo2. Its avatar URL is loaded into the avatar view with a circular crop,
	 * falling back to the default logo if loading fails.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		Bitmap bitmap = null;
		if(params != null)
		{
			if(params.get("img") != null)
			{
				bitmap = BitmapUtils2.decodeFile((String)params.get("img"), null);
			}

			if(params.get("key_info") != null)
			{
				loginInfo = (LoginInfo2)params.get("key_info");
				avatarUrl = loginInfo.avatarUrl;
				if(avatarUrl != null)
				{
					// the default avatar does not count as an uploaded one
					if(!DEFAULT_AVATAR_URL.equals(avatarUrl))
					{
						hasAvatar = true;
					}
					Glide.with(getContext())
							.load(avatarUrl)
							.error(R.drawable.login_head_logo)
							.transform(new CircleCrop())
							.into(avatarView);
				}
			}
		}

		// Runs even when params is null, so the page always gets either the decoded image or the
		// grey fallback.
		setPageBackground(bitmap);
	}

	protected void setPageBackground(Bitmap bitmap)
	{
		if(bitmap != null)
		{
			setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		else
		{
			// Opaque dark grey used when no background image could be decoded.
			setBackgroundColor(0xff303030);
		}
	}

	public void initViews()
	{
		if(ScreenUtils.isTranslucent)
		{
			topBarHeight += ScreenUtils.statusBarHeight;
		}

		rootLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.addView(rootLayout, fl2);

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
		topBar = new FrameLayout(getContext());
		if(ScreenUtils.isTranslucent)
		{
			// Pushes the bar's contents below the status bar that the extra height made room for.
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		topBar.setBackgroundColor(0x4b000000);
		topBar.setId(R.id.login_registerinfopage_m_topbar);
		this.addView(topBar, fl);

		backButton = new ImageView(getContext());
		backButton.setImageResource(R.drawable.framework_back_btn);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dp(80));
		fl.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		backButton.setOnClickListener(clickListener);
		backButton.setOnTouchListener(touchListener);
		topBar.addView(backButton, fl);

		TextView title = new TextView(getContext());
		String infoTitle = getResources().getString(R.string.login_basic_information);
		title.setText(infoTitle);
		title.setTextColor(0xffffffff);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		topBar.addView(title, fl);

		//头像
		fl = new FrameLayout.LayoutParams(avatarSize, avatarSize);
		// Views are stacked with absolute top margins: avatar 140dp below the bar, nickname row
		// 90dp below the avatar, done button 130dp below the 100dp row. With an 80dp bar and 180dp
		// avatar the row starts at 490dp and the button at 720dp.
		fl.topMargin = ScreenUtils.dp(140) + topBarHeight;
		fl.gravity = Gravity.CENTER_HORIZONTAL;
		avatarContainer = new FrameLayout(getContext());
		avatarContainer.setId(R.id.login_registerinfopage_userheadcon);
		this.addView(avatarContainer, fl);

		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		avatarView = new ImageView(getContext());
		avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		avatarView.setImageResource(R.drawable.login_head_logo);
		avatarView.setOnClickListener(clickListener);
		avatarView.setOnTouchListener(touchListener);
		avatarContainer.addView(avatarView, fl);

		int margin = ScreenUtils.dp(50);
		fl = new FrameLayout.LayoutParams(margin, margin);
		fl.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		cameraButton = new ImageView(getContext());
		// Starts GONE, so while it stays hidden avatar selection goes through taps on the avatar
		// view.
		cameraButton.setVisibility(View.GONE);
		cameraButton.setImageResource(R.drawable.userinfo_camera_btn);
		cameraButton.setOnClickListener(clickListener);
		avatarContainer.addView(cameraButton, fl);

		RelativeLayout.LayoutParams rl;
		RelativeLayout inputLayout;
		fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp(100));
		fl.topMargin = ScreenUtils.dp(90) + ScreenUtils.dp(140) + topBarHeight + avatarSize;
		inputLayout = new RelativeLayout(getContext());
		inputLayout.setMinimumHeight(ScreenUtils.dp(100));
		inputLayout.setPadding(ScreenUtils.dp(50), 0, ScreenUtils.dp(50), 0);
		inputLayout.setId(R.id.login_registerinfopage_nickname);
		this.addView(inputLayout, fl);

		//昵称
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl2.addRule(RelativeLayout.CENTER_VERTICAL);
		rl2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl2.leftMargin = ScreenUtils.dp(10);
		TextView myInfolayout_text = new TextView(getContext());
		String nickname = getResources().getString(R.string.userinfo_nickname);
		myInfolayout_text.setText(nickname);
		myInfolayout_text.setTextColor(0xff888888);
		myInfolayout_text.setId(R.id.login_registerinfopage_centernickicon);
		myInfolayout_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
		inputLayout.addView(myInfolayout_text, rl2);
		// Tapping the label focuses the nickname field and opens the keyboard.
		myInfolayout_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				showKeyboard(nicknameEdit);
			}
		});

		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Places the field right of the label, which relies on the id set on the label above.
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.login_registerinfopage_centernickicon);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.leftMargin = ScreenUtils.dp(60);
		nicknameEdit = new EditTextWithDel(getContext(), Color.WHITE, R.drawable.login_delete_logo);
		nicknameEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		nicknameEdit.setPadding(0, 0, ScreenUtils.dp(5), 0);
		nicknameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f);
		nicknameEdit.setTextColor(0xffffffff);
		nicknameEdit.setHintTextColor(0xffb2b2b2);
		nicknameEdit.setBackgroundColor(0x00000000);
		nicknameEdit.setHint(getResources().getString(R.string.userinfo_nickname));
		nicknameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nicknameEdit.setSingleLine();
		EditTextStyler.style(nicknameEdit, getContext(), 16, true);
		nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		inputLayout.addView(nicknameEdit, rl);

		// Shows the delete icon only while the field has focus and clears it on blur.
		nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (v instanceof EditTextWithDel) {
						((EditTextWithDel) v).setDrawable();
					}
				}
				else
				{
					if (v instanceof EditTextWithDel) {
						((EditTextWithDel) v).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
				}
			}
		});

		// Enables done whenever the raw text is non-empty; text of only spaces still enables it,
		// but submitRegister then rejects it with a toast.
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if(charSequence.toString().length() > 0)
				{
					doneButton.setEnabled(true);
				}
				else
				{
					doneButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.toString().length() > 0)
				{
					doneButton.setEnabled(true);
				}
				else
				{
					doneButton.setEnabled(false);
				}
			}
		});

		rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp(1));
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		divider = new View(getContext());
		divider.setBackgroundColor(0xff666666);
		inputLayout.addView(divider, rl);

		//确定
		fl = new FrameLayout.LayoutParams(ScreenUtils.dp(608), ScreenUtils.dp(96));
		fl.topMargin = ScreenUtils.dp(130) + ScreenUtils.dp(90) + ScreenUtils.dp(140) + topBarHeight + avatarSize + ScreenUtils.dp(100);
		fl.gravity = Gravity.CENTER_HORIZONTAL;
		doneButton = new CommonBtn(getContext());
		// Disabled until the text watcher sees at least one character.
		doneButton.setEnabled(false);
		String done = getResources().getString(R.string.Done);
		doneButton.setText(done);
		doneButton.setOnClickListener(clickListener);
		this.addView(doneButton, fl);

		// Tapping empty page space dismisses the keyboard.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});

		createWaitDialog();
	}

	/**
	 * Restores the done button for either request, then maps register errors to toasts: 10002 and
	 * 10003 reuse the avatar and nickname prompts, -2 shows a network error, other codes show the
	 * server message or a generic failure. A call with a null URL matches neither branch, so only
	 * the button is reset.
	 */
	@Override
	public void failure(int errorCode, String errorMsg, String url)
	{
		doneButton.setNormalState();
		if(LoginConstant.REGISTER_USERINFO_URL.equals(url))
		{
			if(errorCode == 10002)
			{
				LoginToast.show(getContext(), R.string.toast_upload_avatar);
			}
			else if(errorCode == 10003)
			{
				LoginToast.show(getContext(), R.string.toast_enter_nickname);
			}
			else if(errorCode == -2)
			{
				LoginToast.show(getContext(), R.string.network_error);
			}
			else
			{
				if(errorMsg != null)
				{
					LoginToast.show(getContext(), errorMsg);
				}
				else
				{
					LoginToast.show(getContext(), R.string.toast_submit_info_failure);
				}
			}
		}
		else if(LoginConstant.GET_USER_INFO_URL.equals(url))
		{
			LoginToast.show(getContext(), R.string.toast_submit_info_failure);
		}
	}

	/**
	 * Toggles the confirm dialog instead of leaving; leaving happens only through the dialog's
	 * cancel action.
	 */
	@Override
	public void onBack()
	{
		Dialog dialog = waitDialog;
		if(dialog != null)
		{
			if(!dialog.isShowing())
			{
				waitDialog.show();
			}
			else
			{
				waitDialog.dismiss();
			}
		}
		else {
			site.goBack(getContext());
		}
	}

	@Override
	public void onClose()
	{
		PageStatistics.onPageEnd(getContext(), "");
	}

	@Override
	public void onPageResult(int siteId, HashMap<String, Object> params)
	{
		super.onPageResult(siteId, params);

		// Only results with site id 32 are handled. "key_head_url" becomes the avatar and sets
		// hasAvatar; "key_img_path" is decoded as the fallback drawable shown if Glide fails.
		// Without a URL the avatar is left unchanged.
		if(siteId == 32)
		{
			if(params != null)
			{
				String url = null;
				Object obj = params.get("key_head_url");
				if(obj != null)
				{
					url = (String)obj;
				}

				BitmapDrawable drawable = null;
				obj = params.get("key_img_path");
				if(obj != null)
				{
					String path = (String)obj;
					drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path));
				}

				if(url != null)
				{
					this.avatarUrl = url;
					hasAvatar = true;
					Glide.with(getContext())
							.load(avatarUrl)
							.error(drawable)
							.transform(new CircleCrop())
							.into(avatarView);
				}
			}
		}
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

	/**
	 * Two-step chain: a successful profile post triggers a user-info fetch with the same user id
	 * and token, and only that second response completes login.
	 */
	@Override
	public void success(JSONObject result, String url)
	{
		if(url.equals(LoginConstant.REGISTER_USERINFO_URL))
		{
			String params = RequestParam.getUserInfoParam(Long.valueOf(loginInfo.registerCode.userId), loginInfo.registerCode.token);
			HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, this, LoginConstant.GET_USER_INFO_URL);
		}
		else if(url.equals(LoginConstant.GET_USER_INFO_URL))
		{
			doneButton.setNormalState();
			UserInfo2 info = new UserInfo2();
			// If parsing fails, failure(-1, null, null) runs, which with its null URL only resets
			// the button.
			boolean success = info.parseJson(result.toJSONString());
			if(success)
			{
				// Stores the parsed user info, register code, avatar URL and nickname, and sends
				// event 9 before showing the success toast and leaving.
				LoginHelper.saveUserInfo(getContext(), info);
				LoginToast.saveRequest(getContext(), loginInfo.registerCode);
				SettingManager.getInstance(getContext()).setAvatarUrl(avatarUrl);
				SettingManager.getInstance(getContext()).setNickname(nicknameEdit.getText().toString());
				EventCenter.sendEvent(9, new Object[0]);

				LoginToast.show(getContext(), getResources().getString(R.string.toast_login_success));
				CommunityManager.getInstance().notifyLoginSuccess(getContext());
				// Navigation comes last, after all stored state is written.
				site.goToMain(getContext());
			}
			else
			{
				failure(-1, null, null);
			}
		}
	}
}
