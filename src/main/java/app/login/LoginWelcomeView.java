/*
 * Welcome page that drives sign-in and routes the user afterwards. Every HTTP request passes its
 * URL constant as the key, so all responses return to success or failure and are dispatched there
 * by key. A Weixin login runs this chain: the code becomes a token, the token becomes an app login
 * parsed into loginInfo, then user info is fetched, saved and routed. After login the account
 * status is checked, and an account pending deletion can be restored before the home page opens.
 * The fields agreed, closed, loginInfo and progressDialog are shared across these steps and across
 * the async callbacks.
 */
package app.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.share.ShareManager;
import app.share.SharePanel2;
import app.site2.WebNavSite;
import app.util.AppUtils;
import app.util.UserSession;
import app.vip.ContentLoader;

import cn.garmevio.blogcore.WeChatShare;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.login2.util.LoginHelper;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.InterestKeys;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.videotext.turncaption.WaitDialog;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConfig;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.velrivex.common.bean.AppUiConfig;
import com.velrivex.common.bean.FollowChannelBean;
import com.velrivex.common.minepage.follow.channel.FollowChannelPresenter2;
import com.velrivex.common.minepage.follow.channel.FollowChannelView;
import com.velrivex.ctrls.dialog.BindDialog;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.garnefen.circle.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LoginWelcomeView extends KeyHandlingPage implements CallbackListener, View.OnClickListener,FollowChannelView {
    protected View rootView;
    protected View exitBtn;
    protected LinearLayout wechatLoginBtn;
    protected TextView mobileLoginBtn;

    public static String pendingWeixinCode;
    protected ImageView termTickImg;
    private TextDialog welcomeDialog;
    private boolean canBack = true;

    /**
     * Set to 1 when the Weixin button starts a login; success then records the account's login
     * type as weixin.
     */
    private int loginType = 1;//默认是微信
    private WeChatShare wechatApi;
    private FollowChannelPresenter2 followChannelManager;
    private TextView contactUsBtn;

    public LoginWelcomeView(Context context, BaseSite site)
    {
        // The cast below needs site to be a WebNavSite, because routing calls such as openHomeLite
        // and openNewUser exist on that type.
        super(context, site);
        MyBeautyStat.onEventById(context, R.string.欢迎页);
        this.site = (WebNavSite) site;
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        rootView = inflater.inflate(R.layout.login_welcome_layout, this, true);
        initViews(rootView);
        // Created last and used by requestWeixinToken, success and failure, so it must exist
        // before any request is sent.
        progressDialog = new ProgressDialog(getContext());
    }

    private void initViews(View rootView)
    {
        exitBtn = rootView.findViewById(R.id.exit);
        wechatLoginBtn = rootView.findViewById(R.id.wechatLogin);
        mobileLoginBtn = rootView.findViewById(R.id.mobileLogin);
        contactUsBtn = rootView.findViewById(R.id.contact_us);
        ImageView iconTitle = rootView.findViewById(R.id.login_icon_title);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // For any device language other than Chinese, the English title image is shown instead.
        if (language != null && !language.equals(Locale.CHINESE.getLanguage())) {
            iconTitle.setImageResource(R.drawable.login_icon_title_en);
        }

        // These four buttons share one LongPressTouchDefaultB, whose onClick tells them apart by
        // view identity. The term views below use this class's own onClick.
        exitBtn.setOnTouchListener(clickListener);
        wechatLoginBtn.setOnTouchListener(clickListener);
        mobileLoginBtn.setOnTouchListener(clickListener);
        contactUsBtn.setOnTouchListener(clickListener);

        bkDarkImg = rootView.findViewById(R.id.bkDark);
        bkImg = rootView.findViewById(R.id.bk);
        Glide.with(getContext()).load(R.drawable.login_icon_bg).into(bkImg);

        termTickImg = rootView.findViewById(R.id.termTick);
        termTickImg.setOnClickListener(this);
        termBtnView = rootView.findViewById(R.id.termBtn);
        termBtnView.setOnClickListener(this);
        termBtn1View = rootView.findViewById(R.id.termBtn1);
        termBtn1View.setOnClickListener(this);
        termDesView = rootView.findViewById(R.id.termDes);
        termDesView.setOnClickListener(this);

        // Both backgrounds fade in and zoom to 106% over 4000 ms; onBackResult and onClose cancel
        // these animations.
        bkDarkImg.animate().alpha(1f).scaleX(1.06f).scaleY(1.06f).setDuration(4000).start();
        bkImg.animate().alpha(1f).scaleX(1.06f).scaleY(1.06f).setDuration(4000).start();
        LoginConfig loginConfig = new LoginConfig();
        loginConfig.setRequestCtx(UserInfoHolder.getInstance().buildInfo(getContext()));
    }

    private void showAccountFreezeDialog() {
        BindDialog dialog = new BindDialog(getContext());
        dialog.setTitleText(R.string.login_page_account_freeze_title);
        dialog.setContentText(R.string.login_page_account_freeze_context);
        dialog.setConfirmText(R.string.login_page_account_freeze_btn);
        dialog.show();
    }

    private void checkAccountStatus() {
        // Reads the stored userId and token, so it only sends a request after they have been
        // saved. Long.valueOf needs a numeric userId. The reply comes back to success under
        // DEL_ACCOUNT_STATUS.
        String userId = SettingManager.getSettings(getContext()).getUserId(false);
        String token = SettingManager.getSettings(getContext()).getAccessToken(false);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            String param = RequestParam.checkAccountStatus(Long.valueOf(userId), token);
            HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT_STATUS, param, this, LoginConstant.DEL_ACCOUNT_STATUS);
        }
    }

    private void undoAccountSuccess() {
        // The toast shows only if the undo wait dialog was opened earlier, so a plain status check
        // on an active account is silent.
        if (undoAccountDialog != null) {
            ToastDialogs.showToast(getContext(), getResources().getString(R.string.toast_undo_account_success), Toast.LENGTH_SHORT, 0);
            undoAccountDialog.dismiss();
        }
    }

    private void goToLogin() {
        UserSession.logout(getContext(), true, true);
    }

    private void checkFirstLoginAndProceed() {
        String userId = SettingManager.getSettings(getContext()).getUserId(false);
        // The per-user tag defaults to "0" when it has never been stored, which opens the menu;
        // any other value goes straight to finishLogin.
        String flag = SettingsStorage.getTagValue(getContext(), InterestKeys.keyForUser(userId), "0");
        if ("0".equals(flag)) {
            site.openMenu(getContext());
        } else {
            finishLogin();
        }
    }



    /**
     * Set by the login branch of success and read by later steps and callbacks, so those steps
     * depend on a login response having been parsed first.
     */
    private LoginInfo2 loginInfo;
    @Override
    public void success(JSONObject info, String key){

        // All four login keys share one parse path. VALNOTO_LOGIN uses parseValnotoInfo, which
        // accepts a nested accessInfo; the others need the full response.
        if(key.equals(LoginConstant.THIRD_LOGIN_URL) || key.equals("huaweilogin") ||
                key.equals(LoginConstant.VALNOTO_LOGIN) || key.equals("googlelogin")){
            loginInfo = new LoginInfo2();
            boolean parsed = false;
            if(key.equals(LoginConstant.VALNOTO_LOGIN)){
                parsed = loginInfo.parseValnotoInfo(info.toJSONString());
            }else {
                parsed = loginInfo.parseAccessToken(info.toJSONString());
            }
            if(parsed){
                if(loginType == 1){
                    UserAccount account = SettingManager.getSettings(getContext());
                    if (account != null) {
                        account.setLoginType("weixin");
                    }
                }
                // On a first login with VIP control unlocked, VIP is loaded and state synced
                // before user info is fetched. Neither callback checks its result, so the
                // user-info request is sent either way.
                if(loginInfo.isFirstLogin && LoginHelper.isVipControlUnlocked()) {
                    ContentLoader.loadVip(getContext(),loginInfo.userId, loginInfo.accessToken, new ContentLoader.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(@NonNull ContentLoader.Result<Boolean> result) {
                            ContentLoader.syncState(getContext(), loginInfo.userId, loginInfo.accessToken, new ContentLoader.ResultCallback<Boolean>() {
                                @Override
                                public void onResult(@NonNull ContentLoader.Result<Boolean> result) {
                                    String getUserInfoParam = RequestParam.getUserInfoParam(Long.valueOf(loginInfo.userId), loginInfo.accessToken);
                                    HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, getUserInfoParam, LoginWelcomeView.this, LoginConstant.GET_USER_INFO_URL);
                                }
                            });
                        }
                    });
                }else{
                    String getUserInfoParam = RequestParam.getUserInfoParam(Long.valueOf(loginInfo.userId), loginInfo.accessToken);
                    HttpRequest.getInstance().postRequest(LoginConstant.GET_USER_INFO_URL, getUserInfoParam, LoginWelcomeView.this, LoginConstant.GET_USER_INFO_URL);
                }
                // Returning here skips the dismiss at the end, so the progress dialog stays up
                // until the user-info reply arrives.
                return;
            }

        }else if (key.equals(LoginConstant.GET_USER_INFO_URL)) {
            progressDialog.dismiss();

            final UserInfo2 userInfo = new UserInfo2();
            if(userInfo.parseUserInfo(info.toJSONString())){
                // State is synced again before saving. The closed check stops a late reply from
                // saving or routing after the page has gone.
                ContentLoader.syncState(getContext(), loginInfo.userId,loginInfo.accessToken, new ContentLoader.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(@NonNull ContentLoader.Result<Boolean> result) {
                        if(!closed){
                            // downloadOnly only warms the cache with the user icon; nothing is
                            // shown here.
                            Glide.with(getContext()).load(userInfo.userIcon).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            UserSession.saveUser(getContext(), userInfo);
                            AppUtils.saveLoginInfo(getContext(),loginInfo);
                            CommunityManager.getInstance().notifyLoginSuccess(getContext());
                            routeAfterLogin();
                        }
                    }
                });
            }else{
                AppUtils.showToastResId(getContext(), R.string.network_suck);
            }
            return;
        } else if(key.equals(LoginConstant.WEIXIN_TOKEN_BY_CODE)){
            // The token reply is parsed, its openId and accessToken are stored on the account, and
            // then it is exchanged for an app login under THIRD_LOGIN_URL. expiresIn must be a
            // numeric string for Long.valueOf.
            WeChatTokenInfo weChatTokenInfo = new WeChatTokenInfo();
            if(weChatTokenInfo.parse(info)){
                UserAccount account = SettingManager.getSettings(getContext());
                if (account != null) {
                    account.setWeixinOpenId(weChatTokenInfo.openId);
                    account.setWeixinAccessToken(weChatTokenInfo.accessToken);
                }
                String param = RequestParam.thirdLoginParam(weChatTokenInfo.openId,
                        weChatTokenInfo.accessToken,
                        weChatTokenInfo.refreshToken,
                        Long.valueOf(weChatTokenInfo.expiresIn),
                        weChatTokenInfo.unionId,
                        "weixin_open");
                HttpRequest.getInstance().postRequest(LoginConstant.THIRD_LOGIN_URL, param, this, LoginConstant.THIRD_LOGIN_URL);
                return;
            }
        }else if (LoginConstant.DEL_ACCOUNT_STATUS.equals(key)) {
            AccountStatus accountStatus = new AccountStatus();
            // Defaults to 1 when the reply has no status. Status 0 asks whether to undo the
            // pending deletion; any other value counts as active and login finishes.
            accountStatus.status = 1;
            if (info != null && info.containsKey("status")) {
                accountStatus.status = info.getInteger("status");
            }
            if (accountStatus.status == 0) {
                confirmUndoAccount();
            } else {
                undoAccountSuccess();
                finishLogin();
            }
            return;
        }
        else {
            // After a DEL_ACCOUNT reply the status is checked again. A non-zero status then
            // dismisses the wait dialog with a success toast and finishes login.
            if ( key.equals(LoginConstant.DEL_ACCOUNT)) {
                checkAccountStatus();
            }
            return;
        }
        // Reached only when a login or token reply fails to parse; the progress dialog closes
        // without a message.
        progressDialog.dismiss();
    }

    private void finishLogin() {
        // Only returning users get the success toast. loginInfo must already be set.
        if (!loginInfo.isFirstLogin) {
            AppUtils.showToast(getContext(), getResources().getString(R.string.toast_login_success));
        }
        site.openHomeLite(getContext());
    }

    private ProgressDialog progressDialog;

    @Override
    public void failure(int error, String key, String debugInfo){
        // Any failed request closes both the progress dialog and the undo wait dialog, if present.
        progressDialog.dismiss();
        if (undoAccountDialog != null) {
            undoAccountDialog.dismiss();
        }
        if(error == 59500) {
            //账户冻结提示不同处理
            showAccountFreezeDialog();
        }else{
            Toast.makeText(getContext(), key, Toast.LENGTH_SHORT).show();
        }
    }

    private View termDesView;
    private View termBtnView;
    private View termBtn1View;

    private ImageView bkDarkImg;
    private ImageView bkImg;

    /**
     * Tracks whether the terms are ticked; both login buttons refuse to proceed while it is false.
     * onClose saves it into site.params and onBackResult restores it.
     */
    private boolean agreed = false;

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        Object value = params.get("canBack");
        if (value != null) {
            // The cast needs a Boolean under canBack; when it is false, onBack does nothing.
            canBack = (boolean) value;
        }
    }


    private WebNavSite site;



    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        if (canBack) {
            showWelcomeDialog();
        }
    }

    @Override
    public void onBackResult(int requestCode, HashMap<String, Object> params) {
        // Returning to this page stops the zoom and shows only the bright background: bk at full
        // alpha, bkDark hidden.
        bkImg.animate().cancel();
        bkDarkImg.animate().cancel();
        bkImg.setAlpha(1f);
        bkDarkImg.setAlpha(0f);

        // 获取是否同意条款状态

        if (site != null && site.params != null) {
            // Restores the tick state that onClose stored under isSelect; any non-Boolean value is
            // ignored and the current agreed is kept.
            Object value = site.params.get("isSelect");
            if (value instanceof Boolean) {
                agreed = (Boolean) value;
            }
        }
        updateTermTick(agreed);


        // For request code 65 the params carry bind_result: true completes login, and false logs
        // out and goes home.
        if (requestCode == 65) {
            if (params != null) {
                if ((boolean) params.get("bind_result")) {
                    onLoginComplete();
                } else {
                    UserSession.logout(getContext(),false,false);
                    site.openHomeLite(getContext());
                }
            }

        }

        super.onBackResult(requestCode, params);
    }

    private void onLoginComplete() {
        // The login is recorded through LoginHelper first. The presenter is created once, with
        // this page as its loading view, so its callbacks route below. Then the account status is
        // checked.
        LoginHelper.onLoginSuccess(getContext(), loginInfo);
        if(followChannelManager ==null){
            followChannelManager = new FollowChannelPresenter2(getContext());
            followChannelManager.setLoadingView(this);
        }
        checkAccountStatus();
    }

    // 不是 _r1 版本且没有手机号时进入新用户页面
    private void routeAfterLogin() {
        // For example, a mobile of "1" has length 1, so on a build without the _r1 suffix it still
        // opens the new-user page.
        if (ThemeColors.getVersionName(getContext()).endsWith("_r1")
                || (!TextUtils.isEmpty(loginInfo.mobile) && loginInfo.mobile.length() > 1)) {
            onLoginComplete();
        } else {
            site.openNewUser(getContext(), loginInfo.isFirstLogin);
        }
    }

    private void updateTermTick(boolean select) {
        if (select) {
            termTickImg.setImageResource(R.drawable.login_icon_agreement_select);
        } else {
            termTickImg.setImageResource(R.drawable.login_icon_agreement_unselect);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.termBtn) {
            BitmapUtils2.openTerms(getContext());
        } else if (v.getId() == R.id.termBtn1) {
            BitmapUtils2.openServiceTerms(getContext());
        } else if (v.getId() == R.id.termTick || v.getId() == R.id.termDes) {
            agreed = !agreed;
            updateTermTick(agreed);
        }
    }

    /**
     * Set in onClose; late Weixin, sync and token callbacks check it and stop.
     */
    private boolean closed;

    @Override
    public void onClose() {
        super.onClose();
        closed = true;
        bkImg.animate().cancel();
        bkDarkImg.animate().cancel();
        if (site.params == null) {
            site.params = new HashMap<>();
        }
        // Saves the tick state so a later onBackResult can restore it.
        site.params.put("isSelect", agreed);

        // The Weixin API and presenter are released and nulled, so a later click or login builds
        // new ones.
        if(wechatApi !=null){
            wechatApi.release();
            wechatApi =null;
        }
        if(followChannelManager !=null){
            followChannelManager.dispose();
            followChannelManager = null;
        }
        MyBeautyStat.endPageById(getContext(), R.string.欢迎页);
    }

    @Override
    public void showLoading() {
        // These FollowChannelView callbacks are used for routing: showLoading finishes login, and
        // hideLoading runs the per-user interest check.
        finishLogin();
    }

    @Override
    public void hideLoading() {
        checkFirstLoginAndProceed();
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void onFollowSuccess(String msg) {

    }

    @Override
    public void onUnfollowSuccess(String msg) {

    }

    @Override
    public void onChannelsLoaded(List<FollowChannelBean.ListBean> list) {
        // A non-empty channel list goes straight home; a null or empty one goes through the
        // per-user interest check.
        if(list!=null && list.size()>0){
            finishLogin();
        }else{
            checkFirstLoginAndProceed();
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    private WaitDialog undoAccountDialog;

    private void showUndoAccountDialog() {
        if (undoAccountDialog == null) {
            // Built once and reused; the context must be an Activity. resetToProcessing clears any
            // earlier state before each show.
            undoAccountDialog = new WaitDialog((Activity) getContext());
        }
        undoAccountDialog.resetToProcessing();
        undoAccountDialog.show();
    }

    // 确认撤销账号注销
    private void confirmUndoAccount() {
        ToastDialogs.showDialogWithCallback(getContext(), "", getResources().getString(R.string.login_undo_close_account_dialog_content), getResources().getString(R.string.login_undo_close_account_dialog_dialog_ok), getResources().getString(R.string.login_undo_close_account_dialog_dialog_cancel), true, new TextDialog.ClickListener() {
            @Override
            public void onLeftClick(TextDialog dialog) {
                // The left button undoes the pending deletion: the wait dialog opens and
                // DEL_ACCOUNT is sent, and its reply triggers another status check. The right
                // button logs out instead.
                showUndoAccountDialog();
                requestDelAccount();
                dialog.dismiss();
            }

            @Override
            public void onRightClick(TextDialog dialog) {
                goToLogin();
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void requestDelAccount() {
        String userId = SettingManager.getSettings(getContext()).getUserId(false);
        String token = SettingManager.getSettings(getContext()).getAccessToken(false);
        // Uses the stored userId and token and sends nothing if either is empty.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            String param = RequestParam.delAccount(Long.valueOf(userId), token, "不喜欢", "1");
            HttpRequest.getInstance().postRequest(LoginConstant.DEL_ACCOUNT,
                    param, LoginWelcomeView.this, LoginConstant.DEL_ACCOUNT);
        }
    }

    private void showWelcomeDialog() {
        welcomeDialog = ToastDialogs.showDialogWithCallback(getContext(), null, getResources().getString(R.string.login2_welcome_tip), getResources().getString(R.string.login2_reject), getResources().getString(R.string.login2_try), true, new TextDialog.ClickListener() {

            @Override
            public void onLeftClick(TextDialog dialog) {
                // The left button gives up on login: it records the choice, sets the
                // FITST_OPEN_LOGIN tag and leaves the page. The right button only closes the
                // dialog and stays here.
                MyBeautyStat.startPageById(getContext(), R.string.欢迎页_放弃);
                SettingsStorage.setTag(getContext(), "FITST_OPEN_LOGIN");
                dialog.dismiss();
                site.goBack(getContext());
            }

            @Override
            public void onRightClick(TextDialog dialog) {
                MyBeautyStat.startPageById(getContext(), R.string.欢迎页_去登录);
                dialog.dismiss();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == exitBtn) {
                MyBeautyStat.startPageById(getContext(), R.string.欢迎页_先去逛逛);
                showWelcomeDialog();
                // Exit marks the user as a visitor when the welcome dialog is shown, even before
                // the user chooses in it.
                UserPrefs.setVisitor(getContext(),true);
            } else if (v == wechatLoginBtn) {
                // 处理 wechatLoginBtn 点击事件
                if(agreed){
                    loginType = 1;
                    MyBeautyStat.startPageById(getContext(), R.string.欢迎页_选择微信登录);
                    SharePanel2.initShareKeys();
                    // The API object is kept between taps and built only once. checkAndRegister
                    // must succeed before requestLogin.
                    if(wechatApi ==null){
                        wechatApi = new WeChatShare(getContext());
                    }
                    if(wechatApi.checkAndRegister()){
                        wechatApi.requestLogin();
                        // One-shot listener that removes itself after the first result. Only
                        // result 0 on an open page with a non-empty pendingWeixinCode asks for a
                        // token, and the shared static code is then cleared so it is not used
                        // twice.
                        ShareManager.addListener(new ShareManager.ShareCallback() {

                            @Override
                            public void onShareResult(int result) {
                                CommonUtils.hideKeyboardFromContext(getContext());
                                if(result == 0){
                                    if (!closed) {
                                        String code = pendingWeixinCode;
                                        if(code!=null && code.length()>0){
                                            requestWeixinToken(pendingWeixinCode);
                                            pendingWeixinCode = null;
                                        }
                                    }

                                }
                                ShareManager.removeListener(this);
                            }
                        });
                    }else{
                        // Error codes 20496 and 20498 each get their own toast; any other code
                        // gets the generic bind error.
                        if(wechatApi.lastErrorCode == 20496){
                            Toast.makeText(getContext(),R.string.loginstyle_wechattips, Toast.LENGTH_SHORT).show();
                        }else if(wechatApi.lastErrorCode == 20498){
                            Toast.makeText(getContext(),R.string.loginstyle_wechattips2, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(getContext(),R.string.loginstyle_wechatbinderror, Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(getContext(),R.string.login2_not_agree_terms, Toast.LENGTH_SHORT).show();
                }
            } else if (v == mobileLoginBtn) {
                // 处理 mobileLoginBtn 点击事件
                if(agreed){
                    MyBeautyStat.startPageById(getContext(), R.string.欢迎页_选择手机号码登录);
                    site.openAccount(getContext());
                }else{
                    Toast.makeText(getContext(),R.string.login2_not_agree_terms, Toast.LENGTH_SHORT).show();
                }

            }else if (v == contactUsBtn) {
                // Default contact page. In the test environment it switches to a test host, and a
                // non-empty RedirectURI from the stored UI config overrides both.
                String url = "https://h5.contact.example/contact/#/contact";
                if (ThemeColors.isTestEnvironment()) {
                    url = "http://test.contact.example:8201/meiren-php/interwap/contact";
                }

                AppUiConfig appUiConfig = UserPrefs.getAppUiConfig(getContext());
                if (appUiConfig != null && appUiConfig.contact != null) {
                    if (!TextUtils.isEmpty(appUiConfig.contact.RedirectURI)) {
                        url = appUiConfig.contact.RedirectURI;
                    }
                }
                site.openUrl(getContext(), url);
            }
        }
    };

    private void requestWeixinToken(String code) {
        if(closed){
            return;
        }
        // The progress dialog stays up through the token, login and user-info requests until a
        // reply dismisses it.
        progressDialog.show();
        String param = RequestParam.getWeiXinTokenByCode(code);
        HttpRequest.getInstance().postRequest(LoginConstant.WEIXIN_TOKEN_BY_CODE, param, this, LoginConstant.WEIXIN_TOKEN_BY_CODE);
    }


}
