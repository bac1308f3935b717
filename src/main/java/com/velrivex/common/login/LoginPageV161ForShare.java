/*
 * Builds a login screen from the login_main layout with phone, area-code and password fields, then
 * signs the user in by phone number on a background thread. Two text watchers track whether each
 * field has text and restyle the login button, and the click listener checks the input before
 * calling login, which posts the server reply back to the UI thread through mHandler. On success
 * the reply is written into the shared Configure store, the page closes itself, and a second
 * thread fetches more profile data. The blurred background bitmap is cached in the static
 * CommunityLayout.gaosiBmp and cleared after a successful login.
 */
package com.velrivex.common.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.countrychoose.ChooseCountryAreaCodePage;
import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.mqtt_v2.UserPermissionManager;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.ctrls.ImageButton;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPageV161ForShare extends BasePage
{
	LinearLayout content_layout;
	RelativeLayout bottom_layout;
	LinearLayout third_layout;

	EditText phonenumEdit;
	ImageButton backBtn;
	ImageView QQBtn, weixinBtn, weiboBtn, showPassword, login_progress_icon;
	TextView  loginBtn;
	TextView third_login_title;
	TextView forgetpswBtn,registerBtn;
	EditText passwordEdit;
	TextView zonenum;
	RelativeLayout zonelayout;

	/**
	 * Flipped by each tap on showPassword; true means the password field shows plain text.
	 */
	boolean isShowPwd = false;
	private boolean allowOnback = false;
	LayoutInflater mInflate;
	MyClickListener onClickListener;
	OnInfoDataListener mOnInfoDataListener;
	ProgressDialog mProgressDialog;
	ProgressDialog Ldialog;
	private RotateAnimation loginAnimation;
	private OnLoginListener mOnLoginListener;
	Context mContext;
	boolean isLogin = false;
	/**
	 * Kept by the two text watchers in initView. Both must be true for the login button to get its
	 * active style, and the login click rejects the tap outright only when both are false.
	 */
	boolean phoneNumIsSeted = false;
	boolean passwordIsSeted = false;
	/**
	 * Holds the background bitmap, taken from the shared cache or freshly blurred, so it can be
	 * dropped in onClose.
	 */
	Bitmap bmp=null;
	public interface OnInfoDataListener
	{
		public void getData(Object object);
	}
	/**
	 * Field initializers, including mHandler, run before this body, so the handler exists by the
	 * time initView and any later login use it.
	 */
	public LoginPageV161ForShare(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}

	public void setInfoDataListener(OnInfoDataListener listener)
	{
		mOnInfoDataListener = listener;
	}

	private void initView()
	{
		mInflate = LayoutInflater.from(mContext);
		ScrollView view = (ScrollView) mInflate.inflate(R.layout.login_main, null);
		// The inflated ScrollView fills this page; every findViewById below searches inside it.
		addView(view, new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));

		onClickListener = new MyClickListener();

		content_layout = ((LinearLayout) view.findViewById(R.id.content_layout));
		bottom_layout = ((RelativeLayout) view.findViewById(R.id.bottom_layout));
		third_layout = ((LinearLayout) view.findViewById(R.id.third_layout));


		phonenumEdit = (EditText) view.findViewById(R.id.phonenumEdit);
		// Restricts the phone field to digits.
		phonenumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit = (EditText) view.findViewById(R.id.passwordEdit);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

		showPassword = (ImageView) view.findViewById(R.id.showPassword);

		loginBtn = (TextView) view.findViewById(R.id.loginBtn);
		login_progress_icon = (ImageView) view.findViewById(R.id.login_progress_icon);
		forgetpswBtn = (TextView)view.findViewById(R.id.forgetpswBtn);
		registerBtn = (TextView) view.findViewById(R.id.registerBtn);
		backBtn = (ImageButton) view.findViewById(R.id.backBtn);
		backBtn.setButtonImage(R.drawable.back_icon, R.drawable.back_icon_clik);

		QQBtn = (ImageView) view.findViewById(R.id.QQBtn);
		weixinBtn = (ImageView) view.findViewById(R.id.weixinBtn);
		weiboBtn = (ImageView) view.findViewById(R.id.weiboBtn);
		third_login_title = (TextView) view.findViewById(R.id.third_login_title);
		zonelayout=(RelativeLayout) view.findViewById(R.id.zonelayout);
		zonenum=(TextView) view.findViewById(R.id.zonenum);
		initListener();
		setgaosiBGK();
		phonenumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Updates are skipped while the button is disabled, which startLoginAni does
				// during a request, so typing then leaves the flags and style untouched.
				if(loginBtn != null && loginBtn.isEnabled()){
					if(phonenumEdit.getText().toString().length()>0){
						phoneNumIsSeted = true;
						if(passwordIsSeted){
							loginBtn.setBackgroundResource(R.drawable.cupid_white_btn_img_selector);
							// Full-opacity text marks the button active; the empty-field branch
							// uses the same colour with alpha 0x33, about 20 percent opacity.
							loginBtn.setTextColor(0xFF6A8BD5);
						}
					}else{
						phoneNumIsSeted = false;
						loginBtn.setBackgroundResource(R.drawable.cupid_match_page_white_btn_unclick);
						loginBtn.setTextColor(0x336A8BD5);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if(loginBtn != null && loginBtn.isEnabled()){
					if(passwordEdit.getText().toString().length()>0){
						passwordIsSeted = true;
						if(phoneNumIsSeted){
							loginBtn.setBackgroundResource(R.drawable.cupid_white_btn_img_selector);
							loginBtn.setTextColor(0xFF6A8BD5);
						}
					}else{
						passwordIsSeted = false;
						loginBtn.setBackgroundResource(R.drawable.cupid_match_page_white_btn_unclick);
						loginBtn.setTextColor(0x336A8BD5);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {	}
			@Override
			public void afterTextChanged(Editable s) {	}
		});
		
		// Hides the third-party login row and its title on every build of this page.
		setThirdVisible(false);
		String phoneNum = Configure.getLoginPhoneNum();
		// A stored "0", an empty value or the literal "null" all leave the phone field blank.
		if("0".equals(phoneNum))
			phoneNum = "";

		String zone_num = Configure.getZoneNum();
		phoneNum = TextUtils.isEmpty(phoneNum) || phoneNum.equals("null") ? "" : phoneNum;
		// The area code falls back to "+86" when nothing usable is stored.
		zone_num = TextUtils.isEmpty(zone_num) || zone_num.equals("null") ? "+86" : zone_num;
		setPhoneNum(phoneNum, zone_num);
		loginAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext,
				R.anim.rotating);
		LinearInterpolator lin = new LinearInterpolator();
		loginAnimation.setInterpolator(lin);
		
	}

	public void allowOnback(){
		allowOnback = true;
	}
	public void setThirdVisible(boolean flag) {
		third_layout.setVisibility(View.INVISIBLE);
		third_login_title.setVisibility(View.INVISIBLE);
	}
	public void setOnLoginListener(OnLoginListener listener){
		mOnLoginListener = listener;
	}

	public void setPhoneNum(String phone_num, String num) {
		phonenumEdit.setText(phone_num);
		// Normalises the area code to one leading plus: "86" and "+86" both display as "+86".
		zonenum.setText("+"+num.replace("+", ""));
	}

	private void initListener()
	{
		showPassword.setOnClickListener(onClickListener);
		loginBtn.setOnClickListener(onClickListener);
		forgetpswBtn.setOnClickListener(onClickListener);
		registerBtn.setOnClickListener(onClickListener);
		backBtn.setOnClickListener(onClickListener);
		QQBtn.setOnClickListener(onClickListener);
		weixinBtn.setOnClickListener(onClickListener);
		weiboBtn.setOnClickListener(onClickListener);
		zonelayout.setOnClickListener(onClickListener);

	}

	private void startLoginAni()
	{
		login_progress_icon.setVisibility(VISIBLE);
		loginBtn.setTextColor(0x6A8BD5);
		if (login_progress_icon != null)
		{
			login_progress_icon.startAnimation(loginAnimation);
		}
		// The disabled button also blocks repeat taps until stopLoginAni re-enables it.
		loginBtn.setEnabled(false);
	}

	private void stopLoginAni()
	{
		login_progress_icon.clearAnimation();
	    login_progress_icon.setVisibility(View.GONE);
		loginBtn.setTextColor(0xFF6A8BD5);
		if (loginAnimation != null)
		{
			loginAnimation.cancel();
		}
		loginBtn.setEnabled(true);
	}

	private void setgaosiBGK()
	{

		// The blurred bitmap is built once and shared through a static field, so later pages skip
		// decoding and blurring.
		if(CommunityLayout.gaosiBmp !=null){

			bmp = CommunityLayout.gaosiBmp;
		}else{
			bmp = BitmapFactory.decodeResource(getResources(),R.drawable.gaosi_bgk);
			bmp = BitmapUtil.getBlurBmpWithColor(bmp,10,0x9A4D5D88,0x09000000);
			CommunityLayout.gaosiBmp = bmp;
		}

		BitmapDrawable BitmapDrawables = new BitmapDrawable(bmp);
		content_layout.setBackgroundDrawable(BitmapDrawables);


		// The bottom area height is picked from Utils.noBottomBar: 216 * 2 = 432 or 266 * 2 = 532,
		// passed through Utils.getRealPixel.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bottom_layout.getLayoutParams();
		if(!Utils.noBottomBar()) {
			p.height = Utils.getRealPixel(216 * 2);
		}else{
			p.height = Utils.getRealPixel(266 * 2);
		}

	}

	/**
	 * Runs the network call off the UI thread and handles the reply on the thread that owns
	 * mHandler; type is sent as given, "mobile" from the login button.
	 */
	private void login(final String phone, final String pwd, final String type)
	{
		startLoginAni();

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("username", phone);
					jsonObject.put("password", pwd);
					jsonObject.put("type", type);
					// The area code is sent without its plus sign, so "+86" goes out as "86".
					jsonObject.put("zone_num",zonenum.getText().toString().replace("+", ""));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// A null result is treated below as a network failure, separate from a reply that
				// carries an error code.
				final PageDataInfo.LoginInfo info = ServiceUtils.login(jsonObject);

				// Posting through mHandler keeps all view and Configure updates on the UI thread;
				// onClose removes pending posts, so a reply arriving after the page closes is
				// dropped.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						stopLoginAni();

						if (info != null)
						{
							// The login counts as failed unless the code is 0 and userId, token
							// and refreshToken are all non-empty; the server message is shown when
							// present, otherwise a fixed fallback text.
							if(info.code != 0 || info.userId == null || info.userId.length() <= 0 || info.token == null ||
									info.token.length() <= 0 || info.refreshToken == null || info.refreshToken.length() <= 0){
								String tips;
								if(info.msg != null && info.msg.length() > 0){
									tips = info.msg;
								}else{
									tips = "登录失败";
								}
								DialogUtils.showToast(getContext(), tips, 0, 0);
								return;
							}
							TongJi.add_using_count_id(R.integer.登录页_登录操作);
							Configure.setstrLoginType("1");
							Configure.setShowTagTips(info.add_tag_popup_flag);
							Configure.setKOL(info.kol);
							Configure.setLoginUid(info.userId);
							Configure.setLoginToken(info.token);
							Configure.setRefreshToken(info.refreshToken);
							// Null optional fields are replaced before storing: an empty token
							// expiry, the userId as nickname, and an empty icon.
							if(info.tokenExp == null)
								info.tokenExp = "";
							Configure.setLoginTokenExpireIn(info.tokenExp);

							if(info.nickname == null)
								info.nickname = info.userId;
							Configure.setNickname(info.nickname);
							if(info.icon == null)
								info.icon = "";
							Configure.setZoneNum(info.zone_num);
							Configure.setLoginPhoneNum(info.mobile);
							Configure.setUserIcon(info.icon);
							Configure.setSex(info.sex);
							Configure.setMainPage(info.defhome != null ? info.defhome : "");
							if(!TextUtils.isEmpty(info.rule)){
								Configure.setUserRule(info.rule);
							}
							UserPermissionManager.updatePermissionList(info.mPermissionList);

							Configure.setAttach(info.attach != null ? info.attach : "");
							System.out.println("info.attach->"+info.attach);
							Configure.setUserSig(info.sig);
							Configure.setAccountType(info.acctype);
							Configure.setAppid(info.appid);
							Configure.setAppid3rd(info.appid3rd);
							// Persists everything set above before the page is closed and the
							// extra profile fetch starts.
							Configure.saveConfig(getContext());
							CommunityLayout.main.getJiFenCount(info.userId);
							// The page closes itself here, so code after this line must not rely
							// on it staying on screen.
							CommunityLayout.main.closePopupPage(LoginPageV161ForShare.this);
							getUserInfo();
							Configure.setLoginTarget("half-login");
							// The target is upgraded to "login" and saved again only when both
							// p_flag and t_flag are "1"; otherwise the info listener, if any,
							// receives the full reply.
							if("1".equals(info.p_flag) && "1".equals(info.t_flag)){
								Configure.setLoginTarget("login");
								Configure.saveConfig(getContext());
							}else{
								if(mOnInfoDataListener != null)
									mOnInfoDataListener.getData(info);
							}
							
						  if(mOnLoginListener != null){
							  mOnLoginListener.onLogin();
						  }
						  // Clearing the cache makes the next login page rebuild its blurred
						  // background.
						  CommunityLayout.gaosiBmp = null;
						}
						else
						{
							DialogUtils.showToast(getContext(),"登录失败，网络异常",0, 0);
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Fetches extra profile data on its own thread and writes only the fields that came back
	 * non-empty. Values are stored directly from this thread, without going through mHandler.
	 */
	private void getUserInfo(){
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject jsonObject = new JSONObject();
                final PageDataInfo.TongjiUserInfo info = ServiceUtils.getTongJiInfo(jsonObject);
                if(info != null){
					if(!TextUtils.isEmpty(info.UserID))
					Configure.setUiId(Integer.valueOf(info.UserID));
					if(!TextUtils.isEmpty(info.Sex))
					Configure.setSex(info.Sex);
					if(!TextUtils.isEmpty(info.Year))
					Configure.setBirthdayYear(info.Year);
					if(!TextUtils.isEmpty(info.Month))
					Configure.setBirthdayMouth(info.Month);
					if(!TextUtils.isEmpty(info.Day))
					Configure.setBirthdayDay(info.Day);
					if(!TextUtils.isEmpty(info.phone_num))
					Configure.setLoginPhoneNum(info.phone_num);
					if(!TextUtils.isEmpty(info.zone_num))
						Configure.setZoneNum(info.zone_num);
					if(!TextUtils.isEmpty(info.RegisterTime))
					Configure.setRegisterTime(""+ (Integer.valueOf(info.RegisterTime) * 1000L));
					// Saves through the shared CommunityLayout.sContext rather than this page,
					// which closePopupPage has already closed by the time this thread runs.
					Configure.saveConfig(CommunityLayout.sContext);
                }
            }
        }).start();
	}

	/**
	 * Hides the forgot-password link and sets doFinishPage; passing true changes nothing.
	 */
	public void setForgetPasswordVisable(boolean isVisable){
		if(!isVisable){
			forgetpswBtn.setVisibility(View.INVISIBLE);
			doFinishPage = true;
		}

	}

	
	@Override
	public boolean onBack() {
		CommunityLayout.main.returnMsg(1);
		CommunityLayout.main.exit();
		return true;
	}
	

	@Override
	public void onClose() {
		super.onClose();
		Utils.hideInput((Activity) getContext());
		// Drops any login reply still queued on mHandler, so its callback cannot touch views after
		// close.
		mHandler.removeCallbacksAndMessages(null);
		mContext = null;
		bmp =null;
	}

	@Override
	public void onStop() {
		// Ldialog is dismissed only when both it exists and isLogin is set, and isLogin is reset
		// so a later stop does not dismiss it again.
		if(Ldialog != null && isLogin){
			Ldialog.dismiss();
			isLogin = false;
		}
		super.onStop();
	}

	/**
	 * One listener serves every clickable view and branches on the view id.
	 */
	class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			int vId = view.getId();
			if (vId == R.id.zonelayout)
			{
				ChooseCountryAreaCodePage page = new ChooseCountryAreaCodePage(mContext);
				page.setCountryAreaCodeListener(new ChooseCountryAreaCodePage.OnCountryAreaCodeListener() {
					@Override
					public void getCountryAreaCode(String codeName, String code) {
						// The picked code is shown as received, without the plus normalisation
						// setPhoneNum applies.
						zonenum.setText("" + code);
					}
				});
				CommunityLayout.main.popupPageAnim(page, 3);
			}
			else if (vId == R.id.showPassword)
			{
				// 显示密码
				if (isShowPwd)
				{
					isShowPwd = false;
					showPassword.setBackgroundResource(R.drawable.login_shwo_pass_icon);
					passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				else
				{
					isShowPwd = true;
					showPassword.setBackgroundResource(R.drawable.login_has_shwoed_pass);
					passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Redraws the field and moves the cursor to the end of the text after the
				// transformation swap.
				passwordEdit.postInvalidate();
				CharSequence text = passwordEdit.getText();
				if (text instanceof Spannable)
				{
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
			else if (vId == R.id.loginBtn)
			{
				// Spaces are removed from the number: " 138 0000 " becomes "1380000".
				String phoneNum = phonenumEdit.getText().toString().trim().replace(" ", "");
				// Shakes and prompts only when both fields are flagged empty; any other case falls
				// through to the per-field checks.
				if(!phoneNumIsSeted && !passwordIsSeted){
					Utils.shakePhone(400, mContext);
				 	String tips = "是不是忘记填写这里的信息了";
				 	DialogUtils.showToast(getContext(),tips, 0, 0);
					return;
				}else{

				
				if (phoneNum.length() == 0)
				{
					String tips = "请正确填写手机号码";
					DialogUtils.showToast(getContext(),tips, 0, 0);
					return;	
				}

				String pwd = passwordEdit.getText().toString();
				if (pwd.length() == 0)
				{
					String tips = "请填写密码";
					DialogUtils.showToast(getContext(),tips, 0, 0);
					return;
				}
				else
				{
				// Passwords with a space are rejected before any request is sent.
				if (pwd.contains(" "))
				{
					String tips = "密码中不能包含空格";
					DialogUtils.showToast(getContext(),tips, 0, 0);
					return;
				}}
				
				// The keyboard is hidden right after the request thread is started.
				login(phoneNum, pwd, "mobile");
				Utils.hideInput((Activity) getContext());
			  }	
		    }
			else if (vId == R.id.forgetpswBtn)
			{// 忘记密码
				Utils.hideInput((Activity) getContext());
				TongJi.add_using_count_id(R.integer.登录页_忘记密码);
				// Clears the typed password before leaving for the reset page, then passes on the
				// space-free number and the area code text, plus sign included.
				passwordEdit.setText("");
				String phoneNum = phonenumEdit.getText().toString().trim().replace(" ", "");
				// The loaded page is cast to ResetPasswordPage and receives the same login
				// listener, so a login finished there reaches this page's caller.
				ResetPasswordPage passwordPage = (ResetPasswordPage) PageLoader.loadPage(1280014,mContext);
				passwordPage.setAccount(phoneNum);
				passwordPage.setZoneNum(zonenum.getText().toString());
				passwordPage.setOnLoginListener(mOnLoginListener);
				CommunityLayout.main.popupPage(passwordPage,true);
			}else if (vId == R.id.registerBtn){
				// 注册
				RegisterPage registerPage = (RegisterPage) PageLoader.loadPage(1280004,mContext);
				registerPage.setOnLoginListener(mOnLoginListener);
				// Marks the register page as opened from this share flow.
				registerPage.setIsShare(true);
				CommunityLayout.main.popupPage(registerPage);
			}
			else if (vId == R.id.backBtn)
			{// 返回
				((Activity) getContext()).onBackPressed();
			}
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		// No activity results are handled here; returning false leaves them to other handlers.
		return false;
	}

	/**
	 * Created while this page is constructed, so posted runnables run on the constructing thread's
	 * looper.
	 */
	Handler mHandler = new Handler();
	
	boolean doFinishPage = false;

}
