/*
 * Shows the account already registered to a phone number and lets the user go back or sign in to
 * that account instead. SetData takes the PhoneInfo and number, writes them into the title and
 * starts a lookup by phone. The reply fills in the icon, nickname and registration date. Login
 * signs the current user out and opens the site's next page with the same PhoneInfo. Back and Bind
 * both return to the previous page. The status bar is shown while the page is open and full screen
 * is restored in onClose.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.UserSession;
import app.site2.CoreSite;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.util.PhoneInfo;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.utils.ImageLoader;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.common.creationpage.util.ClickListener;
import com.velrivex.common.creationpage.util.RoundImageView;
import com.velrivex.utils.StatusBarUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BindConflictView extends KeyHandlingPage implements CallbackListener
{
	private CoreSite site;
	private PhoneInfo loginInfo;//注册信息
	private String mobile;
	protected ImageView backBtn;
	protected TextView titleText;
	protected TextView mobileText;
	protected RoundImageView iconView;
	protected TextView nameText;
	protected TextView dateText;
	protected TextView loginBtn;
	protected TextView bindBtn;

	public BindConflictView(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CoreSite) site;
		((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//status_bar
		StatusBarUtils.setTransparentStatusBarFull((Activity) getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.bind_conflict_layout2, this, true);
		bindViews(this);
		// Clickable so touches are taken by this page instead of reaching views beneath it.
		setClickable(true);
	}

	private void bindViews(View root)
	{
		backBtn = (ImageView) root.findViewById(R.id.back);
		titleText = (TextView) root.findViewById(R.id.bindTitle);
		mobileText = (TextView) root.findViewById(R.id.bindMobile);
		iconView = (RoundImageView) root.findViewById(R.id.mobileIcon);
		nameText = (TextView) root.findViewById(R.id.mobileName);
		dateText = (TextView) root.findViewById(R.id.mobileDate);
		loginBtn = (TextView) root.findViewById(R.id.loginBtn);
		bindBtn = (TextView) root.findViewById(R.id.bindBtn);
		// All three buttons share touchListener, which tells them apart by reference.
		backBtn.setOnTouchListener(touchListener);
		loginBtn.setOnTouchListener(touchListener);
		bindBtn.setOnTouchListener(touchListener);
	}

	private void showUserInfo(JSONObject data)
	{
		if (data != null) {
			String photoUrl = data.getString("userIcon");
			ImageLoader.loadImage(iconView, getContext(), photoUrl, true);
			String nickName = data.getString("nickname");
			nameText.setText(nickName);
			String regTime = data.getString("regTime");
			// Appending three zeros turns a seconds value into milliseconds, e.g. "1500000000"
			// becomes "1500000000000"; regTime must be numeric or parseLong throws.
			regTime = regTime + "000";
			DateFormat simpleDateFormat   =   new SimpleDateFormat("yyyy.MM.dd");
			String timeStr = simpleDateFormat.format(new Date(Long.parseLong(regTime)));
			dateText.setText(getResources().getString(R.string.bind_mobile_register, timeStr));
		}
	}

	private void getPhoneInfo()
	{
		// Does nothing without loginInfo; the number sent is the one SetData stored and may still
		// be null.
		if (loginInfo != null) {
			String key = SettingManager.getInstance(getContext()).getAccessToken(false);
			// BindMobileView hands the signed-in user's id in loginInfo.userId.
			String params = RequestParam.getUserInfoByPhoneParam(loginInfo.countryCode, this.mobile, Long.parseLong(loginInfo.userId), key);
			// The tag is not checked in success, which renders any reply as user info.
			HttpRequest.getInstance().postRequest(LoginConstant.GET_USERINFO_BY_PHONE_URL, params, this, "getUserInfoByPhone");
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		if (params != null) {
			Object o = params.get("loginInfo");
			if (o != null) {
				this.loginInfo = (PhoneInfo) o;
			}
			o = params.get("mobile");
			if (o != null) {
				this.mobile = (String) o;
			}
			// The title gets " +<countryCode> <mobile>" appended only when both values are
			// present.
			if (this.loginInfo != null && this.mobile != null) {
				String title = getResources().getString(R.string.bind_mobile);
				String mobileStr = " +" + loginInfo.countryCode + " " + this.mobile;
				mobileText.setText(title + mobileStr);
			}
			// The lookup is requested even if only one of the two values arrived.
			getPhoneInfo();
		}
	}

	@Override
	public void success(JSONObject data, String act)
	{
		showUserInfo(data);
	}

	@Override
	public void failure(int flag, String paramString, String desc)
	{

	}

	@Override
	public void onBack()
	{
		site.goBack(getContext());
	}

	@Override
	public void onClose()
	{
		super.onClose();
		CommunityManager.getInstance().enterFullScreen((Activity) getContext());
	}

	private ClickListener touchListener = new ClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == backBtn) {
				onBack();
			}
			else if (v == bindBtn) {
				// Bind makes the same call as Back.
				site.goBack(getContext());
			}
			else if (v == loginBtn) {
				//退出当前账号，带上注册信息打开下一页
				HashMap<String, Object> cacheData = new HashMap<String, Object>();
				cacheData.put("loginInfo", loginInfo);
				cacheData.put("fromBindConflict", true);
				// Logs out before opening the next page, which receives the kept PhoneInfo and a
				// fromBindConflict flag set to true.
				UserSession.logout(getContext(), true, false);
				site.open(getContext(), cacheData);
			}
		}
	};
}
