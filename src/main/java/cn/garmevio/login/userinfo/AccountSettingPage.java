/*
 * Shows the account settings page with three rows: change phone, change password, and close or
 * restore the account. SetData loads the saved user and asks AccountRequest for fresh user info
 * and the account's closing status. The presenter answers through the AccountCallback methods,
 * which fill in userInfo, loggedIn, loaded and closeState. Clicks read those fields to choose
 * where to navigate or what to send. Every row action needs a user and a logged-in state first.
 * Closing success logs out and leaves, and onClose detaches the presenter listener.
 */
package cn.garmevio.login.userinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.userinfo.site.ProfileSite;
import app.util.UserSession;

import cn.garmevio.albumCache.view.CacheArrowBtn;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.login.userinfo.presenter.AccountCallback;
import cn.garmevio.login.userinfo.presenter.AccountRequest;
import cn.garmevio.login.userinfo.view.NavigationBar;
import cn.garmevio.login.userinfo.view.WarnDialog;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ConfirmDialog;

import com.elnenor.beautyaccount.LoginConfig;
import com.velrivex.utils.ToastDialogs;

import java.util.HashMap;

/**
 * 区域内容如下：
 * 1. 修改手机号
 * 2. 修改密码
 * 3. 账号注销
 */

public class AccountSettingPage extends KeyHandlingPage implements View.OnClickListener, AccountCallback {

    private ImageView backButton;

    private LinearLayout container;
    private CacheArrowBtn modifyPhoneBtn;
    private CacheArrowBtn modifyPasswordBtn;
    private CacheArrowBtn closeAccountBtn;

    private WarnDialog confirmDialog;

    private UserInfo2 userInfo;
    private UserAccount settingSession;

    /**
     * Starts true but is set false in SetData and true again only in onUserInfoLoaded, so until
     * then every tap except back shows the network toast in onClick.
     */
    private boolean loaded = true;
    private int closeState = 0;     //注销状态 0：未注销 1：申请注销（即注销时写0，撤销注销时写1）

    private boolean loggedIn = false;

    private ProfileSite site;

    private AccountRequest presenter;

    /**
     * initView runs before settingSession and presenter exist, so nothing built there may touch
     * them.
     */
    public AccountSettingPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ProfileSite) site;

        initView();

        settingSession = SettingManager.getAccount(context);

        presenter = new AccountRequest();
        presenter.setListener(this);
    }

    private CacheArrowBtn createArrowBtnById(ViewGroup parent, int resId, int height) {
        String string = getResources().getString(resId);
        return createArrowBtn(parent, string, height);
    }

    /**
     * Every row uses this page as its click listener, and onClick tells the rows apart by
     * identity.
     */
    private CacheArrowBtn createArrowBtn(ViewGroup parent, String msg, int height) {
        CacheArrowBtn btn = new CacheArrowBtn(getContext());
        btn.setText(msg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.START | Gravity.TOP;
        btn.setPadding(ScreenUtils2.toPixel(32), 0, 0, 0);
        parent.addView(btn, params);
        btn.getArrowText().setTextIsSelectable(true);
        btn.setOnClickListener(this);
        return btn;
    }

    /**
     * Builds the navigation bar, then a vertical column of equal-height rows placed under it.
     */
    private void initView() {
        setBackgroundColor(Color.WHITE);

        NavigationBar navigationBar = new NavigationBar();
        int statusBarHeight = navigationBar.buildBar(getContext(), this, R.string.setting_account, this);
        backButton = navigationBar.getBackButton();

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // buildBar returns the bar's height, and the margin uses it so the first row starts below
        // the bar rather than under it.
        params.topMargin = statusBarHeight;
        addView(container, params);

        int height = ScreenUtils2.toPixel(110);

        modifyPhoneBtn = createArrowBtnById(container, R.string.userinfo_modify_phone, height);
        modifyPhoneBtn.getArrowText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        modifyPhoneBtn.getArrowText().setTextColor(0xFF999999);

        modifyPasswordBtn = createArrowBtnById(container, R.string.userinfo_modify_password, height);

        closeAccountBtn = createArrowBtnById(container, R.string.userinfo_close_account, height);
        // Kept disabled until onAccountStatus reports the current status, because before that
        // closeState holds only its default 0.
        closeAccountBtn.setEnabled(false);

        new LoginConfig().setRequestCtx(UserInfoHolder.getInstance().buildInfo(this.getContext()));
    }

    private void logoutAndGoHome() {
        // Calls onClose first, which clears the presenter listener, so this page is detached from
        // the presenter before the session is logged out and the next page opens.
        onClose();
        UserSession.logout(getContext(), true, true);
        site.openWithImage(getContext());
    }

    private void requestCloseAccount() {
        if (userInfo != null && loggedIn) {
            // Disabled so repeated taps cannot send a second request; onAccountStatus or a failed
            // onAccountDeleted enables it again.
            closeAccountBtn.setEnabled(false);
            presenter.deleteAccount(userInfo.userId, settingSession.getAccessToken(false), closeState);
        }
    }

    private void onModifyPhone() {
        if (userInfo != null && loggedIn) {
            // A mobile string of five or more characters counts as bound and opens the change flow
            // with the user and token. A shorter or missing one opens openWorkCenter instead.
            if (userInfo.mobile != null && userInfo.mobile.length() >= 5) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("key_user_info", userInfo);
                params.put("key_access_token", settingSession.getAccessToken(false));
                site.openAlbumWithParams(getContext(), params);
            } else {
                site.openWorkCenter(getContext());
            }
        }
    }

    private void onModifyPassword() {
        if (userInfo != null && loggedIn) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("key_user_info", userInfo);
            params.put("key_access_token", settingSession.getAccessToken(false));
            site.openAvatarWithParams(getContext(), params);
        }
    }

    //重新登录提示框
    private void showReloginDialog() {
        final ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
        dialog.setTitle(getResources().getString(R.string.relogin_tip));
        dialog.setButtonState(0);
        dialog.setCancelText(getResources().getString(R.string.Cancel));
        dialog.setOkText(getResources().getString(R.string.relogin));
        // Not cancelable, so the user must press one of the two buttons, and both of them log the
        // session out.
        dialog.setCancelable(false);
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onOkClick() {
                dialog.dismiss();
                UserSession.logout(getContext(), true, true);
                EventBus2.dispatch(9, new Object[0]);
                site.openWithImage(getContext());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                UserSession.logout(getContext(), true, true);
                onBack();
            }
        });
        dialog.show();
    }

    private void showCloseAccountConfirm() {
        // Built once on first use and then reused. Only choice 0 sends the request; any other
        // choice just dismisses the dialog.
        if (null == confirmDialog) {
            confirmDialog = new WarnDialog(getContext(), R.style.mydialog);
            confirmDialog.setListener(new WarnDialog.WarnDialogListener() {
                @Override
                public void onChoice(int position) {
                    confirmDialog.dismiss();
                    if (position == 0) {
                        requestCloseAccount();
                    }
                }
            });
        }
        confirmDialog.show();
    }

    private void showToast(String msg) {
        Toast toast = ToastDialogs.showToast(getContext(), msg, Toast.LENGTH_SHORT, 0);
        // A text toast has no view of its own on Android 11 and later.
        if (toast != null && toast.getView() != null) {
            View view = toast.getView();
            view.setBackgroundResource(R.drawable.round_toast_bg);
        }
    }

    private void showToastById(int resId) {
        showToast(getResources().getString(resId));
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

        // The params argument is not read; the user always comes from the saved session. If
        // nothing is saved, no request is made and loaded stays false.
        userInfo = UserSession.getSavedUser(getContext());

        loaded = false;
        if (presenter != null && userInfo != null) {
            presenter.fetchUserInfo(userInfo.userId, settingSession.getAccessToken(false));
            presenter.checkAccountStatus(userInfo.userId, settingSession.getAccessToken(false));
        }

    }

    @Override
    public void onAccountStatus(AccountStatus status) {
        // Stores the complement of the server value. For example, status 1 gives closeState 0, so
        // the row reads "close account" and a tap asks for confirmation. Status 0 gives closeState
        // 1, the recall label, and a tap sends the request at once.
        closeState = 1 - status.status;
        closeAccountBtn.setEnabled(true);
        closeAccountBtn.setText(closeState == 0 ?
                getResources().getString(R.string.userinfo_close_account)
                : getResources().getString(R.string.userinfo_recall_closing_account));
    }

    @Override
    public void onUserInfoLoaded(UserInfo2 userInfo1, boolean loggedIn1, boolean isRelogin) {
        loggedIn = loggedIn1;
        loaded = true;
        // userInfo is replaced only when logged in. Otherwise the saved copy from SetData is kept,
        // and loggedIn false blocks every row action.
        if (loggedIn1) {
            userInfo = userInfo1;
            if (userInfo1.mobile != null && userInfo1.mobile.length() >= 5) {
                modifyPhoneBtn.getArrowText().setText(userInfo1.mobile);
            } else {
                modifyPhoneBtn.getArrowText().setText(getResources().getString(R.string.userinfo_unbind));
                // When no phone is bound and the version tag ends with "_r1", the phone row is
                // removed from the layout.
                if (ThemeColors.getVersionTag(getContext()).endsWith("_r1")) {
                    modifyPhoneBtn.setVisibility(GONE);
                }
            }
        } else if (isRelogin) {
            showReloginDialog();
        }
    }

    @Override
    public void onAccountDeleted(boolean closeSuccess) {
        if (closeSuccess) {
            if (presenter != null) {
                // Asks for the status again so the row label and closeState follow the new server
                // state. The branch below picks its message from closeState.
                presenter.checkAccountStatus(userInfo.userId, settingSession.getAccessToken(false));
            }
            if (closeState == 0) {
                //注销成功
                showToastById(R.string.toast_close_account_success);
                logoutAndGoHome();
            } else {
                //撤销注销成功
                showToastById(R.string.toast_undo_account_success);
            }
        } else {
            closeAccountBtn.setEnabled(true);
            //注销/撤销注销失败
            showToastById(R.string.toast_close_account_error);
        }
    }

    @Override
    public void onBack() {
        site.openHomeTab(getContext());
    }

    @Override
    public void onClick(View v) {
        // A back tap falls through to the row checks below, which match nothing, so only onBack
        // runs.
        if (v == backButton) {
            onBack();
        } else if (!loaded) {
            Toast.makeText(getContext(), "信息初始化失败，请检查网络设置后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == modifyPhoneBtn) {
            onModifyPhone();
        } else if (v == modifyPasswordBtn) {
            onModifyPassword();
        } else if (v == closeAccountBtn) {
            // Checked again here because the row stays disabled while a request is in flight or
            // the status is unknown.
            if (!closeAccountBtn.isEnabled()) {
                return;
            }
            if (closeState == 0) {
                showCloseAccountConfirm();
            } else {
                requestCloseAccount();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (presenter != null) {
            presenter.clearListener();
        }
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);
    }

}
