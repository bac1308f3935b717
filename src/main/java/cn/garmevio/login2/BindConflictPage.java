/*
 * Page shown when the phone number chosen for binding already belongs to another account. SetData
 * takes the login info and mobile, shows the number with its area code, and requests that
 * account's profile; the success callback fills in the avatar, nickname and registration date. The
 * back and bind buttons both return through site.onBack. The login button clears stored login info
 * and opens login with the login info and a fromBindConflict flag. The constructor leaves
 * fullscreen with a transparent status bar, and onClose re-enters fullscreen.
 */
package cn.garmevio.login2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.login2.site.BindConflictPageSite;
import cn.garmevio.login2.util.LoginInfo;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.utils.AvatarLoader;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.common.creationpage.util.OnTouchClickListener;
import com.velrivex.common.creationpage.util.RoundImageView;
import com.velrivex.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BindConflictPage extends IPage implements CallbackListener {
    private BindConflictPageSite presenter;
    protected ImageView backBtn;
    protected TextView titleText;
    protected TextView mobileText;
    protected RoundImageView mobileIcon;
    protected TextView nicknameText;
    protected TextView registerDateText;
    protected TextView loginBtn;
    protected TextView bindBtn;

    private LoginInfo loginInfo;
    private String mobile;

    public BindConflictPage(Context context, BaseSite site) {
        super(context, site);
        presenter = (BindConflictPageSite) site;
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setTransparentStatusBarFull((Activity) getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.bind_conflict_layout2, this, true);
        bindViews(this);
        // Clickable so that touches reaching the page itself are consumed here rather than falling
        // through to views behind it.
        setClickable(true);
    }

    private void bindViews(View root) {
        backBtn = root.findViewById(R.id.back);
        titleText = root.findViewById(R.id.bindTitle);
        mobileText = root.findViewById(R.id.bindMobile);
        mobileIcon = root.findViewById(R.id.mobileIcon);
        nicknameText = root.findViewById(R.id.mobileName);
        registerDateText = root.findViewById(R.id.mobileDate);
        loginBtn = root.findViewById(R.id.loginBtn);
        bindBtn = root.findViewById(R.id.bindBtn);
        // All three buttons share one touch-click listener that dispatches by comparing the view
        // against these fields.
        backBtn.setOnTouchListener(touchListener);
        loginBtn.setOnTouchListener(touchListener);
        bindBtn.setOnTouchListener(touchListener);
    }

    private void showUserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            String icon = jsonObject.getString("userIcon");
            AvatarLoader.loadAvatar(mobileIcon, getContext(), icon, true);
            nicknameText.setText(jsonObject.getString("nickname"));
            String regTime = jsonObject.getString("regTime");
            // regTime is treated as seconds, and appending "000" turns it into milliseconds before
            // parsing, e.g. "1500000000" becomes "1500000000000".
            regTime += "000";
            // The date is formatted as year.month.day in the device's default locale and time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            String date = sdf.format(new Date(Long.parseLong(regTime)));
            registerDateText.setText(getResources().getString(R.string.bind_mobile_register, date));
        }
    }

    private void getPhoneInfo() {
        if (loginInfo != null) {
            UserInfo2 settingInfo = SettingManager.getSettingInfo(getContext());
            String accessToken = settingInfo.getAccessToken(false);
            // The stored userId string is parsed to a long for the request, and the access token
            // comes from the settings store.
            String param = RequestParam.getUserInfoByPhoneParam(loginInfo.areaCode, mobile, Long.parseLong(loginInfo.userId), accessToken);
            // The reply comes back to this page's success or failure callback with the request tag
            // "getUserInfoByPhone".
            HttpRequest.getInstance().postRequest(LoginConstant.GET_USERINFO_BY_PHONE_URL, param, this, "getUserInfoByPhone");
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object obj = params.get("loginInfo");
            if (obj != null) {
                loginInfo = (LoginInfo) obj;
            }
            Object mobileObj = params.get("mobile");
            if (mobileObj != null) {
                mobile = (String) mobileObj;
            }
            // The number line is shown only when both values arrived, as the bind label followed
            // by "+" with the area code, then the mobile.
            if (loginInfo != null && mobile != null) {
                String m = getResources().getString(R.string.bind_mobile) + " +" + loginInfo.areaCode + " " + mobile;
                mobileText.setText(m);
            }
            // Sent whenever params are present, but getPhoneInfo does nothing unless loginInfo was
            // set.
            getPhoneInfo();
        }
    }

    /**
     * Failures are ignored, so the profile fields keep whatever the layout shows.
     */
    @Override
    public void failure(int code, String str, String msg) {

    }

    @Override
    public void success(JSONObject jsonObject, String requestCode) {
        showUserInfo(jsonObject);
    }

    @Override
    public void onBack() {
        presenter.onBack(getContext());
    }

    @Override
    public void onClose() {
        super.onClose();
        CommunityManager.getInstance().enterFullScreen((Activity) getContext());
    }

    private OnTouchClickListener touchListener = new OnTouchClickListener() {
        @Override
        public void onTouchClick(View v) {
            if (v == backBtn) {
                onBack();
            } else if (v == bindBtn) {
                // Choosing bind returns through the same site call as the back button.
                presenter.onBack(getContext());
            } else if (v == loginBtn) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("loginInfo", loginInfo);
                params.put("fromBindConflict", true);
                // Stored login info is cleared before login opens, and the login page receives the
                // original loginInfo along with the conflict flag.
                LoginHelper.clearLoginInfo(getContext(), true, false);
                presenter.toLogin(getContext(), params);
            }
        }
    };
}
