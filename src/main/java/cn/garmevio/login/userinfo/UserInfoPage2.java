/*
 * Account settings page with rows to change the phone number, change the password, and close the
 * account or undo a pending close, driven by a UserInfoPresenter that answers through the
 * UserInfoView callbacks. The constructor builds the title bar and the three rows, loads settings
 * and attaches the presenter. SetData then asks the presenter for both user info and account
 * status. onUserInfoBound sets loggedIn and dataReady, onAccountStatus enables the close row and
 * picks its label, and onCloseAccountResult refreshes the status after a successful request. Every
 * row action needs dataReady, a non-null userInfo and loggedIn; onClose detaches the presenter.
 */
package cn.garmevio.login.userinfo;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garmevio.albumCache.view.CacheArrowBtn;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.login.site.UserInfoPageSite;
import cn.garmevio.login.userinfo.model.AccountStatus;
import cn.garmevio.login.userinfo.presenter.UserInfoPresenter;
import cn.garmevio.login.userinfo.presenter.UserInfoView;
import cn.garmevio.login.userinfo.widget.AccountDialog;
import cn.garmevio.login.userinfo.widget.AccountViewBuilder;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ConfirmDialog;

import com.velrivex.utils.ToastUtils;

import data.account.http.bean.UserInfo2;

import java.util.HashMap;

public class UserInfoPage2 extends IPage implements View.OnClickListener, UserInfoView {
    private UserInfoPageSite site;
    private ImageView backBtn;
    private CacheArrowBtn modifyPhoneBtn;
    private CacheArrowBtn modifyPasswordBtn;
    private CacheArrowBtn closeAccountBtn;
    private LinearLayout container;

    private UserInfoPresenter presenter;

    private UserInfo2 userInfo;
    private cn.garmevio.setting.UserInfo2 settings;

    private AccountDialog closeDialog; // 注销弹窗
    private AccountStatus accountStatus; // 注销状态
    /**
     * Starts true, is cleared by SetData and is set back only in onUserInfoBound; while it is
     * false, every click other than back is answered with a toast.
     */
    private boolean dataReady = true;
    /**
     * Derived in onAccountStatus as 1 - status.status and sent to presenter.closeAccount, so it
     * also tells the request whether to close or to undo.
     */
    private int closeState = 0; // 0:未注销   1:已注销
    /**
     * Written only by onUserInfoBound; every row action returns early until the presenter reports
     * a logged-in user.
     */
    private boolean loggedIn = false;

    public UserInfoPage2(Context context, BaseSite site) {
        super(context, site);
        this.site = (UserInfoPageSite) site;
        // Views are built before settings and the presenter are assigned; nothing in initViews
        // reads either, and every click path that calls getAccessToken runs later.
        initViews();
        this.settings = SettingManager.getSettingInfo(context);
        this.presenter = new UserInfoPresenter();
        this.presenter.attachView(this);
    }

    private CacheArrowBtn addArrowBtnRes(ViewGroup container, int strId, int height) {
        // Resolves the string resource and delegates, so rows built from resources and from plain
        // text share one layout.
        return addArrowBtn(container, getResources().getString(strId), height);
    }

    private CacheArrowBtn addArrowBtn(ViewGroup container, String text, int height) {
        CacheArrowBtn btn = new CacheArrowBtn(getContext());
        btn.setText(text);
        // Each row spans the full width at the given height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        btn.setPadding(ScreenUtils.scalePx(32), 0, 0, 0);
        container.addView(btn, lp);
        // The page itself is the listener, and onClick tells the rows apart by comparing the view
        // against the stored button fields.
        btn.setOnClickListener(this);
        return btn;
    }

    private void initViews() {
        setBackgroundColor(0xffffffff);
        AccountViewBuilder builder = new AccountViewBuilder();
        // buildTitleBar returns the offset used as the top margin of the row container, so the
        // rows start below the title bar instead of under it.
        int titleMarginTop = builder.buildTitleBar(getContext(), this, R.string.setting_account, this);
        backBtn = builder.getBackBtn();

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.gravity = Gravity.LEFT | Gravity.TOP;
        fl.topMargin = titleMarginTop;
        addView(container, fl);

        int rowHeight = ScreenUtils.scalePx(110);
        modifyPhoneBtn = addArrowBtnRes(container, R.string.userinfo_modify_phone, rowHeight);
        // This row's arrow text is filled later by onUserInfoBound with the bound phone or the
        // unbound label.
        modifyPhoneBtn.getArrowText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        modifyPhoneBtn.getArrowText().setTextColor(0xff999999);

        modifyPasswordBtn = addArrowBtnRes(container, R.string.userinfo_modify_password, rowHeight);
        closeAccountBtn = addArrowBtnRes(container, R.string.userinfo_close_account, rowHeight);
        // Kept disabled until onAccountStatus reports a status, because the row's meaning (close
        // or undo) depends on it.
        closeAccountBtn.setEnabled(false);
    }

    private void unbindAccount() {
        if (userInfo == null) {
            return;
        }
        if (!loggedIn) {
            return;
        }
        // Disabled before the request so a second tap is dropped by the isEnabled check in
        // onClick; it is enabled again on failure in onCloseAccountResult or on the next status
        // reply.
        closeAccountBtn.setEnabled(false);
        presenter.closeAccount(userInfo.userId, settings.getAccessToken(false), closeState);
    }

    private void openModifyPhone() {
        if (userInfo == null) {
            return;
        }
        if (!loggedIn) {
            return;
        }
        String phone = userInfo.mobile;
        // A null mobile or one shorter than 5 characters counts as no bound phone and opens the
        // bind flow, e.g. "" goes to openBindPhone; this is the same test onUserInfoBound uses for
        // its label.
        if (phone == null || phone.length() < 5) {
            site.openBindPhone(getContext());
        } else {
            HashMap<String, Object> params = new HashMap<>();
            // The modify-phone page gets the current user info and access token under these keys.
            params.put("key_user_info", userInfo);
            params.put("key_access_token", settings.getAccessToken(false));
            site.openModifyPhone(getContext(), params);
        }
    }

    /**
     * 修改密码
     */
    private void openModifyPassword() {
        if (userInfo == null) {
            return;
        }
        if (!loggedIn) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_user_info", userInfo);
        params.put("key_access_token", settings.getAccessToken(false));
        site.openModifyPassword(getContext(), params);
    }

    private void showReloginDialog() {
        // The cast requires the page to be hosted directly in an Activity.
        ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
        dialog.setTitle(getResources().getString(R.string.relogin_tip));
        dialog.setButtonState(0);
        dialog.setCancelText(getResources().getString(R.string.Cancel));
        dialog.setOkText(getResources().getString(R.string.relogin));
        // Not cancelable, so the user must pick a button, and both buttons clear the stored login
        // info before leaving.
        dialog.setCancelable(false);
        dialog.setCallback(new ConfirmDialog.DialogCallback() {
            @Override
            public void onOkClick() {
                dialog.dismiss();
                LoginHelper.clearLoginInfo(getContext(), true, true);
                EventCenter.sendEvent(9, new Object[0]);
                // The OK path sends event 9 after clearing login info and then opens login; Cancel
                // only clears and leaves the page.
                site.openLogin(getContext());
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                LoginHelper.clearLoginInfo(getContext(), true, true);
                onBack();
            }

        });
        dialog.show();
    }

    // 注销账号
    private void showCloseDialog() {
        // The dialog is built once and reused, and accountStatus is handed to it only at creation
        // time.
        if (closeDialog == null) {
            closeDialog = new AccountDialog(getContext(), R.style.mydialog);
            if (accountStatus != null) {
                closeDialog.setAccountStatus(accountStatus);
            }
            closeDialog.setOnButtonClickListener(new AccountDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int type) {
                    closeDialog.dismiss();
                    // Only type 0 goes on to the close request; any other button just dismisses.
                    if (type == 0) {
                        unbindAccount();
                    }
                }
            });
        }
        closeDialog.show();
    }

    private void showToast(String text) {
        Toast toast = ToastUtils.showToast(getContext(), text, Toast.LENGTH_SHORT, 0);
        // ToastUtils can return null, so the rounded background is applied only when a toast comes
        // back.
        if (toast != null) {
            toast.getView().setBackgroundResource(R.drawable.round_toast_bg);
        }
    }

    private void showToastRes(int resId) {
        showToast(getResources().getString(resId));
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        UserInfo2 userInfo = LoginHelper.getUserInfo(getContext());
        this.userInfo = userInfo;
        // params are ignored; the user comes from stored login info. If none is stored, no request
        // is sent and dataReady stays false, so every row click shows the network toast.
        dataReady = false;
        if (this.presenter != null && userInfo != null) {
            this.presenter.getUserInfo(userInfo.userId, settings.getAccessToken(false));
            this.presenter.getAccountStatus(this.userInfo.userId, settings.getAccessToken(false));
        }
    }

    @Override
    public void onAccountStatus(AccountStatus status) {
        accountStatus = status;
        // Example: a status of 1 gives closeState 0 and the close label; a status of 0 gives
        // closeState 1 and the undo label.
        closeState = 1 - status.status;
        closeAccountBtn.setEnabled(true);
        if (closeState == 0) {
            closeAccountBtn.setText(getResources().getString(R.string.userinfo_close_account));
        } else {
            closeAccountBtn.setText(getResources().getString(R.string.userinfo_recall_closing_account));
        }
    }

    @Override
    public void onUserInfoBound(UserInfo2 userInfo, boolean loggedIn, boolean isRequestSuccess) {
        this.loggedIn = loggedIn;
        dataReady = true;
        if (loggedIn) {
            this.userInfo = userInfo;
            String phone = userInfo.mobile;
            // With no usable phone the row shows the unbind text, and builds whose version name
            // ends in "_r1" hide the row entirely.
            if (phone == null || phone.length() < 5) {
                phone = getResources().getString(R.string.userinfo_unbind);
                if (ThemeColors.getVersionName(getContext()).endsWith("_r1")) {
                    modifyPhoneBtn.setVisibility(GONE);
                }
            }
            modifyPhoneBtn.getArrowText().setText(phone);
        } else if (isRequestSuccess) {
            showReloginDialog();
        }
    }

    @Override
    public void onCloseAccountResult(boolean success) {
        if (success) {
            if (presenter != null) {
                // userInfo is non-null here because unbindAccount returns before sending when it
                // is null. The status refetch drives onAccountStatus, which re-enables the row and
                // flips its label.
                presenter.getAccountStatus(userInfo.userId, settings.getAccessToken(false));
            }
            // closeState still holds the value the request was sent with unless the status reply
            // has already updated it; 0 means a close was requested, anything else an undo.
            if (closeState == 0) {
                showToastRes(R.string.toast_close_account_success);
            } else {
                showToastRes(R.string.toast_undo_account_success);
            }
        } else {
            // Re-enabled on failure so the user can retry; on success it stays disabled until the
            // refreshed status arrives.
            closeAccountBtn.setEnabled(true);
            showToastRes(R.string.toast_close_account_error);
        }
    }

    @Override
    public void onBack() {
        site.onBack(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            onBack();
        } else {
            // The toast text is a fixed message asking the user to check the network settings and
            // retry.
            if (!dataReady) {
                Toast.makeText(getContext(), "信息初始化失败，请检查网络设置后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            if (view == modifyPhoneBtn) { // 修改手机号
                openModifyPhone();
            } else if (view == modifyPasswordBtn) { // 修改密码
                openModifyPassword();
            } else if (view == closeAccountBtn) { // 注销
                // Also blocks taps before the first status reply and while a close or undo request
                // is in flight.
                if (!closeAccountBtn.isEnabled()) {
                    return;
                }
                // Closing goes through the confirmation dialog, while undoing a pending close is
                // sent straight away.
                if (closeState == 0) {
                    showCloseDialog();
                } else {
                    unbindAccount();
                }
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (presenter != null) {
            // After detaching, presenter replies can no longer call back into this closed page.
            presenter.detachView();
        }
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);

    }
}
