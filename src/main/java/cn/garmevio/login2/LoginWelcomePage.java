/*
 * Offers several sign-in routes (WeChat, mobile number, Huawei, Google and a hidden ValnoTo
 * option) plus a way to skip login. Each third-party sign-in posts its credentials to the account
 * server with this page as the CallbackListener. success() parses the login, fetches user info
 * (first refreshing membership when a member must be verified), saves both, then opens the
 * bind-mobile page or continues. continueLogin loads followed channels through
 * FollowChannelPresenter2, whose loading callbacks lead to finishLoginFlow or the guide. isClosed
 * is checked in the async callbacks so results that arrive after onClose are dropped, and
 * loginType records which route started the flow.
 */
package cn.garmevio.login2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.blogcore.BlogConstants;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.framework.IPage;
import cn.garmevio.home.HomeInit;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.login.helper.LoginToast;
import cn.garmevio.login2.site.LoginWelcomePageSite;
import cn.garmevio.login2.util.GoogleLoginHelper;
import cn.garmevio.login2.util.ViewShaker;
import cn.garmevio.login2.util.ValnoToLoginHelper;
import cn.garmevio.member.MemberManager;
import cn.garmevio.member.PayApi;
import cn.garmevio.setting.SettingInfo;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.share.SharePage;
import cn.garmevio.share.WXCallbackManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.EventStatHelper;
import cn.garmevio.system.TagKeys;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.minepage.follow.channel.FollowChannelView;
import com.velrivex.common.minepage.follow.channel.FollowChannelPresenter2;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.dialog.CircleDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.garnefen.circle.UserUtils;

import data.account.http.bean.UserInfo2;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Clicks reach this page through the touch listener clickListener, not through onClick.
 * CallbackListener delivers server responses to success or failure, and FollowChannelView delivers
 * the channel-loading results.
 */
public class LoginWelcomePage extends IPage implements CallbackListener, View.OnClickListener, FollowChannelView {
    private LoginWelcomePageSite loginSite;
    protected TextView mobileLoginView;
    protected LinearLayout wechatLoginLayout;
    protected TextView valnoToLoginView;
    protected View contentView;
    protected LinearLayout huaweiLoginLayout;
    protected LinearLayout googleLoginLayout;
    private ImageView darkBackground;
    private ImageView background;
    private CircleDialog tipDialog;
    /**
     * 1 is WeChat, 2 Huawei, 3 ValnoTo and 4 Google. The value starts at 1.
     */
    private int loginType = 1;
    private ProgressDialog progressDialog;
    private TextView contactUsView;
    /**
     * Set only by SetData from the "canBack" key; when false, onBack does nothing and the reject
     * dialog cannot be opened with back.
     */
    private boolean canBack = true;
    private ValnoToLoginHelper valnoToLoginHelper;
    private GoogleLoginHelper googleLoginHelper;
    /**
     * Replaced by a new instance on every third-party login response in success, then read by the
     * user-info, bind and finish steps; FollowChannelPresenter2 is only created after it has been
     * set.
     */
    private LoginInfo2 loginInfo;
    /**
     * Set in onClose and checked by every async callback, including the worker thread in
     * loginWithWeixinToken, so late results neither show dialogs nor post requests.
     */
    private boolean isClosed;
    private FollowChannelPresenter2 followChannelHelper;
    /**
     * Created on the thread that builds the page and used to move the WeChat result from the
     * worker thread back to that thread.
     */
    private Handler handler;
    private BlogConstants wechatApi;
    /**
     * Read by the WeChat result listener and reset to null right after use, so each auth code is
     * exchanged at most once.
     */
    public static String weiXinToker;

    /**
     * Works out the tapped view by identity against the bound fields. A view that matches no
     * branch does nothing.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onAnimationClick(View v) {
            if (v == exitButton) {
                //先去逛逛
                MyBeautyStat.onClickByRes(getContext(), R.string
                        .欢迎页_先去逛逛);
                // Guest mode is switched on as soon as the dialog opens, before the user picks
                // either of its buttons.
                showRejectDialog();
                UserUtils.setGuestMode(getContext(), true);
            } else if (v == wechatLoginLayout) {
                loginType = 1;
                MyBeautyStat.onClickByRes(getContext(), R.string
                        .欢迎页_选择微信登录);
                SharePage.resetWeiXinState();
                // Created lazily and reused across taps until onClose clears it and sets it to
                // null.
                if(wechatApi == null)
                {
                    wechatApi = new BlogConstants(getContext());
                }
                // When checkWeiXin fails, wechatApi.errorCode picks the toast: two specific codes
                // have their own messages and any other code gets the generic bind-error message.
                if (wechatApi.checkWeiXin()) {
                    wechatApi.sendAuthRequest();
                    // A new listener is added on each tap and removes itself after its first
                    // result, whatever the outcome.
                    WXCallbackManager.addListener(new WXCallbackManager.Listener() {
                        @Override
                        public void onResult(int errCode) {
                            ViewUtils.hideLoadingDialog(getContext());
                            // errCode 0 means the auth succeeded; the token is only used while the
                            // page is still open and the static token is non-empty.
                            if (errCode == 0 && !isClosed) {
                                if (weiXinToker != null && weiXinToker.length() > 0) {
                                    loginWithWeixinToken(weiXinToker);
                                    weiXinToker = null;
                                }
                            }
                            WXCallbackManager.removeListener(this);
                        }
                    });
                } else {
                    if (wechatApi.errorCode == 20496) {
                        Toast.makeText(getContext(), R.string.loginstyle_wechattips, Toast.LENGTH_SHORT).show();
                    } else if(wechatApi.errorCode == 20498){
                        Toast.makeText(getContext(), R.string.loginstyle_wechattips2, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getContext(), R.string.loginstyle_wechatbinderror, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (v == mobileLoginView) {
                MyBeautyStat.onClickByRes(getContext(), R.string
                        .欢迎页_选择手机号码登录);
                loginSite.openMobileLogin(getContext());
            } else if (v == huaweiLoginLayout) {
                loginType = 2;
                startHuaweiLogin();
            } else if (v == valnoToLoginView) {
                loginType = 3;
                startValnoToLogin();
            } else if (v == googleLoginLayout) {
                loginType = 4;
                startGoogleLogin();
            } else if (v == contactUsView) {
                // The contact address comes from the app UI config when its RedirectURI is
                // non-empty, and otherwise from the built-in default.
                String url = null;
                AppUiConfig appUiConfig = UserUtils.getAppUiConfig(getContext());
                if (null != appUiConfig && null != appUiConfig.contact && !TextUtils.isEmpty(appUiConfig.contact.RedirectURI)) {
                    url = appUiConfig.contact.RedirectURI;
                }else {
                    url="https://contact.example/contact/index.html#/contact";
                }
                loginSite.openContactUs(getContext(), url);
            }
        }
    };
    protected View exitButton;

    /**
     * Starts the page statistic, then inflates the layout directly into this view (attachToRoot
     * true) before binding, so bindViews finds its children on contentView.
     */
    public LoginWelcomePage(Context context, BaseSite site) {
        super(context, site);
        MyBeautyStat.onPageStartByRes(context, R.string
                .欢迎页);
        handler = new Handler();
        loginSite = (LoginWelcomePageSite) site;

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.login_welcome_layout, this, true);
        bindViews(contentView);
        progressDialog = new ProgressDialog(getContext());
    }

    private void bindViews(View root) {
        exitButton = root.findViewById(R.id.exit);
        wechatLoginLayout = root.findViewById(R.id.wechatLogin);
        mobileLoginView = root.findViewById(R.id.mobileLogin);
        huaweiLoginLayout = root.findViewById(R.id.mobile_huawei);
        valnoToLoginView = root.findViewById(R.id.valnoToLogin);
        // ValnoTo login is always hidden, although its touch listener is still attached below.
        valnoToLoginView.setVisibility(GONE);
        contactUsView = root.findViewById(R.id.contact_us);
        googleLoginLayout = root.findViewById(R.id.mobile_google);
        ImageView loginIcon = root.findViewById(R.id.login_icon_title);
        // Any language other than Chinese switches the title image to the English drawable.
        String language = getResources().getConfiguration().locale.getLanguage();
        if (language != null && !language.equals(Locale.CHINESE.getLanguage())) {
            loginIcon.setImageResource(R.drawable.login_icon_title_en);
        }

        // "_r31" builds offer Huawei login, "_r1" builds offer Google login
        if (ThemeColors.getVersionName(getContext()).endsWith("_r31")) {
            // The two suffix checks cannot both match, because a name ending in "_r31" does not
            // end in "_r1", so at most one extra provider is shown. Either one widens the WeChat
            // button to a 284 real-pixel minimum.
            huaweiLoginLayout.setVisibility(VISIBLE);
            huaweiLoginLayout.setOnTouchListener(clickListener);
            wechatLoginLayout.setMinimumWidth(ScreenUtils.getRealPixel(284));
        } else {
            huaweiLoginLayout.setVisibility(GONE);
        }
        if (ThemeColors.getVersionName(getContext()).endsWith("_r1")) {
            // Google builds also swap in a different WeChat button image.
            ImageView wechatImg = root.findViewById(R.id.wechatLogin_img);
            wechatImg.setImageResource(R.drawable.login_icon_wechat_google);
            googleLoginLayout.setVisibility(VISIBLE);
            googleLoginLayout.setOnTouchListener(clickListener);
            wechatLoginLayout.setMinimumWidth(ScreenUtils.getRealPixel(284));
        } else {
            googleLoginLayout.setVisibility(GONE);
        }
        exitButton.setOnTouchListener(clickListener);
        wechatLoginLayout.setOnTouchListener(clickListener);
        mobileLoginView.setOnTouchListener(clickListener);
        valnoToLoginView.setOnTouchListener(clickListener);
        contactUsView.setOnTouchListener(clickListener);
        darkBackground = root.findViewById(R.id.bkDark);
        background = root.findViewById(R.id.bk);
        // The light background is loaded through Glide. Both backgrounds then fade in and zoom by
        // 6% over 4000 ms, and these animations are cancelled in onClose and onBackResult.
        Glide.with(getContext()).load(R.drawable.login_icon_bg).into(background);
        darkBackground.animate().alpha(1f).scaleX(1.06f).scaleY(1.06f).setDuration(4000).start();
        background.animate().alpha(1f).scaleX(1.06f).scaleY(1.06f).setDuration(4000).start();
    }

    /**
     * The callback is replaced on each call, so only the latest request's result is handled. The
     * context must be an Activity for the cast, and the sign-in result comes back through
     * onActivityResult_2.
     */
    private void startGoogleLogin() {
        if (googleLoginHelper == null) {
            googleLoginHelper = new GoogleLoginHelper(getContext());
        }
        googleLoginHelper.setCallback(new GoogleLoginHelper.Callback() {
            @Override
            public void onError(int errcode) {
                Toast.makeText(getContext().getApplicationContext(), "errcode: " + errcode, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(GoogleSignInAccount signInAccount) {
                if (isClosed) {
                    return;
                }
                progressDialog.show();
                // thumb stays null when i() returns null; otherwise it is the string form of i().
                String thumb = null;
                if (null != signInAccount.i()) {
                    thumb = signInAccount.i().toString();
                }
                String params = RequestParam.thirdLoginParam(signInAccount.g(), signInAccount.g(), null, 0L, null, "google", signInAccount.c(), thumb);
                // The tag "googlelogin" is what lets success() recognise this response.
                HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, params, LoginWelcomePage.this, "googlelogin");
            }
        });
        googleLoginHelper.signIn((Activity) getContext());
    }

    private void startHuaweiLogin() {
        // Only a result code of 0 with a non-null id, while the page is still open, posts the
        // login; any other result is ignored without a message.
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int i, SignInHuaweiId signInHuaweiId) {
                if (i == 0 && signInHuaweiId != null && !isClosed) {
                    progressDialog.show();
                    String params = RequestParam.thirdLoginParam(signInHuaweiId.getOpenId(), signInHuaweiId.getAccessToken(), null, 0L, signInHuaweiId.getUnionId(), "huawei", signInHuaweiId.getDisplayName(), signInHuaweiId.getPhotoUrl());
                    HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, params, LoginWelcomePage.this, "huaweilogin");
                }
            }
        });
    }

    /**
     * The presenter's loading callbacks are used as routing signals: hideLoading checks the
     * session tag and showLoading finishes the flow.
     */
    @Override
    public void hideLoading() {
        checkLocalSession();
    }

    /**
     * Reads a per-user tag that defaults to "0". For example, a user with no tag stored gets "0"
     * and is sent to the guide, while any other stored value finishes the login.
     */
    private void checkLocalSession() {
        String userId = SettingManager.getSettingInfo(getContext()).getUserId(false);
        String tagValue = EventStatHelper.getTagValue(getContext(), TagKeys.ofUser(userId), "0");
        boolean isEqual = "0".equals(tagValue);
        if(isEqual) {
            loginSite.openGuide(getContext());
        } else {
            finishLoginFlow();
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object ret = params.get("canBack");
            if (ret != null) {
                canBack = (boolean) ret;
            }
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onChannelsLoaded(List<FollowChannelBean.ListBean> list) {
        if (list != null && list.size() > 0) {
            finishLoginFlow();
        } else {
            checkLocalSession();
        }
    }

    @Override
    public void onFollowSuccess(String msg) {

    }

    @Override
    public void onClose() {
        super.onClose();
        isClosed = true;
        background.animate().cancel();
        darkBackground.animate().cancel();
        if (wechatApi != null) {
            wechatApi.clear();
            wechatApi = null;
        }
        if (followChannelHelper != null) {
            followChannelHelper.dispose();
            followChannelHelper = null;
        }
        MyBeautyStat.onPageEndByRes(getContext(), R.string
                .欢迎页);
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data);
        }

        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void failure(int index, String message, String content) {
        progressDialog.dismiss();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnfollowSuccess(String msg) {

    }

    @Override
    public void showLoading() {
        finishLoginFlow();
    }

    @Override
    public void success(JSONObject object, final String url) {
        // The url argument is the tag passed as the last postRequest argument, not always an
        // address. Huawei and Google logins use their own tags, WeChat uses THIRD_LOGIN_URL and
        // ValnoTo uses VALNOTO_LOGIN, so all four arrive here.
        if (url.equals(LoginConstant.THIRD_LOGIN_URL)
                || "huaweilogin".equals(url)
                || url.equals(LoginConstant.VALNOTO_LOGIN)
                || "googlelogin".equals(url)) {

            loginInfo = new LoginInfo2();
            boolean success;
            // ValnoTo responses have their own format and go through parseValnoTo. Every other
            // third-party response uses parse.
            if (url.equals(LoginConstant.VALNOTO_LOGIN)) {
                // When parsing fails, the progress dialog is dismissed and no message is shown.
                success = loginInfo.parseValnoTo(object.toJSONString());
            } else {
                success = loginInfo.parse(object.toJSONString());
            }
            if (success) {
                // Only WeChat logins record a login way in the settings.
                if (loginType == 1) {
                    //微信登录
                    SettingInfo settingInfo = SettingManager.getSettingInfo(getContext());
                    if (settingInfo != null) {
                        settingInfo.setLoginWay("weixin");
                    }
                }
                // For a member that needs verification, the chain runs refresh, then query, then
                // the user-info request. Each step's result is not checked, so the user-info
                // request is sent whatever the membership calls return.
                if (loginInfo.isMember && ViewShaker.needVerifyMember()) {
                    PayApi.refreshMemberInfo(getContext(), loginInfo.userId, loginInfo.accessToken, new PayApi.Callback<Boolean>() {
                        @Override
                        public void onResult(@NonNull PayApi.Result<Boolean> result) {
                            PayApi.queryMemberInfo(getContext(), loginInfo.userId, loginInfo.accessToken, new PayApi.Callback<Boolean>() {
                                @Override
                                public void onResult(@NonNull PayApi.Result<Boolean> result) {
                                    String params = RequestParam.getUserInfoParam(loginInfo.userId, loginInfo.accessToken);
                                    HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, LoginWelcomePage.this, LoginConstant.GET_USER_INFO_URL);
                                }
                            });
                        }
                    });
                }else {
                    String params = RequestParam.getUserInfoParam(loginInfo.userId, loginInfo.accessToken);
                    HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, params, LoginWelcomePage.this, LoginConstant.GET_USER_INFO_URL);
                }
            } else {
                progressDialog.dismiss();
            }
        } else if (url.equals(LoginConstant.GET_USER_INFO_URL)) {
            // Reached after either branch above. The tag GET_USER_INFO_URL matches the one passed
            // when the request was posted.
            progressDialog.dismiss();
            final UserInfo2 userInfo2 = new UserInfo2();
            if (userInfo2.parse(object.toJSONString())) {
                // Membership is queried again before saving, and the page must still be open when
                // the answer arrives for anything to be saved.
                PayApi.queryMemberInfo(getContext(), loginInfo.userId, loginInfo.accessToken, new PayApi.Callback<Boolean>() {
                    @Override
                    public void onResult(@NonNull PayApi.Result<Boolean> result) {
                        if (isClosed) {
                            return;
                        }
                        // Integer.MIN_VALUE is Glide's original-size value, so the avatar is
                        // cached at full size ahead of later display.
                        Glide.with(getContext()).load(userInfo2.userIcon).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                        LoginHelper.saveUserInfo(getContext(), userInfo2);
                        LoginToast.saveLoginInfo(getContext(), loginInfo);
                        CommunityManager.getInstance().notifyLoginSuccess(getContext());
                        proceedToLogin();
                    }
                });
            } else {
                // A user-info response that fails to parse shows the network toast and leaves the
                // login unfinished.
                LoginToast.showRes(getContext(), R.string.network_suck);
            }
        }
    }

    /**
     * Google builds skip the phone binding step. Otherwise a mobile number with more than one
     * character is needed: "" or "1" opens the bind-mobile page, while "13" continues.
     */
    private void proceedToLogin() {
        if (ThemeColors.getVersionName(getContext()).endsWith("_r1")
                || (!TextUtils.isEmpty(loginInfo.mobile) && loginInfo.mobile.length() > 1)) {

            continueLogin();
        } else {
            loginSite.openBindMobile(getContext(), loginInfo.isMember);
        }
    }

    /**
     * Saves the login, then loads the user's followed channels from page 1. onChannelsLoaded decides
     * between finishing and the guide. With no user id stored, it finishes at once.
     */
    private void continueLogin() {
        LoginToast.saveLoginInfo(getContext(), loginInfo);
        if (followChannelHelper == null) {
            followChannelHelper = new FollowChannelPresenter2(getContext());
            followChannelHelper.setLoadingView(this);
        }
        String number = SettingManager.getSettingInfo(getContext()).getUserId(false);
        if (!TextUtils.isEmpty(number)) {
            followChannelHelper.loadChannels(number, 1);
        } else {
            finishLoginFlow();
        }
    }

    /**
     * A member who is also a VIP sets HomeInit.vipLogin and gets no toast. Non-members and members
     * without VIP see the success toast. Every path then ends with onLoginFinish.
     */
    private void finishLoginFlow() {
        boolean needActive = loginInfo.isMember;
        if (needActive) {
            boolean member = MemberManager.getInstance(getContext()).isVip();
            if (member) {
                HomeInit.vipLogin = true;
            } else {
                LoginToast.showText(getContext(), getResources().getString(R.string.toast_login_success));
            }

        } else {
            LoginToast.showText(getContext(), getResources().getString(R.string.toast_login_success));
        }
        loginSite.onLoginFinish(getContext());
    }

    /**
     * The helper is created once and reused, with its callback replaced on each call. The session
     * id is posted with VALNOTO_LOGIN as both address and tag, which makes success() parse it with
     * parseValnoTo.
     */
    private void startValnoToLogin() {
        if (valnoToLoginHelper == null) {
            valnoToLoginHelper = new ValnoToLoginHelper(getContext());
        }
        valnoToLoginHelper.setCallback(new ValnoToLoginHelper.Callback() {
            @Override
            public void onError(int errcode, String msg) {
                Toast.makeText(getContext().getApplicationContext(), "errcode: " + errcode + "msg: " + msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String userId, String sessionId) {
                String params = RequestParam.valnoToParams(sessionId);
                HttpRequest.getInstance().postRequest(LoginConstant.VALNOTO_LOGIN, params, LoginWelcomePage.this, LoginConstant.VALNOTO_LOGIN);
            }
        });
        valnoToLoginHelper.login();
    }

    /**
     * The cancel choice clears the first-open-login tag and leaves through onSkipLogin. The
     * confirm choice only closes the dialog, so the user stays on this page.
     */
    private void showRejectDialog() {
        tipDialog = ToastUtils.showDialog(getContext(), null, getResources().getString(R.string.login2_welcome_tip), getResources().getString(R.string.login2_reject), getResources().getString(R.string.login2_try), true, new CircleDialog.CircleDialogListener() {
            @Override
            public void onCancel(CircleDialog dialog) {
                MyBeautyStat.onClickByRes(getContext(), R.string.欢迎页_放弃);
                EventStatHelper.clearTag(getContext(), "FITST_OPEN_LOGIN");
                dialog.dismiss();
                loginSite.onSkipLogin(getContext());
            }

            @Override
            public void onConfirm(CircleDialog dialog) {
                MyBeautyStat.onClickByRes(getContext(), R.string
                        .欢迎页_去登录);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bkDark:
                break;
        }
    }

    @Override
    public void onBackResult(int requestCode, HashMap<String, Object> params) {
        background.animate().cancel();
        darkBackground.animate().cancel();
        background.setAlpha(1f);
        darkBackground.setAlpha(0f);
        // For request code 65, bind_result decides the outcome: true resumes with continueLogin,
        // and false logs out without leaving the login flow unfinished. A null params map skips
        // both.
        if (requestCode == 65) {
            if (params != null) {
                boolean isBind = (boolean) params.get("bind_result");
                if (isBind) {
                    continueLogin();
                } else {
                    LoginHelper.logout(getContext(), false, false);
                    loginSite.onLoginFinish(getContext());
                }
            }
        }
        super.onBackResult(requestCode, params);
    }

    @Override
    public void onBack() {
        if (canBack) {
            showRejectDialog();
        }
    }

    /**
     * The token and user-info exchanges run on a new thread. The field is copied to api so these
     * calls keep working if onClose sets it to null midway. isClosed is checked again after each
     * network step.
     */
    private void loginWithWeixinToken(final String weiXinToker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BlogConstants api = wechatApi;
                if (isClosed || api == null) {
                    return;
                }
                api.setAuthCode(weiXinToker);
                if (api.requestAccessToken()) {
                    if (isClosed) {
                        return;
                    }
                    if (wechatApi != null) {
                        if (api.requestUserInfo()) {
                            // The login request is built on the handler's thread. wechatApi is
                            // checked again there because onClose may have cleared it while the
                            // post was waiting.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isClosed && wechatApi != null) {
                                        progressDialog.show();
                                        String thirdBind = RequestParam.thirdLoginParam(wechatApi.getOpenId(), wechatApi.getAccessToken(), wechatApi.getRefreshToken(), wechatApi.getExpiresIn(), wechatApi.getUnionId(), "weixin_open");
                                        HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, thirdBind, LoginWelcomePage.this, LoginConstant.THIRD_LOGIN_URL);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }
}
